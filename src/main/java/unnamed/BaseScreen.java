package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A screen: a container the size of the display, with a title bar above and a soft-key bar below
 * that shows its commands. The left soft key runs the first command, the right soft key the
 * second, and the clear key the back command. FIRE and the arrows go to the focused widget; the
 * arrows move the focus when the focused widget is a label or a button, which have no use for
 * them.
 */
public class BaseScreen extends Container {
	private static final int LEFT_SOFT_KEY = -6;
	private static final int RIGHT_SOFT_KEY = -7;
	static final int CLEAR_KEY = -8;

	/**
	 * Drawables and widgets ticked by tick(); each is held once.
	 */
	private final Vector animated = new Vector();
	private final Vector commands = new Vector();
	private final HandlerList commandListeners = new HandlerList();
	private Command backCommand;
	private Component title;
	private WidgetAttachment titleAttachment;
	private boolean titleBarVisible = true;
	private boolean scrollable = true;
	private boolean fullScreen;
	private int preferredWidth;
	private Transitions transition;
	private Widget focused;
	private Widget dragTarget;
	private Widget pressed;

	public BaseScreen() {
		this(null);
	}

	public BaseScreen(String title) {
		if (title != null) setTitle(title);
		// a selected screen scrolls with pointer drags, animated by the window's ticks
		setSelected(true);
		updateArea();
	}

	protected String getStyleName() {
		return "Screen";
	}

	public BaseScreen getWindow() {
		return this;
	}

	/**
	 * Shows this screen: attaches its widgets, gives the focus, calls onShow and hands the screen to
	 * the display with its transition.
	 */
	public void show() {
		// Done first so the area matches the display before the widgets are attached and placed.
		updateArea();
		attach();
		// A focus kept from an earlier show stays where it was.
		if (focused == null) {
			// the widget that asked for the focus gets it, else the first that takes it
			Vector candidates = new Vector();
			collectFocusable(candidates);
			for (int i = 0; i < candidates.size() && focused == null; i++) {
				Widget w = (Widget) candidates.elementAt(i);
				if (w.isFocusRequested()) setFocused(w);
			}
			if (focused == null && !candidates.isEmpty()) setFocused((Widget) candidates.elementAt(0));
		}
		onShow();
		Input.getInstance().show(this, transition);
	}

	/**
	 * Called when the screen is shown, before it is drawn.
	 */
	protected void onShow() {
	}

	public final void setTitle(String text) {
		if (title == null) {
			title = new Component(text);
			title.setStyle(Platform.getInstance().getStyle("Title"));
			titleAttachment = new WidgetAttachment(this, title);
			titleAttachment.setAttached(titleBarVisible);
		} else {
			title.setText(text);
		}
		repaint();
	}

	public final void setTitleBarVisible(boolean visible) {
		titleBarVisible = visible;
		if (titleAttachment != null) titleAttachment.setAttached(visible);
		updateArea();
	}

	public final void addCommand(Command command) {
		commands.addElement(command);
		updateArea();
	}

	/**
	 * Sets the command that the clear key runs.
	 */
	public final void setBackCommand(Command command) {
		backCommand = command;
	}

	/**
	 * Adds a listener that is told of each command run on this screen.
	 */
	public final void addCommandListener(ActionListener listener) {
		commandListeners.add(listener);
	}

