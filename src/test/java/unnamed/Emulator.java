package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game's MIDlet in MicroEmulator's headless mode, in this JVM, and presses keys on the
 * screens as a player would.
 */
public final class Emulator {
	/**
	 * Negative, so they never clash with the character codes that type presses.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7, CLEAR = -8;

	private static MIDlet midlet;
	/** The first screen shown, and when the main menu followed, in ms after the start. */
	public static BaseScreen firstScreen;
	public static long menuAfter;

	private Emulator() {
	}

	/**
	 * Starts the MIDlet once and waits for its main menu.
	 */
	public static synchronized MIDlet start() throws InterruptedException {
		// This runs once per JVM. Later calls return the same MIDlet, so tests share its state and
		// record stores.
		if (midlet == null) {
			long t0 = System.currentTimeMillis();
			// The system class loader lets the tests see the game's own classes and static fields.
			// Memory RMS gives each JVM run empty stores.
			Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
										"--resizableDevice", "240", "320", "blocks.BlocksMIDlet"});
			// Polls every 10 ms for up to 20 s and records the first screen seen on the way.
			while (current() == null || !current().getClass().getName().equals("blocks.MenuScreen")) {
				if (firstScreen == null) firstScreen = current();
				if (System.currentTimeMillis() - t0 > 20000) throw new IllegalStateException("no menu");
				Thread.sleep(10);
			}
			menuAfter = System.currentTimeMillis() - t0;
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	public static BaseScreen current() {
		// Null while Input has not been created yet during startup.
		return Input.getInstance() == null ? null : Input.getInstance().getCurrent();
	}

	/**
	 * Presses and releases a key on the screen shown.
	 */
	public static void press(int keyCode) {
		Input.getInstance().keyPressed(keyCode);
		// The release follows the press at once, so no key repeat occurs.
		Input.getInstance().keyReleased(keyCode);
	}

	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) press(text.charAt(i));
	}

	/**
	 * Waits until the screen shown is of the given class and the display has it, as a player sees
	 * it before pressing keys, for at most five seconds.
	 */
	public static BaseScreen waitFor(Class screen) throws InterruptedException {
		for (int i = 0; i < 500 && !shown(screen); i++) Thread.sleep(10);
		if (!shown(screen)) throw new AssertionError("not shown: " + screen + ", shown: " + current());
		return current();
	}

	private static boolean shown(Class screen) {
		// isShown is checked as well, so no key is sent before the display has the screen.
		return screen.isInstance(current()) && Input.getInstance().isShown();
	}
}
