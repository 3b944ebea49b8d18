/*
 * Exercises the toolkit classes directly: each test builds a widget, layout or screen, feeds it
 * keys, pointer moves or time, and then checks positions, selection, colours or the chosen
 * command. The emulator is started once so that a display and an input handler exist, and the
 * resources come from starTheme.res.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit's rules that the screens rest on: the resource file, table wrapping and row
 * selection, colours, the title bar, layout placement, list selection, text input and dialogs.
 */
public class ToolkitTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        // Started once for the whole class; later starts return the same MIDlet.
        Emulator.start();
    }

    @Test
    public void resourceFileGivesFontsThemeAndImages() throws Exception {
        // Font 2 is loaded first, and the Title style is expected to use that same font instance.
        ResourceFile file = ResourceFile.open("/starTheme.res");
        file.load("Font 2");
        assertEquals("Star", file.getThemeNames()[0]);
        Theme theme = file.getTheme("Star");
        assertEquals(250, theme.getScrollDuration());
        Style title = theme.getStyle("Title");
        assertSame(TextFont.lookup("Font 2"), title.getFont());
        assertEquals(0x203870, title.getBackgroundColor());
        assertEquals(3, title.getPadding(2));
        assertEquals(180, file.getImage("retrisII.png").getWidth());
        // The animation's frame is read, and after 200 ms a tick should report activity and show a
        // different frame.
        Draggable busy = file.getAnimation("loading.gif");
        Object frame = busy.image;
        Thread.sleep(200);
        assertTrue(busy.tickAnimationActive());
        assertNotSame(frame, busy.image);
    }

    @Test
    public void resourceFileErrorsAreIOExceptions() throws Exception {
        String[] failing = {"missing file", "bad line", "no such image", "no such font"};
        // Each pass makes one call that must throw an IOException, and fail is reached only if
        // that call returns normally.
        for (int i = 0; i < failing.length; i++) {
            try {
                if (i == 0) ResourceFile.open("/missing.res");
                if (i == 1) ResourceFile.open("/bad.res");
                if (i == 2) ResourceFile.open("/starTheme.res").getImage("none.png");
                if (i == 3) ResourceFile.open("/starTheme.res").load("none");
                fail(failing[i]);
            } catch (IOException expected) {
                // each is reported
            }
        }
    }

    @Test
    public void tableWrapsLongTextAndSelectionSkipsTheHeader() {
        String[][] cells = {{"Name", "Score"}, {"Ann", "1"}, {"a name far too long for its column", "2"}};
        TextFont font = TextFont.lookup("Font 1");
        // At width 80 the long name wraps onto more lines, so the table grows taller while staying
        // within 80 plus 2 pixels of width.
        ScrollTable wide = new ScrollTable(cells, 400, font, true);
        ScrollTable narrow = new ScrollTable(cells, 80, font, true);
        assertTrue(narrow.getContentHeight() > wide.getContentHeight());
        assertTrue(narrow.getContentWidth() <= 80 + 2);

        // UP from the start lands on row 2, the last row, and DOWN then wraps round to row 1, so
        // the header row 0 is never selected.
        ScrollTable table = new ScrollTable(cells, 200, 1, 2, 3, true, font, true, 1);
        table.keyPressed(Emulator.UP);
        assertEquals(2, table.getSelectedRow());
        table.keyPressed(Emulator.DOWN);
        assertEquals(1, table.getSelectedRow());
    }

    @Test
    public void coloursLightenAndDarkenInEveryChannel() {
        OffsetGraphics g = new OffsetGraphics(Image.createImage(4, 4));
        // Each channel changes on its own: lighten 0x10 turns 0x102030 into 0x203040, and darken
        // 0x30 then takes 0x20 and 0x30 down to 0 and 0x40 to 0x10, clamping at 0 rather than
        // borrowing from the next channel.
        g.setColor(0x102030);
        g.lighten(0x10);
        assertEquals(0x203040, g.getColor());
        g.darken(0x30);
        assertEquals(0x000010, g.getColor());
    }

    @Test
    public void aHiddenTitleHasNoParentUntilShown() throws Exception {
        BaseScreen screen = new BaseScreen();
        screen.setTitleBarVisible(false);
        screen.setTitle("Hidden");
        // The title is a private field read by reflection; while the bar is hidden it has no
        // parent, and showing the bar makes the screen its parent.
        Field f = BaseScreen.class.getDeclaredField("title");
        f.setAccessible(true);
        Widget title = (Widget) f.get(screen);
        assertEquals(null, title.getParent());
        screen.setTitleBarVisible(true);
        assertSame(screen, title.getParent());
    }

    @Test
    public void layoutsStackOrFlowTheChildrenWithTheirMargins() {
        Container column = new Container(new VerticalLayout());
        column.setWidth(100);
        Component a = new Component("a");
        Component b = new Component("b");
        // b's margin of 7 shows up as the gap above b and in the column's content height, and b is
        // stretched to the column's width of 100.
        b.getStyle().setMargin(0, 7);
        column.addComponent(a);
        column.addComponent(b);
        column.relayout();
        assertEquals(a.getY() + a.getHeight() + 7, b.getY());
        assertEquals(100, b.getWidth());
        assertEquals(a.getHeight() + 7 + b.getHeight(), column.getContentHeight());

        Container row = new Container(new FlowLayout());
        row.setWidth(100);
        Component c = new Component("c");
        Component wide = new Component("a wide label for the row");
        Component d = new Component("d");
        // Added in the order c, d, then the wide label: c and d sit side by side on one line, and
        // the label starts a new line at x 0, just below c.
        row.addComponent(c);
        row.addComponent(d);
        row.addComponent(wide);
        row.relayout();
        assertEquals(c.getY(), d.getY());
        assertEquals(c.getX() + c.getWidth(), d.getX());
        assertEquals(c.getY() + c.getHeight(), wide.getY());
        assertEquals(0, wide.getX());
    }

    @Test
    public void aTallScreenScrollsWithPointerDragsUnlessNotScrollable() throws Exception {
        BaseScreen tall = new BaseScreen("Tall");
        // Forty lines are more than the screen holds, so the screen scrolls unless scrolling is
        // turned off.
        for (int i = 0; i < 40; i++) tall.addComponent(new Component("line " + i));
        assertTrue(tall.isVerticallyScrollable());
        tall.setScrollable(false);
        assertTrue(!tall.isVerticallyScrollable());
        tall.setScrollable(true);
        // Six drag points 20 pixels apart, from y 200 up to 100, move the content by exactly 100.
        for (int y = 200; y >= 100; y -= 20) {
            tall.onDrag(100, y);
            Thread.sleep(5);
        }
        assertEquals(100, tall.getOffsetY());
        // a slow move at the release flings the content on a little
        Thread.sleep(20);
        // After a 20 ms pause, a release two pixels further up still leaves some speed, and a tick
        // 50 ms later has moved the offset past 100.
        tall.pointerReleased(100, 98);
        Thread.sleep(50);
        tall.tickAnimationActive();
        assertTrue(tall.getOffsetY() > 100);
    }

    @Test
    public void aScreenSlidesInOverThePreviousOne() throws Exception {
        new BaseScreen("First").show();
        BaseScreen second = new BaseScreen("Second");
        // Right after show, the 300 ms slide is running with a positive offset; after 400 ms it
        // has stopped at offset 0.
        Transitions slide = Transitions.create(300);
        second.setTransition(slide);
        second.show();
        assertTrue(slide.isRunning());
        assertTrue(slide.getOffset() > 0);
        Thread.sleep(400);
        assertTrue(!slide.isRunning());
        assertEquals(0, slide.getOffset());
    }

    @Test
    public void listMovesTheSelectionWrappingOrNotAndFires() {
        ListWidget list = new ListWidget(new String[] {"a", "b", "c"});
        final Object[] fired = new Object[1];
        list.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                fired[0] = event.getSource();
            }
        });
        // With wrapping on, UP from index 0 goes to 2 and DOWN from 2 goes back to 0; with
        // wrapping off, both keys stop at the ends, and FIRE sends an event whose source is the
        // list.
        list.keyPressed(Emulator.UP);
        assertEquals(2, list.getSelectedIndex());
        list.keyPressed(Emulator.DOWN);
        assertEquals(0, list.getSelectedIndex());
        list.setWrapping(false);
        list.keyPressed(Emulator.UP);
        assertEquals(0, list.getSelectedIndex());
        list.setSelectedIndex(2);
        list.keyPressed(Emulator.DOWN);
        assertEquals(2, list.getSelectedIndex());
        list.keyPressed(Emulator.FIRE);
        assertSame(list, fired[0]);
    }

    @Test
    public void textInputTypesDeletesAndConfirmsWithItsCommand() {
        Command ok = new Command("OK");
        final Command[] run = new Command[1];
        BaseScreen screen = new BaseScreen();
        screen.addCommandListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                run[0] = event.getCommand();
            }
        });
        // The field is added to the screen so that FIRE runs its OK command through the screen's
        // command listeners, and CLEAR deletes the last character typed.
        TextInput field = new TextInput(ok);
        screen.addComponent(field);
        field.keyPressed('J');
        field.keyPressed('o');
        field.keyPressed('e');
        field.keyPressed(Emulator.CLEAR);
        assertEquals("Jo", field.getText());
        field.keyPressed(Emulator.FIRE);
        assertSame(ok, run[0]);
    }

    @Test
    public void dialogReturnsTheChosenCommandAndShowsThePreviousScreen() throws Exception {
        BaseScreen previous = Emulator.current();
        final Command yes = new Command("Yes");
        final Command no = new Command("No");
        final Command[] chosen = new Command[1];
        // Dialog.show blocks until a command is chosen, so it runs on its own thread while this
        // thread presses keys; the right soft key chooses No, and the previous screen is shown
        // again.
        Thread asker = new Thread() {
            public void run() {
                chosen[0] = Dialog.show("Question", "Line one\nline two", yes, new Command[] {yes, no}, 4);
            }
        };
        asker.start();
        Emulator.waitFor(Dialog.class);
        Emulator.press(Emulator.RIGHT_SOFT);
        asker.join(5000);
        assertSame(no, chosen[0]);
        assertSame(previous, Emulator.current());
    }
}
