package unnamed;

/**
 * Something a screen paints into a rectangle and ticks while it is animated.
 */
public interface Focusable {

	/**
	 * Paints into the given rectangle.
	 *
	 * @param graphics the <code>Graphics</code> object used for painting
	 * @param rect the area to paint
	 */
	void paint(OffsetGraphics graphics, Rect rect);

	/**
	 * Advances an animation by one tick.
	 *
	 * @return true when something changed and wants a repaint
	 */
	boolean tickAnimationActive();
}
