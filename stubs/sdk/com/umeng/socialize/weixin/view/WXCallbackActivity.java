// Stand-in for the Umeng social SDK (not the real SDK): the screen WeChat opens after a WeChat
// share or log-in. Sharing here goes through Android's chooser, so no WeChat answer comes in; the
// screen just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
