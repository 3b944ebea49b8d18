/*
 * Asks for a player name and stores the finished game's result under it in the high-score table.
 * The constructor works out the table place once, uses it in the title with an ordinal suffix, and
 * builds a one-row summary table and a name field tied to okCommand. When OK is given with a
 * non-empty name, actionPerformed adds the score, waits briefly so the status title stays visible,
 * opens the high-score screen at that place and changes the midlet's state. An empty name only
 * brings up a message dialog.
 */
package blocks;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.BaseScreen;
import unnamed.Command;
import unnamed.Component;
import unnamed.Container;
import unnamed.FlowLayout;
import unnamed.ScrollTable;
import unnamed.TextFont;
import unnamed.TextInput;
import unnamed.Transitions;
import unnamed.VerticalLayout;
import unnamed.Widget;

// keys:
// left - move left, right - move right
// up - rotate
// down - move down
// fire - drop, others - pause

final class NameEntryScreen extends BaseScreen implements ActionListener
{
    private final BlocksMIDlet midlet;
    private final GameState gameState;
    private TextInput nameField;
    private final Command okCommand = new Command("OK");
    private int place;

    NameEntryScreen(BlocksMIDlet midlet, GameState gameState)
    {
        this.midlet = midlet;
        this.gameState = gameState;
        setLayout(new FlowLayout());
        setTransition(Transitions.create(400));
        // The place is fixed here, before any score is added, and is passed to HighscoreScreen
        // later.
        place = midlet.getHighscores().rankOf(gameState);
        // Place 1, 2 and 3 get st, nd and rd and every other place gets th, so place 4 gives the
        // title "New 4th place".
        String suf = "th";
        if (place == 1) suf = "st";
        else if (place == 2) suf = "nd";
        else if (place == 3) suf = "rd";
        setTitle("New " + place + suf + " place");
        // One header row and one value row, in the same column order as the pause screen.
        String[][] data = new String[2][];
        data[0] = new String[] {"Score", "Level", "Lines", "Pieces", "Time"};
        data[1] = new String[] {
            String.valueOf(gameState.getScore()),
            String.valueOf(gameState.getLevel()),
            String.valueOf(gameState.getLines()),
            String.valueOf(gameState.getPieces()),
            GameUtil.formatTime(gameState.getPlayTime())
        };
        ScrollTable st = new ScrollTable(data, this.getWidth(), TextFont.lookup("Font 1"), true);
        st.getStyle().setMargin(0, 30);
        st.getStyle().setMargin(2, 15);
        Container panel = new Container(new VerticalLayout());
        panel.addComponent(st);
        addComponent(panel);
        Widget lab = new Component("Enter name:");
        lab.getStyle().setFont(TextFont.lookup("Font 1"));
        lab.getStyle().setMargin(1, 5);
        addComponent(lab);
        // The field carries okCommand, so OK from the field reaches actionPerformed through the
        // listener added at the end of the constructor.
        nameField = new TextInput(okCommand);
        nameField.getStyle().setFont(TextFont.lookup("Font 1"));
        nameField.getStyle().setMargin(1, 5);
        nameField.getStyle().setMargin(3, 5);
        nameField.requestFocus();
        addComponent(nameField);
        addCommandListener(this);
    }

    public void actionPerformed(ActionEvent event)
    {
        Command cmd = event.getCommand();
        if (cmd == okCommand)
        {
            // Only a non-empty name is stored; an empty one leaves the screen open.
            if (nameField.getText().length() > 0)
            {
                setTitle("Storing ...");
                midlet.getHighscores().addScore(nameField.getText(), gameState);
                setTitle("Storing done");
                try
                {
                    // Sleeps on the calling thread so "Storing done" can be seen; an interruption
                    // just ends the wait early.
                    Thread.sleep(350);
                }
                catch (InterruptedException e) { }
                HighscoreScreen scr = new HighscoreScreen(midlet, false, place);
                scr.show();
                midlet.changeState(5);
            }
            else
            {
                GameUtil.runAsync("Incorrect value", "Name cannot be empty!");
            }
        }
    }
}
