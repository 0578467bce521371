/*
 * Drives the app headlessly by chaining launches: each activity that the previous screen started,
 * as reported by AppTest.nextStarted, is built fresh from its intent and passed to show. show
 * waits, dumps the screen's texts and writes a numbered PNG. System properties steer the run.
 * wisdom.server picks the backend, falling back to a StubServer started here. wisdom.login, given
 * as phone:password, is typed into the first log-in screen reached. A TabActivity is followed into
 * its current tab by building that tab's activity with the host as its parent.
 */
package com.syvevio.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.melnenix.login.LoginNew;
import com.melnenix.login.StartApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the program on Robolectric (the host): launches StartApp and every activity the app starts
 * after it, prints each screen's texts and saves a screenshot under target/screens/. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Screenshot counter for this run; show increments it before formatting the name, so files are
     * numbered 01, 02, … in launch order.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // Only filled when not already given on the command line; otherwise a StubServer is
        // started for this run and its base URL is used.
        if (System.getProperty("wisdom.server") == null) {
            System.setProperty("wisdom.server", StubServer.start(0).baseUrl());
        }
        System.out.println("server: " + System.getProperty("wisdom.server"));
        Activity activity = Robolectric.buildActivity(StartApp.class).setup().get();
        show(activity);
        String login = System.getProperty("wisdom.login");
        // At most ten hops after StartApp, so a chain of screens that keeps starting new ones
        // still ends. The loop also stops as soon as waitFor gives up on finding a next intent.
        for (int i = 0; i < 10; i++) {
            // One-element array so the lambda, which may only capture effectively final locals,
            // can hand back the intent it found.
            Intent[] next = new Intent[1];
            if (!AppTest.waitFor(() -> (next[0] = AppTest.nextStarted()) != null)) break;
            AppTest.runServices();
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next[0]).setup().get();
            show(activity);
            // Typed only once because login is cleared afterwards, so a later LoginNew (for
            // example after a refused password) is shown but left alone.
            if (activity instanceof LoginNew && login != null) {
                // The value must contain a colon, or pair[1] is out of range. Limit 2 keeps later
                // colons in the password: "13800000001:a:b" gives phone 13800000001 and password
                // a:b.
                String[] pair = login.split(":", 2);
                ((EditText) activity.findViewById(R.id.login_new_phone)).setText(pair[0]);
                ((EditText) activity.findViewById(R.id.login_new_pwd)).setText(pair[1]);
                System.out.println("typing log-in " + pair[0]);
                // The click's outcome is not read here; the next loop pass picks up whatever
                // activity it started.
                activity.findViewById(R.id.login_new_submit).performClick();
                login = null;
            }
            // The current tab's content intent is read through the shadows and its activity is
            // built here, so the saved screen is the tab's content and not only the host.
            if (activity instanceof TabActivity) {
                TabHost host = (TabHost) activity.findViewById(android.R.id.tabhost);
                Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
                ActivityController<? extends Activity> child = Robolectric.buildActivity(
                        Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
                // The parent is set before setup, so the child already has the TabActivity as
                // getParent() throughout its lifecycle, as tab content would.
                shadowOf(child.get()).setParent(activity);
                activity = child.setup().get();
                show(activity);
            }
        }
    }

    private void show(Activity activity) throws Exception {
        // Waits 1500 ms through AppTest.idle so work the screen started can finish before its
        // texts and pixels are taken.
        AppTest.idle(1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        System.out.print(AppTest.texts(root));
        // A view not yet laid out reports 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero side, so each side is at least 1. A 0x0 decor view
        // gives a 1x1 blank PNG.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; it is false when the folder already exists, and a real
        // failure surfaces when FileOutputStream cannot open the file.
        dir.mkdirs();
        // For example, the third screen, a LoginNew, becomes target/screens/03-LoginNew.png,
        // relative to the working directory.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
