/*
 * Builds the main menu screen, made of an optional title image read from a resource file and a
 * five-item list below it. It acts on the chosen item by changing the midlet's state, opening
 * another screen, starting a help task or ending the app.
 */
package blocks;

import java.io.IOException;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Layout;
import unnamed.ListWidget;
import unnamed.Dimens;
import unnamed.ResourceFile;
import unnamed.Component;
import unnamed.BaseScreen;
import unnamed.Drawable;

final class MenuScreen
        extends BaseScreen
        implements ActionListener {

    private final BlocksMIDlet midlet;

    MenuScreen(final BlocksMIDlet midlet) {
        // Opens with the first item, NEW GAME, selected.
        this(midlet, 0);
    }

    MenuScreen(final BlocksMIDlet midlet, final int selected) {
        super();
        this.midlet = midlet;
        setFullScreen(false);
        setLayout(new Layout());
        setPreferredWidth(Dimens.scaled(400));

        ResourceFile themeLoader;
        Drawable title = null;

        // A failed load is only printed; title stays null and the screen is built without a title
        // widget.
        try {
            themeLoader = ResourceFile.open("/starTheme.res");
            title = themeLoader.getImage("retrisII.png");
        } catch (IOException e) {
            System.out.println("unable to load image retrisII.png");
        }

        if (title != null) {
            Component titleWidget = new Component();
            titleWidget.setImage(title);
            titleWidget.getStyle().setBounds(null);
            titleWidget.getStyle().setPadding(0, 20);
            addComponent(titleWidget);
        }

        final String[] items = {"NEW GAME", "HIGH SCORES", "OPTIONS",
                                "ABOUT", "QUIT"};
        final ListWidget mainMenuList = new ListWidget(items);
        mainMenuList.requestFocus();
        mainMenuList.getStyle().setBounds(null);
        mainMenuList.getStyle().setPadding(0, 30);
        mainMenuList.setRenderer(new MainMenuItem());
        mainMenuList.setWrapping(false);
        mainMenuList.setSelectedIndex(selected);
        mainMenuList.addActionListener(this);

        addComponent(mainMenuList);
    }

    public final void actionPerformed(final ActionEvent event) {
        // The cases follow the order of items, so reordering that array means changing the cases
        // too. For high scores and options the new screen is shown before the state changes, while
        // new game only changes the state.
        switch (((ListWidget) event.getSource()).getSelectedIndex()) {
        case 0:
            midlet.changeState(0);
            break;
        case 1:
            final HighscoreScreen hiscreen = new HighscoreScreen(midlet, true, 1);
            hiscreen.show();
            midlet.changeState(5);
            break;
        case 2:
            final BaseScreen options = new OptionsScreen(midlet);
            options.show();
            midlet.changeState(6);
            break;
        case 3:
            // Help runs on a thread of its own rather than inside this listener call.
            new Thread(new HelpAlertTask()).start();
            break;
        case 4:
            midlet.destroyApp(false);
            break;
        }
    }
}
