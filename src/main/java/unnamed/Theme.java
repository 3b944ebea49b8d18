package unnamed;

import java.util.Hashtable;

/**
 * A set of styles by name, the scroll animation time, and how buttons look.
 */
public final class Theme {
	private final Hashtable styles = new Hashtable();
	private final int scrollDuration;

	/**
	 * Creates an empty theme.
	 *
	 * @param scrollDuration the time of a scroll animation in milliseconds
	 */
	Theme(int scrollDuration) {
		this.scrollDuration = scrollDuration;
	}

	/**
	 * Gets the style of this theme with the given name, made when first asked for.
	 */
	final Style defineStyle(String name) {
		Style s = (Style) styles.get(name);
		if (s == null) {
			s = new Style();
			s.origin = this;
			// The stored style itself is returned, so the resource file's attributes land in the
			// theme.
			styles.put(name, s);
		}
		return s;
	}

	final Style getStyle(String name) {
		return (Style) styles.get(name);
	}

	public final int getScrollDuration() {
		return scrollDuration;
	}

	/**
	 * Called when a widget is attached: one whose style came from another theme gets this theme's
	 * style for its name.
	 */
	final void register(Widget widget) {
		// A style made by Platform for this theme keeps its origin and is left alone. After
		// setTheme, a widget attached again gets the new theme's style, losing changes made to its
		// old copy.
		if (widget.getStyle().origin != this) {
			widget.setStyle(Platform.getInstance().getStyle(widget.getStyleName()));
		}
	}

	/**
	 * Paints a button: its image and text, framed in the highlight text colour while it is selected.
	 */
	final void paint(OffsetGraphics graphics, Button button) {
		if (button.isSelected()) {
			graphics.setColor(button.getStyle().getHighlightTextColor());
			// i is 1 and 2, giving two nested frames inset by 1 and 2 pixels; on a 50-wide button
			// they are 47 and 45 wide.
			for (int i = 1; i < 3; i++) {
				graphics.drawRect(button.getX() + i, button.getY() + i,
								  button.getWidth() - 1 - 2 * i, button.getHeight() - 1 - 2 * i);
			}
		}
		// a pressed button is drawn one pixel down and right
		int shift = button.getState() == 1 ? 1 : 0;
		// The shift is undone afterwards, so later painting keeps its origin.
		graphics.translate(shift, shift);
		button.paintLabel(graphics);
		graphics.translate(-shift, -shift);
	}

	/**
	 * Gets the size of a button's content, padding included.
	 */
	final Layout measure(Button button) {
		return button.measureLabel();
	}
}
