/*
 * Pause screen that shows the current game's score, level, lines, pieces and play time in a header
 * and value table, with a fixed menu of three entries below it. MainMenuItem draws the entries,
 * and this screen listens for a choice. Entry 0 changes the midlet's state to resume, entry 1
 * opens a fresh MenuScreen and changes state, and entry 2 calls destroyApp(false).
 */
package blocks;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.BaseScreen;
import unnamed.Container;
import unnamed.ListWidget;
import unnamed.ScrollTable;
import unnamed.TextFont;
import unnamed.Transitions;
import unnamed.VerticalLayout;

final class PauseScreen extends BaseScreen implements ActionListener
{
    private final BlocksMIDlet midlet;

    PauseScreen(BlocksMIDlet midlet, GameState gameState)
    {
        super("Pause");
        this.midlet = midlet;
        setScrollable(false);
        setLayout(new VerticalLayout());
        setTransition(Transitions.create(400));
        // The same two-row layout as the name entry screen: headers first, then values in the same
        // order.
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
        // actionPerformed relies on this order: index 0 resumes, 1 goes to the main menu, 2 quits.
        String[] items = new String[] {"RESUME", "MAIN MENU", "QUIT"};
        ListWidget menu = new ListWidget(items);
        menu.centerSelection();
        menu.getStyle().setBounds(null);
        menu.getStyle().setMargin(0, 35);
        menu.setRenderer(new MainMenuItem());
        menu.disableScroll();
        // This screen listens only to the menu, which is what lets actionPerformed cast the event
        // source to ListWidget.
        menu.addActionListener(this);
        addComponent(menu);
    }

    public void actionPerformed(ActionEvent event)
    {
        // The switch works only while the event source is this ListWidget; the index order must match
        // the items array.
        switch (((ListWidget) event.getSource()).getSelectedIndex())
        {
            case 0:
                midlet.changeState(8);
                break;
            case 1:
                // A new MenuScreen is built on each choice and shown before the state changes.
                MenuScreen scr = new MenuScreen(midlet);
                scr.show();
                midlet.changeState(1);
                break;
            case 2:
                midlet.destroyApp(false);
                break;
        }
    }
}
