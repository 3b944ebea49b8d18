package blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.Emulator;

/**
 * The rules of play: piece movement, rotation and collision, landing, row clearing, scoring and
 * levels, and the time format of the statistics.
 */
public class GameRulesTest {
    private BlocksMIDlet midlet;
    private Game game;

    @Before
    public void newGame() throws Exception {
        midlet = (BlocksMIDlet) Emulator.start();
        game = new Game(midlet, new GameScreen(midlet));
    }

    /**
     * Replaces the spawned piece by reflection, so a chosen piece is the one the game ticks.
     */
    private void setCurrentPiece(Piece piece) throws Exception {
        Field f = Game.class.getDeclaredField("currentPiece");
        f.setAccessible(true);
        f.set(game, piece);
    }

    @Test
    public void pieceMovesBetweenTheWallsAndRotatesWhereItFits() {
        Piece bar = Piece.create((byte) 4, game);
        for (int i = 0; i < 10; i++) bar.moveLeft();
        // the flat bar spans columns column-1 .. column+2, so it stops one column in
        assertEquals(1, bar.getColumn());
        for (int i = 0; i < 10; i++) bar.moveRight();
        assertEquals(7, bar.getColumn());
        bar.rotate();
        assertEquals(1, bar.getRotation());
        for (int i = 0; i < 10; i++) bar.moveLeft();
        assertEquals(0, bar.getColumn());
        // flat again it would cross the left wall
        bar.rotate();
        assertEquals(1, bar.getRotation());

        Piece square = Piece.create((byte) 3, game);
        square.rotate();
        assertEquals(0, square.getRotation());
        // a dropped or landing piece no longer moves
        square.drop();
        square.moveLeft();
        assertEquals(4, square.getColumn());
    }

    @Test
    public void pieceFallsUntilItLandsAndCommitsIntoTheRows() {
        Piece square = Piece.create((byte) 3, game);
        assertTrue(square.move(12, 0, 0));
        assertFalse(square.move(400, 0, 0));
        // the square rests on the floor: its lower row is row 1 of the field
        assertEquals(40 + 19 * 12, square.getRow());
        square.commit();
        InputState floor = game.getRows()[1];
        // An empty row already holds 0xE007, and a full one is 0xFFFF. Column c is bit c + 3, so
        // the square at columns 4 and 5 adds bits 7 and 8, which is 0x180.
        assertEquals(0xE007 | 0x180, floor.getMask());
        assertEquals(3, floor.getTypes()[4]);
        assertEquals(Piece.colorOf(3), floor.getCells()[5]);
        assertEquals(-1, floor.getTypes()[6]);
        // the next square lands on top of the first
        Piece next = Piece.create((byte) 3, game);
        next.move(400, 0, 0);
        assertEquals(40 + 17 * 12, next.getRow());
    }

    @Test
    public void ticksAfterGameOverLeaveTheGameAlone() throws Exception {
        // spawnPiece leaves no current piece once the next one has no room
        setCurrentPiece(null);
        // Two ticks with time between them, so a timed step would have had its chance to run.
        game.tick(0);
        Thread.sleep(10);
        game.tick(0);
        assertEquals(null, game.getCurrentPiece());
    }

    @Test
    public void aFullRowClearsAndScoresByLevel() throws Exception {
        // the floor row lacks only the four cells a flat bar at the start column fills
        game.getRows()[1].addMask(0xFC3F);
        // One cell on row 2, which should drop to row 1 after the clear: 0xE007 | 0x0008 = 0xE00F.
        game.getRows()[2].addMask(0x0008);
        Piece bar = Piece.create((byte) 4, game);
        setCurrentPiece(bar);
        bar.drop();
        // Landing and clearing happen on later ticks, and the sleep lets time pass between them.
        // The cap of 100 stops an endless loop.
        for (int i = 0; i < 100 && game.getCurrentPiece() == bar; i++) {
            game.tick(0);
            Thread.sleep(10);
        }
        assertNotSame(bar, game.getCurrentPiece());
        GameState stats = game.getStats();
        assertEquals(1, stats.getLines());
        assertEquals(1, stats.getSingles());
        // 12 for the line at level 1, then 1 for the piece
        assertEquals(13, stats.getScore());
        // the row above moved down into the cleared one
        assertEquals(0xE00F, game.getRows()[1].getMask());
        assertEquals(0xE007, game.getRows()[2].getMask());
    }

    /** Tells whether any pixel of the area has the colour. */
    private static boolean shows(Image image, int x, int y, int w, int h, int argb) {
        int[] px = new int[w * h];
        image.getRGB(px, 0, w, x, y, w, h);
        for (int i = 0; i < px.length; i++) if (px[i] == argb) return true;
        return false;
    }

    @Test
    public void renderDrawsTheBlocksInTheirColoursAndTheFigures() throws Exception {
        Piece square = Piece.create((byte) 3, game);
        square.move(60, 0, 0);
        setCurrentPiece(square);
        Image screen = Image.createImage(240, 320);
        game.render(screen.getGraphics(), true);
        int[] tile = new int[1];
        // One pixel of the tile image gives the colour to look for.
        Game.singleBlocks[3].getRGB(tile, 0, 1, 0, 0, 1, 1);
        // the square's cells are drawn at its column and pixel row, in its colour
        assertTrue(shows(screen, 108, square.getRow() - 12, 24, 24, tile[0]));
        // the score digits, in the font's white, on the left panel
        assertTrue(shows(screen, 10, 45, 32, 24, 0xFFFFFFFF));
        // An area with no white shows that the check can also come out false.
        assertFalse(shows(screen, 190, 200, 40, 40, 0xFFFFFFFF));
    }

    @Test
    public void clearedLinesScoreMoreTogetherAndRaiseTheLevel() {
        GameState stats = new GameState(midlet);
        stats.addClearedLines(4);
        // At level 1, one to four lines score 12, 30, 90 and 360. The level multiplies these, so
        // two lines at level 2 give 60 and one gives 24.
        assertEquals(360, stats.getScore());
        stats.addClearedLines(3);
        stats.addClearedLines(3);
        // ten lines make level 2, which doubles what the next lines score
        assertEquals(2, stats.getLevel());
        stats.addClearedLines(2);
        assertEquals(360 + 90 + 90 + 60, stats.getScore());
        stats.addClearedLines(1);
        assertEquals(360 + 90 + 90 + 60 + 24, stats.getScore());
        assertEquals(13, stats.getLines());
        stats.addPieceScore();
        // A piece adds the level: 2 here, and 1 at level 1.
        assertEquals(624 + 2, stats.getScore());
    }

    @Test
    public void timeShowsMinutesAndSecondsAndHoursWhenThereAreAny() {
        // Seconds are cut off, not rounded, so 5999 ms is 00:05. Hours show only from 3600000 ms
        // on.
        assertEquals("00:05", GameUtil.formatTime(5999));
        assertEquals("59:59", GameUtil.formatTime(3599000));
        assertEquals("01:01:01", GameUtil.formatTime(3661000));
    }
}
