/*
 * A command that, when triggered, shows the given high-score screen again and then asks the VM to
 * collect garbage.
 */
package blocks;

import unnamed.ActionEvent;
import unnamed.Command;

final class ReturnCommand extends Command
{
    private final HighscoreScreen screen;

    ReturnCommand(HighscoreScreen screen, String name)
    {
        super(name);
        this.screen = screen;
    }

    public void actionPerformed(ActionEvent event)
    {
        screen.show();
        System.gc();
    }
}
