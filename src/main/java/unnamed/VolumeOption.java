package unnamed;

import engine.GameConfig;

public class VolumeOption extends OptionItem {
	// FIELDS ========================================================================================================================================================================
	private boolean sfxOption;

	// CONSTRUCTOR ===================================================================================================================================================================
	public VolumeOption(int posY, boolean sfxOption) {
		super(posY, 0, sfxOption ? SoundManager.getSfxVolume() : SoundManager.getMusicVolume(), 0, 10);
		this.sfxOption = sfxOption;
	}

	// UPDATE LOGIC ==================================================================================================================================================================
	public final void notifyChanged() {
		if (this.sfxOption) SoundManager.setSfxVolume(this.value); else SoundManager.setMusicVolume(this.value);
		this.menu.handleCommand(this.sfxOption? 4 : 5, null, -1, this);
	}

	// TOGGLE OPTION =================================================================================================================================================================
	public final void toggleOption() {
		if (this.sfxOption) {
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
