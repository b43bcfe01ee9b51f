/*
 * Ordered list of MenuItems belonging to a screen, with a selected index (-1 for none), an
 * optional link to another menu, and a vertical layout. handleCommand carries out audio, quit and
 * vibration commands itself, forwards other codes to the owning screen, and then navigates to the
 * target if one is given.
 */
package unnamed;

import java.util.Vector;

import engine.GameConfig;

public final class Menu {
	// FIELDS ========================================================================================================================================================================
	private int spacing = 2;
	private Vector items;
	public int selectedIndex;
	public int linkType = 0;
	public int linkParam;
	public Menu linkTarget = null;
	public int contentHeight;
	public int scrollOffset;
	private BaseScreen owner;

	// CONSTRUCTOR ===================================================================================================================================================================
	public Menu(BaseScreen owner) {
		this.items = new Vector();
		this.selectedIndex = -1;
		this.owner = owner;
	}

	// MUTATORS ======================================================================================================================================================================
	public final void addItem(MenuItem item) {
		item.menu = this;
		this.items.addElement(item);
	}

	public final MenuItem getItem(int index) {
		return (MenuItem)this.items.elementAt(index);
	}

	public final void setLink(int linkType, Menu linkTarget, int linkParam) {
		this.linkType = linkType;
		this.linkTarget = linkTarget;
		this.linkParam = linkParam;
	}

	/**
	 * Reports no link only when linkType is 0 and linkTarget is null.
	 */
	public final boolean hasLink() {
		return !(this.linkType == 0 && this.linkTarget == null);
	}

	public final void activateSelected() {
		if (this.selectedIndex != -1) {
			this.getItem(this.selectedIndex).toggleOption();
		}
	}

	/**
	 * Starts after startIndex and steps by direction until it finds a selectable item, returning
	 * null on running past either end. With items 0 to 4, item 2 not selectable, start 1 and
	 * direction +1, it returns item 3.
	 */
	public final MenuItem findNextSelectable(int startIndex, int direction, boolean wrap) {
		MenuItem item;
		do {
			startIndex += direction;
			if (startIndex >= this.items.size() || startIndex < 0) {
				return null;
			}
		} while (!(item = this.getItem(startIndex)).isSelectable());
		return item;
	}

	public final int getItemCount() {
		return this.items.size();
	}

	/**
	 * Codes: 1 turns on each supported channel, raising a zero volume to 5; 2 mutes both; 3 quits;
	 * 4 and 5 play the source item's path as a sound or as music; 6 toggles vibration. Any other
	 * code goes to the owner.
	 */
	public final void handleCommand(int command, Menu target, int param, MenuItem sourceItem) {
		if (command == 1) {
			if (SoundManager.midiEnabled) {
				GameConfig.musicOn = true;
				if (GameConfig.musicVolume == 0) {
					GameConfig.musicVolume = 5;
				}
				this.owner.startMusic();
			}

			if (SoundManager.wavEnabled) {
				GameConfig.soundOn = true;
				if (GameConfig.soundVolume == 0) {
					GameConfig.soundVolume = 5;
				}
				this.owner.updateSoundToggle();
			}
		} else if (command == 2) {
			GameConfig.musicOn = false;
			GameConfig.soundOn = false;
		} else if (command == 3) {
			GameConfig.quit();
		} else if (command == 4) {
			SoundManager.playSound(sourceItem.getPath());
			if (SoundManager.currentMusic == null && SoundManager.getMusicVolume() > 0) {
				this.owner.startMusic();
			}
		} else if (command == 5) {
			SoundManager.playMusic(sourceItem.getPath());
			if (SoundManager.getSfxVolume() > 0) {
				this.owner.updateSoundToggle();
			}
		} else if (command == 6) {
			// Assigns the flipped value and tests it, so vibrate(200) runs only when vibration has
			// just been switched on.
			if (GameConfig.vibrationOn = !GameConfig.vibrationOn) {
				GameConfig.vibrate(200);
			}
		} else {
			this.owner.handleAction(command);
		}

		if (target != null) {
			this.owner.navigateTo(target, param);
		}
	}

	/**
	 * Only OptionItem selections react; the direction is forwarded with false.
	 */
	public final void adjustSelectedValue(int direction, boolean keyRelease) {
		MenuItem item;
		// Check if there's a valid selection
		if (this.selectedIndex != -1) {
			item = this.getItem(this.selectedIndex);

			// Check if current item is a Slider
			if (item instanceof OptionItem) {
				((OptionItem)item).adjust(direction, false);
			}
		}
	}

	public final int indexOf(MenuItem item) {
		return this.items.indexOf(item);
	}

	/**
	 * Stacks items top to bottom with 2-pixel gaps and drops the gap after the last one. Three
	 * 20-pixel items land at 0, 22 and 44, giving contentHeight 64; in a 100-pixel viewport
	 * scrollOffset becomes (100-64)/2 = 18.
	 */
	public final void layoutItems() {
		int i;
		MenuItem item;

		this.contentHeight = 0;

		for (i = 0; i < this.items.size(); ++i) {
			(item = (MenuItem)this.items.elementAt(i)).posY = this.contentHeight;
			this.contentHeight += item.getHeight() + this.spacing;
		}

		this.contentHeight -= this.spacing;

		if (this.contentHeight < this.owner.viewportHeight) {
			this.scrollOffset = (this.owner.viewportHeight - this.contentHeight) / 2;
		} else {
			this.scrollOffset = 0;
		}
	}
}
