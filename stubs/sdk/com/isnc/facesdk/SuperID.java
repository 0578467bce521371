// Stand-in for the SuperID face SDK (not the real SDK): no face log-in here. initFaceSDK does
// nothing to set up; formatInfo joins key/value pairs into a JSON object string (org.json).
package com.isnc.facesdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperID {

    private SuperID() {
    }

    public static void initFaceSDK(Context context) {
        Log.i("SuperID", "face SDK stand-in: no face log-in in this build");
    }

    /** keyValues alternate key, value; a trailing key without a value is dropped. */
    public static String formatInfo(Context context, String... keyValues) {
        JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.e("SuperID", "formatInfo: " + e.getMessage());
        }
        return info.toString();
    }
}
