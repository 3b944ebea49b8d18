/*
 * Drives the game in MicroEmulator as a player would: each test starts from the main menu, presses
 * keys, waits for the next screen, and checks the MIDlet's state, the pieces and score, or the
 * record stores. The states the tests expect are 1 on the menu, 0 in play, 7 when paused, and 3
 * once a game ends with a score that ranks.
 */
package blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.CLEAR;
import static unnamed.Emulator.DOWN;
import static unnamed.Emulator.FIRE;
import static unnamed.Emulator.LEFT;
import static unnamed.Emulator.LEFT_SOFT;
import static unnamed.Emulator.RIGHT;
import static unnamed.Emulator.RIGHT_SOFT;
import static unnamed.Emulator.UP;
import static unnamed.Emulator.press;
import static unnamed.Emulator.waitFor;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Dialog;
import unnamed.Emulator;
import unnamed.TextFont;

/**
 * One test a job of the game, run in MicroEmulator as a player would: keys on the screens shown.
 */
public class JobsTest {
    /**
     * Set by startMidlet, and also by EndOfGameTest before that test calls the helpers below.
     */
    static BlocksMIDlet midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = (BlocksMIDlet) Emulator.start();
    }

    @Before
    public void toMainMenu() throws Exception {
        // as the game's own Main Menu commands do
        new MenuScreen(midlet).show();
        // Showing the menu and also setting state 1 put each test at the main menu, whatever
        // screen the previous test ended on.
        midlet.changeState(1);
        waitFor(MenuScreen.class);
    }

    /** Starts a game from the menu and gets its canvas. */
    static GameScreen newGame() throws Exception {
        // FIRE opens the first menu entry, which starts a game and sets state 0.
        press(FIRE);
        assertEquals(0, midlet.getState());
        return gameShown();
    }

    /** Waits until the game canvas has the display. */
    static GameScreen gameShown() throws Exception {
        Display display = Display.getDisplay(midlet);
        // Polls every 10 ms for at most 300 tries, about three seconds; if another screen is still
        // shown after that, the cast throws.
        for (int i = 0; i < 300 && !(display.getCurrent() instanceof GameScreen); i++) Thread.sleep(10);
        return (GameScreen) display.getCurrent();
    }

    static Game gameOf(GameScreen screen) throws Exception {
        // The game is a private field of the canvas, so reflection is used to read it.
        Field f = GameScreen.class.getDeclaredField("game");
        f.setAccessible(true);
        return (Game) f.get(screen);
    }

    /** Fills the field so that the next piece has no room: the game ends. */
    static void fillField(Game game) throws Exception {
        // Adds the same mask to rows 1 to 20, then polls for up to about three seconds until the
        // state leaves 0, which shows the game has ended.
        for (int i = 1; i <= 20; i++) game.getRows()[i].addMask(0x0FF8);
        for (int i = 0; i < 300 && midlet.getState() == 0; i++) Thread.sleep(10);
    }

    @Test
    public void startShowsTheSplashThenLoadsAndShowsTheMenu() {
        // Emulator.start records the first screen and how long the menu took; the splash should
        // stay at least two seconds, and a font and the block tiles should be loaded by the time
        // the menu appears.
        assertTrue(Emulator.firstScreen instanceof SplashScreen);
        assertTrue("menu after " + Emulator.menuAfter, Emulator.menuAfter >= 2000);
        assertNotSame(TextFont.getDefault(), TextFont.lookup("MainMenu"));
        assertNotNull(Game.singleBlocks[6]);
        assertEquals(1, midlet.getState());
    }

    @Test
    public void mainMenuMovesAndOpensTheChosenEntry() throws Exception {
        press(DOWN);
        press(FIRE);
        waitFor(HighscoreScreen.class);
        press(CLEAR);
        // the menu comes back with HIGH SCORES selected, so one more DOWN is OPTIONS
        waitFor(MenuScreen.class);
        press(DOWN);
        press(FIRE);
        waitFor(OptionsScreen.class);
    }

    @Test
    public void playMovesAndDropsThePieceAndScores() throws Exception {
        GameScreen screen = newGame();
        Game game = gameOf(screen);
        Piece piece = game.getCurrentPiece();
        int column = piece.getColumn();
        screen.keyPressed(LEFT);
        assertEquals(column - 1, piece.getColumn());
        screen.keyPressed(RIGHT);
        screen.keyPressed(RIGHT);
        assertEquals(column + 1, piece.getColumn());
        // The square, type 3, keeps rotation 0, and every other piece turns to rotation 1.
        screen.keyPressed(UP);
        assertEquals(piece.getType() == 3 ? 0 : 1, piece.getRotation());
        // FIRE drops the piece; once a new piece is spawned, the one landed piece has scored 1
        // point.
        screen.keyPressed(FIRE);
        for (int i = 0; i < 300 && game.getCurrentPiece() == piece; i++) Thread.sleep(10);
        assertNotSame(piece, game.getCurrentPiece());
        assertEquals(1, game.getStats().getPieces());
        assertEquals(1, game.getStats().getScore());
    }

    @Test
    public void aStoppedGameStartedAgainGoesOn() throws Exception {
        GameScreen screen = newGame();
        Piece piece = gameOf(screen).getCurrentPiece();
        // The piece is not lost between stop and start, because after the restart its pixel row
        // keeps growing as it falls.
        screen.stop();
        // the render thread leaves its loop
        Thread.sleep(300);
        screen.start();
        int row = piece.getRow();
        Thread.sleep(500);
        assertTrue(piece.getRow() > row);
    }

    @Test
    public void anotherKeyPausesAndResumeGoesOn() throws Exception {
        GameScreen screen = newGame();
        // '1' is not a game key, so it opens the pause screen in state 7, and FIRE there resumes
        // state 0 on the same canvas.
        screen.keyPressed('1');
        waitFor(PauseScreen.class);
        assertEquals(7, midlet.getState());
        press(FIRE);
        assertEquals(0, midlet.getState());
        assertSame(screen, gameShown());
    }

    @Test
    public void nameEntryRefusesAnEmptyNameAndStoresATypedOne() throws Exception {
        GameScreen screen = newGame();
        fillField(gameOf(screen));
        // the score ranks, since the table is not full
        assertEquals(3, midlet.getState());
        // FIRE on the ended game opens name entry, where FIRE with no name shows a dialog without
        // adding an entry, and the dialog's left soft key returns to name entry.
        screen.keyPressed(FIRE);
        waitFor(NameEntryScreen.class);
        int before = midlet.getHighscores().getEntries().size();
        press(FIRE);
        waitFor(Dialog.class);
        assertEquals(before, midlet.getHighscores().getEntries().size());
        press(LEFT_SOFT);
        waitFor(NameEntryScreen.class);
        // Once a name is typed, FIRE stores the score as one more record in the hs store.
        Emulator.type("Jo");
        press(FIRE);
        waitFor(HighscoreScreen.class);
        RecordStore store = RecordStore.openRecordStore("hs", false);
        assertEquals(before + 1, store.getNumRecords());
        store.closeRecordStore();
        assertEquals("Jo", ((ScoreRecord) midlet.getHighscores().getEntries().elementAt(0)).name);
    }

    @Test
    public void highScoresShowDetailsAndReturn() throws Exception {
        // A zero score makes sure the table has an entry to show details for.
        midlet.getHighscores().addScore("Ann", new GameState(midlet));
        press(DOWN);
        press(FIRE);
        waitFor(HighscoreScreen.class);
        press(LEFT_SOFT);
        waitFor(ScoreDetailsScreen.class);
        press(CLEAR);
        waitFor(HighscoreScreen.class);
        press(RIGHT_SOFT);
        waitFor(MenuScreen.class);
    }

    @Test
    public void optionsKeepTheChosenTileAndCancelLeavesIt() throws Exception {
        // The tile image's hash code is compared afterwards to confirm that the tiles were
        // reloaded.
        int before = Game.singleBlocks[0].hashCode();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor(OptionsScreen.class);
        // RIGHT moves to the second tile, FIRE picks it and the left soft key keeps it, which
        // saves index 1 as an int in record 1 of the op store.
        press(RIGHT);
        press(FIRE);
        press(LEFT_SOFT);
        waitFor(MenuScreen.class);
        assertEquals(1, midlet.tileIndex);
        RecordStore store = RecordStore.openRecordStore("op", false);
        assertEquals(1, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        assertTrue(before != Game.singleBlocks[0].hashCode());
        // choose the first tile again, then cancel
        press(FIRE);
        waitFor(OptionsScreen.class);
        press(FIRE);
        // The right soft key cancels, so the index stays 1 even though the first tile was picked.
        press(RIGHT_SOFT);
        waitFor(MenuScreen.class);
        assertEquals(1, midlet.tileIndex);
    }

    @Test
    public void aboutShowsTheHelpUntilOk() throws Exception {
        // The fourth menu entry opens the help dialog, and its left soft key closes it.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor(Dialog.class);
        press(LEFT_SOFT);
        waitFor(MenuScreen.class);
    }
}
