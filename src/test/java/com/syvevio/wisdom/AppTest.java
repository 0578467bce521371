/*
 * Shared base of the Robolectric tests. A static stub server is started once per JVM and named to
 * the app through a system property. Every activity created during a test is tracked so @After can
 * destroy the survivors and cancel queued Volley requests. Static helpers drive the main looper,
 * launch the activities and services the app asked for, read visible text, and fake touches and
 * chat input. Helpers that wait all go through waitFor, which advances the looper's clock in 20 ms
 * steps; Phone swaps the static cookie and user so one process can act as two logged-in devices.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.android.volley.RequestQueue;
import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.Setting;
import com.melnenix.entity.UserInfo;
import com.melnenix.service.CoreService;
import com.melnenix.login.StartApp;
import com.video.play.PlayVideoHistoryActivity;

import stubserver.Data;
import stubserver.StubServer;

/** Base of the app's tests: one stub server per run, named to the app through the wisdom.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and never reset here, so every test class run later in the same JVM reuses this
     * server; the tests reset its data themselves.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check keeps a later @BeforeClass in another subclass from starting a second
        // server and pointing the property at a new URL.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("wisdom.server", server.baseUrl());
        }
    }

    /** The screens this test opened and did not close. */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void trackScreens() {
        // The callbacks feed opened: an activity is added on create and removed on destroy, so
        // after a test the list holds exactly the activities still alive, in creation order.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { opened.add(a); }
            @Override public void onActivityDestroyed(Activity a) { opened.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    /**
     * The screens close at the end, last opened first, as the program's end would close them, and the requests
     * still under way are cancelled: the live screens' timers and late answers would otherwise run on in the next test.
     */
    @After
    public void closeScreens() {
        // Copied before the loop because each callActivityOnDestroy fires onActivityDestroyed,
        // which removes from opened while it would be walked.
        List<Activity> open = new ArrayList<>(opened);
        Collections.reverse(open);
        // Activities already destroyed, for example by a test calling callActivityOnDestroy
        // itself, are skipped so none is destroyed twice.
        for (Activity a : open) if (!a.isDestroyed()) new Instrumentation().callActivityOnDestroy(a);
        // The queue is read by reflection from the VolleyHelper singleton; the filter returning
        // true matches every pending request.
        RequestQueue queue = ReflectionHelpers.getField(VolleyHelper.getInstance(), "mRequestQueue");
        queue.cancelAll(request -> true);
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time; each round advances the looper's clock by 20 ms and
        // then sleeps 20 ms so work on other threads, such as network answers, can post back.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after an idle step, so even one that already holds
            // costs one 20 ms step; an interrupt ends the wait as a failure.
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Runs the main looper and its clock for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each waitFor round advances the looper 20 ms and sleeps at least 20 ms, so the looper's
        // clock moves about as far as the wall clock: idle(9000) runs about 9 s of posted timers.
        // Because waitFor gives up after 10 s, any longer request stops there.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's queue of started activities,
        // so the next call gives the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and launches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; once taken it is gone
        // from the queue even when the class check below fails.
        if (!waitFor(() -> (next[0] = nextStarted()) != null)) return null;
        if (!next[0].getComponent().getClassName().equals(expected.getName())) return null;
        // Services the app started are run first, so whatever they set up exists before the new
        // activity's onCreate.
        runServices();
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Runs the services the app started, as the system would: created, then given their start command. */
    public static void runServices() {
        // Loops until the queue of started services is empty; each intent's component class is
        // loaded by name and built with that same intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                // startCommand(0, 1) passes flags 0 and start id 1 after create().
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the program with a seeded user's saved log-in and returns the home tab host it opens. */
    public static HomeWisdomTabActivity start(String phone, String pwd) {
        // The phone, password and auto-login flag are saved before StartApp is built, so they are
        // in place when it is created.
        Setting.saveLoginData(phone, pwd, 0);
        Setting.setAutoLogin(true);
        Robolectric.buildActivity(StartApp.class).setup();
        // Returns null if the app's next started activity is not the home tab host within 10 s.
        return launchNext(HomeWisdomTabActivity.class);
    }

    /** Opens a tab's screen from the Intent the tab host put into its spec, with the host as parent. */
    public static Activity openTab(Activity host, String tag) throws ClassNotFoundException {
        TabHost tabHost = (TabHost) host.findViewById(android.R.id.tabhost);
        // The spec with this tag must exist, matched exactly including any leading space; its
        // content Intent names the tab's activity class.
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<? extends Activity> child = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // The parent is set before setup so the child's onCreate already sees the host as its
        // parent.
        shadowOf(child.get()).setParent(host);
        return child.setup().get();
    }

    /** The texts shown in a view tree, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, so an empty label adds no blank line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Drops the activities the app started so far. */
    public static void drain() {
        // Each nextStarted call pops one intent; the empty body loops until the queue is empty, so
        // later launchNext calls see only activities started afterwards.
        while (nextStarted() != null) { }
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag by dy px from the middle of a view (down: dy > 0). */
    public static void drag(View v, int dy) {
        // Example: dy = 100 on a 200×400 view goes down at (100, 200), moves to y = 210, 220 … 300
        // in 10 ms steps and lifts at y = 300 at 120 ms; all events share down time t.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Live screens: types a chat line and sends it with the keyboard's Done key. */
    public static void say(Activity a, String text) {
        // The chat button is clicked first so the message field is ready; the Done action then
        // goes through the field's editor-action handling.
        a.findViewById(R.id.live_chat).performClick();
        EditText edit = (EditText) a.findViewById(R.id.edittext_msg);
        edit.setText(text);
        shadowOf(a).setCurrentFocus(edit);   // Robolectric keeps the activity's focus apart from the window's
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** 观看回放 after the save: the loading dialog closes and the record plays (after the screen's own wait). */
    public static void lookBack(Activity host, Data.Live live) {
        assertTrue(waitFor(() -> !"".equals(ReflectionHelpers.getField(host, "mUrlHistory"))));   // the save's answer came
        drain();
        host.findViewById(R.id.live_look_back).performClick();
        Intent[] play = new Intent[1];
        // Two waits joined by || give the screen up to about 20 s to start the player, which
        // covers its own delay before playing.
        assertTrue(waitFor(() -> (play[0] = nextStarted()) != null) || waitFor(() -> (play[0] = nextStarted()) != null));
        assertEquals(PlayVideoHistoryActivity.class.getName(), play[0].getComponent().getClassName());
        // The url extra must be the stub server's base URL followed by this live's replay path.
        assertEquals(server.baseUrl() + live.replayPath(), play[0].getStringExtra("url"));
        idle(100);
        // The latest dialog, the loading one, must be closed after the player started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** One phone of a test that plays two in one process: the app keeps the session cookie and the user in statics. */
    public static final class Phone {
        private final String cookie;
        /**
         * Captured when the Phone is built, from the static user the last log-in set.
         */
        private final UserInfo user = CoreService.mUserInfo;

        /** The phone that logged in last. */
        public Phone() throws Exception {
            // Build a Phone right after that phone's start(...) and before the next log-in, since
            // the constructor reads whatever cookie and user the statics hold at that moment.
            cookie = (String) cookieField().get(null);
        }

        /** Puts this phone's log-in back before it acts. */
        public void use() throws Exception {
            // Both statics are overwritten, so the phone used last acts for every request until
            // another use().
            cookieField().set(null, cookie);
            CoreService.mUserInfo = user;
        }

        private static Field cookieField() throws Exception {
            // The private static field is looked up each time and read or written with a null
            // target.
            Field f = VolleyHelper.class.getDeclaredField("mCookie");
            f.setAccessible(true);
            return f;
        }
    }
}
