/*
 * Builds a picker between two tile images. Both images from BlocksMIDlet.imagePaths are loaded,
 * each pixel is blended with the colour of piece 6 through GameUtil.modulate, and the results are
 * shown as grouped toggles preselected from midlet.tileIndex. OK, which is also the back command,
 * saves the index only when the choice differs from the stored one. Both OK and Cancel then build
 * a MenuScreen with 2, show it and change the midlet's state.
 */
package blocks;

import java.io.IOException;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.BaseScreen;
import unnamed.ButtonGroup;
import unnamed.Command;
import unnamed.Component;
import unnamed.Drawable;
import unnamed.FlowLayout;
import unnamed.ImageToggle;
import unnamed.PixelImage;
import unnamed.TextFont;
import unnamed.Widget;

/**
 * Lets the player pick one of two tile images; midlet.tileIndex holds the chosen index, 0 or 1.
 */
final class OptionsScreen extends BaseScreen implements ActionListener
{
    private final BlocksMIDlet midlet;
    private final Command okCommand = new Command("OK");
    private final Command cancelCommand = new Command("Cancel");
    private ImageToggle tileChoice1;
    private ImageToggle tileChoice2;

    OptionsScreen(BlocksMIDlet midlet)
    {
        super("Options");
        this.midlet = midlet;
        setScrollable(false);
        setLayout(new FlowLayout());
        Widget lab = new Component("Select tile image:");
        lab.getStyle().setFont(TextFont.lookup("Font 1"));
        lab.getStyle().setMargin(2, 0);
        addComponent(lab);
        try
        {
            // Both previews use the same colour, so they differ only in the image.
            int col = Piece.colorOf(6);
            Drawable dr = Drawable.load(BlocksMIDlet.imagePaths[0]);
            PixelImage bi = new PixelImage(dr);
            // Pixels are stored row by row, so the pixel at row i and column j sits at i * width +
            // j: with width 16, row 2 and column 3 is index 35.
            int[] pix = bi.getPixels();
            for (int i = 0; i < bi.getHeight(); i++)
            {
                for (int j = 0; j < bi.getWidth(); j++)
                {
                    pix[i * bi.getWidth() + j] = GameUtil.modulate(pix[i * bi.getWidth() + j], col);
                }
            }
            dr = Drawable.load(BlocksMIDlet.imagePaths[1]);
            PixelImage bi2 = new PixelImage(dr);
            pix = bi2.getPixels();
            for (int i = 0; i < bi2.getHeight(); i++)
            {
                for (int j = 0; j < bi2.getWidth(); j++)
                {
                    pix[i * bi2.getWidth() + j] = GameUtil.modulate(pix[i * bi2.getWidth() + j], col);
                }
            }
            tileChoice1 = new ImageToggle(bi);
            tileChoice1.setSelected(midlet.tileIndex == 0);
            tileChoice1.getStyle().setBgColor(0);
            addComponent(tileChoice1);
            tileChoice2 = new ImageToggle(bi2);
            tileChoice2.setSelected(midlet.tileIndex == 1);
            tileChoice2.getStyle().setBgColor(0);
            addComponent(tileChoice2);
            // The group lets only one of the two toggles be selected at a time.
            ButtonGroup gr = new ButtonGroup();
            gr.add(tileChoice1);
            gr.add(tileChoice2);
        }
        catch (IOException e) { }
        addCommandListener(this);
        addCommand(okCommand);
        addCommand(cancelCommand);
        // The back command is okCommand, so leaving by back keeps the current selection.
        setBackCommand(okCommand);
    }

    public void actionPerformed(ActionEvent event)
    {
        Command cmd = event.getCommand();
        if (cmd == okCommand)
        {
            // True only when the selection differs from the stored index: toggle 1 selected while
            // the index is not 0, or toggle 1 not selected while the index is 0. With a stored 0
            // and toggle 2 picked, 1 is saved.
            if (!(tileChoice1.isSelected() && midlet.tileIndex == 0) && !(!tileChoice1.isSelected() && midlet.tileIndex != 0))
            {
                midlet.tileIndex = tileChoice1.isSelected() ? 0 : 1;
                // The index is assigned first, so saveTileIndex sees the new value.
                midlet.saveTileIndex();
            }
            MenuScreen scr = new MenuScreen(midlet, 2);
            scr.show();
            midlet.changeState(1);
        }
        else if (cmd == cancelCommand)
        {
            MenuScreen scr = new MenuScreen(midlet, 2);
            scr.show();
            midlet.changeState(1);
        }
    }
}
