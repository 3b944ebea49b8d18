/*
 * Models the falling piece: it keeps the piece's pixel position, board column and rotation, and a
 * collision mask that packs up to four 16-bit row masks into one long. Before any fall step, shift
 * or rotation, it tests that mask against the row masks in game.getRows(). move advances the piece
 * a cell at a time and records lastRow, the last cell row it fit in; commit then ORs the mask into
 * the matching rows and writes the piece's colour and type into their cells. drawAt and
 * drawPreview draw it from static image arrays in Game, and the methods that read or change
 * position, rotation or mask are synchronized on the piece.
 */
package blocks;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

final class Piece {

    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    private final Game game;
    /**
     * Shapes 0 to 6 are handled; the type picks the mask, the number of rotations, the images and
     * the colour.
     */
    private byte type;
    private byte rotation;
    /**
     * Pixel x of the pivot cell, kept equal to 60 + column * 12 by every shift.
     */
    private int screenX;
    /**
     * Pixel y of the piece; board cell rows start at y 40 and are 12 pixels high, so the cell row
     * is (row - 40) / 12.
     */
    private int row;
    private int column;
    /**
     * Last cell row at which move found no collision, or -1 before any; commit places the piece
     * from it.
     */
    private int lastRow;
    private long collisionMask;
    /**
     * Set by drop; it makes move fall up to 320 pixels per call and blocks shifting and rotation.
     */
    private boolean dropped;
    private boolean landed;

    private Piece(final byte type, final Game game) {
        this.game = game;
        this.type = type;
        rotation = 0;
        // Starts at column 4, so screenX is 60 + 48 = 108, and at row 28, one cell above the first
        // board row at 40.
        column = 4;
        lastRow = -1;
        screenX = 60 + column * 12;
        row = 28;
        collisionMask = buildMask(type, column, rotation);
    }

    static final Piece create(byte type, Game game) {
        return new Piece(type, game);
    }

    final int getType() {
        return type;
    }

    final synchronized int getRow() {
        return row;
    }

    final synchronized int getColumn() {
        return column;
    }

    final synchronized int getRotation() {
        return rotation;
    }

    // Moves the piece down cell by cell; returns false once it has landed.
    final synchronized boolean move(final int distance, final int action,
            final int deltaTime) {
        final int maxDist;
        if (dropped) {
            maxDist = 320;
        } else if ((action & GameCanvas.DOWN_PRESSED) != 0) {
            // With DOWN held the fall speed is at least 180 pixels per second, e.g. 50 ms gives 9
            // pixels.
            maxDist = GameUtil.max(distance, deltaTime
                    * 180 / 1000);
        } else {
            maxDist = distance;
        }
        // A zero distance leaves the piece where it is and reports it as still falling.
        if (maxDist == 0) {
            return true;
        }
        // The first step only reaches the next cell boundary, so each later collision test happens
        // on a cell-aligned row. From row 45, (45 - 40) % 12 = 5 gives a step of 7; from row 28
        // Java gives -12 % 12 = 0, so the step is a full 12.
        int step = GameUtil.min(12 - (row - 40)
                % 12, maxDist);
        int remaining = maxDist - step;
        boolean blocked = false;
        int i = step;
        int r = row;
        int last = lastRow;
        // Each pass moves one step, stops at the first collision and otherwise records the cell
        // row reached. From row 40 with maxDist 30, steps of 12, 12 and 6 reach 52, 64 and 70,
        // lastRow becomes 2, and the loop ends when the next step is 0.
        for (; i <= maxDist; i += step) {
            r += step;
            if (blocked = collides(r, collisionMask)) {
                break;
            }
            last = (r - 40) / 12;
            step = GameUtil.min(12, remaining);
            remaining -= step;
            if (step == 0) {
                break;
            }
        }
        lastRow = last;
        if (blocked) {
            // Snaps back to the top of the last free cell row; if no row was ever free, lastRow is
            // -1 and row becomes 28.
            row = 40 + lastRow * 12;
            return false;
        }
        row = r;
        return true;
    }

