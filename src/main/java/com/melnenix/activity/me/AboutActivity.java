/*
 * Fills two text views under the TitleActivity bar: the application label from PackageManager, and
 * the versionName prefixed with 版本.
 */
package com.melnenix.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.melnenix.activity.release.TitleActivity;
import com.syvevio.wisdom.R;

/**
 * "About" screen from the settings: the app's name and installed version.
 */
public class AboutActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitle("关于");
        showBackwardView(true);
        ((TextView) findViewById(R.id.about_activity_name)).setText(
                getApplicationInfo().loadLabel(getPackageManager()));
        // Stays empty when versionName is null or the lookup throws, so the view shows nothing
        // rather than a bare prefix.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                version = "版本 " + info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_activity_version)).setText(version);
    }
}
