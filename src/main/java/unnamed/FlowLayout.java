package unnamed;

/**
 * Places a container's children left to right at their content size, starting a new row when the
 * width is used up.
 */
public class FlowLayout extends Layout {

	void layout(Container container) {
		flow(container, true);
	}

	Layout measure(Container container) {
		Style cs = container.getStyle();
		// The full container width; the height is the bottom of the last row plus the bottom
		// padding.
		return new Layout(container.getWidth(), flow(container, false) + cs.getPadding(2));
	}

	/**
	 * Walks the rows, placing the children when asked.
	 *
	 * @return the bottom of the last row
	 */
	private int flow(Container container, boolean place) {
		Style cs = container.getStyle();
		int left = cs.getPadding(1);
		int right = container.getWidth() - cs.getPadding(3);
		int x = left;
		int y = cs.getPadding(0);
		int rowHeight = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			Widget child = container.getChild(i);
			// Hidden children take no room.
			if (!child.isVisible()) continue;
			Style s = child.getStyle();
			int w = s.getMargin(1) + child.getContentWidth() + s.getMargin(3);
			// x > left keeps a child wider than the row on the current row when that row is empty,
			// so no row is left empty.
			if (x > left && x + w > right) {
				x = left;
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				place(child, x + s.getMargin(1), y + s.getMargin(0),
					  Math.min(child.getContentWidth(), right - x - s.getMargin(1) - s.getMargin(3)),
					  child.getContentHeight());
			}
			x += w;
			rowHeight = Math.max(rowHeight, s.getMargin(0) + child.getContentHeight() + s.getMargin(2));
		}
		return y + rowHeight;
	}
}