    final synchronized void commit() {
        final InputState[] rows = game.getRows();
        // Turns lastRow into a rows index n = 21 - lastRow, with mask row i going to rows[n - i].
        // lastRow 19 sends mask rows 0 and 1 to rows[2] and rows[1], and rows 2 and 3 fall outside
        // 1 to 20 and are skipped, as are empty mask rows.
        final int n = 20 - lastRow + 1;
        final int color = colorOf(type);

        for (int i = 0; i < 4; i++) {
            final int i0 = n - i;
            int mask, i1;
            if (i0 > 0 && i0 <= 20
                    && (mask = extractMask(collisionMask, i)) != 0) {
                final InputState is = rows[i0];
                is.addMask(mask);
                final int[] colors = is.getCells();
                final byte[] types = is.getTypes();
                // Board columns sit at bits 3 to 12, so column i1 is tested at bit 3 + i1 and
                // takes this piece's colour and type.
                for (i1 = 0; i1 < 10; i1++) {
                    if ((mask & (1 << 3 + i1)) != 0) {
                        colors[i1] = color;
                        types[i1] = type;
                    }
                }
            }
        }
    }

    final synchronized boolean canMoveDown() {
        // Tests the current mask at the current row without moving, reporting whether the spot the
        // piece now holds is free.
        return !collides(row, collisionMask);
    }

    final synchronized void moveLeft() {
        if (!dropped && !landed) {
            // Shifting every packed row mask right by one bit moves the piece one column toward
            // bit 3. The shift is kept only if it hits nothing, and screenX and column change with
            // it.
            final long mask = collisionMask >>> 1L;
            if (!collides(row, mask)) {
                collisionMask = mask;
                screenX -= 12;
                column--;
            }
        }
    }

    final synchronized void moveRight() {
        if (!dropped && !landed) {
            // Shifting every packed row mask left by one bit moves the piece one column the other
            // way, under the same collision test as moveLeft.
            final long mask = collisionMask << 1L;
            if (!collides(row, mask)) {
                collisionMask = mask;
                screenX += 12;
                column++;
            }
        }
    }

    final synchronized void rotate() {
        if (dropped || landed) {
            return;
        }
        // Rotations wrap per shape: types 0, 5 and 6 cycle through 4 states and types 1, 2 and 4
        // through 2, while type 3 stays at 0, so it never changes.
        byte toUse = (byte) (rotation + 1);
        switch (type) {
        case 0:
        case 5:
        case 6:
            toUse %= 4;
            break;
        case 1:
        case 2:
        case 4:
            toUse %= 2;
            break;
        case 3:
            toUse = 0;
            break;
        }
        // The rotated mask is built at the current column and is applied only if it fits, so a
        // blocked rotation leaves the piece as it was.
        if (toUse != rotation) {
            final long mask = buildMask(type, column, toUse);
            if (!collides(row, mask)) {
                rotation = toUse;
                collisionMask = mask;
            }
        }
    }

    final synchronized void drop() {
        // Only sets the flag; the faster fall comes from the move calls after it.
        dropped = true;
    }

    final synchronized boolean isDropped() {
        return dropped;
    }

    final void drawPreview(final Graphics g, final int x, final int y) {
        // Draws rotation 0 around a fixed anchor at (214, 132), shifted left 6 pixels for types 0,
        // 1, 2, 5 and 6 and 12 pixels for types 3 and 4, with type 4 also raised 6 pixels.
        int x2 = 214;
        int y2 = 132;
        switch (type) {
        case 0:
        case 1:
        case 2:
        case 5:
        case 6:
            x2 -= 6;
            break;
        case 3:
            x2 -= 12;
            break;
        case 4:
            x2 -= 12;
            y2 -= 6;
            break;
        }
        drawPiece(type, 0, x2, y2, landed, g);
    }

    final synchronized void drawAt(final Graphics g) {
        // row is already a pixel y, so the piece is drawn straight from its current position.
        drawPiece(type, rotation, screenX, row, landed, g);
    }

