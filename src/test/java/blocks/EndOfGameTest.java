/*
 * Fills the high-score table with ten scores of four lines each, then ends a fresh game by filling
 * its field, so its score ranks below all ten and FIRE leads through the statistics screen to the
 * menu.
 */
package blocks;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.FIRE;
import static unnamed.Emulator.press;
import static unnamed.Emulator.waitFor;

import org.junit.Test;

import unnamed.Emulator;

/**
 * A game whose score does not rank ends on the statistics screen.
 */
public class EndOfGameTest {

    @Test
    public void aScoreThatDoesNotRankShowsTheStatistics() throws Exception {
        // Storing the midlet in JobsTest lets that class's helpers drive this game.
        BlocksMIDlet midlet = JobsTest.midlet = (BlocksMIDlet) Emulator.start();
        GameState high = new GameState(midlet);
        high.addClearedLines(4);
        for (int i = 0; i < 10; i++) midlet.getHighscores().addScore("P" + i, high);
        GameScreen screen = JobsTest.newGame();
        JobsTest.fillField(JobsTest.gameOf(screen));
        assertEquals(2, midlet.getState());
        screen.keyPressed(FIRE);
        waitFor(StatsScreen.class);
        press(FIRE);
        waitFor(MenuScreen.class);
        assertEquals(1, midlet.getState());
    }
}
