package unnamed;

/**
 * Draws scroll bars in the "Scroll" style.
 */
public final class ScrollBars {
	private static final int BAR_SIZE = 4;

	private ScrollBars() {
	}

	/**
	 * Paints a vertical scroll bar at the right edge of the widget.
	 *
	 * @param graphics the <code>Graphics</code> object used for painting
	 * @param widget the scrolled widget
	 * @param start where the visible part starts, as a fraction of the content
	 * @param size how much of the content is visible, as a fraction
	 */
	public static void paintVerticalScrollBar(OffsetGraphics graphics, Widget widget, float start, float size) {
		// A fresh copy of the style is fetched on every paint.
		Style style = Platform.getInstance().getStyle("Scroll");
		// The bar is BAR_SIZE wide at the widget's right edge; the track fills the widget's full
		// height.
		int x = widget.getX() + widget.getWidth() - BAR_SIZE;
		int h = widget.getHeight();
		graphics.setColor(style.getSecondaryColor());
		graphics.fillRect(x, widget.getY(), BAR_SIZE, h);
		graphics.setColor(style.getForegroundColor());
		// With height 200, start 0.25 and size 0.5, the thumb starts 50 down and is 100 tall. It
		// is at least 1 pixel so a tiny fraction still shows.
		graphics.fillRect(x, widget.getY() + (int) (h * start), BAR_SIZE, Math.max(1, (int) (h * size)));
	}

	public static int getScrollBarWidth() {
		return BAR_SIZE;
	}

	public static int getScrollBarHeight() {
		return BAR_SIZE;
	}
}
