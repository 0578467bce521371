package com.melnenix.view;

import android.app.Activity;

/**
 * Base of the activities shown as tab content inside the tab host. Subclasses override the
 * lifecycle methods freely, so none of them is overridden or made final here.
 */
public class BaseSubActivity extends Activity {
}
