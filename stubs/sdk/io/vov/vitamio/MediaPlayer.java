// Stand-in for Vitamio (not the real library): a thin wrapper over Android's own
// android.media.MediaPlayer, as io.vov.vitamio.widget.VideoView hands it out.
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.util.Log;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private final android.media.MediaPlayer mPlayer;

    /** Wraps the platform player that does the work. */
    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    /**
     * Sets the speed (1.0 = normal) through PlaybackParams; on Android a non-zero speed also starts
     * a prepared player.
     */
    public void setPlaybackSpeed(float speed) {
        try {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            Log.w("Vitamio", "setPlaybackSpeed(" + speed + "): " + e.getMessage());
        }
    }
}
