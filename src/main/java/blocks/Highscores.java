package blocks;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
	Class that is responsible for storing the highscores of the game.
*/
final class Highscores {

	/** Collection of small score records. */
	private Vector entries;

	/** The score that must be exceeded to get on the list. */
	private int lowestScore;

	/**
		Constructor.
	*/
	Highscores() {
		// set lowest score needed
		lowestScore = 0;
		// initialize list with entries
		entries = new Vector(10);
		// load the list from persistent storage
		load();

		// preserve maximum number of entries
		while (entries.size() > 10) {
			// This removes the first entry equal to the last one, not necessarily the last
			// position.
			entries.removeElement(entries.lastElement());
		}

		// update the lowest score once the list is full
		if (entries.size() == 10) {
            // While the list has fewer than 10 entries, lowestScore stays 0, so any score above 0
            // qualifies.
            lowestScore = ((ScoreRecord)entries.lastElement()).score;
		}
	}

	final Vector getEntries() {
	    return entries;
	}

    private void load() {
        RecordStore store = null;
        try {
            // Passing false means the store is not created, so on first run this throws and the
            // list stays empty. Any other load error also leaves only the entries read so far.
            store = RecordStore.openRecordStore("hs", false);
            // The records are read in the order given by ScoreComparator.
            RecordEnumeration iterator = store.enumerateRecords(null, new ScoreComparator(), false);
            while(iterator.hasNextElement()) {
                byte[] data = iterator.nextRecord();
                ScoreRecord entry = new ScoreRecord();
                entry.readFrom(data);
                entries.addElement(entry);
            }
        } catch(Exception e) {
        } finally {
            try {
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException e) {

            } catch (RecordStoreException e) {

            }
        }
    }

	/**
		Checks if a score is good enough to make it to the highscore list.
		@param score checked score
		@return true if the score qualifies, false otherwise
	*/
	final boolean qualifies(GameState score) {
		// check if the score exceeds the lowest score needed
		if (score.getScore() > lowestScore)
			return true;
		else
			return false;
	}


	/**
		Adds a new score to the local highscores.
		@param name name of player
		@param score new highscore
	*/
	final void addScore(String name, GameState score) {
		// create new entry
        ScoreRecord entry = new ScoreRecord();
		entry.name = name;
		entry.score = score.getScore();
		entry.level = score.getLevel();
		entry.lines = score.getLines();
		entry.singles = score.getSingles();
		entry.doubles = score.getDoubles();
		entry.triples = score.getTriples();
		entry.tetrises = score.getTetrises();
		entry.pieces = score.getPieces();
		entry.time = score.getPlayTime();

		// see if collection is empty
		if (!entries.isEmpty()) {

			// loop through the entries
			boolean added = false;
			for (int i = 0; i < entries.size(); i++) {

                ScoreRecord current = (ScoreRecord) entries.elementAt(i);

				// see if score is greater than current
				if (entry.score > current.score) {
					// add entry here
					entries.insertElementAt(entry, i);
					added = true;
					break;
				} else if (entry.score == current.score && entry.level > current.level) {
					// add entry here because it has a higher level
					entries.insertElementAt(entry, i);
					added = true;
					break;
				}

			}

			// was it inserted in the for loop?
			if (!added) {
				// append to vector
				entries.addElement(entry);
			}

		} else {

			// collection is empty, add element
			entries.addElement(entry);

		}

		// preserve maximum number of entries
		while (entries.size() > 10) {
			entries.removeElementAt(entries.size() - 1);
		}

		// update the lowest score once the list is full
		if (entries.size() == 10) {
			// This is the score a new result has to beat once the list is full.
			lowestScore = ((ScoreRecord)entries.lastElement()).score;
		}

		// save the changes to persistent storage
        RecordStore store = null;
        try {
            // The store is rebuilt from scratch so that record order matches list order. If it
            // does not exist yet, the delete fails and that failure is ignored.
            RecordStore.deleteRecordStore("hs");
        } catch(Exception e) {
            // do nothing this is ok
        }
        try {
            store = RecordStore.openRecordStore("hs", true);
            for(int i = 0; i < entries.size(); i++) {
                ByteArrayOutputStream baout = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baout);
                entry = (ScoreRecord)entries.elementAt(i);
                // The field order here must match what ScoreRecord.readFrom reads back.
                out.writeUTF(entry.name);
                out.writeInt(entry.score);
                out.writeInt(entry.level);
                out.writeInt(entry.lines);
                out.writeInt(entry.singles);
                out.writeInt(entry.doubles);
                out.writeInt(entry.triples);
                out.writeInt(entry.tetrises);
                out.writeInt(entry.pieces);
                out.writeInt(entry.time);
                out.flush();
                byte[] data = baout.toByteArray();
                // An exception partway through leaves only the records written so far, and it is
                // ignored.
                store.addRecord(data, 0, data.length);
                out.close();
                baout.close();
            }
        } catch(Exception e) {
        } finally {
            try {
                if(store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException e) {

            } catch (RecordStoreException e) {

            }
        }

	}


	/**
		Returns the highest score in the highscore list.
		@return the highest scored stored on the list
	*/
	final int getTopScore() {
        // check if any entries exist
        if (entries.isEmpty())
            return 0;

		// get the top score
        ScoreRecord topScore = (ScoreRecord) entries.firstElement();

		// return the score
		return topScore.score;
	}


	/**
		Returns the rank for a specified score.
		@param score rank the score must be retrieved for
		@return rank where a score will be placed
	*/
	final int rankOf(GameState score) {

		// initialize entry index
        int index;

		// get the rank
		for (index = 0; index < entries.size(); index++) {
			// get entry
            ScoreRecord entry = (ScoreRecord) entries.elementAt(index);

			// see if the score is greater
			if (score.getScore() > entry.score) {
				// rank found
				break;
			} else {
				// lower score
				continue;
			}
		}

		// return rank
		return index + 1;
	}
}
