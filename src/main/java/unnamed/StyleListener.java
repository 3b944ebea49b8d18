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
		// The caller's colour is saved here and restored after the fill.
		int color = graphics.getColor();
		graphics.setColor(widget.isAlternate() ? style.getHighlightColor() : style.getBackgroundColor());
		// blended pixels are not clipped by every display, so only the visible part is filled
		int x = Math.max(rect.getX(), graphics.getClipX());
		int y = Math.max(rect.getY(), graphics.getClipY());
		// With rect x 10 and width 100 and a clip at x 0 with width 50, x is 10 and w is 50 - 10 =
		// 40.
		int w = Math.min(rect.getX() + rect.getSize().getWidth(), graphics.getClipX() + graphics.getClipWidth()) - x;
		int h = Math.min(rect.getY() + rect.getSize().getHeight(), graphics.getClipY() + graphics.getClipHeight()) - y;
		// Nothing is filled when the rect lies outside the clip.
		if (w > 0 && h > 0) graphics.fillTranslucentRect(x, y, w, h, (byte) style.getBgTransparency());
		graphics.setColor(color);
		// The image is drawn over the fill at the rect's top-left corner.
		if (style.getEffect() != null) style.getEffect().draw(graphics, rect.getX(), rect.getY());
	}

	/**
	 * A plain background never changes by itself; the widget ticks an animated image.
	 */
	public final boolean tickAnimationActive() {
		return false;
	}
}
