package unnamed;

/**
 * An animated image: frames shown one after another with a fixed delay.
 */
public final class Draggable extends Drawable implements Focusable {
	private final Object[] frames;
	private final int delay;
	private int frame;
	private long frameStart = System.currentTimeMillis();

	/**
	 * Creates an animation.
	 *
	 * @param frames the lcdui images, all of one size
	 * @param delay the time each frame shows, in milliseconds
	 */
	Draggable(Object[] frames, int delay) {
		// The first frame sets the size.
		super(frames[0]);
		this.frames = frames;
		this.delay = delay;
	}

	boolean isAnimated() {
		return true;
	}

	/**
	 * Gets the part that changed with the last frame, relative to the image.
	 */
	public final Rect getRepaintArea() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Steps to the next frame once the delay has passed.
	 *
	 * @return true when the frame changed
	 */
	public final boolean tickAnimationActive() {
		long now = System.currentTimeMillis();
		// At most one frame step per tick, however long the gap; the delay then counts from this
		// tick.
		if (now - frameStart < delay) return false;
		frameStart = now;
		frame = (frame + 1) % frames.length;
		// Drawing reads the image field, so the new frame shows on the next paint.
		image = frames[frame];
		return true;
	}

	public final void paint(OffsetGraphics graphics, Rect rect) {
		draw(graphics, rect.getX(), rect.getY());
	}
}
