package unnamed;

/**
 * Tile a move comes from; its kind steers the new tiles.
 */
public final class TileSource {

	/** Tile kind */
	public byte kind;
}
