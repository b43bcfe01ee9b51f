package unnamed;

/**
 * Slot of the game screen's tile pool.
 */
final class TileSlot {
}
