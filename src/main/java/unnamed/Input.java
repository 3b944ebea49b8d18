package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas that shows one <code>BaseScreen</code> at a time on the MIDlet's display. It paints
 * the screen, hands it key and pointer events, and runs the thread that ticks the screen's
 * animations and slides between screens.
 */
public final class Input extends Canvas implements Runnable {
	/**
	 * Milliseconds between ticks, so about 25 ticks a second.
	 */
	private static final int TICK = 40;
	private static Input instance;
	private final Display display;
	private final OffsetGraphics graphics = new OffsetGraphics();
	private BaseScreen current;
	private BaseScreen previous;
	private Transitions transition;
	/** The key pressed while this canvas was shown, 0 when none. */
	private int keyDown;

	private Input(Display display) {
		this.display = display;
		setFullScreenMode(true);
	}

	/**
	 * Creates the canvas for the MIDlet and starts its thread; later calls do nothing.
	 *
	 * @param midlet the MIDlet whose display is used
	 */
	public static synchronized void init(Object midlet) {
		if (instance != null) return;
		instance = new Input(Display.getDisplay((MIDlet) midlet));
		new Thread(instance).start();
	}

	public static Input getInstance() {
		return instance;
	}

	/**
	 * Forgets the key held down, so its release goes nowhere.
	 */
	public final void reset() {
		keyDown = 0;
	}

	/**
	 * Gets the number of alpha levels of the display.
	 */
	public static int getAlphaLevels() {
		return instance.display.numAlphaLevels();
	}

	/**
	 * Shows the screen, sliding it in with the transition when another screen was shown.
	 */
	final synchronized void show(BaseScreen screen, Transitions transition) {
		if (screen != current) {
			// a key pressed on another screen is not released on this one
			keyDown = 0;
			previous = current;
			current = screen;
			// the slide starts from the screen shown before, not from another displayable
			this.transition = previous != null && isShown() ? transition : null;
			if (this.transition != null) this.transition.start(getWidth());
		}
		display.setCurrent(this);
		repaint();
	}

	final BaseScreen getCurrent() {
		return current;
	}

	final void repaintScreen(BaseScreen screen) {
		if (screen == current) repaint();
	}

	protected final void paint(Graphics g) {
		BaseScreen screen;
		BaseScreen from;
		Transitions slide;
		// The three fields are read together, so the paint never mixes a screen with another
		// show's slide.
		synchronized (this) {
			screen = current;
			from = previous;
			slide = transition;
		}
		// Nothing is painted before the first show.
		if (screen == null) return;
		graphics.setGraphics(g);
		if (slide != null && slide.isRunning()) {
			int dx = slide.getOffset();
			// The old screen is drawn one width left of the new one. For example, with width 240
			// and offset 60, the old screen is at -180 and the new one at 60.
			graphics.translate(dx - getWidth(), 0);
			from.paintScreen(graphics);
			graphics.translate(getWidth(), 0);
			screen.paintScreen(graphics);
			// This undoes both translations, so the shared graphics keeps its origin for later
			// painting.
			graphics.translate(-dx, 0);
		} else {
			screen.paintScreen(graphics);
		}
	}

	protected final void keyPressed(int keyCode) {
		// The key is recorded so that only the release of a key pressed here reaches the screen.
		keyDown = keyCode;
		BaseScreen screen = current;
		if (screen != null) screen.keyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		BaseScreen screen = current;
		// A release whose press came before a show or a reset is dropped.
		if (screen != null && keyCode == keyDown) screen.keyReleased(keyCode);
		keyDown = 0;
	}

	protected final void pointerPressed(int x, int y) {
		BaseScreen screen = current;
		if (screen != null) screen.pointerPressed(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		BaseScreen screen = current;
		if (screen != null) screen.onDrag(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		BaseScreen screen = current;
		if (screen != null) screen.pointerReleased(x, y);
	}

	/**
	 * Ticks the shown screen's animations and repaints while anything moves.
	 */
	public final void run() {
		while (true) {
			try {
				// An interrupt only shortens the wait.
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
			}
			// Each field is read once, so the checks and the repaint use the same screen and
			// slide.
			BaseScreen screen = current;
			Transitions slide = transition;
			// Nothing is ticked before a screen is shown or while another displayable is shown.
			if (screen == null || !isShown()) continue;
			boolean sliding = slide != null && slide.isRunning();
			if (screen.tick() || sliding) repaint();
			// A finished slide is dropped, and one last repaint draws the new screen at rest.
			if (slide != null && !sliding) {
				transition = null;
				repaint();
			}
		}
	}
}
