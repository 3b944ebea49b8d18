package blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the falling piece, the next piece and a stack of 21 rows, advances them by elapsed game
 * time and draws the field into a 120x240 area at (60,40) in 12-pixel cells. The board-changing
 * methods and render are synchronized on this instance.
 */
final class Game {

    /**
        Drop delay for each level. The X-th element is used for level X+1, where X is
        zero-based; levels beyond the end of the array use the last element.
    */
    private final static int[] dropDelays = {
        252, 201, 150, 120, 102,     90, 81, 72, 66, 60,
         54,  51,  48,  45,  42,     40, 38, 36, 34,  32,
         30, 29,   28, 27,   26,     25, 24, 23, 22,  21,
         20, 19,   18, 18,   17,     17, 16, 16, 15,  15,
         14, 14,   13, 13,   12,     12, 11, 11, 10,  10
    };


    /** Reference to main MIDlet instance. */
    private final BlocksMIDlet midlet;

    /** Reference to main game canvas. */
    private final GameScreen canvas;

    /** Game time of the last update, excluding the paused time. */
    private long elapsed;

    /** Reference to performance statistics of current game. */
    private final GameState stats;

    /** Reference to highscores instance */
    private final Highscores highscores;

    /** Elapsed time of last drop of the current piece, needed for automatic drops. */
    private long lastStep = -1;

    /** Time at which the current piece landed or is planned to land, -1 if not set. */
    private long landTime;

    /** Reference to currently falling piece. */
    private Piece currentPiece;

    /** Reference to next piece which is shown at the top right. */
    private Piece nextPiece;

    /** Collection of the "game rows". */
    private InputState[] rows = new InputState[21];


    /**
        Creates a new game.
        @param midlet main MIDlet instance
        @param canvas main game canvas
    */
    Game(BlocksMIDlet midlet, GameScreen canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
        // The score list comes from the MIDlet and is only read here, to decide between states 3
        // and 2 at game over.
        highscores = midlet.getHighscores();

        // initialize the row fields
        rows[0] = new InputState(true);
        // Row 0 is built with true and is never drawn, removed or cleared; the visible rows are 1
        // to 20, with row 20 drawn at the top of the field.
        for (int i = 1; i < 21; i++) {
            rows[i] = new InputState(false);
        }

        // initialize the performance state
        stats = new GameState(midlet);

        // create the first piece
        spawnPiece();

    }

    private static Image background;
    static Image[] singleBlocks;
    static Image[] doubleBlocks;
    static Image[] tripleBlocks;
    static Image[] quadBlocks;
    static Image playArea;
    static Image doubleWidthArea;
    static Image tripleWidthArea;
    static Image stripArea;

