/*
 * Works as a list cell renderer that returns the same component for every cell, so each call
 * overwrites its text and style. A focused cell switches to the alternate look with background
 * transparency 100 and any other cell to transparency 0. The focus component is an empty-text
 * highlight.
 */
package blocks;

import unnamed.Component;
import unnamed.Focusable;
import unnamed.TextFont;
import unnamed.Widget;

final class MainMenuItem extends Component implements Focusable
{
    public final Widget getCellComponent(Object value, int index, boolean focused)
    {
        setText(value.toString());
        setAlignment(4);
        resetStyle();
        getStyle().setPadding(1, 20);
        getStyle().setPadding(3, 20);
        getStyle().setFont(TextFont.lookup("MainMenu"));
        if (focused)
        {
            setAlternate(true);
            getStyle().setBgTransparency(100);
        }
        else
        {
            setAlternate(false);
            getStyle().setBgTransparency(0);
        }
        return this;
    }

    public final Widget getFocusComponent()
    {
        setText("");
        setAlternate(true);
        getStyle().setBgTransparency(100);
        return this;
    }
}