	/**
	 * Sets whether the screen scrolls when its content is taller than it.
	 */
	public final void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Sets whether the screen covers the whole display, with no title or soft-key bar.
	 */
	public final void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		updateArea();
	}

	/**
	 * Sets the width of the screen's content, centred on the display.
	 */
	public final void setPreferredWidth(int width) {
		preferredWidth = width;
		updateArea();
	}

	public final void setTransition(Transitions transition) {
		this.transition = transition;
	}

	public boolean isVerticallyScrollable() {
		return scrollable && getContentHeight() > getHeight();
	}

	protected Layout createContentSize() {
		Layout size = super.createContentSize();
		// The content is as wide as the screen, so only its height can exceed the screen and make
		// it scroll.
		size.setWidth(getWidth());
		return size;
	}

	/**
	 * Runs a command: its own action, then the command listeners.
	 */
	final void runCommand(Command command) {
		ActionEvent event = new ActionEvent(command, (byte) 0);
		// The command's own action runs before the listeners, so a Dialog listening here learns of
		// the choice last.
		command.actionPerformed(event);
		commandListeners.dispatch(event);
	}

	final void setFocused(Widget widget) {
		// Only one widget has the alternate, focused look at a time; widget must not be null.
		if (focused != null) focused.setAlternate(false);
		focused = widget;
		widget.setAlternate(true);
		// Scrolls the focused widget into view when the content is taller than the screen.
		if (isVerticallyScrollable()) adjustToBounds(widget.getBounds(), widget);
		repaint();
	}

	public void keyPressed(int keyCode) {
		if (keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY) {
			int index = keyCode == LEFT_SOFT_KEY ? 0 : 1;
			if (!fullScreen && index < commands.size()) runCommand((Command) commands.elementAt(index));
		} else if (keyCode == CLEAR_KEY && backCommand != null) {
			runCommand(backCommand);
		} else if (focused != null) {
			// Only negative codes are mapped to game actions; positive codes, such as digits,
			// reach the widget unmapped and never move the focus.
			int action = keyCode < 0 ? Input.getInstance().getGameAction(keyCode) : 0;
			if (focused instanceof Component && (action == Canvas.UP || action == Canvas.LEFT
					|| action == Canvas.RIGHT || action == Canvas.DOWN)) {
				moveFocus(action == Canvas.UP || action == Canvas.LEFT ? -1 : 1);
			} else {
				focused.keyPressed(keyCode);
			}
		}
		repaint();
	}

	public void keyReleased(int keyCode) {
		if (focused != null) focused.keyReleased(keyCode);
		repaint();
	}

	private void moveFocus(int step) {
		Vector candidates = new Vector();
		collectFocusable(candidates);
		// indexOf gives -1 when the focused widget is no longer among the candidates; a step of 1
		// then moves to the first one.
		int next = candidates.indexOf(focused) + step;
		if (next >= 0 && next < candidates.size()) setFocused((Widget) candidates.elementAt(next));
	}

	public void pointerPressed(int x, int y) {
		// The pressed widget is remembered so the release goes to it even when the pointer has
		// moved off it.
		pressed = getFocusableAt(x, y);
		if (pressed != null) {
			setFocused(pressed);
			pressed.pointerPressed(x, y);
		}
		repaint();
	}

	/**
	 * Scrolls the widget being dragged, or this screen.
	 */
	public void onDrag(int x, int y) {
		// A drag of the screen itself, or with no target, scrolls the screen, and only when it has
		// a scroll bar.
		if (dragTarget != null && dragTarget != this) {
			dragTarget.onDrag(x, y);
		} else if (hasScrollBar()) {
			super.onDrag(x, y);
		}
		repaint();
	}

	public void pointerReleased(int x, int y) {
		// A drag ends in a fling and does not count as a release of the pressed widget.
		if (dragTarget != null) {
			dragTarget.startFling(x, y);
			dragTarget = null;
		} else if (pressed != null) {
			pressed.pointerReleased(x, y);
		}
		pressed = null;
		repaint();
	}

	final void setDragTarget(Widget widget) {
		dragTarget = widget;
	}

	final void addAnimated(Focusable f) {
		// Adding twice would tick the same widget twice per tick.
		if (!animated.contains(f)) animated.addElement(f);
	}

	final void removeAnimated(Focusable f) {
		animated.removeElement(f);
	}

	/**
	 * Ticks the animated widgets and images.
	 *
	 * @return true when any of them changed
	 */
	final boolean tick() {
		boolean changed = false;
		// Ticks run over a copy, so a widget may add or remove animations while it is being
		// ticked.
		Object[] list = new Object[animated.size()];
		animated.copyInto(list);
		for (int i = 0; i < list.length; i++) {
			if (((Focusable) list[i]).tickAnimationActive()) changed = true;
		}
		return changed;
	}

	final void childAdded() {
		relayout();
		repaint();
	}

	final void childRemoved() {
		relayout();
		repaint();
	}

	final void addAttachment(WidgetAttachment attachment) {
		updateArea();
	}

	final void attachmentRemoved() {
		updateArea();
	}

	void propagateInvalidate(Widget child) {
		repaint();
	}

	final void repaint() {
		Input.getInstance().repaintScreen(this);
	}

	private boolean hasTitleBar() {
		return !fullScreen && titleBarVisible && title != null;
	}

	private boolean hasSoftKeyBar() {
		return !fullScreen && !commands.isEmpty();
	}

	private int getSoftKeyBarHeight() {
		Style s = Platform.getInstance().getStyle("SoftKeys");
		// Padding 0 is top, 1 left, 2 bottom, 3 right throughout; the bar is one line of text plus
		// top and bottom padding.
		return s.getFont().getHeight() + s.getPadding(0) + s.getPadding(2);
	}

	/**
	 * Sets this screen's area: the display less the title and soft-key bars, narrowed to the
	 * preferred width; then places the widgets again.
	 */
	private void updateArea() {
		Input input = Input.getInstance();
		// The title's content height is the height of the title bar.
		int top = hasTitleBar() ? title.getContentHeight() : 0;
		int bottom = hasSoftKeyBar() ? getSoftKeyBarHeight() : 0;
		// A preferred width of 200 on a 240-pixel display gives a 200-pixel area at x = 20.
		int w = preferredWidth > 0 ? Math.min(preferredWidth, input.getWidth()) : input.getWidth();
		setX((input.getWidth() - w) / 2);
		setY(top);
		setWidth(w);
		setHeight(input.getHeight() - top - bottom);
		// The title spans the whole display width even when the content is narrowed.
		if (title != null) Layout.place(title, 0, 0, input.getWidth(), top);
		relayout();
	}

	/**
	 * Paints the whole display: background, content, title bar and soft-key bar.
	 */
	final void paintScreen(OffsetGraphics g) {
		Input input = Input.getInstance();
		int w = input.getWidth();
		int h = input.getHeight();
		// The clip covers the whole display, since the title and soft-key bars lie outside this
		// screen's area.
		g.setClip(0, 0, w, h);
		g.setColor(getStyle().getBackgroundColor());
		g.fillRect(0, 0, w, h);
		// Content first, so the title and soft-key bars are drawn over anything scrolled beneath
		// them.
		paintTree(g);
		if (hasTitleBar()) title.paintTree(g);
		if (hasSoftKeyBar()) {
			Style s = Platform.getInstance().getStyle("SoftKeys");
			int barHeight = getSoftKeyBarHeight();
			int y = h - barHeight;
			g.setColor(s.getBackgroundColor());
			g.fillRect(0, y, w, barHeight);
			g.setColor(s.getForegroundColor());
			g.setTextFont(s.getFont());
			// hasSoftKeyBar ensures at least one command; the left name starts at the left padding
			// and the right one ends at the right padding.
			String left = ((Command) commands.elementAt(0)).getName();
			g.drawString(left, s.getPadding(1), y + s.getPadding(0));
			if (commands.size() > 1) {
				String right = ((Command) commands.elementAt(1)).getName();
				g.drawString(right, w - s.getPadding(3) - s.getFont().stringWidth(right), y + s.getPadding(0));
			}
		}
	}
}
