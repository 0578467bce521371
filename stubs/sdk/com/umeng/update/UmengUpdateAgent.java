// Stand-in for the Umeng update SDK (not the real SDK): there is no Umeng update service to ask,
// so update() finds no newer version and shows nothing; it only logs that. The app's own update
// check (util/shield) is unaffected.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update service in this build: no newer version offered");
    }
}
