/*
 * Prepared listener for a VideoView: once the media is ready it turns looping off and starts
 * playback, so the video plays once through.
 */
package eu.pelnemex.conversations.ui.media;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class MediaViewerActivityKt$$ExternalSyntheticLambda6 implements MediaPlayer.OnPreparedListener {
    public final VideoView f$0;

    public MediaViewerActivityKt$$ExternalSyntheticLambda6(VideoView view) {
        this.f$0 = view;
    }

    @Override
    public final void onPrepared(final MediaPlayer player) {
        player.setLooping(false);
        this.f$0.start();
    }
}
