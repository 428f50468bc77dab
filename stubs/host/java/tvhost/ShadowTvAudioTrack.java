package tvhost;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the TV's audio output: it takes what is written as Robolectric's AudioTrack does, and plays
 * it out at the track's sample rate while the track plays, in real time as a TV's speaker does, so that a
 * player's position moves as on a TV. Register it with shadows=tvhost.ShadowTvAudioTrack.
 */
@Implements(AudioTrack.class)
public class ShadowTvAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playedMs;
    private long lastMs = -1;

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        int written = super.getPlaybackHeadPosition();
        int rate = Math.max(1, track.getSampleRate());
        long now = System.nanoTime() / 1_000_000;
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            playedMs = Math.min(written * 1000L / rate, playedMs + (lastMs < 0 ? 0 : now - lastMs));
            lastMs = now;
        } else {
            lastMs = -1;
        }
        return (int) (playedMs * rate / 1000);
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        // Played time is reset whatever the play state, while Android's flush does nothing unless
        // a streaming track is stopped or paused.
        playedMs = 0;
        lastMs = -1;
    }
}
