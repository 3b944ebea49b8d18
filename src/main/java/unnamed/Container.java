package unnamed;

import java.util.Vector;

/**
 * A widget that holds other widgets and places them with its layout.
 */
public class Container extends Widget {
	private final Vector children = new Vector();
	private Layout layout;

	public Container() {
		this(new Layout());
	}

	public Container(Layout layout) {
		this.layout = layout;
	}

	protected String getStyleName() {
		return "Container";
	}

	/**
	 * Adds a widget at the end of this container.
	 *
	 * @param widget the widget to add
	 */
	public void addComponent(Widget widget) {
		children.addElement(widget);
		widget.setParent(this);
		setDirty(true);
		attachChild(widget);
		// Attached now only when this container already is; otherwise attach() reaches the child
		// later.
		if (isAttached()) widget.attach();
	}

	public final void setLayout(Layout layout) {
		this.layout = layout;
		setDirty(true);
	}

	final int getChildCount() {
		return children.size();
	}

	final Widget getChild(int index) {
		return (Widget) children.elementAt(index);
	}

	/**
	 * Places the children again, after a change of their size or of this container's.
	 */
	void relayout() {
		setDirty(true);
		layout.layout(this);
	}

	protected boolean shouldNotifyWindow() {
		return true;
	}

	void attach() {
		super.attach();
		for (int i = 0; i < children.size(); i++) {
			getChild(i).attach();
		}
	}

	/**
	 * Gets the child under the given screen point that takes the focus, looking into nested
	 * containers.
	 */
	final Widget getFocusableAt(int x, int y) {
		// Last child first, since it is painted on top.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget child = getChild(i);
			if (!child.isVisible() || !child.containsPoint(x, y)) continue;
			// A focusable container is returned itself, not searched.
			if (child.isFocusable()) return child;
			// The first container hit decides; siblings beneath it are not searched even when it
			// has nothing focusable there.
			if (child instanceof Container) return ((Container) child).getFocusableAt(x, y);
		}
		return null;
	}

	/**
	 * Adds the widgets that take the focus to the vector, in order.
	 */
	final void collectFocusable(Vector result) {
		// Depth-first in child order, which is the order the arrow keys move the focus in.
		for (int i = 0; i < children.size(); i++) {
			Widget child = getChild(i);
			if (child.isFocusable() && child.isVisible()) result.addElement(child);
			if (child instanceof Container) ((Container) child).collectFocusable(result);
		}
	}

	public void onPaint(OffsetGraphics g) {
		// Children are placed relative to this container, so the origin moves to it and back
		// after.
		g.translate(getX(), getY());
		for (int i = 0; i < children.size(); i++) {
			getChild(i).paintTree(g);
		}
		g.translate(-getX(), -getY());
	}

	protected Layout createContentSize() {
		return layout.measure(this);
	}
}
