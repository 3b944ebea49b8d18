/*
 * Shows a modal help dialog with the game's title, its key controls and credits, and one OK
 * command, whenever the task is run.
 */
package blocks;

import unnamed.Command;
import unnamed.Dialog;

final class HelpAlertTask implements Runnable
{
    public void run()
    {
        Command bOK = new Command("OK");
        String title = "Retris II 1.0.1";
        String text = "Retris II is Tetris game inspired with PC game Blox.\nLeft, Right Keys - move\nUp Key - rotate\nDown Key - move down\nFire Key - drop\nRest Keys - pause\n \nAuthor: John Doe\njdoe@mail.example";
        Dialog.show(title, text, bOK, new Command[] { bOK }, 4);
    }
}
