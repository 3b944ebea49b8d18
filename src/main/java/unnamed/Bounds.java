package unnamed;

/**
 * A border given by the theme: lines of the given thickness, drawn in the colour the widget sets,
 * over an optional filled background.
 */
public final class Bounds {
	private final int thickness;
	private final int fillColor;
	private Bounds alternate;

	/**
	 * Creates a border.
	 *
	 * @param thickness the width of the lines in pixels
	 * @param fillColor the colour it fills the widget with, or -1 to leave the background alone
	 */
	Bounds(int thickness, int fillColor) {
		this.thickness = thickness;
		this.fillColor = fillColor;
	}

	public final void paintBorder(OffsetGraphics graphics, Widget widget) {
		// Each pass draws an outline one pixel further in, so a thickness of 2 gives two nested
		// outlines.
		for (int i = 0; i < thickness; i++) {
			graphics.drawRect(widget.getX() + i, widget.getY() + i,
							  widget.getWidth() - 1 - 2 * i, widget.getHeight() - 1 - 2 * i);
		}
	}

	public final boolean fillsBackground() {
		return fillColor != -1;
	}

	public final void paintBackground(OffsetGraphics graphics, Widget widget) {
		// The colour is saved and put back so the caller's colour is unchanged.
		int color = graphics.getColor();
		graphics.setColor(fillColor);
		graphics.fillRect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
		graphics.setColor(color);
	}

	/**
	 * Gets the look of a focused widget: one pixel thicker.
	 */
	public final Bounds getAlternate() {
		// Made once and kept; it shares the fill, and its own alternate is thicker again.
		if (alternate == null) alternate = new Bounds(thickness + 1, fillColor);
		return alternate;
	}

	/**
	 * Gets the look of a pressed button, the same as the focused one.
	 */
	public final Bounds getPressedBorder() {
		return getAlternate();
	}
}
