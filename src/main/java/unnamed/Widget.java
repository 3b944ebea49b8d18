package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Base of the widget tree. Position and displayed size live in bounds, content size is computed
 * lazily, and offsetX/offsetY are the scroll position within that content.
 */
public class Widget implements Focusable {

	private boolean active = true;
	private boolean visible = true;
	private boolean detached;
	private boolean positionLocked;

	/**
	 * The displayed size is a mutable Layout held by bounds, so setWidth, setHeight and setSize
	 * change it in place rather than replacing it.
	 */
	private Rect bounds = new Rect(0, 0, new Layout(0, 0));
	private int offsetX;
	private int offsetY;
	private Layout contentSize;

	private Style style;
	private Container parent;

	private boolean alternate = false;
	private boolean hoverable = true;

	private HandlerList handlers = new HandlerList();
	private boolean pressed = false;
	private boolean dirty = true;
	private boolean repaintable = true;
	private boolean scrollEnabled = true;
	private boolean selected;
	private int scrollDuration;
	private Animation scrollAnimation;
	private Animation flingAnimation;
	private boolean dragging;
	/**
	 * startOffset and targetOffset hold -1 when no scroll animation toward a target is running.
	 */
	private int startOffset = -1;
	private int targetOffset = -1;
	private int lastPosition, previousPosition;
	/**
	 * Two-slot ring buffers of drag samples. sampleIndex is the next slot to write, so the other
	 * slot holds the previous sample.
	 */
	private long timestamps[] = new long[2];
	private int positions[] = new int[2];
	private int sampleIndex = 0;
	private boolean attached;
	private Rect dirtyBounds = null;
	private boolean explicitSize = false;
	private boolean selectable;
	private boolean focusRequested;

	protected Widget() {
		// The style name comes from an overridable method called during construction, so a
		// subclass override runs before the subclass's own fields are initialised.
		style = Platform.getInstance().getStyle(getStyleName());
		if (style != null) {
			style.addWidget(this);
			style.setBackground(new StyleListener(this));
		}
		scrollDuration = Platform.getInstance().getTheme().getScrollDuration();
	}

	/**
	 * Gets the x component of the widget's position in pixels.
	 *
	 * @return the x position
	 */
	public final int getX() {
		return bounds.getX();
	}

	/**
	 * Gets the y component of the widget's position in pixels.
	 *
	 * @return the y position
	 */
	public final int getY() {
		return bounds.getY();
	}

	public final boolean isVisible() {
		return visible;
	}

	final Rect getDirtyBounds() {
		return dirtyBounds;
	}

	final void clearDirtyBounds() {
		dirtyBounds = null;
	}

	/**
	 * Sets the visibility state of this <code>Widget</code>. Widgets are
	 * visible by default.
	 *
	 * @param visible the visibility state for this <code>Widget</code>
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Gets the width of this <code>Widget</code>'s displayed area in pixels.
	 *
	 * @return the width in pixels
	 */
	public final int getWidth() {
		return bounds.getSize().getWidth();
	}

	/**
	 * Gets the height of this <code>Widget</code>'s displayed area in pixels.
	 *
	 * @return the height in pixels
	 */
	public final int getHeight() {
		return bounds.getSize().getHeight();
	}

	/**
	 * Sets the x component of this <code>Widget</code>'s position.
	 *
	 * @param x the x component of the position in pixels.
	 */
	public final void setX(int x) {
		bounds.setX(x);
	}

	/**
	 * Sets the y component of this <code>Widget</code>'s position.
	 *
	 * @param y the y component of the position in pixels.
	 */
	public final void setY(int y) {
		bounds.setY(y);
	}

	/**
	 * Sets the size of the content of this <code>Widget</code>. Once set,
	 * the content size is no longer recomputed.
	 *
	 * @param size the size of the content
	 */
	public final void setContentSize(Layout size) {
		// Reading through ensureContentSize first makes sure a Layout exists to write into, even
		// before the first computation.
		ensureContentSize().setWidth(size.getWidth());
		ensureContentSize().setHeight(size.getHeight());
		// Set after the copy so that ensureContentSize stops recomputing and the explicit values
		// remain until the object is gone.
		explicitSize = true;
	}

