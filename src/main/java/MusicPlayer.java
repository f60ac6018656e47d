/*
 * Wraps one MIDP player for a MIDI resource. The constructor creates, realizes and prefetches it
 * and applies the volume shared by every instance. play and stop drive the player, and
 * playerUpdate, registered as its listener, keeps the playing flag in line with player events and
 * restarts the track at end of media when looping was requested.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
	private Player player;
	public boolean playing = false;	// If is playing.
	private boolean looping = false;	// If is looping.
	private VolumeControl volumeControl = null;
	/**
	 * Static, so one value is shared across all instances; a volume set through any player also
	 * applies to players built afterwards.
	 */
	private static int volume = 100;	// current volume

	public MusicPlayer(String resourcePath)
	{
		try
		{
			player = Manager.createPlayer(this.getClass().getResourceAsStream(resourcePath), "audio/midi");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			// If getControl returns null, setLevel throws, the catch logs, and volumeControl stays
			// null, so setVolume then only stores the value.
			volumeControl.setLevel(volume); 
		}
		catch (Exception e)
		{
			Game.log("sound : " + resourcePath + " create fail." );
		}
	}


	/** 
	 * Set current volume.
	 * @param volume
	 * The volume value to set.
	 * 尚无音量控制时只保存该值，之后创建的播放器使用此音量。
	 */
	public final void setVolume(int volume)
	{
		MusicPlayer.volume = volume;
		if (volumeControl != null)
			volumeControl.setLevel(volume);
	}


	public final void playerUpdate(Player player, String event, Object eventData)
	{
		try {
			// Events are compared by reference, so this relies on the player passing the
			// PlayerListener constants themselves.
			if (event == PlayerListener.STARTED)
			{
				playing = true;
			}
			else if (event == PlayerListener.END_OF_MEDIA)
			{
				playing = false;
				this.player.stop();
				// After a looping restart, playing stays false until the player reports STARTED.
				if (looping == true)
				{
					this.player.start();
				}
			}
			else if ((event == PlayerListener.STOPPED) ||
					(event == PlayerListener.ERROR) ||
					(event == PlayerListener.DEVICE_UNAVAILABLE) ||
					(event == PlayerListener.CLOSED))
			{
				playing = false;
				this.player.stop();
			}
		} catch (Exception e) {}

	}

	public final void stop()
	{
		if (playing)
		{
			try {
				player.stop();
				player.setMediaTime(0);
				// MicroEmulator's players send no started/stopped events, so the flag follows the calls too.
				playing = false;
			} catch (Exception e) {}
		}
	}

	public final void play(boolean bLooping)
	{
		looping = bLooping;
		try {
			// If it is already playing, a looping request leaves the track running, while a
			// non-looping one rewinds to zero and starts again.
			if (!playing)
			{
				player.start();
			}
			else if (!bLooping)
			{
				stop();
				player.setMediaTime(0);
				player.start();
			}
			playing = true;
		} catch (Exception e) {}
	}

}
