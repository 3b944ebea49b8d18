package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A copy of an image as ARGB pixels, drawn from that array, so changes to the pixels show.
 */
public final class PixelImage extends Drawable {
	private final int[] pixels;

	public PixelImage(Drawable source) {
		super(source.image);
		int w = getWidth();
		// One int per pixel, rows w apart, so pixel (x, y) is at y * w + x.
		pixels = new int[w * getHeight()];
		((Image) source.image).getRGB(pixels, 0, w, 0, 0, w, getHeight());
	}

	/**
	 * Gets the pixels, row by row, that this image is drawn from.
	 */
	public final int[] getPixels() {
		return pixels;
	}

	void draw(OffsetGraphics graphics, int x, int y) {
		graphics.drawPixels(pixels, 0, getWidth(), x, y, getWidth(), getHeight(), true);
	}
}
