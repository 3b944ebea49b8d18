package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A vertical list of items drawn through a cell renderer. UP and DOWN move the selection; FIRE or
 * a tap on an item sends an <code>ActionEvent</code> to the listeners.
 */
public class ListWidget extends Widget {
	private final Object[] items;
	private Component renderer = new Component();
	private int selected;
	private boolean wrapping = true;
	private boolean centered;
	private boolean smooth = true;
	/** Moves the items when the selection changes while it is kept centred. */
	private Animation shift;
	private final HandlerList listeners = new HandlerList();

	public ListWidget(Object[] items) {
		this.items = items;
		setSelectable(true);
	}

	protected String getStyleName() {
		return "List";
	}

	/**
	 * Sets the component that draws the items and, behind the selected one, its focus component.
	 */
	public final void setRenderer(Component renderer) {
		this.renderer = renderer;
		setDirty(true);
	}

	public final int getSelectedIndex() {
		return selected;
	}

	public final void setSelectedIndex(int index) {
		// Only an attached, centred, smooth list animates; otherwise the items jump.
		if (centered && smooth && isAttached()) {
			// The start offset is read before the selection changes, so the animation begins where
			// the items are drawn now.
			shift = Animation.create(centerOffset(selected), centerOffset(index), getScrollDuration());
			shift.start();
		}
		selected = index;
		invalidate();
	}

	/**
	 * Sets whether moving past the last item goes to the first, and back.
	 */
	public final void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	/**
	 * Keeps the selected item in the middle of the list, moving the others around it.
	 */
	public final void centerSelection() {
		centered = true;
	}

	/**
	 * Sets whether the items slide to their new place or jump there.
	 */
	public final void setSmoothScrolling(boolean smooth) {
		this.smooth = smooth;
	}

	public final void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void keyPressed(int keyCode) {
		switch (Input.getInstance().getGameAction(keyCode)) {
			case Canvas.UP:
				move(-1);
				break;
			case Canvas.DOWN:
				move(1);
				break;
			case Canvas.FIRE:
				listeners.dispatch(new ActionEvent(this, (byte) 0));
				break;
		}
	}

	public void pointerReleased(int x, int y) {
		// This uses the same top as onPaint, centring offset included, so a tap selects the item
		// drawn there.
		int top = getAbsoluteY() + getStyle().getPadding(0) + (centered ? currentOffset() : 0);
		for (int i = 0; i < items.length; i++) {
			int h = cellHeight(i);
			// A tap outside every item does nothing.
			if (y >= top && y < top + h) {
				setSelectedIndex(i);
				listeners.dispatch(new ActionEvent(this, (byte) 0));
				return;
			}
			top += h;
		}
	}

	private void move(int step) {
		int next = selected + step;
		if (next < 0 || next >= items.length) {
			if (!wrapping) return;
			// With 5 items, stepping back from 0 gives (-1 + 5) % 5 = 4, and stepping on from 4
			// gives 5 % 5 = 0.
			next = (next + items.length) % items.length;
		}
		setSelectedIndex(next);
	}

	private int cellHeight(int index) {
		return renderer.getCellComponent(items[index], index, false).getContentHeight();
	}

	/**
	 * Gets how far the items are moved down to put the given one in the middle.
	 */
	private int centerOffset(int index) {
		int top = 0;
		for (int i = 0; i < index; i++) top += cellHeight(i);
		Style s = getStyle();
		// With inner height 200 and 20-pixel cells, index 3 gives (200 - 20) / 2 - 60 = 30, so its
		// cell spans 90 to 110, around the middle.
		return (getHeight() - s.getPadding(0) - s.getPadding(2) - cellHeight(index)) / 2 - top;
	}

	private int currentOffset() {
		// While the shift exists its value is used; otherwise the items rest at the selection's
		// offset.
		return shift != null ? shift.getValue() : centerOffset(selected);
	}

	public boolean tickAnimationActive() {
		boolean active = super.tickAnimationActive();
		if (shift == null) return active;
		// The finished shift is dropped, but this tick still reports activity so its end position
		// gets repainted.
		if (shift.isFinished()) shift = null;
		return true;
	}

	protected void onAttach() {
		if (centered && smooth) getWindow().addAnimated(this);
	}

	public void onPaint(OffsetGraphics g) {
		Style s = getStyle();
		int x = getX() + s.getPadding(1);
		int w = getWidth() - s.getPadding(1) - s.getPadding(3);
		int y = getY() + s.getPadding(0) + (centered ? currentOffset() : 0);
		for (int i = 0; i < items.length; i++) {
			int h = cellHeight(i);
			// The focus component is painted first, behind the selected cell.
			if (i == selected) renderer.getFocusComponent().paint(g, new Rect(x, y, w, h));
			renderer.getCellComponent(items[i], i, i == selected).paint(g, new Rect(x, y, w, h));
			y += h;
		}
	}

	protected Layout createContentSize() {
		int w = 0;
		int h = 0;
		for (int i = 0; i < items.length; i++) {
			Widget cell = renderer.getCellComponent(items[i], i, false);
			w = Math.max(w, cell.getContentWidth());
			h += cell.getContentHeight();
		}
		// a centred selection needs room for all the other items on either side of it
		if (centered && items.length > 0) h = 2 * h - cellHeight(0);
		Style s = getStyle();
		return new Layout(w + s.getPadding(1) + s.getPadding(3), h + s.getPadding(0) + s.getPadding(2));
	}
}
