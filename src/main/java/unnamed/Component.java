package unnamed;

/**
 * A label: a text, an image, or both side by side. It is also the default cell renderer of a
 * <code>ListWidget</code>, which draws every item through this one component.
 */
public class Component extends Widget {
	private static final int GAP = 4;
	private String text;
	private Drawable image;
	/**
	 * -1 means unset, so the style's alignment holds.
	 */
	private int alignment = -1;

	public Component() {
		this("");
	}

	public Component(String text) {
		this.text = text;
	}

	protected String getStyleName() {
		return "Label";
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		setDirty(true);
		onTextSet(text);
		// The parent places its children again, since the new text may change this label's size.
		if (getParent() != null) getParent().relayout();
	}

	/**
	 * Sets the image; an animated one is ticked while the component is shown.
	 */
	public final void setImage(Drawable image) {
		this.image = image;
		setDirty(true);
		// An image set while the component is shown is registered for ticks at once.
		if (isAttached()) onAttach();
	}

	/**
	 * Sets the alignment of this component alone: 1 left, 2 right, anything else centred. Without
	 * it the style's alignment holds.
	 */
	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Puts back the theme's style for this component's name.
	 */
	public final void resetStyle() {
		setStyle(Platform.getInstance().getStyle(getStyleName()));
	}

	void activate() {
		onActivate();
	}

	protected void onAttach() {
		// Only animated images, which are also Focusables, are registered for ticks.
		if (image != null && image.isAnimated()) getWindow().addAnimated((Focusable) image);
	}

	/**
	 * Gets the widget that draws one list item.
	 *
	 * @param value the item
	 * @param index the item's index
	 * @param focused whether the item is the selected one
	 * @return this component, showing the item
	 */
	public Widget getCellComponent(Object value, int index, boolean focused) {
		// One component serves every item: each call overwrites the text, so the returned widget
		// shows only the last item asked for.
		setText(value.toString());
		setAlternate(focused);
		return this;
	}

	/**
	 * Gets the widget drawn behind the selected list item.
	 */
	public Widget getFocusComponent() {
		setText("");
		setAlternate(true);
		return this;
	}

	public void onPaint(OffsetGraphics g) {
		paintLabel(g);
	}

	protected Layout createContentSize() {
		return measureLabel();
	}

	/**
	 * Gets the size of the image and text, padding included.
	 */
	final Layout measureLabel() {
		Style s = getStyle();
		int w = 0;
		int h = 0;
		if (image != null) {
			w = image.getWidth();
			h = image.getHeight();
		}
		if (text.length() > 0) {
			// The gap goes only between an image and a text.
			w += (image != null ? GAP : 0) + s.getFont().stringWidth(text);
			h = Math.max(h, s.getFont().getHeight());
		}
		return new Layout(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
	}

	/**
	 * Paints the image and the text, aligned within this component's width and centred in its
	 * height.
	 */
	final void paintLabel(OffsetGraphics g) {
		Style s = getStyle();
		int a = alignment != -1 ? alignment : s.getAlignment();
		// Width 100 with content 60 leaves 40: alignment 1 shifts by 0, 2 by 40, anything else by
		// 20.
		int free = getWidth() - getContentWidth();
		int x = getX() + s.getPadding(1) + (a == 1 ? 0 : a == 2 ? free : free / 2);
		int y = getY() + s.getPadding(0);
		int h = getHeight() - s.getPadding(0) - s.getPadding(2);
		if (image != null) {
			image.draw(g, x, y + (h - image.getHeight()) / 2);
			x += image.getWidth() + GAP;
		}
		if (text.length() > 0) {
			g.setColor(isAlternate() ? s.getHighlightTextColor() : s.getForegroundColor());
			g.setTextFont(s.getFont());
			g.drawString(text, x, y + (h - s.getFont().getHeight()) / 2);
		}
	}
}