    /**
     * Must run before the first render, because drawBlock and render read these static images
     * without checking them for null. The texture index comes from midlet.tileIndex.
     */
    static final void loadImages(BlocksMIDlet midlet) {
        background = GameUtil.loadImage("/playarea.png");

        Image texture = GameUtil.loadImage(BlocksMIDlet.imagePaths[midlet.tileIndex]);
        int[] pixels = new int[texture.getWidth() * texture.getHeight()];
        int[] dest = new int[texture.getWidth() * texture.getHeight()];
        // Holds four copies of the tile side by side, so its row stride is four texture widths.
        int[] stripPixels = new int[texture.getWidth() * texture.getHeight() * 4];
        texture.getRGB(pixels, 0, texture.getWidth(), 0, 0, texture.getWidth(), texture.getHeight());
        for(int i = 0; i < texture.getHeight(); i++) {
            for(int j = 0; j < texture.getWidth(); j++) {
                // The playfield tile is the texture with 0x323232 passed to addColors for every
                // pixel.
                dest[i*texture.getWidth()+j] = GameUtil.addColors(pixels[i*texture.getWidth()+j], 0x323232);
            }
        }
        for(int k = 0; k < 4; k++) {
            for(int i = 0; i < texture.getHeight(); i++) {
                for(int j = 0; j < texture.getWidth(); j++) {
                    // Copy k of the tile starts k widths to the right in the wide buffer. For a
                    // 12-pixel tile, pixel (row 2, col 5) of copy 3 lands at 3*12 + 2*48 + 5 =
                    // 137.
                    stripPixels[k*texture.getWidth()+i*4*texture.getWidth()+j] = dest[i*texture.getWidth()+j];
                }
            }
        }
        playArea = Image.createRGBImage(dest, texture.getWidth(), texture.getHeight(),true);

        // create the strip
        stripArea = Image.createRGBImage(stripPixels, texture.getWidth()*4, texture.getHeight(),true);
        // The double and triple strips are the left two and three copies of the four-wide strip,
        // so all of them share the same texture.
        doubleWidthArea = Image.createImage(stripArea, 0, 0, texture.getWidth() * 2, texture.getHeight(), 0);
        tripleWidthArea = Image.createImage(stripArea, 0, 0, texture.getWidth() * 3, texture.getHeight(), 0);

        // create the blocks
        singleBlocks = new Image[7];
        doubleBlocks = new Image[7];
        tripleBlocks = new Image[7];
        quadBlocks = new Image[7];

        for(int c = 0; c < 7; c++) {
            // There is one colour per type, 0 to 6. That is why type must stay below 7 when it is
            // used as an index in drawBlock.
            int color = Piece.colorOf(c);
            for(int i = 0; i < texture.getHeight(); i++) {
                for(int j = 0; j < texture.getWidth(); j++) {
                    // dest is reused for each colour, so it must be fully rewritten before the
                    // images for that colour are made from it.
                    dest[i*texture.getWidth()+j] = GameUtil.modulate(pixels[i*texture.getWidth()+j], color);
                }
            }
            for(int k = 0; k < 4; k++) {
                for(int i = 0; i < texture.getHeight(); i++) {
                    for(int j = 0; j < texture.getWidth(); j++) {
                        stripPixels[k*texture.getWidth()+i*4*texture.getWidth()+j] = dest[i*texture.getWidth()+j];
                    }
                }
            }
            singleBlocks[c] = Image.createRGBImage(dest, texture.getWidth(), texture.getHeight(), true);
            quadBlocks[c] = Image.createRGBImage(stripPixels, texture.getWidth() * 4, texture.getHeight(), true);
            // Pre-built runs of 2, 3 and 4 cells let drawBlock draw a horizontal run of one colour
            // with a single drawImage call.
            doubleBlocks[c] = Image.createImage(quadBlocks[c], 0, 0, texture.getWidth() * 2, texture.getHeight(), 0);
            tripleBlocks[c] = Image.createImage(quadBlocks[c], 0, 0, texture.getWidth() * 3, texture.getHeight(), 0);
        }

        // load the game over image
        gameOverImage = GameUtil.loadImage("/gameover.png");

    }

    private static Image gameOverImage;


    /**
        Main timer of the game which is used to time things such as the automatic
        falling of pieces as well as the pausing of the game.
        @return amount of milliseconds that have elapsed since the beginning of the game,
                minus the amount of milliseconds that the game has been paused
    */
    private final long elapsed() {
        // While paused, the clock stays frozen at the moment the pause began, so drop and landing
        // timers do not advance.
        if (paused) {
            return pauseStart - pausedTotal;
        }
        return System.currentTimeMillis() - pausedTotal;
    }


    private boolean paused = false;    // whether the game is paused
    private long pausedTotal = 0;      // the amount of paused milliseconds thus far
    private long pauseStart = 0;       // the time the game was paused


    /**
        Changes the paused state of this game.
    */
    synchronized final void setPaused(boolean pause) {

        // check if we're already in the requested state
        if (paused == pause)
            return;

        // get the current time
        long curTime = System.currentTimeMillis();

        // paused still holds the old state here. True means this call resumes the game.
        if (paused) {
            // we're about to unpause, which means we'll add the paused time to
            // the total amount of paused time
            pausedTotal += curTime - pauseStart;
        } else {
            // save the time we started pausing
            pauseStart = curTime;

            // we're about to pause the game, report the play time since the last mark
            stats.setPlayTime((int)(elapsed() - savedElapsed));
        }

        // set the new paused state
        paused = pause;

    }

    /**
        Returns the currently falling piece.
        @return current piece
    */
    final Piece getCurrentPiece() {
        return currentPiece;
    }