	/**
	 * Gets the size of the content of this Widget. This is recomputed
	 * while the widget is dirty (see {@link #setDirty}), unless the size
	 * was set explicitly.
	 *
	 * @return this Widgets size
	 */
	public final Layout getContentSize() {
		return ensureContentSize();
	}

	/**
	 * Gets the width of the content.
	 *
	 * @return the contents width
	 */
	public final int getContentWidth() {
		return ensureContentSize().getWidth();
	}

	/**
	 * Gets the height of the content.
	 *
	 * @return the contents height
	 */
	public final int getContentHeight() {
		return ensureContentSize().getHeight();
	}

	/**
	 * Sets the width of this <code>Widget</code>'s displayed area.
	 *
	 * @param width the width
	 */
	public final void setWidth(int width) {
		bounds.getSize().setWidth(width);
	}

	/**
	 * Sets the height of this <code>Widget</code>'s displayed area.
	 *
	 * @param height the height
	 */
	public final void setHeight(int height) {
		bounds.getSize().setHeight(height);
	}

	/**
	 * Sets the width and height of this <code>Widget</code>'s displayed
	 * area. The given Size is copied.
	 *
	 * @param size the new size
	 */
	public final void setSize(Layout size) {
		Layout boundsSize = bounds.getSize();
		boundsSize.setWidth(size.getWidth());
		boundsSize.setHeight(size.getHeight());
	}

	/**
	 * Gets the style name of this <code>Widget</code>, used to look up its
	 * style on construction. The default implementation returns
	 * <code>null</code>.  Subclasses should overwrite this method and return
	 * a specific style name for their widget.
	 *
	 * @return the style name for this <code>Widget</code>
	 */
	protected String getStyleName() {

		return null;
	}

	/**
	 * Gets the parent of this <code>Widget</code> or <code>null</code> if this
	 * <code>Widget</code> is not attached to a parent.
	 *
	 * @return the parent of this <code>Widget</code>
	 */
	public final Container getParent() {
		return parent;
	}

	final void setParent(Container parent) {
		this.parent = parent;
	}

	/**
	 * Adds an EventHandler to this Widget.
	 *
	 * @param handler the EventHandler to add to this Widget's HandlerList
	 */
	public final void addHandler(EventHandler handler) {
		handlers.add(handler);
	}

	protected void onInit() {
	}

	protected boolean shouldNotifyWindow() {
		return false;
	}

	/**
	 * Attaches the given child to this <code>Widget</code>.
	 *
	 * @param child the child to attach
	 */
	final void attachChild(Widget child) {
		// A detached child is ignored both here and on removal, so adding and removing it never
		// touch the handlers or the window.
		if (child.detached) return;
		handlers.update(child);
		onChildAdded();
		if (shouldNotifyWindow()) {
			BaseScreen window = getWindow();
			if (window != null) window.childAdded();
		}
	}

	/**
	 * Detaches the given child from this <code>Widget</code>.
	 *
	 * @param child the child to detach
	 */
	final void detachChild(Widget child) {
		if (child.detached) return;
		// The window is told about the removal before handlers are updated and onDetach runs, the
		// reverse of the order used in attachChild.
		if (shouldNotifyWindow()) {
			BaseScreen window = getWindow();
			if (window != null) window.childRemoved();
		}
		handlers.update(child);
		onDetach();
	}

	void onActivate() {
	}

	void onChildAdded() {
	}

	void onDetach() {
	}

