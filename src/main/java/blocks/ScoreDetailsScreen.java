/*
 * Read-only screen that lists one stored score entry as ten label and value rows, from the name
 * down to the formatted play time. The title carries the entry's place with an ordinal suffix. The
 * caller's command is both the only command and the back command, so leaving goes wherever that
 * command leads.
 */
package blocks;

import unnamed.BaseScreen;
import unnamed.Command;
import unnamed.ScrollTable;
import unnamed.TextFont;
import unnamed.Transitions;
import unnamed.VerticalLayout;

final class ScoreDetailsScreen extends BaseScreen
{
    ScoreDetailsScreen(Command cmdBack, int entryPlace, ScoreRecord entry)
    {
        String suffix = "th";

        // Place 1, 2 and 3 get st, nd and rd and all others th, so place 3 gives "3rd Place Score
        // Details".
        if (entryPlace == 1) suffix = "st";
        else if (entryPlace == 2) suffix = "nd";
        else if (entryPlace == 3) suffix = "rd";
        setTitle(entryPlace + suffix + " Place Score Details");
        String[][] data = new String[10][];
        data[0] = new String[] { "Name", entry.name };
        data[1] = new String[] { "Score", String.valueOf(entry.score) };
        data[2] = new String[] { "Level", String.valueOf(entry.level) };
        data[3] = new String[] { "Lines", String.valueOf(entry.lines) };
        // Clear counts are listed from four lines down to one, the reverse of the field order in
        // ScoreRecord.
        data[4] = new String[] { "4-Lines", String.valueOf(entry.tetrises) };
        data[5] = new String[] { "3-Lines", String.valueOf(entry.triples) };
        data[6] = new String[] { "2-Lines", String.valueOf(entry.doubles) };
        data[7] = new String[] { "1-Lines", String.valueOf(entry.singles) };
        data[8] = new String[] { "Pieces", String.valueOf(entry.pieces) };
        data[9] = new String[] { "Time", GameUtil.formatTime(entry.time) };
        setLayout(new VerticalLayout());
        setTransition(Transitions.create(400));
        ScrollTable st = new ScrollTable(data, this.getWidth(), TextFont.lookup("Font 1"), false);
        st.getStyle().setMargin(0, 10);
        addComponent(st);
        addCommand(cmdBack);
        setBackCommand(cmdBack);
    }
}
