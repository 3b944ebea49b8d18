package unnamed;

/**
 * The slide from the previous screen to the one being shown.
 */
public final class Transitions {
	private final int duration;
	private Animation slide;

	private Transitions(int duration) {
		this.duration = duration;
	}

	/**
	 * Creates a transition.
	 *
	 * @param duration the time of the slide in milliseconds
	 * @return the transition
	 */
	public static Transitions create(int duration) {
		return new Transitions(duration);
	}

	/**
	 * Starts the slide over the given width.
	 */
	final void start(int width) {
		// The offset runs from the width down to 0, so the new screen starts a full width right
		// and ends in place.
		slide = Animation.create(width, 0, duration);
		slide.start();
	}

	final boolean isRunning() {
		// A transition that was never started is not running.
		return slide != null && !slide.isFinished();
	}

	/**
	 * Gets how far the new screen still is from its place; the old one is drawn a width to its left.
	 */
	final int getOffset() {
		// Before start the offset is 0, so the new screen is drawn in place.
		return slide == null ? 0 : slide.getValue();
	}
}
