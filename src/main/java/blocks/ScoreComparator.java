/*
 * Orders serialized score records so that higher scores come first and, among equal scores, higher
 * levels come first; each byte array is decoded into a ScoreRecord before the comparison.
 */
package blocks;

import java.io.IOException;

import javax.microedition.rms.RecordComparator;

final class ScoreComparator implements RecordComparator{
	
	/* (non-Javadoc)
	 * @see javax.microedition.rms.RecordComparator#compare(byte[], byte[])
	 */
	public final int compare(final byte[] firstData, final byte[] secondData){
        final ScoreRecord firstRecord = new ScoreRecord();
        try {
             firstRecord.readFrom(firstData);
        } catch (IOException e) {
             // A record that cannot be decoded compares as EQUIVALENT (0) to anything.
             return 0;
        }
        
        final ScoreRecord secondRecord = new ScoreRecord();
        try {
             secondRecord.readFrom(secondData);
        } catch (IOException e) {
             return 0;
        }
        
        // Example: 500 points at level 3 against 500 points at level 5 falls through to the level
        // test and returns FOLLOWS.
        if(firstRecord.score>secondRecord.score) return RecordComparator.PRECEDES;
        if(firstRecord.score<secondRecord.score) return RecordComparator.FOLLOWS;
        if(firstRecord.level>secondRecord.level) return RecordComparator.PRECEDES;
        if(firstRecord.level<secondRecord.level) return RecordComparator.FOLLOWS;
        
        return RecordComparator.EQUIVALENT;
	}
}
