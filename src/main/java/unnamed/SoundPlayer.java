/*
 * Plays one MIDI resource at a time through a single Player, with a mute flag that blocks play.
 * Each play first stops and closes the previous player, then builds a new one from the resource
 * named after the sound number.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {

    public Player player;

    public boolean muted;

    /**
     * Indexed by sound number, so only numbers 0 to 6 have a type.
     */
    public static final String mimeTypes[] = { "audio/midi", "audio/midi",
            "audio/midi", "audio/midi", "audio/midi", "audio/midi",
            "audio/midi" };

    public SoundPlayer() {
        player = null;
    }

    public final void play(int soundId, int count) {
        if (muted)
            return;
        try {
            stop();

            // Sound 1, for example, is read from the resource /1.mid.
            InputStream inputstream = getClass().getResourceAsStream("/" + soundId + ".mid");
            player = Manager.createPlayer(inputstream, mimeTypes[soundId]);

            // Realizing and prefetching before start moves the loading work out of the start call.
            if (player.getState() == Player.UNREALIZED)
                player.realize();
            if (player.getState() == Player.REALIZED)
                player.prefetch();
            player.addPlayerListener(this);

            player.setLoopCount(count);

            VolumeControl volumeControl = (VolumeControl) player
                    .getControl("VolumeControl");
            volumeControl.setLevel(100);

            player.start();
        } catch (Exception exception) {
            System.out.println("sound:" + exception.toString());
            exception.printStackTrace();
        }
    }

    public final void setMuted(boolean isMuted) {
        muted = isMuted;
        if (muted)
            stop();
    }

    public final void stop() {
        try {
            if (player != null) {
                // Steps the player down by state before closing it; once closed and nulled, a
                // later stop does nothing.
                if (player.getState() == Player.STARTED)
                    player.stop();
                if (player.getState() == Player.PREFETCHED)
                    player.deallocate();
                player.close();
                player = null;
            }
        } catch (Exception exception) {
            System.out.println("in stopSound: " + exception);
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
    }

}
