/*
 * Holds one high-score entry as plain package-visible fields and fills them from a serialized byte
 * array.
 */
package blocks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ScoreRecord
{
    String name;
    int score;
    int level;
    int lines;
    int singles;
    int doubles;
    int triples;
    int tetrises;
    int pieces;
    int time;

    ScoreRecord()
    {
        // A new record has an empty name and every count at zero.
        name = "";
        score = 0;
        level = 0;
        lines = 0;
        singles = 0;
        doubles = 0;
        triples = 0;
        tetrises = 0;
        pieces = 0;
        time = 0;
    }

    /**
     * Expects a modified-UTF name followed by nine big-endian ints in field order, score through
     * time. Fields are overwritten as they are read, so an array that ends early throws
     * EOFException and leaves the record partly overwritten.
     */
    final void readFrom(byte[] data) throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        name = dis.readUTF();
        score = dis.readInt();
        level = dis.readInt();
        lines = dis.readInt();
        singles = dis.readInt();
        doubles = dis.readInt();
        triples = dis.readInt();
        tetrises = dis.readInt();
        pieces = dis.readInt();
        time = dis.readInt();
        dis.close();
        bais.close();
    }
}
