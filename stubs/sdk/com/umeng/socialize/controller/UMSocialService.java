// Stand-in for the Umeng social SDK (not the real SDK): a share controller. Its share panel is
// Android's own ACTION_SEND chooser (see UMServiceFactory).
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {

    /** The text to share; put a link in it to share the link. */
    void setShareContent(String content);

    /** Opens the share panel for the content set last. */
    void openShare(Activity activity, boolean forceLogin);
}