    /**
        Returns the collection of rows that make up this game.
        @return all rows of this game
    */
    final InputState[] getRows() {
        return rows;
    }


    /**
        Returns the performance state of this game.
        @return state of this game
    */
    final GameState getStats() {
        return stats;
    }


    /**
        Removes a row from this game.
        @param row the row to remove
    */
    private final synchronized void removeRow(int row) {
        // shift the rows down from the cleared row
        for (int i = row; i < 20; i++) {
            // Rows above the removed one move down one index. A fresh empty row fills the top
            // slot, so the array always keeps its 21 entries.
            rows[i] = rows[i + 1];
        }
        rows[20] = new InputState(false);
    }


    /**
        Creates and initializes the next piece for this game, possibly leading
        to game over.
    */
    private final synchronized void spawnPiece() {

        // check if a piece was actually falling
        if (currentPiece != null) {
            // add the score for the previous piece
            stats.addPieceScore();
        }

        // check if this is the first piece we create
        if (nextPiece == null) {
            // it is: pick a random piece
            nextPiece = Piece.create((byte)GameUtil.randomPiece(), this);
        }

        // now check if this piece can fall down at least by one row
        if (nextPiece.canMoveDown()) {

            // everything okay: current piece will be set to next piece
            currentPiece = nextPiece;

            // create a new next piece
            nextPiece = Piece.create((byte)GameUtil.randomPiece(), this);

        } else {

            // we cannot move down anymore
            currentPiece = null;

            // determine whether the player did good enough to get a place on the high score list
            if (highscores.qualifies(stats)) {
                // State 3 is used when the score qualifies for the list and state 2 when it does
                // not. currentPiece stays null afterwards, so tick and render treat the game as
                // over.
                midlet.changeState(3);
            } else {
                midlet.changeState(2);
            }

        }

        // reset the "piece landed on floor" time field
        landTime = -1;

    }


    private long clearStart;           // time at which the current row clear animation started
    private int clearOffset;           // pixel distance covered by the row clear animation


    /**
        Updates the state of this game.
        @param dt input value passed on to the falling piece
    */
    synchronized final void tick(int dt) {

        // remember the current time
        elapsed = elapsed();

        // check if we're paused
        if (paused)
            return;

        // check if this is the first update ever
        if (lastStep == -1) {
            // yes: save the elapsed milliseconds and wait for next update
            lastStep = elapsed;
            // The first tick only sets the base time, so a large time gap cannot cause a burst of
            // drops.
            return;
        }

        // determine the drop delay of the level and the scaled time since the last step
        int delay = dropDelay(stats.getLevel());
        // Time is scaled by 3 so that it can be compared with the dropDelays values. For example,
        // 100 ms gives 300, which is at least level 1's 252, so one row is due.
        int scaledDelta = 3 * (int)(elapsed - lastStep);
        boolean droppedNaturally = false;

        // no automatic drop due yet: only move the piece (or nothing, once the game is over)
        if (!((currentPiece != null && currentPiece.isLanded()) || scaledDelta >= delay)) {
            if(currentPiece == null)
                return;
            currentPiece.move(0, dt, scaledDelta / 3);
            droppedNaturally = currentPiece.isDropped();
            if(!droppedNaturally)
                return;
        }

        // adjust the last step time
        lastStep = elapsed;

        // check that a piece is falling (might not be, eg. during game over)
        if(currentPiece == null)
            return;

        // drop if needed
        int dropped = 0;
        if(!currentPiece.isLanded() && !droppedNaturally) {

            // keep the excess time for the next step
            lastStep -= (scaledDelta % delay) / 3;

            // This can be more than 1 when ticks arrive late. For example, scaledDelta 600 with
            // delay 252 gives 2 rows.
            dropped = scaledDelta / delay;

            // move the piece down by the number of rows that should have fallen
            boolean moved = currentPiece.move(dropped, dt, scaledDelta / 3);
            droppedNaturally = currentPiece.isDropped();
            if(moved && !droppedNaturally) {
                // The piece moved and has not landed, so any planned landing time is dropped.
                landTime = -1;
                return;
            }
        }

        // check if the piece has reached the lowest point
        if (droppedNaturally) {
            // it has: we can remember the time it landed
            landTime = elapsed;
        }

        // A landing time that is still in the future only tells us the piece is waiting for a
        // planned landing. The piece is committed only after that time has passed.
        if (landTime != -1 && landTime <= elapsed) {

            int pauseTime = (int)(elapsed - landTime);

            // give the player a short window before the piece is committed
            if (pauseTime <= 250) {
                currentPiece.setLanded(true);
                return;
            }

            // finish the piece
            currentPiece.setLanded(false);
            currentPiece.commit();

            int cleared = 0;
            int clearedRow = -1;
            dropped = 0;

            // check which rows need to be cleared
            for(int i = rows.length - 1; i > 0; --i) {
                InputState row = rows[i];
                // 0xE007 marks an empty row and 0xFFFF marks a full row. This comparison is the
                // only test used for both cases.
                int code = row.getMask();

                // skip empty rows
                if(code != 0xE007) {

                    if(clearedRow == -1) {
                        clearedRow = i;
                    }
                    // remember the updated index of the row
                    row.setIndex(i-1);

                    // check if the row needs to be cleared
                    if(code == 0xFFFF) {
                        // The topmost non-empty row, if it is full, does not count toward the
                        // animated drop distance.
                        if(clearedRow != i) {
                            if(!clearing) {
                                clearStart = elapsed;
                                clearing = true;
                            }
                            dropped += 1;
                        }
                        ++cleared;
                        // Removing a row shifts the rows above it into index i. The loop then
                        // moves on to i-1 and does not check the row that just moved into i.
                        removeRow(i);
                    }
                }
            }
            if(dropped != 0) {
                // Each row to drop adds one 12-pixel cell to the drop animation.
                clearOffset = dropped*12;
            }

            if(cleared != 0) {
                // update the statistics of this game
                stats.addClearedLines(cleared);
            }

            // determine the next piece
            spawnPiece();
            return;
        }

        // plan the landing time if it isn't set already
        if (landTime == -1) {
            // This is the lock delay for a piece that rests but did not report that it was
            // dropped. It is four scaled drop steps, limited to 400..750 ms. For example, delay
            // 252 gives 1008, which is capped to 750. Delay 60 gives 240, which is raised to 400.
            landTime = elapsed + GameUtil.min(GameUtil.max(400, delay * 12 / 3), 750);
        }

    }

