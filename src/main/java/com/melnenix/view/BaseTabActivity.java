package com.melnenix.view;

import android.app.TabActivity;

/**
 * Base of the app's tab host. TabActivity sets its TabHost up with a LocalActivityManager when the
 * content view is set, so a subclass can add tabs whose content is an Intent after calling
 * setContentView with a layout that holds android:id/tabhost.
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {
}
