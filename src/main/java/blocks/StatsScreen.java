/*
 * Builds a non-scrolling screen that shows the finished game's score, level, lines, pieces and
 * play time in a two-row table, with a menu below it. Choosing a menu entry either returns to the
 * main menu or ends the MIDlet through BlocksMIDlet.
 */
package blocks;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.BaseScreen;
import unnamed.VerticalLayout;
import unnamed.Widget;
import unnamed.Container;
import unnamed.ListWidget;
import unnamed.ScrollTable;
import unnamed.TextFont;
import unnamed.Transitions;

public final class StatsScreen extends BaseScreen
	implements ActionListener
{
	private final BlocksMIDlet midlet;
	
	StatsScreen(BlocksMIDlet m, GameState gameState)
	{
		super("Game Statistics");
		midlet = m;
		
		setScrollable(false);
		
		setLayout(new VerticalLayout());
		setTransition(Transitions.create(400));
        
        // Row 0 holds the column titles and row 1 the values, so both arrays must list the columns
        // in the same order.
        String[][] stats = new String[2][];
		
		stats[0] = new String[]{"Score", "Level", "Lines", "Pieces", "Time"};
        // The Time column formats the play time, given in milliseconds.
        stats[1] = new String[]{String.valueOf(gameState.getScore()), String.valueOf(gameState.getLevel()), String.valueOf(gameState.getLines()), String.valueOf(gameState.getPieces()), GameUtil.formatTime(gameState.getPlayTime())};
		
		// Font 1 is one of the fonts the loader thread loads from the theme file.
		Widget statsTable = new ScrollTable(stats, getWidth(), TextFont.lookup("Font 1"), true);
        statsTable.getStyle().setMargin(0, 30);
        statsTable.getStyle().setMargin(2, 15);
		
		Container row1 = new Container(new VerticalLayout());
		row1.addComponent(statsTable);
		addComponent(row1);
		
		String[] menuOptions = new String[]{"MAIN MENU", "QUIT"};

        ListWidget menu = new ListWidget(menuOptions);
        
        menu.requestFocus();
        menu.getStyle().setBounds(null);
        menu.getStyle().setMargin(0, 35);
        menu.setRenderer(new MainMenuItem());
        menu.setSmoothScrolling(false);
        
        menu.addActionListener(this);
        
        addComponent(menu);

	}
	
	public final void actionPerformed(ActionEvent event)
	{
	   // The index follows menuOptions: 0 is MAIN MENU and 1 is QUIT.
	   int option = ((ListWidget) event.getSource()).getSelectedIndex();
       
	   switch (option) {
	       case 0:
	    	   // Same order as showMainMenu: show the menu, then let changeState stop and release
	    	   // the game canvas.
	    	   new MenuScreen(midlet).show();
               midlet.changeState(1);
               break;
	       case 1:
	
	            midlet.destroyApp(false);
	            break;
	 
	   }	
	}
}
