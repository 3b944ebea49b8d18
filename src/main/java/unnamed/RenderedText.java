package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A line of glyph images of a <code>BitmapFont</code>, drawn centred on a point.
 */
public final class RenderedText {
	private final Image[] glyphs;
	private final int height;
	private int width;

	RenderedText(Image[] glyphs, int height) {
		this.glyphs = glyphs;
		this.height = height;
	}

	/**
	 * Measures the line; call it before drawing.
	 */
	public final void layout() {
		width = 0;
		for (int i = 0; i < glyphs.length; i++) width += glyphs[i].getWidth();
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Draws the line with its top at y, centred on x.
	 */
	public final void draw(int x, int y, Graphics g) {
		// width comes from the last layout(): with width 90 and x 120, the line starts at 75.
		// Before any layout() the line starts at x.
		int px = x - width / 2;
		for (int i = 0; i < glyphs.length; i++) {
			g.drawImage(glyphs[i], px, y, Graphics.TOP | Graphics.LEFT);
			px += glyphs[i].getWidth();
		}
	}
}
