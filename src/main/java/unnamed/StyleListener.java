package unnamed;

/**
 * Paints a widget's background: its style's colour, or the highlight colour while the widget is
 * alternate, at the style's transparency, then the style's background image.
 */
public final class StyleListener implements Focusable {
	private final Widget widget;

	public StyleListener(Widget widget) {
		this.widget = widget;
	}

	public final void paint(OffsetGraphics graphics, Rect rect) {
		Style style = widget.getStyle();
		int color = graphics.getColor();
		graphics.setColor(widget.isAlternate() ? style.getHighlightColor() : style.getBackgroundColor());
		graphics.fillTranslucentRect(rect.getX(), rect.getY(), rect.getSize().getWidth(),
									 rect.getSize().getHeight(), (byte) style.getBgTransparency());
		graphics.setColor(color);
		if (style.getEffect() != null) style.getEffect().draw(graphics, rect.getX(), rect.getY());
	}

	/**
	 * A plain background never changes by itself; the widget ticks an animated image.
	 */
	public final boolean tickAnimationActive() {
		return false;
	}
}
