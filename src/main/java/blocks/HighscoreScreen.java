package blocks;

import unnamed.ActionEvent;
import unnamed.Command;
import unnamed.ActionListener;
import unnamed.Layout;
import unnamed.Transitions;
import unnamed.TextFont;
import unnamed.BaseScreen;
import unnamed.ScrollTable;

/**
	Class representing the highscore screen.
*/
final class HighscoreScreen extends BaseScreen implements ActionListener {

	/** Reference to main MIDlet instance. */
	private final BlocksMIDlet midlet;

	/** Scrollable table widget that contains all entries. */
	private ScrollTable menu;

	/** whether or not this screen is shown from a game screen. */
	private boolean fromGame;


	////////////////////
	//    Commands    //
	////////////////////

	/** Command to return to previous menu. */
	private final Command mainMenuCommand = new Command("Main Menu");
	private final Command selectCommand = new Command("Select");


	/**
		Creates a new highscore screen.
		@param midlet main MIDlet instance
		@param fromGame whether or not this screen is displayed during a game
		@param selected the index of the selected item
	*/
	HighscoreScreen(BlocksMIDlet midlet, boolean fromGame, int selected) {
		// call homonymous super constructor
		super("Highscores");

		// store reference to main MIDlet
		this.midlet = midlet;

		// save game state
		this.fromGame = fromGame;

		// create text labels for scrollable table
		Highscores highscores = midlet.getHighscores();
		// Row 0 holds the column headers. Each entry goes in the row below, so list rank i+1 is at
		// table row i+1.
		String[][] labels = new String[highscores.getEntries().size() + 1][];
		labels[0] = new String[] {"", "Name", "Score", "Level", "Lines"};

		for (int i = 0; i < highscores.getEntries().size(); i++) {
            ScoreRecord entry = (ScoreRecord) highscores.getEntries().elementAt(i);
			labels[i + 1] = new String[] {String.valueOf(i + 1),
                                          entry.name,
                                          String.valueOf(entry.score),
                                          String.valueOf(entry.level),
                                          String.valueOf(entry.lines)};
		}

		// set base manager for this screen
		setLayout(new Layout());

		// set the transition of this screen
		setTransition(Transitions.create(400));

		// create a new scrollable table widget to show highscores
		menu = new ScrollTable(labels, getContentWidth(), 1, 2, 3, true, TextFont.lookup("Font 1"), true, selected);
		// set the position of the table
		menu.getStyle().setMargin(0, 10);
		// add menu to this screen
		addComponent(menu);

		// set this instance as command listener of this screen
		addCommandListener(this);

		// only add select command in case we have more than 1 entry
		if (menu.getRowCount() > 1) {
			// add select command to this screen
			addCommand(selectCommand);
		}

		// add main menu command to this screen
		addCommand(mainMenuCommand);
		// Pressing the back key does the same thing as choosing Main Menu.
		setBackCommand(mainMenuCommand);
	}


    public final void actionPerformed(ActionEvent evt) {
        // get the command from the event
        Command command = evt.getCommand();

        // The value passed to MenuScreen depends on whether this screen was opened during a game,
        // and the state change is reported after the menu is shown.
        if (command == mainMenuCommand) {
			// create main menu
			MenuScreen mainMenu = new MenuScreen(midlet, fromGame ? 1 : 0);
			// show constructed menu
			mainMenu.show();
			// notify main MIDlet of state change
			midlet.changeState(1);
        } else if (command == selectCommand) {
			// create new command to go back to high scores
			ReturnCommand back = new ReturnCommand(this, "Back");

			// get highscore entry
			if (menu.getRowCount() > 1) {
				Highscores highscores = midlet.getHighscores();
				// The selected row minus 1 skips the header row to get the entry index. The
				// row-count check above ensures at least one entry exists.
				ScoreRecord entry = (ScoreRecord) highscores.getEntries().elementAt(menu.getSelectedRow() - 1);

				// show entry details
				ScoreDetailsScreen details = new ScoreDetailsScreen(back, menu.getSelectedRow(), entry);
				// The Back command given to the details screen returns to this screen.
				details.show();
				// try to free up memory
				System.gc();
			}
        }
    }

}
