// Stand-in for the Umeng social SDK (not the real SDK): the share panel it opens is Android's own
// chooser over an ACTION_SEND text/plain Intent carrying the shared text (and any link in it); the
// apps installed on the device do the sharing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

public class UMServiceFactory {

    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new StandInService();
    }

    private static final class StandInService implements UMSocialService {

        private String mContent;

        @Override
        public void setShareContent(String content) {
            mContent = content;
        }

        @Override
        public void openShare(Activity activity, boolean forceLogin) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, mContent == null ? "" : mContent);
            activity.startActivity(Intent.createChooser(send, null));
        }
    }
}
