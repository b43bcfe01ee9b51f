/*
 * Background task that applies the language chosen in the owner's current menu, rebuilds the
 * owner's menu with its in-game and first-launch flags, and then clears GameConfig.busy.
 */
package unnamed;

import engine.GameConfig;

final class LevelLoadThread extends Thread {
	// FIELDS ========================================================================================================================================================================
	private final MenuScreen owner;

	// CONSTRUCTOR ===================================================================================================================================================================
	LevelLoadThread(MenuScreen owner) {
		this.owner = owner;
	}

	// UTILS =========================================================================================================================================================================
	public final void run() {
		// The selected index is shifted down by one before it is passed on as the language number.
		MenuScreen.applyLanguage(this.owner.currentMenu.selectedIndex - 1);
		this.owner.showMenu(MenuScreen.isInGame(this.owner), MenuScreen.isFirstLaunch(this.owner));
		GameConfig.busy = false;
	}
}
