package unnamed;

/**
 * A rectangle made of a top-left corner and a mutable Layout size. The size object is shared, not
 * copied, by the constructor and by getSize.
 */
public final class Rect {
	private int left;
	private int top;
	private Layout size;

	public Rect() {
		size = new Layout();
	}

	public Rect(int left, int top, Layout size) {
		this.left = left;
		this.top = top;
		this.size = size;
	}

	/**
	 * Constructs a new Rectangle.
	 *
	 * @param left The x component of the Rectangles location
	 * @param top The y component of the Rectangles location
	 * @param width The width of the Rectangle
	 * @param height The height of the Rectangle
	 */
	public Rect(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.size = new Layout(width, height);
	}


	/**
	 * Gets the size of this Rectangle, given as width and height.
	 *
	 * @return the size
	 */
	public final Layout getSize() {
		return size;
	}

	/**
	 * Gets the x position of the left top corner.
	 *
	 * @return the x position
	 */
	public final int getX() {
		return left;
	}

	/**
	 * Gets the y position of the left top corner.
	 *
	 * @return the y position
	 */
	public final int getY() {
		return top;
	}

	/**
	 * Returns a String representation of this Rectangle
	 *
	 * @return A String representation of this Rectangle
	 */
	public final String toString() {
		return "x = " + left + " y = " + top +
			   " size = " + size;
	}

	/**
	 * Sets the left position.
	 *
	 * @param left the x position
	 */
	public final void setX(int left) {
		this.left = left;
	}

	/**
	 * Sets the top position.
	 *
	 * @param top the y position
	 */
	public final void setY(int top) {
		this.top = top;
	}

	/**
	 * Determines if one rectangle contains another
	 * rectangle.  This method will return true even if
	 * the rectangles are exactly the same.
	 *
	 * @param rect The test Rectangle
	 * @return true if contains, otherwise false
	 */
	public final boolean containsRect(Rect rect) {
		return contains(rect.left, rect.top,
						rect.size.getWidth(), rect.size.getHeight());
	}

	/**
	 * Determines if a given point lies within the bounds of
	 * this Rectangle, edges included.
	 *
	 * @param x The x component of the point to test
	 * @param y The y component of the point to test
	 * @return true if the point is inside the bounds of the
	 * rectangle; false otherwise
	 */
	public final boolean containsPoint(int x, int y) {
		// Edges count as inside on all four sides, unlike Widget.containsPoint, which excludes the
		// right and bottom edges.
		if (left <= x && top <= y &&
					left + size.getWidth() >= x &&
					top + size.getHeight() >= y) {

			return true;
		}

		return false;
	}

	/**
	 * Determines if one rectangle contains another rectangle.
	 * This method will return true even if
	 * the rectangles are exactly the same.
	 *
	 * @param x The x component of the Rectangles location
	 * @param y The y component of the Rectangles location
	 * @param w The width of the Rectangle
	 * @param h The height of the Rectangle
	 * @return true if contains, otherwise false
	 */
	public final boolean contains(int x, int y, int w, int h) {
		if (left <= x && top <= y &&
					left + size.getWidth() >= x + w &&
					top + size.getHeight() >= y + h) {

			return true;
		}

		return false;
	}

	/**
	 * Determines if this rectangle and the given one intersect.
	 *
	 * @param x The x component of the Rectangles location
	 * @param y The y component of the Rectangles location
	 * @param w The width of the Rectangle
	 * @param h The height of the Rectangle
	 * @return true if the rectangles intersect, otherwise false
	 */
	public final boolean intersects(int x, int y, int w, int h) {
		return rectsIntersect(left, top, size.getWidth(), size.getHeight(), x, y, w, h);
	}

	/**
	 * Determines if two rectangles intersect. Rectangles that only
	 * touch at an edge or corner do not intersect, and a rectangle
	 * with no width or height intersects nothing.
	 *
	 * @param x1 The x component of the first Rectangle's location
	 * @param y1 The y component of the first Rectangle's location
	 * @param w1 The width of the first Rectangle
	 * @param h1 The height of the first Rectangle
	 * @param x2 The x component of the second Rectangle's location
	 * @param y2 The y component of the second Rectangle's location
	 * @param w2 The width of the second Rectangle
	 * @param h2 The height of the second Rectangle
	 * @return true if the two rectangles intersect, otherwise false
	 */
	public static boolean rectsIntersect(int x1, int y1, int w1, int h1,
										 int x2, int y2, int w2, int h2) {

		// Empty or negative sizes never intersect, which also lets paintTree skip widgets that
		// have no area.
		if (w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0) {
			return false;
		}

		int rightX2 = w2 + x2;
		int rightY2 = h2 + y2;
		int rightX1 = w1 + x1;
		int rightY1 = h1 + y1;

		// Intervals that only touch do not count, because both comparisons are strict. The "right
		// < left" alternatives accept a right edge that has wrapped past Integer.MAX_VALUE.
		if ((rightX2 < x2 || rightX2 > x1) &&
			(rightY2 < y2 || rightY2 > y1) &&
			(rightX1 < x1 || rightX1 > x2) &&
			(rightY1 < y1 || rightY1 > y2)) {

			return true;
		}

		return false;
	}
}
