/*
 * Menu option tied to either the music volume or the sound volume, chosen by musicOption. It
 * starts at the channel's effective volume, which is 0 when that channel is off. notifyChanged
 * writes the value through SoundManager and then sends command 4 for music or 5 for sound to its
 * menu.
 */
package unnamed;

import engine.GameConfig;

public class VolumeOption extends OptionItem {
	// FIELDS ========================================================================================================================================================================
	private boolean musicOption;

	// CONSTRUCTOR ===================================================================================================================================================================
	public VolumeOption(int posY, boolean musicOption) {
		super(posY, 0, musicOption ? SoundManager.getMusicVolume() : SoundManager.getSfxVolume(), 0, 10);
		this.musicOption = musicOption;
	}

	// UPDATE LOGIC ==================================================================================================================================================================
	public final void notifyChanged() {
		if (this.musicOption) SoundManager.setMusicVolume(this.value); else SoundManager.setSfxVolume(this.value);
		this.menu.handleCommand(this.musicOption? 4 : 5, null, -1, this);
	}

	// TOGGLE OPTION =================================================================================================================================================================
	public final void toggleOption() {
		// Switching off zeroes only the option's value and stops the channel, keeping the stored
		// level. Switching on restores that level, or 1 if it was 0: with musicVolume 7, toggling
		// twice goes 7 to 0 and back to 7, and setMusicVolume(7) turns music on again.
		if (this.musicOption) {
			if (this.value > 0) {
				this.value = 0;
				GameConfig.musicOn = false;
				SoundManager.stopMusic();
				return;
			}

			if (GameConfig.musicVolume == 0) {
				GameConfig.musicVolume = 1;
			}

			this.value = GameConfig.musicVolume;
			this.notifyChanged();
		} else {
			if (this.value > 0) {
				this.value = 0;
				GameConfig.soundOn = false;
				SoundManager.stopSfx();
				return;
			}

			if (GameConfig.soundVolume == 0) {
				GameConfig.soundVolume = 1;
			}

			this.value = GameConfig.soundVolume;
			this.notifyChanged();
		}
	}
}
