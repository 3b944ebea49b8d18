/*
 * Checks the high-score table built from GameState results: how ties are ordered, the cap of ten
 * entries, which scores qualify and at what rank, and that the table and the tile choice are both
 * read back from their record stores.
 */
package blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.Emulator;

/**
 * What the record stores keep: the high-score table and the tile choice.
 */
public class HighscoresTest {

    /**
     * Each line is cleared as a single, so n lines score 12 each, and the tenth still scores 12 at
     * level 1.
     */
    private static GameState result(BlocksMIDlet midlet, int lines) {
        GameState s = new GameState(midlet);
        for (int i = 0; i < lines; i++) s.addClearedLines(1);
        return s;
    }

    /** An empty table, with nothing stored. */
    private static Highscores emptyTable() throws Exception {
        Emulator.start();
        try {
            // Deleting the store makes the new table load with no entries, and the first run has
            // nothing to delete.
            RecordStore.deleteRecordStore("hs");
        } catch (Exception e) {
            // none stored yet
        }
        return new Highscores();
    }

    @Test
    public void aTieOnScoreRanksTheHigherLevelFirst() throws Exception {
        BlocksMIDlet midlet = (BlocksMIDlet) Emulator.start();
        Highscores table = emptyTable();
        // Nine singles and twelve pieces give 9 × 12 + 12 × 1 = 120, the same as ten singles at 10
        // × 12, but only the ten lines reach level 2.
        GameState levelOne = result(midlet, 9);
        for (int i = 0; i < 12; i++) levelOne.addPieceScore();
        GameState levelTwo = result(midlet, 10);
        assertEquals(levelOne.getScore(), levelTwo.getScore());
        table.addScore("one", levelOne);
        table.addScore("two", levelTwo);
        assertEquals("two", ((ScoreRecord) table.getEntries().firstElement()).name);
    }

    @Test
    public void tableKeepsTheTenBestAndIsStored() throws Exception {
        BlocksMIDlet midlet = (BlocksMIDlet) Emulator.start();
        Highscores table = emptyTable();
        // Scores run from 12 for L1 up to 132 for L11, so L1 is the one pushed out.
        for (int lines = 1; lines <= 11; lines++) table.addScore("L" + lines, result(midlet, lines));
        assertEquals(10, table.getEntries().size());
        assertEquals("L11", ((ScoreRecord) table.getEntries().firstElement()).name);
        // the lowest of eleven fell out, and the table is full, so its score no longer ranks
        assertEquals("L2", ((ScoreRecord) table.getEntries().lastElement()).name);
        // Two lines only tie the lowest entry, L2, so they do not qualify, while three lines beat
        // it and take rank 10.
        assertFalse(table.qualifies(result(midlet, 2)));
        assertTrue(table.qualifies(result(midlet, 3)));
        assertEquals(10, table.rankOf(result(midlet, 3)));
        assertEquals(1, table.rankOf(result(midlet, 12)));
        assertEquals(table.getTopScore(), ((ScoreRecord) table.getEntries().firstElement()).score);

        // The store holds one record for each of the ten entries.
        RecordStore store = RecordStore.openRecordStore("hs", false);
        assertEquals(10, store.getNumRecords());
        store.closeRecordStore();
        Highscores loaded = new Highscores();
        assertEquals(10, loaded.getEntries().size());
        for (int i = 0; i < 10; i++) {
            assertEquals(((ScoreRecord) table.getEntries().elementAt(i)).name,
                         ((ScoreRecord) loaded.getEntries().elementAt(i)).name);
        }
        assertFalse(loaded.qualifies(result(midlet, 2)));
    }

    @Test
    public void theTileChoiceIsKeptAndReadAtStart() throws Exception {
        BlocksMIDlet midlet = (BlocksMIDlet) Emulator.start();
        // The saved choice is expected to be read back over the reset value when run() starts the
        // MIDlet again.
        midlet.tileIndex = 1;
        midlet.saveTileIndex();
        midlet.tileIndex = 0;
        midlet.run();
        assertEquals(1, midlet.tileIndex);
    }
}
