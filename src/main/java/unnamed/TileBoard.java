/*
 * Runs an 8x8 match-three board: it generates tiles, swaps them, finds runs of combinable kinds,
 * clears them with explosion frames, drops and refills cells, and draws everything with per-cell
 * pixel offsets that ease back to zero. Everything is driven by update, called once per frame: it
 * eases the offsets and, once nothing is moving, advances the next stage (checking a pending swap,
 * finishing a clear, falling or refilling, firing tracked special tiles). Match scanning and
 * gravity are static so they can work on any grid; when given a board they also write its marks
 * and offsets. Positions of the special tiles live in LevelState and are kept in step on swaps and
 * falls, while sound and vibration requests are queued in static fields and played at the end of
 * update.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;
import engine.Scene;

import javax.microedition.lcdui.Graphics;

/**
 * The 8x8 board of tiles.
 * -1 marks an empty cell.
 */
public final class TileBoard
{
    public static final int SIZE = 8;
    /**
     * Pixel pitch of one cell. An offset of plus or minus SPACING moves a tile exactly one cell,
     * and SIZE * SPACING = 360 matches pixelSize and the initial drop height used in fillBoard.
     */
    public static final int SPACING = 45;

    /**
     * Stored in tiles and clearMarks to mean no tile or no mark. combineTiles(EMPTY, EMPTY)
     * returns EMPTY, so empty cells never extend a run.
     */
    public static final int EMPTY = -1;
    /**
     * Direction codes index Scene.dx and Scene.dy in trySwap and choose the offset axis for the
     * slide animation.
     */
    public static final int DOWN = 0;
    public static final int LEFT = 1;
    public static final int UP = 2;
    public static final int RIGHT = 3;

    /**
     * Sound ids double as priorities. requestSound keeps the largest id asked for during a frame,
     * so a failed swap (30) beats a blast (20), which beats a collect (10).
     */
    private static final int SFX_COLLECT = 10;
    private static final int SFX_BOMB    = 20;
    private static final int SFX_FAIL    = 30;

    /**
     * Tile kinds indexed [first][second]. draw places the first index on x and the second on y,
     * and gravity moves tiles toward higher second indices.
     */
    public byte[][] tiles = new byte[SIZE][SIZE];
    /**
     * Per-cell clear marker: EMPTY when untouched, otherwise the run kind or 4 for cells hit by
     * clearTile. clearMarked turns every marked cell EMPTY, draw picks the explosion colour from
     * the mark, and marks stay set until update ends the explosion.
     */
    private byte[][] clearMarks = new byte[SIZE][SIZE];
    /**
     * Pixel displacements added when drawing. update eases each one toward zero, and any nonzero
     * value counts as motion that holds back the later stages.
     */
    private int[][] offsetY = new int[SIZE][SIZE];
    private int[][] offsetX = new int[SIZE][SIZE];

    public boolean animating;
    /**
     * Smallest per-frame easing step, so the last few pixels of a slide still finish quickly.
     */
    private int minFallStep = 5;
    /**
     * Cell and direction of the last player swap, kept so update can test the swap once the slide
     * ends and swap it back if it made no run. pendingDir -1 means nothing is waiting.
     */
    private int pendingRow;
    private int pendingCol;
    private int pendingDir = -1;
    /**
     * Source passed to trySwap. Its kind feeds pickNewTile during refills, and null falls back to
     * EMPTY.
     */
    private TileSource pendingSource;
    private boolean pendingPlayerMove;
    /**
     * Frame of the explosion animation, -1 when no clear is running. clearMarked sets it to 0, and
     * update ends the clear when it reaches explosionFrames.length.
     */
    public int clearStep = -1;
    public int pixelSize = 360;
    /**
     * Set after a clear. On each idle frame, update lets tiles fall, clears new runs or refills
     * gaps, and it keeps the flag raised until a pass does nothing.
     */
    private boolean refillPending;
    /**
     * Set when a player move produces a run. Once the board settles, tracked special tiles are set
     * off before the move is wrapped up.
     */
    private boolean cascadePending;
    /**
     * Shared frame counter for the 16-entry fuse, timer and talisman animation tables. It wraps to
     * 0 in update.
     */
    private int animFrame;
    /**
     * Static, so requests made from static scanGrid calls land here. Because these are shared, the
     * constructor clears them for a new board.
     */
    private static int pendingSoundId = 0;
    private static boolean vibratePending;
    /**
     * Idle frames since the last star hint. A larger value raises the chance that update starts a
     * new hint.
     */
    private int hintTimer;
    /**
     * Frame of the running hint animation, -1 when there is none. It indexes hintFrameOffsets.
     */
    private int hintPhase = -1;
    private int hintX;
    private int hintY;
    private int hintKind;
    /**
     * Per-phase frame offset within a hint's three-frame strip. The array length is the hint's
     * duration in frames.
     */
    private static int[] hintFrameOffsets = new int[]{0, 0, 2, 2, 1, 1, 1, 1, 2, 2, 0, 0};
    /**
     * Maps tile kinds 0..7 to a star sprite strip. Kinds 4 and 5 reuse strip 0.
     */
    private static int[] hintTileSlots = new int[]{0, 1, 2, 3, 0, 0, 4, 5};