    private static final void drawPiece(final int type, final int rotation,
            final int x, final int y, final boolean landed, final Graphics g) {
        // While landed, every piece is drawn with the play-area images in place of its own block
        // images.
        final Image singl = (landed ? Game.playArea
                : Game.singleBlocks[type]);
        final Image dbl = (landed ? Game.doubleWidthArea
                : Game.doubleBlocks[type]);
        final Image tpl = (landed ? Game.tripleWidthArea
                : Game.tripleBlocks[type]);
        final Image stp = (landed ? Game.stripArea
                : Game.quadBlocks[type]);
        // x and y are the pixel position of the pivot cell, and each shape is built from one- to
        // four-cell images placed whole 12-pixel cells away from it.
        switch (type) {
        case 0:
            switch (rotation) {
            case 0:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                break;
            case 1:
                g.drawImage(dbl, x, y, TOP_LEFT);
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                break;
            case 2:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                break;
            case 3:
                g.drawImage(dbl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                break;
            }
            break;
        case 1:
            switch (rotation) {
            case 0:
                g.drawImage(dbl, x - 12, y, TOP_LEFT);
                g.drawImage(dbl, x, y - 12, TOP_LEFT);
                break;
            case 1:
                g.drawImage(dbl, x, y, TOP_LEFT);
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                g.drawImage(singl, x + 12, y + 12, TOP_LEFT);
                break;
            }
            break;
        case 2:
            switch (rotation) {
            case 0:
                g.drawImage(dbl, x, y, TOP_LEFT);
                g.drawImage(dbl, x - 12, y - 12, TOP_LEFT);
                break;
            case 1:
                g.drawImage(dbl, x, y, TOP_LEFT);
                g.drawImage(singl, x + 12, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                break;
            }
            break;
        case 3:
            g.drawImage(dbl, x, y - 12, TOP_LEFT);
            g.drawImage(dbl, x, y, TOP_LEFT);
            break;
        case 5:
            switch (rotation) {
            case 0:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x - 12, y - 12, TOP_LEFT);
                break;
            case 1:
                g.drawImage(dbl, x, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                break;
            case 2:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x + 12, y + 12, TOP_LEFT);
                break;
            case 3:
                g.drawImage(dbl, x - 12, y + 12, TOP_LEFT);
                g.drawImage(singl, x, y, TOP_LEFT);
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                break;
            }
            break;
        case 6:
            switch (rotation) {
            case 0:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x + 12, y - 12, TOP_LEFT);
                break;
            case 1:
                g.drawImage(singl, x, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y, TOP_LEFT);
                g.drawImage(dbl, x, y + 12, TOP_LEFT);
                break;
            case 2:
                g.drawImage(tpl, x - 12, y, TOP_LEFT);
                g.drawImage(singl, x - 12, y + 12, TOP_LEFT);
                break;
            case 3:
                g.drawImage(dbl, x - 12, y - 12, TOP_LEFT);
                g.drawImage(singl, x, y + 12, TOP_LEFT);
                g.drawImage(singl, x, y, TOP_LEFT);
                break;
            }
            break;
        case 4:
            switch (rotation) {
                case 0:
                    g.drawImage(stp, x - 12, y, TOP_LEFT);
                    break;
                case 1:
                    g.drawImage(singl, x, y - 12, TOP_LEFT);
                    g.drawImage(singl, x, y, TOP_LEFT);
                    g.drawImage(singl, x, y + 12, TOP_LEFT);
                    g.drawImage(singl, x, y + 2 * 12, TOP_LEFT);
                    break;
            }
            break;
        }
    }

    // The collision mask packs four 16-bit row masks into one long.
    private static final int extractMask(final long mask, final int row) {
        // Mask row n sits at bits 16n to 16n + 15; row 2, for example, is shifted down 32 bits and
        // cut to 16.
        return (int) ((mask >>> (row << 4)) & 0xFFFFL);
    }

    private static final long packMask(final int b1, final int b2,
            final int b3, final int b4) {
        // b1 lands in the low 16 bits as mask row 0 and b4 in the top 16; a value wider than 16
        // bits would spill into the next row.
        return ((long) b1 | (long) b2 << 16L | (long) b3 << 32L | (long) b4 << 48L);
    }

