import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * SoundManager — MIDI (and WAV) playback via JSR-135 (Mobile Media API).
 *
 * A single channel is used (channelCount=1); the per-channel state is kept
 * in arrays sized by the channel count.
 */
public final class SoundManager
{
    // MIME types for each supported audio format
    private static final String[] MIME_TYPES = {"audio/midi", "audio/x-wav"};

    private int channelCount;
    private byte[] channelMap;

    private Player players[];
    private boolean enabled = true;
    private boolean loaded;

    private int[] volumes;
    private Player[] activePlayers;
    private int[] currentIds;

    public SoundManager(int n)
    {
        // The argument n is ignored, and exactly one channel is always created.
        this.channelCount = 1;
        this.volumes = new int[1];
        this.activePlayers = new Player[1];
        this.currentIds = new int[1];

        int i = 1;
        while(i-- != 0)
        {
            this.volumes[i] = 100; // maximum volume for each channel
            this.currentIds[i] = -1; // set no sound as playing in each channel
        }
    }

    /** Creates a Player from MIDI or WAV resource. */
    private Player createPlayer(Player player, String sound_path, int sound_kind)
    {
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream(sound_path), MIME_TYPES[sound_kind]);
            player.realize();
        }
        catch(Throwable th)
        {
            if(player != null)
            {
                player.close();
            }

            return null;
        }

        return player;
    }

    public final boolean load(String[] sound_paths, byte[] sound_kind, byte[] sound_channel)
    {
        // release old sound structures
        if(loaded)
        {
            for(int id = 0; id < channelMap.length; id++)
            {
                // get channel of current clip
                int sndChn = (channelMap[id] & 0x01) == 0 ? 0 : 1;
                if(currentIds[sndChn] == id)
                {
                    currentIds[sndChn] = -1;

                    // The active clip is stopped through its channel before it is closed.
                    stopChannel(sndChn);
                }

                // deallocate sound resources; a clip that failed to load has no Player
                if(players[id] != null)
                {
                    players[id].close();
                }

                players[id] = null;
            }

            channelMap = null;
            loaded = false;
        }

        // save the channel used for sound effects
        channelMap = sound_channel;

        // one Player per clip
        players = new Player[sound_paths.length];

        // create a Player for each clip
        for(int id = 0; id < sound_paths.length; ++id)
        {
            String path = sound_paths[id];
            byte kind = sound_kind[id];

            // A Player that fails to create is stored as null; load still reports success.
            players[id] = createPlayer(players[id], path, kind);
        }

        loaded = true;

        return true;
    }

    /**
     * The arguments are ignored: clip 0 is always played, in an endless loop.
     */
    public final boolean play(int soundId, int loopCount)
    {
        // audio disabled or engine not initialized
        if(!enabled || !loaded)
        {
            return true;
        }

        // already playing
        if (activePlayers[0] != null && activePlayers[0].getState() == Player.STARTED)
        {
            return true;
        }

        // get the channel used by the first clip
        int sndChn = (channelMap[0] & 0x01) == 0 ? 0 : 1;

        // sound channel is disabled (null volume)
        if (volumes[sndChn] == 0)
        {
            return true;
        }

        // switch the channel to the first clip unless it is already assigned
        if(currentIds[sndChn] != 0)
        {
            // stop current
            stopChannel(sndChn);

            // update structures to play new sound
            activePlayers[sndChn] = players[0];
        }
        else
        {
            // restart current clip without creating a new Player
            try
            {
                // stop and "rewind" sound in order to play it again
                activePlayers[sndChn].stop();
                // Any failure while rewinding is ignored, and the code still goes on to start the
                // Player.
                activePlayers[sndChn].setMediaTime(-1);
            }
            catch(Throwable th)
            {
            }
        }

        // updated Player is valid?
        if(activePlayers[sndChn] == null)
        {
            return false;
        }

        // loop audio endlessly
        activePlayers[sndChn].setLoopCount(-1);

        // start playing audio clip
        try
        {
            activePlayers[sndChn].prefetch();

            VolumeControl volCtrl;

            if((volCtrl = (VolumeControl) activePlayers[sndChn].getControl("VolumeControl")) != null)
            {
                volCtrl.setLevel(volumes[sndChn]);
            }
            activePlayers[sndChn].start();
        }
        catch(Throwable th)
        {
            // On failure the channel is reset to idle so that the next play call tries again.
            currentIds[sndChn] = -1;

            return false;
        }

        // mark the channel as playing the first clip
        currentIds[sndChn] = 0;

        return true;
    }

    public final void stopAll()
    {
        // stop all sounds being played in each channel
        for(int i = 0; i < channelCount; ++i)
        {
            // stop sound playing in current channel
            stopChannel(i);
        }
    }

    private void stopChannel(int sndChn)
    {
        // releases allocated Players
        if(activePlayers[sndChn] == null)
        {
            return;
        }

        try
        {
            // stop only a prefetched or started Player
            int state;
            // The Player is stopped only in the PREFETCHED or STARTED state; the reference is
            // cleared in any case, and the Player is never closed.
            if((state = activePlayers[sndChn].getState()) == Player.PREFETCHED || state == Player.STARTED)
            {
                activePlayers[sndChn].stop();
            }
        }
        catch(Throwable th)
        {
        }

        activePlayers[sndChn] = null;
        currentIds[sndChn] = -1;
    }

    public final void setEnabled(boolean enab)
    {
        enabled = enab;

        // if disabled current audio clips
        if(!enabled)
        {
            stopAll();
        }
    }

    public final boolean isPlaying(int soundId)
    {
        // get channel used by the first audio clip
        int sndChn = (channelMap[0] & 0x01) == 0 ? 0 : 1;

        // return whether the channel is playing
        return currentIds[sndChn] != -1;
    }
}