    /**
     * Cell range of the previous partial redraw. -100 means no range is stored yet.
     */
    private int lastColMin = -100;
    private int lastColMax = -100;
    private int lastRowMin = -100;
    private int lastRowMax = -100;
    private boolean clearing;
    private long savedElapsed;


    /**
        Draws this game to the screen.
        @param g reference to graphics object used for drawing
        @param force indicates whether to force a full redraw
    */
    synchronized final void render(Graphics g, boolean force) {

        boolean recalc = true;
        // A full redraw is forced while clearing, while paused, when asked by the caller, and
        // during the landing highlight.
        if(stats != null && !force && !clearing && !paused) {
            boolean highlight = false;

            // check if the piece is currently highlighted
            if (landTime != -1) {

                // check if we should highlight the piece
                if ((int)(elapsed - landTime) <= 250) {
                    highlight = true;
                }
            }

            // check if a full redraw is required
            if(highlight == false) {
                recalc = stats.isDirty();
            }
        }


        // These use the same ×3 time scale as tick, with the delay capped at 60. pass is the
        // number of animation pixels covered so far, and the cleared rows finish sliding once pass
        // reaches clearOffset.
        int time = 3 * (int)(elapsed - clearStart);
        int delay = GameUtil.min(dropDelay(stats.getLevel()), 60);
        int pass = time / delay;

        if(clearing) {
            // pass counts from clearStart, so the animation speed does not depend on how often
            // frames are drawn.
            if(pass >= clearOffset) {
                clearing = false;
                clearOffset = 0;
                clearStart = 0;
            }
        }

        if (recalc) {

            // do a full redraw
            g.drawImage(background, 0, 0, g.TOP | g.LEFT);

            if (stats != null) {
                // draw the game state
                stats.paint(g);
            }

            // draw the next piece
            if (nextPiece != null) {
                nextPiece.drawPreview(g, 214, 132);
            }

        } else {

            // draw only the portion of the bottom field that changed
            g.setClip(60, 40, 120, 240);

            // clear the bottom field
            g.drawImage(background, 0, 0, g.TOP | g.LEFT);
        }

        int flushX = 60;
        int flushY = 40;
        int flushWidth = 120;
        int flushHeight = 240;

        // now paint the actual blocks at the rows that changed
        if (recalc || currentPiece == null) {

            // reset the minimum column index in which a block was drawn
            lastColMin = -100;

            for (int i = 0; i < 20; i++) {

                InputState row = rows[i + 1];

                // check if this row is empty
                if (row.getMask() == 0xE007)
                    continue;

                int index = row.getIndex();
                // A row whose index no longer matches its slot was moved by a clear. While
                // clearing, it is drawn sliding from its old position.
                boolean changed = index != i;
                int[] cells = row.getCells();
                byte[] types = row.getTypes();
                int size = cells.length;

                for (int j = 0; j < size;) {

                    int width = 1;

                    // handle all colours individually
                    int type = cells[j];
                    if (type != 0) {

                        // see how many equal cells are next to this one
                        for (int k = j + 1; k < size; k++) {
                            if (cells[k] == type) {
                                width++;
                            } else {
                                break;
                            }
                        }

                        if(clearing && changed) {
                            // The offset stops at the distance the row actually falls, which is 12
                            // pixels per row.
                            drawBlock(g, index + 1, j, GameUtil.min(pass, (index - i)*12), width, types[j]);
                        } else {
                            // draw the block
                            drawBlock(g, i + 1, j, 0, width, types[j]);
                        }
                    }

                    // go the next column
                    j += width;
                }
            }

        } else {

            // get the range of the cells that the piece covers
            int startX = currentPiece.getColumn() - 1;
            int ew = 3;
            int endY = currentPiece.getRow() - 40 - 12;
            int eh = 4;

            // now see what type of bounds the piece has
            switch (currentPiece.getType()) {

                case 3:
                    {
                        startX = currentPiece.getColumn();
                        ew = 2;
                        eh = 3;
                        break;
                    }

                case 4:
                    {

                        // check the rotation to determine how many rows are covered
                        if (currentPiece.getRotation() == 0) {

                            endY = currentPiece.getRow() - 40;
                            ew = 4;
                            eh = 2;

                        } else {

                            startX = currentPiece.getColumn();
                            ew = 1;
                            eh = 5;
                        }

                        break;
                    }

                default:
                    {

                        if (currentPiece.getRotation() == 0) {
                            eh = 3;
                        }

                        break;
                    }
            }

            // convert y to rows
            int row = endY / 12;

            // -100 means that there is nothing drawn yet: widen the range by one cell on each side
            if (lastColMin == -100) {
                startX--;
                row--;
                ew += 2;
                eh += 2;
            }

            // calculate the end column and row
            int col2 = (startX + ew) - 1;
            int row2 = (row + eh) - 1;

            // ensure the column and row values are within bounds
            startX = GameUtil.clamp(startX, 9);
            row = GameUtil.clamp(row, 19);
            col2 = GameUtil.clamp(col2, 9);
            row2 = GameUtil.clamp(row2, 19);

            // save the range of this update since it could be overridden by values
            // in the range of the last update
            int tempStartX = startX;
            int tempCol2 = col2;
            int tempRow = row;
            int tempRow2 = row2;

            // readjust the range to include the range of the last update
            if (lastColMin != -100) {
                startX = GameUtil.min(startX, lastColMin);
                col2 = GameUtil.max(col2, lastColMax);
                row = GameUtil.min(row, lastRowMin);
                row2 = GameUtil.max(row2, lastRowMax);
            }

            // save the range of this update
            lastColMin = tempStartX;
            lastColMax = tempCol2;
            lastRowMin = tempRow;
            lastRowMax = tempRow2;

            // translate the rows to row indices
            int startRow = 20 - row;
            int endRow = 20 - row2;

            // calculate the clip rectangle
            flushX = 60 + startX * 12;
            flushY = 40 + row * 12;
            flushWidth = (col2 - startX + 1) * 12;
            flushHeight = (row2 - row + 1) * 12;

            // draw all rows between start and end
            for (int i = startRow; i >= endRow; i--) {

                InputState y = rows[i];
                // check if this row is empty
                if (y.getMask() == 0xE007)
                    continue;

                int[] cells = y.getCells();
                byte[] types = y.getTypes();

                for (int j = startX; j <= col2;) {

                    int width = 1;

                    // handle all colours individually
                    int type = cells[j];
                    if (type != 0) {

                        // see how many equal cells are next to this one
                        for (int k = j + 1; k <= col2; k++) {
                            if (cells[k] == type) {
                                width++;
                            } else {
                                break;
                            }
                        }

                        // draw the block
                        drawBlock(g, i, j, 0, width, types[j]);
                    }

                    // go the next column
                    j += width;
                }
            }

        }

        // check if we have a currently falling piece
        if (currentPiece != null) {

            // draw the piece on the new position
            g.setClip(60, 40, 120, 240);
            currentPiece.drawAt(g);
            // The full-screen clip is restored after drawing the piece.
            g.setClip(0, 0, 240, 320);

        } else {

            // draw the gameover graphic over the field
            g.drawImage(gameOverImage, 60, 0, g.TOP | g.LEFT);

        }

        // see if we should just flush everything
        if(recalc) {
            canvas.flushGraphics();
            return;
        }

        // keep the flushed area below the top of the field
        if(flushY < 40) {
            // Moves the top of the flushed area down to the field edge and shrinks the height by
            // the same amount, so the bottom edge stays where it was.
            int amount = 40 - flushY;
            flushY += amount;
            flushHeight -= amount;
        }

        // flush the portion of the screen that was updated
        canvas.flushGraphics(flushX, flushY, flushWidth, flushHeight);
    }

