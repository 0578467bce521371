// Stand-in for Vitamio (not the real library): Android's own android.widget.VideoView (which plays
// through android.media.MediaPlayer), plus the Vitamio-typed prepared listener; as with Vitamio, a
// prepared video starts playing by itself (the app never calls start()).
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener == null ? null
                : new android.media.MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(android.media.MediaPlayer mp) {
                        listener.onPrepared(new MediaPlayer(mp));
                        start();
                    }
                });
    }
}
