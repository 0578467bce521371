// Stand-in for Vitamio (not the real library): Android's own android.widget.MediaController
// (play/pause, seek bar), which io.vov.vitamio.widget.VideoView takes as it is.
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

    public MediaController(Context context) {
        super(context);
    }
}