    /**
     * Draws a run of next same-coloured cells, where row counts up from the bottom and offset
     * shifts the run down in pixels. Runs longer than 4 are split into pieces of at most 4 cells.
     */
    private static int drawBlock(Graphics g, int row, int col, int offset, int next, byte type) {
        // translate the indices to coordinates
        int px = 60 + col * 12;
        // For example, row 20 at column 0 is drawn at (60, 40), and row 1 is drawn at y = 268.
        int py = 40 + (20 - row) * 12 + offset;
        switch(next) {
            case 1:
                g.drawImage(Game.singleBlocks[type], px, py, g.TOP | g.LEFT);
                break;
            case 2:
                g.drawImage(Game.doubleBlocks[type], px, py, g.TOP | g.LEFT);
                break;
            case 3:
                g.drawImage(Game.tripleBlocks[type], px, py, g.TOP | g.LEFT);
                break;
            case 4:
                g.drawImage(Game.quadBlocks[type], px, py, g.TOP | g.LEFT);
                break;
            default:
                int inc = 0;
                while(next > 0) {
                    if (next > 3) {
                        g.drawImage(Game.quadBlocks[type], px + inc*12, py, g.TOP | g.LEFT);
                        next -= 4;
                        inc += 4;
                    } else if(next > 2) {
                        g.drawImage(Game.tripleBlocks[type], px + inc*12, py, g.TOP | g.LEFT);
                        next -= 3;
                        inc += 3;
                    } else if (next > 1) {
                        g.drawImage(Game.doubleBlocks[type], px + inc*12, py, g.TOP | g.LEFT);
                        next -= 2;
                        inc += 2;
                    } else {
                        g.drawImage(Game.singleBlocks[type], px + inc*12, py, g.TOP | g.LEFT);
                        next -= 1;
                        inc += 1;
                    }
                }
                break;
        }
        // The run sizes 1 to 4 return next unchanged. The split path returns 0.
        return next;
    }

    /**
        Returns the drop delay for the given level.
        @return drop delay of the level
    */
    private final static int dropDelay(int level) {

        // levels beyond the end of the array use the last element
        int index = GameUtil.min(level - 1, dropDelays.length - 1);

        // return the delay of the level
        return dropDelays[index];
    }

    /**
        Remembers the current game time as reference for the next play time report.
     */
    final void markPause() {
        // Read together with setPaused and resume, which report the time elapsed since this mark.
        this.savedElapsed = elapsed();
    }

    /**
        Reports the play time since the last mark to the game statistics.
     */
    final void resume() {
        stats.setPlayTime((int)(elapsed() - savedElapsed));
    }

}
