package unnamed;

/**
 * A width and a height. As a container's layout it stacks the children top to bottom, each as
 * tall as its content and as wide as the container, with their margins around them; in a
 * container aligned other than left, each as wide as its content, aligned.
 */
public class Layout {
	private int width;
	private int height;

	public Layout() {
	}

	public Layout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public String toString() {
		return width + "x" + height;
	}

	/**
	 * Places the children of the container inside its padding.
	 */
	void layout(Container container) {
		Style cs = container.getStyle();
		// y runs down from the top padding: each child adds its top margin, its height and its
		// bottom margin.
		int y = cs.getPadding(0);
		// The room left for children excludes the side paddings and the vertical scroll bar.
		int inner = container.getWidth() - cs.getPadding(1) - cs.getPadding(3) - container.getVerticalScrollBarSize();
		for (int i = 0; i < container.getChildCount(); i++) {
			Widget child = container.getChild(i);
			if (!child.isVisible()) continue;
			Style s = child.getStyle();
			y += s.getMargin(0);
			int x = cs.getPadding(1) + s.getMargin(1);
			int width = inner - s.getMargin(1) - s.getMargin(3);
			// a container aligned other than left places each child at its own width
			int a = cs.getAlignment();
			// A child at least as wide as the room keeps the full width, whatever the alignment.
			if (a != 1 && child.getContentWidth() < width) {
				// With room 100 and content 40, alignment 2 moves the child 60 right and centring
				// moves it 30.
				x += a == 2 ? width - child.getContentWidth() : (width - child.getContentWidth()) / 2;
				width = child.getContentWidth();
			}
			place(child, x, y, width, child.getContentHeight());
			y += child.getHeight() + s.getMargin(2);
		}
	}

	/**
	 * Gets the size the children need with this layout, padding included.
	 */
	Layout measure(Container container) {
		Style cs = container.getStyle();
		int w = 0;
		int h = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			Widget child = container.getChild(i);
			if (!child.isVisible()) continue;
			Style s = child.getStyle();
			// The widest child, margins included, sets the width, and the heights add up.
			w = Math.max(w, child.getContentWidth() + s.getMargin(1) + s.getMargin(3));
			h += child.getContentHeight() + s.getMargin(0) + s.getMargin(2);
		}
		return new Layout(w + cs.getPadding(1) + cs.getPadding(3), h + cs.getPadding(0) + cs.getPadding(2));
	}

	static void place(Widget child, int x, int y, int width, int height) {
		child.setX(x);
		child.setY(y);
		child.setWidth(width);
		child.setHeight(height);
		// A child container lays out its own children only after its size is set.
		if (child instanceof Container) ((Container) child).relayout();
	}
}
