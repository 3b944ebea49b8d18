package unnamed;

import java.util.Vector;

/**
 * How a widget looks: colours, font, padding, margins, alignment, border and background. Sides
 * are indexed 0 top, 1 left, 2 bottom, 3 right. Each widget holds its own copy, so a change made
 * by one screen touches no other widget.
 */
public final class Style {
	int foregroundColor = 0xFFFFFF;
	int backgroundColor = 0x000000;
	int secondaryColor = 0x404040;
	int highlightColor = 0x3060C0;
	int highlightTextColor = 0xFFFFFF;
	/**
	 * 255 paints the background opaque and 0 paints none.
	 */
	int bgTransparency = 255;
	/**
	 * 1 is left, as in setAlignment.
	 */
	int alignment = 1;
	TextFont font;
	Bounds border;
	Drawable effect;
	final int[] padding = new int[4];
	final int[] margin = new int[4];
	/** The theme this style was copied from. */
	Theme origin;
	private Focusable background;
	/**
	 * The widgets to tell about font, padding and margin changes; the colour setters tell no one.
	 */
	private final Vector widgets = new Vector();

	/**
	 * Gets a copy of this style with no widgets and no background painter.
	 */
	final Style copy() {
		// The padding and margin arrays are copied by value, so the copy's sides are its own.
		// Font, border and image are shared.
		Style s = new Style();
		s.foregroundColor = foregroundColor;
		s.backgroundColor = backgroundColor;
		s.secondaryColor = secondaryColor;
		s.highlightColor = highlightColor;
		s.highlightTextColor = highlightTextColor;
		s.bgTransparency = bgTransparency;
		s.alignment = alignment;
		s.font = font;
		s.border = border;
		s.effect = effect;
		s.origin = origin;
		System.arraycopy(padding, 0, s.padding, 0, 4);
		System.arraycopy(margin, 0, s.margin, 0, 4);
		return s;
	}

	public final int getForegroundColor() {
		return foregroundColor;
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBgColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Gets the colour of the scroll bar's track.
	 */
	public final int getSecondaryColor() {
		return secondaryColor;
	}

	/**
	 * Gets the background colour of a focused widget.
	 */
	public final int getHighlightColor() {
		return highlightColor;
	}

	public final int getHighlightTextColor() {
		return highlightTextColor;
	}

	/**
	 * Sets how opaque the background is painted: 0 paints none, 255 paints it opaque.
	 */
	public final void setBgTransparency(int transparency) {
		bgTransparency = transparency;
	}

	final int getBgTransparency() {
		return bgTransparency;
	}

	public final TextFont getFont() {
		// A style without a font uses the default font.
		return font != null ? font : TextFont.getDefault();
	}

	public final void setFont(TextFont font) {
		this.font = font;
		notifyWidgets("font");
	}

	public final int getPadding(int side) {
		// side must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		return padding[side];
	}

	public final void setPadding(int side, int px) {
		padding[side] = px;
		notifyWidgets("padding");
	}

	/**
	 * Sets the padding of all four sides.
	 */
	public final void setPadding(int px) {
		for (int i = 0; i < 4; i++) padding[i] = px;
		notifyWidgets("padding");
	}

	public final int getMargin(int side) {
		return margin[side];
	}

	public final void setMargin(int side, int px) {
		margin[side] = px;
		notifyWidgets("margin");
	}

	/**
	 * Sets the alignment: 1 left, 2 right, anything else centred.
	 */
	public final void setAlignment(int alignment) {
		// Widgets are not told of this change; Layout.layout reads the alignment the next time it
		// runs.
		this.alignment = alignment;
	}

	final int getAlignment() {
		return alignment;
	}

	/**
	 * Gets the border, or null for none.
	 */
	public final Bounds getRenderer() {
		return border;
	}

	public final void setBounds(Bounds border) {
		this.border = border;
	}

	/**
	 * Gets the background image, or null.
	 */
	public final Drawable getEffect() {
		return effect;
	}

	public final Focusable getBackground() {
		return background;
	}

	public final void setBackground(Focusable background) {
		this.background = background;
	}

	final void addWidget(Widget widget) {
		widgets.addElement(widget);
	}

	final void removeWidget(Widget widget) {
		widgets.removeElement(widget);
	}

	private void notifyWidgets(String key) {
		for (int i = 0; i < widgets.size(); i++) {
			((Widget) widgets.elementAt(i)).onStyleChanged(key);
		}
	}
}