	/**
	 * Paints the backgrounds of this <code>Widget</code>'s ancestors.
	 *
	 * @param graphics the <code>Graphics</code> object used for painting
	 */
	public final void paintWithAncestors(OffsetGraphics graphics) {

		// The clip covers this widget's on-screen area, and every ancestor background painted
		// beneath it is limited to that area.
		Rect clip = new Rect(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
		paintAncestorChain(graphics, parent, this, clip);

	}

	public final int getAbsoluteX() {
		// Subtracting the scroll offset at each level means a child of a scrolled container
		// reports where it is drawn, not where it sits in content.
		int i = bounds.getX() - offsetX;
		if (parent != null) i += parent.getAbsoluteX();
		return i;
	}

	public final int getAbsoluteY() {
		int i = bounds.getY() - offsetY;
		if (parent != null) i += parent.getAbsoluteY();
		return i;
	}

	final void paintTree(OffsetGraphics graphics) {
		if (!visible) return;

		int oX, oY, width, height;

		oX = graphics.getClipX();
		oY = graphics.getClipY();
		width = graphics.getClipWidth();
		height = graphics.getClipHeight();

		// Nothing is painted when the bounds miss the current clip. Zero-size bounds never
		// intersect, so empty widgets are skipped as well.
		if (!bounds.intersects(oX, oY, width, height)) return;

		graphics.clipRect(bounds.getX(), bounds.getY(), getWidth(), getHeight());

		paintContent(graphics);

		if (hasScrollBar()) {
			// Content is painted shifted by the scroll offset, but the translation is undone
			// before the scroll bar is drawn, so the bar stays fixed over the viewport.
			int dx = offsetX;
			int dy = offsetY;
			graphics.translate(-dx, -dy);
			onPaint(graphics);
			graphics.translate(dx, dy);

			if (scrollEnabled) {
				paintScrollBar(graphics);
			}

		} else {
			onPaint(graphics);
		}

		if (hasRenderer()) {
			paintOverlay(graphics);
		}

		if (parent != null) {
			paintOverlayChain(graphics);
		}

		// Restores the clip saved on entry, since clipRect above only narrows it.
		graphics.setClip(oX, oY, width, height);
	}

	protected void paintFrame(OffsetGraphics graphics) {
		// Both arguments are fractions of the content height. For offsetY 50, height 100 and
		// content height 400, they are 0.125 (start) and 0.25 (visible part).
		ScrollBars.paintVerticalScrollBar(graphics, this, ((float) offsetY) / ensureContentSize().getHeight(), ((float) getHeight()) / ensureContentSize().getHeight());
	}

	private void paintScrollBar(OffsetGraphics graphics) {
		if (isHorizontallyScrollable()) {
			// With offsetX 30, width 120 and content width 480, the thumb starts 30 px in (0.0625
			// * 480... scaled to the bar: 120 * 0.0625 = 7) and is 120 * 0.25 = 30 px wide.
			float start = ((float) offsetX) / ensureContentSize().getWidth();
			float size = ((float) getWidth()) / ensureContentSize().getWidth();
			Style graphStyle;
			int pX = bounds.getX();
			int pY = bounds.getY() + getHeight() - ScrollBars.getScrollBarHeight();
			int width = getWidth();
			int height = ScrollBars.getScrollBarHeight();


			graphStyle = Platform.getInstance().getStyle("Scroll");

			graphics.setColor(graphStyle.getForegroundColor());

			Focusable scrollBackground;

			if ((scrollBackground = graphStyle.getBackground()) != null) {
				Rect scrollBounds = new Rect(bounds.getX(),
											  bounds.getY() + getHeight() - ScrollBars.getScrollBarHeight(),
											  getWidth(), ScrollBars.getScrollBarHeight());
				scrollBackground.paint(graphics, scrollBounds);

			} else {

				graphics.setColor(graphStyle.getBackgroundColor());
				graphics.fillRect(bounds.getX(), bounds.getY() + getHeight() - ScrollBars.getScrollBarHeight(),
						   getWidth(), ScrollBars.getScrollBarHeight());
			}

			graphics.setColor(graphStyle.getSecondaryColor());

			// The full-width track is drawn first and the thumb is then painted over it in the
			// primary colour.
			graphics.fillRoundRect(pX + 1, pY, width - 2,
						  height, 10, 10);
			graphics.setColor(graphStyle.getForegroundColor());
			graphics.fillRoundRect(pX + (int) (width * start), pY,
						  (int) (width * size), height, 10, 10);
		}
		if (isVerticallyScrollable()) {
			paintFrame(graphics);
		}
	}

	/**
	 * Paints this <code>Widget</code> and its children within the clip of
	 * its ancestors.
	 *
	 * @param graphics the <code>Graphics</code> object used for painting
	 * @param processTree whether the ancestors' backgrounds are painted first
	 */
	public final void paintWithChildren(OffsetGraphics graphics, boolean processTree) {
		int oX, oY, width, height;

		oX = graphics.getClipX();
		oY = graphics.getClipY();
		width = graphics.getClipWidth();
		height = graphics.getClipHeight();

		Widget widget;
		int posX = 0;
		int posY = 0;

		widget = parent;

		// The loop adds up ancestor positions minus their scroll offsets, narrowing the clip at
		// each level. A position-locked widget skips the walk and paints at its own bounds.
		if (!positionLocked) {
			while (widget != null) {

				posX += widget.bounds.getX();
				posY += widget.bounds.getY();
				if (widget.isHorizontallyScrollable()) posX -= widget.offsetX;
				if (widget.isVerticallyScrollable()) posY -= widget.offsetY;

				graphics.clipRect(widget.getAbsoluteX() + widget.offsetX,
							  widget.getAbsoluteY() + widget.offsetY,
							  widget.getWidth(), widget.getHeight());
				// A position-locked ancestor stops the walk. Its own bounds become the origin and
				// the clip, and higher ancestors are ignored.
				if (widget.positionLocked) {
					posY = widget.bounds.getY();
					posX = widget.bounds.getX();
					graphics.clipRect(widget.bounds.getX(),
								  widget.bounds.getY(),
								  widget.getWidth(), widget.getHeight());
					break;
				}

				widget = widget.parent;
			}
		}

		graphics.clipRect(posX + bounds.getX(), posY + bounds.getY(), getWidth(), getHeight());
		if (processTree) paintWithAncestors(graphics);

		// paintTree works in parent coordinates, so the graphics is shifted by the accumulated
		// ancestor origin for the call and then shifted back.
		graphics.translate(posX, posY);

		paintTree(graphics);

		graphics.translate(-posX, -posY);
		graphics.setClip(oX, oY, width, height);
	}

	private void paintOverlayChain(OffsetGraphics graphics) {
		int oX, oY;

		oX = graphics.getOffsetX();
		oY = graphics.getOffsetY();

		graphics.translate(-oX, -oY);
		Widget p = parent;
		while (p != null) {

			graphics.translate(p.getAbsoluteX() + p.offsetX, p.getAbsoluteY() + p.offsetY);
			graphics.translate(-p.getAbsoluteX() - p.offsetX, -p.getAbsoluteY() - p.offsetY);
			p = p.parent;
		}

		graphics.translate(oX, oY);
	}

	private void paintAncestorChain(OffsetGraphics graphics, Widget ancestor,
									 Widget child, Rect clip) {
		if (ancestor == null) return;
		// Recursion runs before this ancestor paints, so the outermost backgrounds are drawn first
		// and nearer ancestors paint on top. A background colour of -1 stops the climb.
		if (ancestor.style.getBackgroundColor() != -1) {
			paintAncestorChain(graphics, ancestor.parent, ancestor, clip);
		}

		int gOX = ancestor.getAbsoluteX() + ancestor.offsetX;
		int gOY = ancestor.getAbsoluteY() + ancestor.offsetY;

		graphics.translate(gOX, gOY);

		if (ancestor.hasRenderer()) {
			Bounds r;

			if ((r = ancestor.getRenderer()) != null) {
				if (r.fillsBackground()) {
					graphics.translate(-ancestor.bounds.getX(), -ancestor.bounds.getY());
					r.paintBackground(graphics, ancestor);
					r.paintBorder(graphics, ancestor);
					// Undoes both translations at once: the bounds shift just above and the
					// gOX/gOY shift made before this branch.
					graphics.translate(ancestor.bounds.getX() - gOX, ancestor.bounds.getY() - gOY);
				} else {
					graphics.translate(-gOX, -gOY);
				}
			} else {
				graphics.translate(-gOX, -gOY);
			}
		} else {
			Focusable f;
			if ((f = ancestor.style.getBackground()) != null) {
				Rect r = new Rect(0, 0, ancestor.getWidth(), ancestor.getHeight());
				f.paint(graphics, r);
			}
			graphics.translate(-gOX, -gOY);
		}
	}

	protected Bounds getRenderer() {
		Bounds r = style.getRenderer();
		if (alternate) {
			// Alternate state picks the renderer's alternate variant. It falls back to null when
			// the style has no renderer.
			return r != null ? r.getAlternate() : r;
		}
		return r;
	}

	protected void paintContent(OffsetGraphics g) {
		Bounds r;
		if (hasRenderer() && (r = getRenderer()) != null) {
			if (r.fillsBackground()) {
				r.paintBackground(g, this);
				// A renderer that fills the background replaces the style's background painter
				// entirely.
				return;
			}
		}

		if (style.getBackground() != null) {
			style.getBackground().paint(g, new Rect(bounds.getX(), bounds.getY(), this.getWidth(), this.getHeight()));
		}
	}

	private void paintOverlay(OffsetGraphics graphics) {

		Bounds r;

		if ((r = getRenderer()) != null) {
			if (hoverable && alternate) {
				graphics.setColor(style.getHighlightColor());
			} else {
				graphics.setColor(style.getForegroundColor());
			}

			r.paintBorder(graphics, this);
		}
	}

	public void onPaint(OffsetGraphics g) {
	}

	protected final boolean hasScrollBar() {
		return isHorizontallyScrollable() || isVerticallyScrollable();
	}

	public boolean isHorizontallyScrollable() {
		return false;
	}

	public boolean isVerticallyScrollable() {
		return false;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	protected final void setOffsetX(int offsetX) {
		// Offsets only change along an axis that is scrollable. Otherwise the call is ignored and
		// no invalidation happens.
		if (!isHorizontallyScrollable()) {
			return;
		}
		this.offsetX = offsetX;
		invalidate();
	}

	protected final void setOffsetY(int offsetY) {
		if (!isVerticallyScrollable()) {
			return;
		}
		this.offsetY = offsetY;
		invalidate();
	}

	public final int getHorizontalScrollBarSize() {
		return isHorizontallyScrollable() && scrollEnabled ? ScrollBars.getScrollBarHeight() : 0;
	}

	public final int getVerticalScrollBarSize() {
		return isVerticallyScrollable() && scrollEnabled ? ScrollBars.getScrollBarWidth() : 0;
	}

	public final boolean containsPoint(int x, int y) {
		// Adding the offset back cancels the subtraction in getAbsoluteX/Y at this level, so the
		// test covers this widget's own frame. The right and bottom edges are excluded.
		int rX = getAbsoluteX() + offsetX;
		int rY = getAbsoluteY() + offsetY;
		if (x >= rX && x < rX + getWidth() &&
			y >= rY && y < rY + getHeight()) {
			return true;
		}
		return false;
	}

	protected Layout createContentSize() {

		return new Layout(0, 0);
	}

	private Layout ensureContentSize() {
		// The content size is recreated on every read while dirty, and at most once when clean,
		// unless setContentSize fixed it.
		if (!explicitSize && (dirty || (contentSize == null))) {
			dirty = false;
			contentSize = this.createContentSize();
		}

		return contentSize;
	}

	protected final Rect getBounds() {
		return bounds;
	}

	public final boolean isInteractive() {
		if (repaintable && active && visible) {
			return true;
		}
		return false;
	}

	public final void setRepaintable(boolean repaint) {
		repaintable = repaint;

		BaseScreen window = getWindow();

		if (window != null) {

			window.repaint();
		}
	}

	protected void setDirty(boolean dirty) {
		// Only a change is propagated. Setting dirty marks every ancestor dirty too, but clearing
		// stays local.
		if (dirty == this.dirty) return;

		this.dirty = dirty;
		if (dirty && parent != null) {
			this.parent.setDirty(dirty);
		}
	}

	public final boolean isHoverable() {
		return hoverable;
	}

	public final void disableHover() {
		hoverable = false;
	}

	public final boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {

		this.pressed = pressed;

	}

	public final boolean isAlternate() {
		return alternate;
	}

	public final void setAlternate(boolean alternate) {
		this.alternate = alternate;
	}

	public BaseScreen getWindow() {
		BaseScreen window = null;


		Widget parent = this.parent;

		if (parent != null) window = parent.getWindow();

		return window;
	}

	void propagateInvalidate(Widget child) {
		// Propagation stops at a detached widget or for a child with no area. Otherwise it climbs
		// to the root, where overrides can act.
		if (detached || child.getWidth() <= 0 || child.getHeight() <= 0) return;

		Widget parent = this.parent;
		if (parent != null) parent.propagateInvalidate(child);
	}

	public void invalidate() {
		dirtyBounds = null;

		propagateInvalidate(this);
	}

	/**
	 * Grows the pending dirty region into the union with the new rectangle. For (0,0,10,10) plus
	 * (5,5,10,10) the result is (0,0,15,15).
	 */
	public final void markDirtyRegion(int x, int y, int w, int h) {
		if (dirtyBounds == null) {
			dirtyBounds = new Rect(x, y, w, h);
		} else {
			Layout size = dirtyBounds.getSize();
			int x2 = Math.min(dirtyBounds.getX(), x);
			int y2 = Math.min(dirtyBounds.getY(), y);
			int w2 = Math.max(x + w, dirtyBounds.getX() + size.getWidth());
			int h2 = Math.max(y + h, dirtyBounds.getY() + size.getHeight());
			dirtyBounds.setX(x2);
			dirtyBounds.setY(y2);
			size.setWidth(w2 - x2);
			size.setHeight(h2 - y2);
		}

		propagateInvalidate(this);
	}

	public void onKeyDown(int key) {

	}

	public void onKeyUp(int key) {

	}

	public void handleKey(int key) {

		int keyType = Input.getInstance().getGameAction(key);



		if (keyType == Canvas.DOWN ||
			keyType == Canvas.UP ||
			keyType == Canvas.LEFT ||
			keyType == Canvas.RIGHT) {
			onKeyDown(key);
			onKeyUp(key);
		}
	}

	public int getScrollDuration() {
		return scrollDuration;
	}

	public boolean isSelected() {

		return selected;
	}

	public void setSelected(boolean s) {

		this.selected = s;

		BaseScreen window = getWindow();

		if (window != null) {
			if (s) {
				window.addAnimated(this);
			} else {
				window.removeAnimated(this);
			}
		}

	}

	public void onDrag(int x, int y) {

		int pos;

		if (hasScrollBar() && isSelected()) {
			pos = isVerticallyScrollable() ? y : x;
			if (!dragging) {
				dragging = true;
				previousPosition = pos;
				lastPosition = pos;
				getWindow().setDragTarget(this);
			}
			// A sample is stored only if its time differs from the older slot's. This keeps the
			// velocity divisor in startFling from being zero through a duplicate timestamp.
			if (System.currentTimeMillis() != timestamps[(sampleIndex + timestamps.length + 1) % timestamps.length]) {
				timestamps[sampleIndex] = System.currentTimeMillis();
				positions[sampleIndex] = pos;
				sampleIndex = ++sampleIndex % timestamps.length;
			}
			previousPosition = lastPosition;
			lastPosition = pos;

			{
				int newOffset;

				if (isVerticallyScrollable()) {

					// Dragging toward smaller coordinates scrolls forward. A move that would leave
					// [0, content - viewport) is dropped whole rather than clamped.
					newOffset = offsetY + (previousPosition - pos);
					if (newOffset >= 0 && newOffset < ensureContentSize().getHeight() - getHeight()) {
						setOffsetY(newOffset);
					}
				} else {
					newOffset = offsetX + (previousPosition - pos);
					if (newOffset >= 0 && newOffset < ensureContentSize().getWidth() - getWidth()) {
						setOffsetX(newOffset);
					}
				}
			}

		} else {
			// Drags the widget cannot use are passed up the tree, stopping below the window.
			Container parent = this.parent;
			if (!(parent instanceof BaseScreen)) {
				parent.onDrag(x, y);
			}
		}
	}

	public void clearFling(int x, int y) {

		flingAnimation = null;
	}

	public void startFling(int x, int y) {
		int pos;
		if (dragging) {
			long time = System.currentTimeMillis();
			pos = isVerticallyScrollable() ? y : x;
			if (time != timestamps[(sampleIndex + timestamps.length + 1) % timestamps.length]) {
				timestamps[sampleIndex] = System.currentTimeMillis();
				positions[sampleIndex] = pos;
				sampleIndex = ++sampleIndex % timestamps.length;
			}
			// velocity between the two stored samples
			float velocity = (float) (positions[sampleIndex] - positions[(sampleIndex + positions.length + 1) %
																		  positions.length]) /
							   (timestamps[sampleIndex] - timestamps[(sampleIndex + timestamps.length + 1) % timestamps.length]);

			float startVelocity = -velocity;

			if (isVerticallyScrollable()) {

				flingAnimation = Animation.fling(offsetY, startVelocity, 0.0004f);
			} else {

				flingAnimation = Animation.fling(offsetX, startVelocity, 0.0004f);
			}

			flingAnimation.start();
			dragging = false;
		}
	}

	public final Style getStyle() {
		return style;
	}

	public void setStyle(Style s) {
		if (style != null) style.removeWidget(this);
		style = s;
		style.addWidget(this);
		if (style.getBackground() == null) {
			style.setBackground(new StyleListener(this));
		}
		setDirty(true);
		updateWindowState();
	}

	public String toString() {
		String className = getClass().getName();
		String decl = className.substring(className.lastIndexOf('.') + 1);
		return decl + "[" + describeBounds() + "]";
	}

	protected String describeBounds() {
		return "x=" + bounds.getX() +
			   " y=" + bounds.getY() +
			   " width=" + getWidth() +
			   " height=" + getHeight();
	}

	final boolean isDragging() {
		return dragging;
	}

	void updateWindowState() {
		Drawable f;

		if ((f = style.getEffect()) != null && f.isAnimated()) {
			BaseScreen window = getWindow();
			if (window != null) window.addAnimated(this);
		}
	}


	public boolean tickAnimationActive() {
		Drawable f = style.getEffect();
		boolean animating = f != null && f.isAnimated() && ((Focusable) f).tickAnimationActive();
		Animation a;
		// A targeted scroll animation takes priority over a fling. It ends once the animated value
		// reaches targetOffset, which then resets to -1.
		if ((a = scrollAnimation) != null && targetOffset != -1 && targetOffset != offsetY) {
			offsetY = a.getValue();

			if (targetOffset == offsetY) {
				targetOffset = -1;
			}
			return true;
		} else if (flingAnimation != null && !flingAnimation.isFinished()) {
			int newOffset = flingAnimation.getValue();

			if (isVerticallyScrollable()) {
				// Fling values outside the scroll range are not applied, and that tick reports no
				// scroll activity.
				if (newOffset >= 0 && newOffset <= ensureContentSize().getHeight() - getHeight()) {
					offsetY = newOffset;
					return true;
				}
			} else if (newOffset >= 0 && newOffset <= ensureContentSize().getWidth() - getWidth()) {
				offsetX = newOffset;
				return true;
			}
		}

		if (animating && f instanceof Draggable) {
			Rect bound = ((Draggable) f).getRepaintArea();

			if (bound != null) {

				// The effect's repaint area is moved to screen space: x is replaced by the
				// widget's absolute x, while y is taken as relative to the widget.
				bound.setX(getAbsoluteX());
				bound.setY(getAbsoluteY() + bound.getY());

			}

			dirtyBounds = bound;
		}

		return animating;
	}

	final void lockPosition() {
		positionLocked = true;
	}

	protected final void adjustToBounds(Rect rect, Widget ancestor) {
		if (hasScrollBar()) {
			int newYOffset = offsetY;

			int width = getWidth();

			// Padding indices 1 and 3 are taken from the width, 0 and 2 from the height, giving
			// the visible content box in content coordinates.
			width -= style.getPadding(1);
			width -= style.getPadding(3);
			int height = getHeight() - style.getPadding(0) - style.getPadding(2);
			Rect bound = new Rect(offsetX, offsetY, width, height);

			int x1 = rect.getX();
			int y1 = rect.getY();

			Widget temp = null;

			// rect is translated from the ancestor's parent's frame up to this widget's frame. If
			// the chain never reaches this widget, the raw coordinates are used.
			if (ancestor != null) temp = ancestor.parent;
			if (temp != this) {
				while (temp != this) {
					if (temp == null) {
						x1 = rect.getX();
						y1 = rect.getY();
						break;
					} else {

						x1 += temp.bounds.getX();
						y1 += temp.bounds.getY();
					}
					temp = temp.parent;
				}
				if (bound.contains(x1, y1, rect.getSize().getWidth(), rect.getSize().getHeight())) return;
			} else {
				if (bound.containsRect(rect)) return;
			}

			if (offsetX > x1) setOffsetX(x1);
			if (offsetY > y1) newYOffset = y1;


			x1 += rect.getSize().getWidth();
			y1 += rect.getSize().getHeight();
			if (offsetX + width < x1) {
				setOffsetX(offsetX + (x1 - (offsetX + width)));
			} else if (offsetX > x1 - rect.getSize().getWidth()) {
				setOffsetX(x1 - rect.getSize().getWidth());
			}

			if (offsetY + height < y1) {
				newYOffset = (offsetY + (y1 - (offsetY + height)));
			} else if (offsetY > y1 - rect.getSize().getHeight()) {
				newYOffset = (y1 - rect.getSize().getHeight());
			}

			// A selected widget animates to the new vertical offset through tickAnimationActive.
			// Otherwise the offset jumps at once.
			if (isSelected()) {
				startOffset = offsetY;
				targetOffset = newYOffset;
				scrollAnimation = Animation.create(startOffset, targetOffset, getScrollDuration());
				scrollAnimation.start();
			} else {
				setOffsetY(newYOffset);
			}
			invalidate();
		}
	}

	private boolean hasRenderer() {
		return style.getRenderer() != null;
	}

	public void setDetached(boolean detach) {
		detached = detach;
	}

	final boolean isDetached() {
		return detached;
	}

	public final void disableScroll() {
		scrollEnabled = false;
	}

	void attach() {
		if (!attached) {
			attached = true;
			// getWindow() is dereferenced without a check here, so a selected widget must already
			// be under a window when attached.
			if (isSelected()) getWindow().addAnimated(this);
			Platform.getInstance().getTheme().register(this);
			updateWindowState();
			onAttach();
		}
	}

	void detach() {
		if (attached) {
			attached = false;
			dirtyBounds = null;
		}
	}

	protected void onAttach() {
	}

	protected final boolean isAttached() {
		return attached;
	}

	public final void onStyleChanged(String key) {
		// Because && binds tighter than ||, a margin or padding change always marks the widget
		// dirty, while a font change does so only when it is not already dirty.
		if (!dirty && key.equals("font") || key.equals("margin") || key.equals("padding")) {
			setDirty(true);
			Container parent = this.parent;
			if (parent != null) parent.relayout();
		}
	}

	public final boolean isActive() {
		return active;
	}

	/**
	 * Paints this <code>Widget</code> into the given rectangle, as a list draws its cells.
	 *
	 * @param graphics the <code>Graphics</code> object used for painting
	 * @param rect the position and size to paint at, in the parent's coordinates
	 */
	public void paint(OffsetGraphics graphics, Rect rect) {
		bounds.setX(rect.getX());
		bounds.setY(rect.getY());
		setSize(rect.getSize());
		paintTree(graphics);
	}

	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Tells whether the screen may give this <code>Widget</code> the focus.
	 *
	 * @return true when the widget takes the focus
	 */
	protected boolean isFocusable() {
		return selectable;
	}

	/**
	 * Asks for the focus. A widget that is not yet on a screen gets it when that screen is shown.
	 */
	public final void requestFocus() {
		BaseScreen window = getWindow();
		focusRequested = window == null;
		if (window != null) window.setFocused(this);
	}

	final boolean isFocusRequested() {
		return focusRequested;
	}

	public void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	void onTextSet(String value) {
	}
}
