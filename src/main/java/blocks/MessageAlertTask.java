/*
 * Wraps a title and a message in a Runnable that shows them in a modal dialog with a single OK
 * command.
 */
package blocks;

import unnamed.Command;
import unnamed.Dialog;

final class MessageAlertTask implements Runnable
{
    private final String title;
    private final String text;

    MessageAlertTask(String title, String text)
    {
        this.title = title;
        this.text = text;
    }

    public void run()
    {
        Command bOK = new Command("OK");
        Dialog.show(title, text, bOK, new Command[] { bOK }, 3);
    }
}