    private static final long buildMask(final int type, final int column,
            final int rotation) {
        // Column bits are based at 3 + column, so the default column of 4 puts the piece's pivot
        // at bit 7. Mask row 0 is the top of the shape.
        final int r0 = 3 + column;
        // r1 is the column left of the pivot, and r2 and r3 are one and two columns right of it.
        final int r2 = r0 + 1;
        final int r3 = r0 + 2;
        final int r1 = r0 - 1;
        long mask = 0L;
        switch (type) {
        case 0:
            switch (rotation) {
            case 0:
                // At column 4 this gives bit 7 in mask row 0 and bits 6, 7 and 8 in mask row 1.
                mask = packMask(1 << r0, 1 << r1 | 1 << r0 | 1 << r2, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r0, 1 << r0 | 1 << r2, 1 << r0, 0);
                break;
            case 2:
                mask = packMask(0, 1 << r1 | 1 << r0 | 1 << r2, 1 << r0, 0);
                break;
            case 3:
                mask = packMask(1 << r0, 1 << r1 | 1 << r0, 1 << r0, 0);
                break;
            }
            break;
        case 5:
            switch (rotation) {
            case 0:
                mask = packMask(1 << r1, 1 << r1 | 1 << r0 | 1 << r2, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r0 | 1 << r2, 1 << r0, 1 << r0, 0);
                break;
            case 2:
                mask = packMask(0, 1 << r1 | 1 << r0 | 1 << r2, 1 << r2, 0);
                break;
            case 3:
                mask = packMask(1 << r0, 1 << r0, 1 << r1 | 1 << r0, 0);
                break;
            }
            break;
        case 6:
            switch (rotation) {
            case 0:
                mask = packMask(1 << r2, 1 << r1 | 1 << r0 | 1 << r2, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r0, 1 << r0, 1 << r0 | 1 << r2, 0);
                break;
            case 2:
                mask = packMask(0, 1 << r1 | 1 << r0 | 1 << r2, 1 << r1, 0);
                break;
            case 3:
                mask = packMask(1 << r1 | 1 << r0, 1 << r0, 1 << r0, 0);
                break;
            }
            break;
        case 1:
            switch (rotation) {
            case 0:
                mask = packMask(1 << r0 | 1 << r2, 1 << r0 | 1 << r1, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r0, 1 << r0 | 1 << r2, 1 << r2, 0);
                break;
            }
            break;
        case 2:
            switch (rotation) {
            case 0:
                mask = packMask(1 << r1 | 1 << r0, 1 << r0 | 1 << r2, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r2, 1 << r0 | 1 << r2, 1 << r0, 0);
                break;
            }
            break;
        case 4:
            switch (rotation) {
            case 0:
                mask = packMask(0, 1 << r1 | 1 << r0 | 1 << r2 | 1 << r3, 0, 0);
                break;
            case 1:
                mask = packMask(1 << r0, 1 << r0, 1 << r0, 1 << r0);
                break;
            }
            break;
        case 3:
            // Type 3 fills the pivot column and the one to its right in mask rows 0 and 1, a 2 by
            // 2 square.
            mask = packMask(1 << r0 | 1 << r2, 1 << r0 | 1 << r2, 0, 0);
            break;
        }
        // A type or rotation not listed returns 0, a mask that overlaps nothing.
        return mask;
    }

    private final boolean collides(final int row, final long mask) {
        // row1 rounds the cell row up and row2 rounds it down, so a piece between two cell rows is
        // tested against both; at row 40 both are 0.
        final int row1 = (row - 40 + 12 - 1)
                / 12;
        final int row2 = (row - 40) / 12;
        // The rows index runs opposite to cell rows: mask row xy is tested at 21 - cellRow - xy,
        // passed through GameUtil.clamp with 20 before use.
        final int y1 = 20 - row1 + 1;
        final int y2 = 20 - row2 + 1;
        final InputState[] rows = game.getRows();
        for (int xy = 0; xy < 4; xy++) {
            final int i1 = GameUtil.clamp(y1 - xy, 20);
            final int i2 = GameUtil.clamp(y2 - xy, 20);
            final InputState lower = rows[i1];
            final InputState upper = rows[i2];
            // Any bit shared between either board row's filled mask and the piece's mask row
            // counts as a hit.
            if (((lower.getMask() | upper.getMask())
                    & extractMask(mask, xy)) != 0) {
                return true;
            }
        }
        return false;
    }

    static final int colorOf(final int type) {
        // A type outside 0 to 6 gets 0.
        int color = 0;
        switch (type) {
        case 0:
            // Colours are packed ARGB ints.
            color = 0xFFFFFF20;
            break;
        case 1:
            color = 0xFFFF20FF;
            break;
        case 2:
            color = 0xFF80FF00;
            break;
        case 3:
            color = 0xFFC0C0C0;
            break;
        case 4:
            color = 0xFFFF2020;
            break;
        case 5:
            color = 0xFF00C0C0;
            break;
        case 6:
            color = 0xFFFF8000;
            break;
        }
        return color;
    }

    final void setLanded(final boolean landed) {
        // While landed is set, moveLeft, moveRight and rotate do nothing, and drawing uses the
        // play-area images.
        this.landed = landed;
    }

    final boolean isLanded() {
        return landed;
    }
}
