package com.syvevio.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.Setting;
import com.melnenix.login.StartApp;

import stubserver.StubServer;

/** Base of the app's tests: one stub server per run, named to the app through the wisdom.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("wisdom.server", server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Runs the main looper and its clock for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and launches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = nextStarted()) != null)) return null;
        if (!next[0].getComponent().getClassName().equals(expected.getName())) return null;
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Starts the program with a seeded user's saved log-in and returns the home tab host it opens. */
    public static HomeWisdomTabActivity start(String phone, String pwd) {
        Setting.saveLoginData(phone, pwd, 0);
        Setting.setAutoLogin(true);
        Robolectric.buildActivity(StartApp.class).setup();
        return launchNext(HomeWisdomTabActivity.class);
    }

    /** Opens a tab's screen from the Intent the tab host put into its spec, with the host as parent. */
    public static Activity openTab(Activity host, String tag) throws ClassNotFoundException {
        TabHost tabHost = (TabHost) host.findViewById(android.R.id.tabhost);
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
        ActivityController<? extends Activity> child = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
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
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