    /**
     * One weighted bag per difficulty step, chosen by combo / 3 capped at 8. A kind repeated in a
     * bag is drawn more often. For example, bag 1 holds thirteen entries: three each of 0 to 3 and
     * a single 7.
     */
    public static final byte[][] tileWeightTable = new byte[][]{new byte[]{0, 1, 2, 3}, new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2,3, 3, 3,7}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3,7}, new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 7, 7}, new byte[]{0, 1, 2, 3,7}, new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 6, 7, 7, 7,}, new byte[]{0, 0, 1, 1, 2, 2, 3, 3,6, 7,7}, new byte[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 6, 6, 7, 7, 7, }, new byte[]{0, 1, 2, 3,6,7}};
    /**
     * Pool used by pickNewTile when a high-combo rare draw lands on a bag entry other than 1, 6 or
     * 7. 14, 15 and 16 appear twice each, so each is twice as likely as 10.
     */
    private static byte[] rareTileKinds = new byte[]{14, 15, 16,10, 14, 15, 16,};
    private static byte[] extraTileKinds = new byte[]{1, 1, 2, 2, 3, 3, 4, 5};

    private static byte[] pieceGroupSizes = new byte[]{1, 1, 1, 2, 2, 2, 2, 2, 2, 3,
                                                        3, 4, 4, 4, 5, 5, 5};
    private static byte[] pieceGroupWeights = new byte[]{1, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 5, 5, 5};
    /**
     * Explosion frame for each clearStep. Its 16 entries set how many update calls a clear lasts.
     */
    private static byte[] explosionFrames = new byte[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4,5, 5, 6, 6, 7, 7};
    /**
     * Frames for the tracked kind-9 tile, indexed by animFrame. timeFlipFlags mirrors the chosen
     * frames.
     */
    private static byte[] timeFrames = new byte[]{0, 0, 1, 1, 0, 0, 1, 1, 0, 0,
    1, 1, 0, 0, 1, 1};
    private static boolean[] timeFlipFlags = new boolean[]{false, false, false, false,
    false, false, true, true, false, false,false,
    false, false, false, true, true};
    /**
     * Fuse overlay frames for the tracked kind-8 tile, indexed by animFrame.
     */
    private static byte[] fuseFrames = new byte[]{0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
    /**
     * Frames for the tracked kind-17 tile, indexed by animFrame alongside talismanFlipFlags.
     */
    private static byte[] talismanFrames = new byte[]{0, 0, 1, 1, 0, 0, 2, 2, 0, 0, 1, 1, 0, 0, 2, 2, };
    private static boolean[] talismanFlipFlags = new boolean[]{false, false,
        false, false, false, false, false, false, false, false, false, false,
        false, false, false, false};
    /**
     * The static sound and vibration requests are shared across boards, so they are cleared here.
     * The level completion flag is also cleared before fillBoard builds a fresh board and drops it
     * in.
     */
    public TileBoard()
    {
        pendingSoundId = 0;
        vibratePending = false;
        pendingDir = -1;
        clearStep = -1;
        refillPending = false;
        cascadePending = false;
        animFrame = 0;
        hintPhase = -1;
        LevelState.levelComplete = false;
        fillBoard();
    }

    /**
     * Advances one frame. The stages run in a fixed order: easing offsets, checking a pending
     * swap, stepping the explosion, finishing the level, falling or refilling, firing specials
     * after a cascade, hint stars, then the queued sound and vibration. Most later stages act only
     * when animating is false, so each waits for earlier motion to settle.
     */
    public final void update()
    {
        boolean busy = false;
        int i;
        int j;

        animFrame++;
        if (animFrame >= fuseFrames.length)
        {
            animFrame = 0;
        }

        for (i = 0; i < SIZE; i++)
        {
            for (j = 0; j < SIZE; j++)
            {
                // Easing moves a third of the remaining distance each frame, at least minFallStep,
                // and clamps at zero. Starting from -90, the offset goes -60, -40, -27, -18, -12,
                // -7, -2 and then 0.
                if (offsetY[i][j] < 0)
                {
                    busy = true;
                    int step = -offsetY[i][j] / 3;
                    if (step < minFallStep)
                    {
                        step = minFallStep;
                    }
                    offsetY[i][j] += step;
                    if (offsetY[i][j] > 0)
                    {
                        offsetY[i][j] = 0;
                    }
                }
                else if (offsetY[i][j] > 0)
                {
                    busy = true;
                    int step = offsetY[i][j] / 3;
                    if (step < minFallStep)
                    {
                        step = minFallStep;
                    }
                    offsetY[i][j] -= step;
                    if (offsetY[i][j] < 0)
                    {
                        offsetY[i][j] = 0;
                    }
                }

                // Same easing applied to the horizontal offset.
                if (offsetX[i][j] < 0)
                {
                    busy = true;
                    int step = -offsetX[i][j] / 3;
                    if (step < minFallStep)
                    {
                        step = minFallStep;
                    }
                    offsetX[i][j] += step;
                    if (offsetX[i][j] > 0)
                    {
                        offsetX[i][j] = 0;
                    }
                }
                else if (offsetX[i][j] > 0)
                {
                    busy = true;
                    int step = offsetX[i][j] / 3;
                    if (step < minFallStep)
                    {
                        step = minFallStep;
                    }
                    offsetX[i][j] -= step;
                    if (offsetX[i][j] < 0)
                    {
                        offsetX[i][j] = 0;
                    }
                }
            }
        }

        // A player swap is judged only after both tiles have finished sliding. With a run,
        // processing marks, scores and clears it; without one, the tiles are swapped back and the
        // fail sound is queued.
        if (!busy && pendingDir != -1)
        {
            boolean hasMatch = scanMatches(pendingPlayerMove, pendingSource, true);
            if (hasMatch)
            {
                if (pendingPlayerMove)
                {
                    cascadePending = true;
                    clearMarked();
                    animating = true;
                }
                else
                {
                    animating = false;
                }
            }
            else
            {
                // Passing immediate=false means the reverse move is not itself recorded for
                // checking.
                trySwap(pendingRow, pendingCol, pendingDir, null, false);
                animating = true;
                requestSound(SFX_FAIL);
            }
            pendingDir = -1;
        }
        else
        {
            animating = busy;
        }

        // While an explosion runs, the board counts as animating. On its last frame the marks are
        // wiped and gravity starts, and refillPending finishes the drop.
        if (clearStep >= 0)
        {
            animating = true;
            clearStep++;
            if (clearStep >= explosionFrames.length)
            {
                refillPending = true;
                for (i = 0; i < SIZE; i++)
                {
                    for (j = 0; j < SIZE; j++)
                    {
                        clearMarks[i][j] = EMPTY;
                    }
                }
                applyGravity();
                clearStep = -1;
            }
        }

        // Level completion waits until all motion has stopped. finishLevel ends this update early.
        if (!animating && LevelState.levelComplete)
        {
            LevelState.finishLevel();
            return;
        }

        // Refill stage, one step per idle frame. If gravity moved something, the stage returns
        // next frame. Otherwise, if the settled board has runs they are cleared, chaining a
        // cascade after a player move. If there are no runs, the gaps are filled.
        if (!animating && refillPending)
        {
            animating = true;
            refillPending = false;
            if (!applyGravity())
            {
                if (scanMatches(true, pendingSource, true))
                {
                    if (pendingPlayerMove)
                    {
                        cascadePending = true;
                    }
                    clearMarked();
                }
                else
                {
                    boolean added = false;
                    // Gravity has already packed each line toward higher second indices, so the
                    // empties are exactly the first emptyCount cells, and they are filled from
                    // index 0.
                    for (int col = 0; col < SIZE; col++)
                    {
                        int emptyCount = 0;
                        byte lastKind = EMPTY;
                        for (int row = 0; row < SIZE; row++)
                        {
                            if (tiles[col][row] == EMPTY)
                            {
                                added = true;
                                emptyCount++;
                            }
                        }
                        for (int row = 0; row < emptyCount; row++)
                        {
                            int tries = 0;
                            byte candidate;
                            // Up to 20 draws try to avoid a kind that combines with the new tile
                            // just placed before it or with the neighbour at the previous first
                            // index. After 20 tries the last draw is kept even if it would
                            // combine.
                            do
                            {
                                candidate = pickNewTile(pendingSource == null ? EMPTY : pendingSource.kind, true, false);
                                tries++;
                            }
                            while (tries < 20 && (combineTiles(candidate, lastKind) != EMPTY || col > 0 && combineTiles(candidate, tiles[col - 1][row]) != EMPTY));
                            tiles[col][row] = candidate;
                            lastKind = candidate;
                            // All new tiles in a line start emptyCount cells above their slot plus
                            // a small random jitter. For example, three gaps start at about -135
                            // to -157 pixels.
                            offsetY[col][row] = -emptyCount * 45 - GameConfig.randomInt(0, 22);
                        }
                    }
                    // Raising the flag again makes the next idle frame check the new tiles for
                    // falls and runs. A pass that adds nothing lets the stage end.
                    if (added)
                    {
                        refillPending = true;
                    }
                }
            }
            else
            {
                refillPending = true;
            }
        }

        // After a player cascade settles, tracked special tiles still on the board are set off one
        // per pass. Each pass returns so the resulting clear animates first. When none remain, the
        // cascade ends and GameScreen.resetGame is called.
        if (!animating && cascadePending)
        {
            // The kind-9 tile is marked for the red explosion and adds 30 through
            // LevelState.addTime. Its stored position is cleared first so it fires only once.
            if (LevelState.timeRow != -1 && LevelState.timeCol != -1 && tiles[LevelState.timeRow][LevelState.timeCol] == 9)
            {
                int row = LevelState.timeRow;
                LevelState.timeRow = -1;
                int col = LevelState.timeCol;
                LevelState.timeCol = -1;
                if (row >= 0 && col >= 0 && row < SIZE && col < SIZE)
                {
                    clearMarks[row][col] = 4;
                    LevelState.addTime(30L, true);
                    clearMarked();
                    vibratePending = true;
                    requestSound(SFX_BOMB);
                    return;
                }
                return;
            }
            else if (LevelState.talismanRow != -1 && LevelState.talismanCol != -1 && tiles[LevelState.talismanRow][LevelState.talismanCol] == 17)
            {
                clearSpecial(LevelState.talismanRow, LevelState.talismanCol, 1, 17);
                return;
            }
            else if (LevelState.bombRow != -1 && LevelState.bombCol != -1 && tiles[LevelState.bombRow][LevelState.bombCol] == 8)
            {
                clearSpecial(LevelState.bombRow, LevelState.bombCol, 1, 8);
                return;
            }

            cascadePending = false;
            GameScreen.resetGame();
        }

        // The hint star advances one phase per frame and stops after the last offset.
        if (hintPhase >= 0)
        {
            hintPhase++;
            if (hintPhase >= hintFrameOffsets.length)
            {
                hintPhase = -1;
            }
        }

        // While idle with no star showing, the chance randomInt(1, 180) <= hintTimer rises with
        // each failed roll. On success the timer drops to 1 and a random cell is picked. Only
        // kinds 0..7 get a star, placed 11 to 33 pixels into the cell and centred on the sprite.
        if (!animating && hintPhase == -1)
        {
            if (GameConfig.randomInt(1, 180) <= hintTimer)
            {
                hintTimer = 1;
                int row = GameConfig.randomInt(0, SIZE - 1);
                int col = GameConfig.randomInt(0, SIZE - 1);
                byte kind = tiles[row][col];
                if (kind >= 0 && kind <= 7)
                {
                    hintPhase = 0;
                    hintX = row * SPACING + GameConfig.randomInt(11, 33) - GameScreen.starImage.width / 2;
                    hintY = col * SPACING + GameConfig.randomInt(11, 33) - GameScreen.starImage.height / 2;
                    hintKind = hintTileSlots[kind];
                }
            }
            else
            {
                hintTimer++;
            }
        }

        // Plays at most one queued sound per frame, the highest id requested. A collect picks a
        // randomly numbered collect clip.
        if (pendingSoundId != 0)
        {
            if (pendingSoundId == SFX_COLLECT)
            {
                SoundManager.playSound("/sounds/collect" + GameConfig.randomInt(0, 3) + ".wav");
            }
            else if (pendingSoundId == SFX_BOMB)
            {
                SoundManager.playSound("/sounds/bomb.wav");
            }
            else if (pendingSoundId == SFX_FAIL)
            {
                SoundManager.playSound("/sounds/wrong.wav");
            }
            pendingSoundId = 0;
        }

        // Vibration is queued the same way and triggered once here.
        if (vibratePending)
        {
            vibratePending = false;
            GameMidlet.vibrate(200);
        }
    }

    /**
     * Marks one cell for the red explosion and credits it to LevelState. Coordinates off the board
     * are ignored. A cell already marked 4 is skipped, and the mark is written before any chained
     * blast, so two specials in each other's reach do not recurse forever.
     */
    private void clearTile(int row, int col)
    {
        if (row < 0 || col < 0 || row >= SIZE || col >= SIZE)
        {
            return;
        }
        if (clearMarks[row][col] == 4)
        {
            return;
        }

        byte kind = tiles[row][col];
        clearMarks[row][col] = 4;
        LevelState.collectTiles(1, tiles[row][col]);

        // A kind-8 or kind-17 tile caught in a blast sets off its own blast with count 1.
        if (kind == 8 || kind == 17)
        {
            clearSpecial(row, col, 1, kind);
        }
    }

    /**
     * Clears an area around a special tile whose size grows with count: the run length from
     * scanGrid, or 1 for a single trigger. It then starts the explosion, vibration and blast
     * sound. Any type other than 8 takes the kind-17 branch.
     */
    private void clearSpecial(int row, int col, int count, int type)
    {
        if (type == 8)
        {
            // The tracked position is dropped before the loops, so the cascade stage does not fire
            // this tile again.
            LevelState.bombRow = -1;
            LevelState.bombCol = -1;

            // Kind-8 areas: a count up to 4 takes the 3x3 square. A count of 3 adds the four cells
            // two steps away in line. A count of 4 adds three-wide strips two steps out, giving a
            // 5x5 square without corners. A count of 5 or more takes the full 5x5 plus three-wide
            // strips three steps out.
            if (count < 5)
            {
                for (int i = row - 1; i <= row + 1; i++)
                {
                    for (int j = col - 1; j <= col + 1; j++)
                    {
                        clearTile(i, j);
                    }
                }
            }

            if (count == 3)
            {
                clearTile(row - 2, col);
                clearTile(row + 2, col);
                clearTile(row, col - 2);
                clearTile(row, col + 2);
            }

            if (count == 4)
            {
                for (int i = -1; i <= 1; i++)
                {
                    clearTile(row - 2, col + i);
                    clearTile(row + 2, col + i);
                    clearTile(row + i, col - 2);
                    clearTile(row + i, col + 2);
                }
            }

            if (count >= 5)
            {
                for (int i = row - 2; i <= row + 2; i++)
                {
                    for (int j = col - 2; j <= col + 2; j++)
                    {
                        clearTile(i, j);
                    }
                }
                for (int i = -1; i <= 1; i++)
                {
                    clearTile(row - 3, col + i);
                    clearTile(row + 3, col + i);
                    clearTile(row + i, col - 3);
                    clearTile(row + i, col + 3);
                }
            }
        }
        else
        {
            LevelState.talismanRow = -1;
            LevelState.talismanCol = -1;

            // Kind-17 areas: counts below 4 clear the whole line along both indices through the
            // cell, and a count of 3 also adds the cornerless 5x5. A count of 4 clears three-wide
            // bands along both indices. A count of 5 or more clears every cell.
            if (count < 4)
            {
                for (int i = 0; i < SIZE; i++)
                {
                    clearTile(row, i);
                    clearTile(i, col);
                }
            }

            if (count == 3)
            {
                for (int i = row - 1; i <= row + 1; i++)
                {
                    for (int j = col - 1; j <= col + 1; j++)
                    {
                        clearTile(i, j);
                    }
                }
                for (int i = -1; i <= 1; i++)
                {
                    clearTile(row - 2, col + i);
                    clearTile(row + 2, col + i);
                    clearTile(row + i, col - 2);
                    clearTile(row + i, col + 2);
                }
            }

            if (count == 4)
            {
                for (int i = -1; i <= 1; i++)
                {
                    for (int j = 0; j < SIZE; j++)
                    {
                        clearTile(row + i, j);
                        clearTile(j, col + i);
                    }
                }
            }

            if (count >= 5)
            {
                for (int i = 0; i < SIZE; i++)
                {
                    for (int j = 0; j < SIZE; j++)
                    {
                        clearTile(j, i);
                    }
                }
            }
        }

        // clearMarked empties all marked cells at once, including those marked by chained blasts.
        clearMarked();
        vibratePending = true;
        requestSound(SFX_BOMB);
    }

    /**
     * Empties every cell whose mark is set and starts the explosion at step 0. The marks stay, so
     * draw knows where to show explosions until update wipes them.
     */
    private void clearMarked()
    {
        for (int i = 0; i < SIZE; i++)
        {
            for (int j = 0; j < SIZE; j++)
            {
                if (clearMarks[i][j] != EMPTY)
                {
                    tiles[i][j] = EMPTY;
                }
            }
        }
        clearStep = 0;
    }

    private boolean applyGravity()
    {
        return applyGravityInGrid(tiles, this);
    }

    /**
     * Moves tiles along one axis per call. It first moves them toward higher second indices (down
     * on screen); only when nothing can fall does it push them toward higher first indices. It
     * returns whether anything moved, so callers repeat it until it returns false. With
     * visualBoard set, moved tiles get an offset equal to their drop distance, and tracked special
     * positions follow their tiles.
     */
    public static boolean applyGravityInGrid(byte[][] grid, TileBoard visualBoard)
    {
        boolean moved = false;

        for (int row = 0; row < SIZE; row++)
        {
            // Scanning backward means cells past this one have already settled, so the number of
            // empties from here to the end is exactly how far this tile drops. For example, with
            // tile, EMPTY, EMPTY at indices 5..7, drop is 2 and the tile moves to index 7 with
            // offset -90.
            for (int col = SIZE - 2; col >= 0; col--)
            {
                if (grid[row][col] == EMPTY)
                {
                    continue;
                }
                int drop = 0;
                for (int k = col; k < SIZE; k++)
                {
                    if (grid[row][k] == EMPTY)
                    {
                        drop++;
                    }
                }
                if (drop > 0)
                {
                    moved = true;
                    int tmp = col + drop;
                    grid[row][tmp] = grid[row][col];
                    grid[row][col] = EMPTY;
                    if (visualBoard != null)
                    {
                        visualBoard.offsetY[row][tmp] = -drop * SPACING;
                        // A tracked special keeps its position in LevelState, so that position
                        // moves with the tile. The kind check stops a different tile at the old
                        // spot from being taken for it.
                        if (LevelState.bombRow == row && LevelState.bombCol == col && grid[row][tmp] == 8)
                        {
                            LevelState.bombCol = tmp;
                        }
                        else if (LevelState.timeRow == row && LevelState.timeCol == col && grid[row][tmp] == 9)
                        {
                            LevelState.timeCol = tmp;
                        }
                        else if (LevelState.talismanRow == row && LevelState.talismanCol == col && grid[row][tmp] == 17)
                        {
                            LevelState.talismanCol = tmp;
                        }
                    }
                }
            }
        }

        // The sideways pass runs only when nothing fell, so a single call never mixes both
        // directions.
        if (!moved)
        {
            for (int col = 0; col < SIZE; col++)
            {
                for (int row = SIZE - 2; row >= 0; row--)
                {
                    if (grid[row][col] == EMPTY)
                    {
                        continue;
                    }
                    int drop = 0;
                    for (int k = row; k < SIZE; k++)
                    {
                        if (grid[k][col] == EMPTY)
                        {
                            drop++;
                        }
                    }
                    if (drop > 0)
                    {
                        moved = true;
                        int tmp = row + drop;
                        grid[tmp][col] = grid[row][col];
                        grid[row][col] = EMPTY;
                        if (visualBoard != null)
                        {
                            visualBoard.offsetX[tmp][col] = -drop * SPACING;
                            if (LevelState.bombRow == row && LevelState.bombCol == col && grid[tmp][col] == 8)
                            {
                                LevelState.bombRow = tmp;
                            }
                            else if (LevelState.timeRow == row && LevelState.timeCol == col && grid[tmp][col] == 9)
                            {
                                LevelState.timeRow = tmp;
                            }
                            else if (LevelState.talismanRow == row && LevelState.talismanCol == col && grid[tmp][col] == 17)
                            {
                                LevelState.talismanRow = tmp;
                            }
                        }
                    }
                }
            }
        }

        return moved;
    }


    /**
     * Fills every cell with quickGen draws, which skip the special spawns. It then redraws only
     * the cells scanMatches marked, repeating until no run is left; playEffect is false, so
     * nothing is scored. A board with no run-making swap is rebuilt by recursion.
     */
    private void fillBoard()
    {
        for (int i = 0; i < SIZE; i++)
        {
            for (int j = 0; j < SIZE; j++)
            {
                fillCell(i, j);
            }
        }

        while (scanMatches(true, null, false))
        {
            for (int i = 0; i < SIZE; i++)
            {
                for (int j = 0; j < SIZE; j++)
                {
                    if (clearMarks[i][j] != EMPTY)
                    {
                        fillCell(i, j);
                    }
                }
            }
        }

        if (!hasPossibleMove()) {
            fillBoard();
        }

        for (int col = 0; col < SIZE; col++)
        {
            // Each line along the first index starts one full board height (8 * 45 = 360 pixels)
            // above, plus its own jitter of up to 22 pixels, so lines land at slightly different
            // times.
            int offset = -360 - GameConfig.randomInt(0, 22);
            for (int row = 0; row < SIZE; row++)
            {
                offsetY[col][row] = offset;
            }
        }

        animating = true;
    }

    /**
     * Resetting the mark matters inside fillBoard's loop, because scanGrid only sets marks.
     * Without the reset, cells that already got fresh tiles would be redrawn again.
     */
    private void fillCell(int row, int col)
    {
        tiles[row][col] = pickNewTile(0, false, true);
        clearMarks[row][col] = -1;
    }

    private boolean scanMatches(boolean processMatches, TileSource source, boolean playEffect)
    {
        return scanGrid(tiles, processMatches, source, this, playEffect);
    }

    /**
     * Walks every line along the second index, then every line along the first, tracking the
     * current run's combined kind through combineTiles; a run of 3 or more is a match. With
     * processMatches and a board, run cells get the run kind as their mark. With playEffect,
     * LevelState is told and a collect sound is queued. Returns true if any run was found.
     */
    public static boolean scanGrid(byte[][] grid, boolean processMatches, TileSource source, TileBoard visualBoard,boolean playEffect)
    {
        boolean hasMatch = false;

        for (int row = 0; row < SIZE; row++)
        {
            // Starting with EMPTY makes the first cell fall through to the restart branch, which
            // begins a run of length 1.
            int runLen = 0;
            byte runKind = EMPTY;
            for (int col = 0; col < SIZE; col++)
            {
                byte kind = grid[row][col];
                byte newKind;
                // The run continues while its kind combines with the next cell, and the result
                // replaces the run kind. For example, a run of 14 meeting a 12 continues as kind
                // 3.
                if ((newKind = combineTiles(runKind, kind)) != EMPTY)
                {
                    runKind = newKind;
                    runLen++;
                }
                else
                {
                    if (runLen >= 3)
                    {
                        hasMatch = true;
                        if (playEffect)
                        {
                            LevelState.onMatchFound();
                        }
                        // A run of kind 8 or 17 sets off clearSpecial for each of its cells, with
                        // the run length as count, and ends the scan at once. This happens only
                        // with effects on; during fillBoard or hasPossibleMove such runs are just
                        // marked or reported.
                        if ((runKind == 8 || runKind == 17) && processMatches && visualBoard != null && playEffect)
                        {
                            for (int i = col - 1; i >= col - runLen; i--)
                            {
                                visualBoard.clearSpecial(row, i, runLen, runKind);
                            }
                            return true;
                        }
                        // collectTiles receives the run length and kind once per cell in the run,
                        // and each cell also requests a collect sound.
                        for (int i = col - 1; i >= col - runLen; i--)
                        {
                            if (processMatches && visualBoard != null)
                            {
                                visualBoard.clearMarks[row][i] = runKind;
                            }
                            if (playEffect)
                            {
                                LevelState.collectTiles(runLen, runKind);
                                requestSound(SFX_COLLECT);
                            }
                        }
                    }
                    else
                    {
                        byte newKind2;
                        // A short run is broken, but the previous cell may still combine with this
                        // one, so a new run starts at length 2 with their combined kind. For 14,
                        // 12, 2: 14 and 12 continue as 3, then 3 and 2 do not combine, so 12 and 2
                        // restart as kind 2 with length 2.
                        if (col > 0 && (newKind2 = combineTiles(grid[row][col - 1], kind)) != EMPTY)
                        {
                            runKind = newKind2;
                            runLen = 2;
                            continue;
                        }
                    }
                    runKind = kind;
                    runLen = 1;
                }
            }

            // Runs that reach the end of the line are handled here by the same rules, counting
            // back from the last cell.
            if (runLen >= 3)
            {
                hasMatch = true;
                if (playEffect)
                {
                    LevelState.onMatchFound();
                }
                if ((runKind == 8 || runKind == 17) && processMatches && visualBoard != null && playEffect)
                {
                    for (int i = SIZE - 1; i >= SIZE - runLen; i--)
                    {
                        visualBoard.clearSpecial(row, i, runLen, runKind);
                    }
                    return true;
                }
                for (int i = SIZE - 1; i >= SIZE - runLen; i--)
                {
                    if (processMatches && visualBoard != null)
                    {
                        visualBoard.clearMarks[row][i] = runKind;
                    }
                    if (playEffect)
                    {
                        LevelState.collectTiles(runLen, runKind);
                        requestSound(SFX_COLLECT);
                    }
                }
            }
        }

        // Same scan, along lines of the first index.
        for (int col = 0; col < SIZE; col++)
        {
            int runLen = 0;
            byte runKind = EMPTY;
            for (int row = 0; row < SIZE; row++)
            {
                byte kind = grid[row][col];
                byte newKind;
                if ((newKind = combineTiles(runKind, kind)) != EMPTY)
                {
                    runKind = newKind;
                    runLen++;
                }
                else
                {
                    if (runLen >= 3)
                    {
                        hasMatch = true;
                        if (playEffect)
                        {
                            LevelState.onMatchFound();
                        }
                        if ((runKind == 8 || runKind == 17) && processMatches && visualBoard != null && playEffect)
                        {
                            for (int i = row - 1; i >= row - runLen; i--)
                            {
                                visualBoard.clearSpecial(i, col, runLen, runKind);
                            }
                            return true;
                        }
                        for (int i = row - 1; i >= row - runLen; i--)
                        {
                            if (processMatches && visualBoard != null)
                            {
                                visualBoard.clearMarks[i][col] = runKind;
                            }
                            if (playEffect)
                            {
                                LevelState.collectTiles(runLen, runKind);
                                requestSound(SFX_COLLECT);
                            }
                        }
                    }
                    else
                    {
                        byte newKind2;
                        if (row > 0 && (newKind2 = combineTiles(grid[row - 1][col], kind)) != EMPTY)
                        {
                            runKind = newKind2;
                            runLen = 2;
                            continue;
                        }
                    }
                    runKind = kind;
                    runLen = 1;
                }
            }

            if (runLen >= 3)
            {
                hasMatch = true;
                if (playEffect)
                {
                    LevelState.onMatchFound();
                }
                if ((runKind == 8 || runKind == 17) && processMatches && visualBoard != null && playEffect)
                {
                    for (int i = SIZE - 1; i >= SIZE - runLen; i--)
                    {
                        visualBoard.clearSpecial(i, col, runLen, runKind);
                    }
                    return true;
                }
                for (int i = SIZE - 1; i >= SIZE - runLen; i--)
                {
                    if (processMatches && visualBoard != null)
                    {
                        visualBoard.clearMarks[i][col] = runKind;
                    }
                    if (playEffect)
                    {
                        LevelState.collectTiles(runLen, runKind);
                        requestSound(SFX_COLLECT);
                    }
                }
            }
        }

        return hasMatch;
    }

    /**
     * Draws a kind for a new cell. Outside quickGen, LevelState may first hand out one of three
     * special kinds. Otherwise the pick depends on combo, through the weight bags and, above combo
     * 6, a chance of kinds 10 to 16.
     */
    private static byte pickNewTile(int forcePattern, boolean partyFreeze, boolean quickGen)
    {
        // Kind 9 is given out once per level, tracked by specialSpawned. It needs no specialSlot
        // set, combo of at least 15 and score of at least half the goal.
        if (LevelState.specialSlot == -1 && !quickGen && LevelState.combo >= 15 && !LevelState.specialSpawned && LevelState.score >= LevelState.goal / 2)
        {
            LevelState.specialSpawned = true;
            return 9;
        }
        // talismanCycle limits 17 to every third qualifying draw. Cycle 0 returns 17 and spends 5
        // charge, the next two draws only advance the cycle, and the second of those wraps it to
        // 0, so 17 comes on draws 1, 4, 7 and so on.
        if (!quickGen && LevelState.combo >= 9 && LevelState.talismanCharge >= 5)
        {
            if (LevelState.talismanCycle == 0)
            {
                LevelState.talismanCharge -= 5;
                LevelState.talismanCycle++;
                return 17;
            }
            else if (++LevelState.talismanCycle >= 3)
            {
                LevelState.talismanCycle = 0;
            }
        }
        // Kind 8 follows the same three-draw cycle, spending 4 bombCharge, once combo exceeds 2.
        if (!quickGen && LevelState.combo > 2)
        {
            if (LevelState.bombCharge >= 4)
            {
                if (LevelState.bombCycle == 0)
                {
                    LevelState.bombCharge -= 4;
                    LevelState.bombCycle++;
                    return 8;
                }
                else if (++LevelState.bombCycle >= 3)
                {
                    LevelState.bombCycle = 0;
                }
            }
        }
        // The bag index grows every three combo: combo 7 uses bag 2, and any combo from 24 up uses
        // bag 8.
        int tableIdx = LevelState.combo / 3;
        if (tableIdx > 8)
        {
            tableIdx = 8;
        }

        byte kind;
        // Above combo 6, a roll of 1 on randomRange(1, weight) gives a rare kind. The weight drops
        // from 14 to 10 as combo climbs from 7 to 14, so rare kinds get more frequent.
        if (LevelState.combo > 6)
        {
            int weight = 14;
            if (LevelState.combo <= 9)
            {
                weight = 14;
            }
            else if (LevelState.combo <= 11)
            {
                weight = 13;
            }
            else if (LevelState.combo == 12)
            {
                weight = 12;
            }
            else if (LevelState.combo == 13)
            {
                weight = 11;
            }
            else
            {
                weight = 10;
            }

            if (GameScreen.randomRange(1, weight) == 1)
            {
                // From combo 11 the bag draw is remapped: 6 becomes 13, 7 becomes 11, 1 becomes
                // 12, and anything else picks from rareTileKinds. Below combo 11, one of 14 to 16
                // is chosen.
                if (LevelState.combo >= 11)
                {
                    byte picked = tileWeightTable[tableIdx][GameScreen.randomRange(0, tileWeightTable[tableIdx].length - 1)];
                    if (picked == 6)
                    {
                        kind = 13;
                    }
                    else if (picked == 7)
                    {
                        kind = 11;
                    }
                    else if (picked == 1)
                    {
                        kind = 12;
                    }
                    else
                    {
                        kind = rareTileKinds[GameScreen.randomRange(0, rareTileKinds.length - 1)];
                    }
                }
                else
                {
                    kind = (byte)GameScreen.randomRange(14, 16);
                }
                return kind;
            }
        }

        kind = tileWeightTable[tableIdx][GameScreen.randomRange(0, tileWeightTable[tableIdx].length - 1)];
        return kind;
    }

    /**
     * Draws the board with its top-left cell at destX, destY. The first index steps along x and
     * the second along y, and each cell is inset 2 pixels and shifted by its offsets. While a
     * clear runs, empty marked cells show the explosion frame for clearStep. The hint star is
     * drawn last, above the tiles.
     */
    public final void draw(Graphics g, int destX, int destY)
    {
        int x = destX;
        for (int col = 0; col < SIZE; col++)
        {
            int y = destY;
            for (int row = 0; row < SIZE; row++)
            {
                byte kind;
                if ((kind = tiles[col][row]) != EMPTY)
                {
                    int px;
                    int py;
                    // The cell under the cursor in select mode jitters by the flicker tables.
                    if (GameScreen.selectMode && GameScreen.cursorCol == col && GameScreen.cursorRow == row)
                    {
                        px = x + offsetX[col][row] + 2 + GameScreen.flickerDx[GameScreen.flickerIndex];
                        py = y + offsetY[col][row] + 2 + GameScreen.flickerDy[GameScreen.flickerIndex];
                    }
                    else
                    {
                        px = x + offsetX[col][row] + 2;
                        py = y + offsetY[col][row] + 2;
                    }

                    // Kinds 9 and 17 animate only at the position LevelState tracks, and copies
                    // elsewhere draw as plain tiles. Kind 8 always draws its base tile; only the
                    // fuse overlay depends on the tracked position.
                    if (kind == 8)
                    {
                        GameScreen.tilesImage.drawTile(g, kind, px, py);
                        if (LevelState.bombRow == col && LevelState.bombCol == row)
                        {
                            GameScreen.fuseImage.drawFrame(g, fuseFrames[animFrame], px + GameScreen.fuseOffsetX, py + GameScreen.fuseOffsetY);
                        }
                    }
                    else if (kind == 9)
                    {
                        if (LevelState.timeRow == col && LevelState.timeCol == row)
                        {
                            GameScreen.timeImage.drawFrame(g, timeFrames[animFrame], px, py, timeFlipFlags[animFrame]);
                        }
                        else
                        {
                            GameScreen.tilesImage.drawTile(g, kind, px, py);
                        }
                    }
                    else if (kind == 17)
                    {
                        if (LevelState.talismanRow == col && LevelState.talismanCol == row && talismanFrames[animFrame] != -1)
                        {
                            GameScreen.talismanImage.drawFrame(g, talismanFrames[animFrame], px, py, talismanFlipFlags[animFrame]);
                        }
                        else
                        {
                            GameScreen.tilesImage.drawTile(g, kind, px, py);
                        }
                    }
                    else
                    {
                        GameScreen.tilesImage.drawTile(g, kind, px, py);
                    }
                }
                else if (clearStep != -1 && clearMarks[col][row] != -1)
                {
                    if (clearMarks[col][row] == 5)
                    {

                        ((SpriteSheet)null).drawFrame(g, explosionFrames[clearStep], x + offsetX[col][row] + GameScreen.explosionOffsetX, y + offsetY[col][row] + GameScreen.explosionOffsetY);
                    }
                    else if (clearMarks[col][row] == 4)
                    {
                        // Cells marked 4 by clearTile get the red explosion. Cells marked with a
                        // run kind fall through to the white one below.
                        GameScreen.explosionRedImage.drawFrame(g, explosionFrames[clearStep], x + offsetX[col][row] + GameScreen.explosionOffsetX, y + offsetY[col][row] + GameScreen.explosionOffsetY);
                    }
                    else
                    {
                        GameScreen.explosionWhiteImage.drawFrame(g, explosionFrames[clearStep], x + offsetX[col][row] + GameScreen.explosionOffsetX, y + offsetY[col][row] + GameScreen.explosionOffsetY);
                    }
                }
                y += SPACING;
            }
            x += SPACING;
        }

        if (hintPhase != -1)
        {
            // The frame is the strip start (hintKind * 3) plus the phase offset. Hint coordinates
            // are board-relative, so the destination is added here.
            GameScreen.starImage.drawFrame(g, hintKind * 3 + hintFrameOffsets[hintPhase], hintX + destX, hintY + destY);
        }
    }

    /**
     * Swaps a cell with its neighbour in direction dir; a neighbour off the board makes it return
     * with nothing changed. With immediate true the move is recorded for update to check, and
     * tracked special positions follow the swapped tiles. With false it is a plain swap, which
     * hasPossibleMove and the swap-back rely on. It also leaves select mode.
     */
    public final void trySwap(int row, int col, int dir, TileSource source, boolean immediate)
    {
        int r2 = row + Scene.dx[dir];
        int c2 = col + Scene.dy[dir];
        if (r2 < 0 || c2 < 0 || r2 >= SIZE || c2 >= SIZE)
        {
            return;
        }

        animating = true;
        pendingPlayerMove = immediate;
        pendingSource = source;
        if (pendingPlayerMove)
        {
            pendingRow = row;
            pendingCol = col;
            pendingDir = dir;
        }

        byte tmp = tiles[row][col];
        tiles[row][col] = tiles[r2][c2];
        tiles[r2][c2] = tmp;

        // Position tracking runs only for player moves, after the exchange, so the stored cell is
        // where the special now sits.
        if (pendingPlayerMove)
        {
            if (tiles[row][col] == 8)
            {
                LevelState.bombRow = row;
                LevelState.bombCol = col;
            }
            else if (tiles[r2][c2] == 8)
            {
                LevelState.bombRow = r2;
                LevelState.bombCol = c2;
            }

            if (tiles[row][col] == 9)
            {
                LevelState.timeRow = row;
                LevelState.timeCol = col;
            }
            else if (tiles[r2][c2] == 9)
            {
                LevelState.timeRow = r2;
                LevelState.timeCol = c2;
            }

            if (tiles[row][col] == 17)
            {
                LevelState.talismanRow = row;
                LevelState.talismanCol = col;
            }
            else if (tiles[r2][c2] == 17)
            {
                LevelState.talismanRow = r2;
                LevelState.talismanCol = c2;
            }
        }

        // Offsets are set after the exchange, so each tile starts drawn one cell away, in opposite
        // directions, and update eases both into place.
        if (dir == DOWN)
        {
            offsetY[row][col] = SPACING;
            offsetY[r2][c2] = -offsetY[row][col];
        }
        else if (dir == UP)
        {
            offsetY[row][col] = -SPACING;
            offsetY[r2][c2] = -offsetY[row][col];
        }
        else if (dir == RIGHT)
        {
            offsetX[row][col] = SPACING;
            offsetX[r2][c2] = -offsetX[row][col];
        }
        else if (dir == LEFT)
        {
            offsetX[row][col] = -SPACING;
            offsetX[r2][c2] = -offsetX[row][col];
        }

        GameScreen.selectMode = false;
    }


    /**
     * Returns the kind a run continues as when a run of kind a meets a tile of kind b, or -1 when
     * they do not combine. Equal kinds return themselves, so two EMPTY cells also give -1. Some
     * pairs keep a, some return b, and some give a third kind: combineTiles(10, 12) is 15 and
     * combineTiles(11, 13) is 0.
     */
    private static byte combineTiles(byte a, byte b)
    {
        if (a == b)
        {
            return a;
        }
        if (a == 0)
        {
            if (b == 10 || b == 11 || b == 13 || b == 14 || b == 16)
            {
                return a;
            }
        }
        else if (a == 3)
        {
            if (b == 10 || b == 11 || b == 12 || b == 14 || b == 15)
            {
                return a;
            }
        }
        else if (a == 2)
        {
            if (b == 10 || b == 13 || b == 12 || b == 16 || b == 15)
            {
                return a;
            }
        }
        else if (a == 1)
        {
            if (b == 12)
            {
                return a;
            }
        }
        else if (a == 7)
        {
            if (b == 11)
            {
                return a;
            }
        }
        else if (a == 6)
        {
            if (b == 13)
            {
                return a;
            }
        }
        else if (a == 10)
        {
            if (b == 3 || b == 0 || b == 2 || b == 14 || b == 15 || b == 16)
            {
                return b;
            }
            if (b == 12)
            {
                return 15;
            }
            if (b == 13)
            {
                return 16;
            }
        }
        else if (a == 11)
        {
            if (b == 3 || b == 0 || b == 7 || b == 14)
            {
                return b;
            }
            if (b == 15 || b == 12)
            {
                return 3;
            }
            if (b == 16 || b == 13)
            {
                return 0;
            }
        }
        else if (a == 12)
        {
            if (b == 3 || b == 2 || b == 1 || b == 15)
            {
                return b;
            }
            if (b == 14 || b == 11)
            {
                return 3;
            }
            if (b == 16 || b == 13)
            {
                return 2;
            }
        }
        else if (a == 13)
        {
            if (b == 2 || b == 0 || b == 6 || b == 16)
            {
                return b;
            }
            if (b == 14 || b == 11)
            {
                return 0;
            }
            if (b == 15 || b == 12)
            {
                return 2;
            }
        }
        else if (a == 14)
        {
            if (b == 3 || b == 0)
            {
                return b;
            }
            if (b == 15 || b == 12)
            {
                return 3;
            }
            if (b == 16 || b == 13)
            {
                return 0;
            }
            if (b == 10 || b == 11)
            {
                return a;
            }
        }
        else if (a == 15)
        {
            if (b == 3 || b == 2)
            {
                return b;
            }
            if (b == 14 || b == 11)
            {
                return 3;
            }
            if (b == 16 || b == 13)
            {
                return 2;
            }
            if (b == 10 || b == 12)
            {
                return a;
            }
        }
        else if (a == 16)
        {
            if (b == 2 || b == 0)
            {
                return b;
            }
            if (b == 14 || b == 11)
            {
                return 0;
            }
            if (b == 15 || b == 12)
            {
                return 2;
            }
            if (b == 10 || b == 13)
            {
                return a;
            }
        }
        return -1;
    }

    /**
     * Keeps the highest id requested since the last update; a lower or equal request is dropped.
     */
    private static void requestSound(int id)
    {
        if (id > pendingSoundId)
        {
            pendingSoundId = id;
        }
    }

    /**
     * Tries every cell in all four directions: swap, scan without marking or scoring, then swap
     * back. It returns true at the first swap that forms a run. A direction off the board changes
     * nothing, so that scan checks the board as it stands. trySwap leaves slide offsets behind, so
     * they are wiped before returning.
     */
    public final boolean hasPossibleMove()
    {
        for (int i = 0; i < SIZE; i++)
        {
            for (int j = 0; j < SIZE; j++)
            {
                for (int dir = 0; dir < 4; dir++)
                {
                    trySwap(i, j, dir, null, false);
                    if (scanMatches(false, null, false))
                    {
                        trySwap(i, j, dir, null, false);
                        clearOffsets();
                        return true;
                    }
                    trySwap(i, j, dir, null, false);
                }
            }
        }
        clearOffsets();
        return false;
    }

    /**
     * Zeroes every slide offset, undoing the offsets that hasPossibleMove's trial swaps leave.
     */
    private void clearOffsets()
    {
        for (int i = 0; i < SIZE; i++)
        {
            for (int j = 0; j < SIZE; j++)
            {
                offsetX[i][j] = 0;
                offsetY[i][j] = 0;
            }
        }
    }

    /**
     * Builds a new board in place. Unlike the constructor, it does not reset pendingDir,
     * clearStep, the refill and cascade flags, or the queued sound.
     */
    public final void reset()
    {
        fillBoard();
    }
}
