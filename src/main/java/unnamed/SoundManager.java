package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Static audio control: one player for effects and one for looping MIDI music; volumes run 0 to
 * 10.
 */
public final class SoundManager {
	// FIELDS ========================================================================================================================================================================
	public static boolean midiEnabled = true;
	public static boolean wavEnabled = true;
	public static String currentMusic = null;
	private static Player sfxPlayer;
	private static Player musicPlayer;

	// AUDIO SUPPORT CHECK ============================================================================================================================================================
	public static void detectAudioSupport() {
		midiEnabled = supportsType("audio/midi");
		// WAV effects also need the device to mix, since they play over the MIDI music.
		wavEnabled = supportsType("audio/x-wav") && "true".equals(System.getProperty("supports.mixing"));

		// Disable music if MIDI not supported
		if (!midiEnabled) {
			GameConfig.musicOn = false;
			GameConfig.musicVolume = 0;
		}

		// Disable sound if WAV not supported
		if (!wavEnabled) {
			GameConfig.soundOn = false;
			GameConfig.soundVolume = 0;
		}
	}

	// VOLUME HELPERS =================================================================================================================================================================
	public static int getMusicVolume() {
		// Effective volume: zero while switched off, though the stored level is kept for switching
		// back on.
		return GameConfig.musicOn ? GameConfig.musicVolume : 0;
	}

	public static int getSfxVolume() {
		return GameConfig.soundOn ? GameConfig.soundVolume : 0;
	}

	// PLAY SOUND EFFECT ==============================================================================================================================================================
	public static void playSound(String path) {
		// Effects are dropped, not queued, while paused, muted or while another effect is still
		// STARTED (state 400).
		if (GameConfig.paused) {
			// Sounds not allowed while paused
			return;
		}

		// Check if SFX is muted
		if (getSfxVolume() == 0) {
			return;
		}

		// If SFX already playing, skip
		if (sfxPlayer != null && sfxPlayer.getState() == 400) {
			return;
		}

		// Close previous SFX player
		closePlayer(sfxPlayer);

		// Create new WAV player
		InputStream stream = null;
		try {
			stream = GameMidlet.inst.getClass()
												 .getResourceAsStream(path);
			// The stream is closed here only when player creation fails.
			sfxPlayer = Manager.createPlayer(stream, "audio/x-wav");
		} catch (Exception e) {
			closeStream(stream);
			return;
		}

		// Realize the player
		try {
			// A failed realize is tolerated; the state checks below decide whether to retry or
			// start.
			sfxPlayer.realize();
		} catch (Exception e) {
		}

		// Set player volume
		setPlayerVolume(sfxPlayer, getSfxVolume());

		// Prefetch and start playback
		try {
			// 100 is UNREALIZED, so prefetch and realize are tried again; 0 is CLOSED and is never
			// started.
			if (sfxPlayer.getState() == 100) {
				sfxPlayer.prefetch();
				sfxPlayer.realize();
			}

			if (sfxPlayer.getState() != 0) {
				sfxPlayer.start();
			}
		} catch (Exception e) {
			return;
		}
	}

	// PLAY MUSIC =====================================================================================================================================================================
	public static void playMusic(String path) {
		// Stored even when nothing plays, so setMusicVolume and resumeMusic can start it later;
		// null clears it.
		currentMusic = path;

		// Check if music path is null
		if (path == null) {
			return;
		}

		if (GameConfig.paused) {
			// Music not allowed while paused
			return;
		}

		// Check if music is muted
		if (getMusicVolume() == 0) {
			return;
		}

		// Close previous music player
		closePlayer(musicPlayer);

		// Create new MIDI music player
		InputStream stream = null;
		try {
			stream = GameMidlet.inst.getClass()
												 .getResourceAsStream(path);
			musicPlayer = Manager.createPlayer(stream, "audio/midi");
		} catch (Exception e) {
			closeStream(stream);
			return;
		}

		// Realize the player
		try {
			musicPlayer.realize();
		} catch (Exception e) {
		}

		setPlayerVolume(musicPlayer, getMusicVolume());

		// Prefetch and start looping playback
		try {
			// Same retry as for effects; the music then loops until the player is closed.
			if (musicPlayer.getState() == 100) {
				musicPlayer.prefetch();
				musicPlayer.realize();
			}

			if (musicPlayer.getState() != 0) {
				musicPlayer.setLoopCount(-1); // infinite loop
				musicPlayer.start();
			}
		} catch (Exception e) {
			return;
		}
	}

	// CLOSE PLAYER HELPER ============================================================================================================================================================
	private static void closePlayer(Player player) {
		if (player == null) {
			return;
		}

		try {
			player.close();
		} catch (Exception e) {
		}
	}

	private static void closeStream(InputStream stream) {
		if (stream == null) {
			return;
		}

		try {
			stream.close();
		} catch (Exception e) {
		}
	}

	// INTERNAL HELPER ================================================================================================================================================================
	private static boolean supportsType(String contentType) {
		// A null protocol lists types for all protocols; matching by substring accepts any entry
		// that contains the type.
		String[] types = Manager.getSupportedContentTypes(null);

		for (int i = 0; i < types.length; i++) {
			// Check if content type string contains target type
			if (types[i].indexOf(contentType) >= 0) {
				return true;
			}
		}

		return false;
	}

	// VOLUME SETTERS =================================================================================================================================================================
	public static void setMusicVolume(int volume) {
		GameConfig.musicVolume = volume;
		GameConfig.musicOn = volume > 0;

		// Zero releases the player; a later nonzero level restarts currentMusic from the
		// beginning.
		if (getMusicVolume() == 0) {
			stopMusic();
			return;
		}

		if (musicPlayer != null) {
			// Update current music player volume
			setPlayerVolume(musicPlayer, getMusicVolume());
		} else {
			// Start music if available
			playMusic(currentMusic);
		}
	}

	public static void setSfxVolume(int volume) {
		// Affects only effects started later; a playing effect keeps its level.
		GameConfig.soundVolume = volume;
		GameConfig.soundOn = volume > 0;
	}

	// APPLY VOLUME TO PLAYER =========================================================================================================================================================
	private static void setPlayerVolume(Player player, int volume) {
		VolumeControl vc;

		if (player == null) {
			return;
		}

		try {
			if ((vc = (VolumeControl)player.getControl("VolumeControl")) != null) {
				// Levels 0 to 10 scale to VolumeControl's 0 to 100; level 5 gives 50.
				vc.setLevel(volume * 10);
			}
		} catch (Exception e) {
		}
	}

	// STOP FUNCTIONS ================================================================================================================================================================
	public static void stopAllAudio() {
		stopMusic();
		stopSfx();
	}

	public static void stopSfx() {
		closePlayer(sfxPlayer);
		sfxPlayer = null;
	}

	public static void stopMusic() {
		closePlayer(musicPlayer);
		musicPlayer = null;
	}

	public static void muteMusic() {
		// Unlike stopMusic, this keeps the player open, so resumeMusic can restore the level.
		setPlayerVolume(musicPlayer, 0);
	}

	// RESUME FUNCTION ===============================================================================================================================================================
	public static void resumeMusic() {
		if (GameConfig.paused) {
			// Can't resume while paused
			return;
		}

		// If no player or volume zero
		if (musicPlayer == null || getMusicVolume() == 0) {
			return;
		}

		// 400 is STARTED; any other state rebuilds the player and restarts the track.
		if (musicPlayer.getState() == 400) {
			// Already running, just set volume
			setPlayerVolume(musicPlayer, getMusicVolume());
			return;
		}

		// Stopped or prefetched: start or restart
		playMusic(currentMusic);
	}
}
