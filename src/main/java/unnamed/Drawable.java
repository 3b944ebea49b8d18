package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An image that widgets draw.
 */
public class Drawable {
	/** The lcdui <code>Image</code> drawn. */
	Object image;

	Drawable(Object image) {
		this.image = image;
	}

	/**
	 * Loads an image resource.
	 *
	 * @param path the resource path
	 * @return the image
	 * @throws IOException when the resource is missing or no image
	 */
	public static Drawable load(String path) throws IOException {
		// Image.createImage throws IOException when the resource is missing or no image.
		return new Drawable(Image.createImage(path));
	}

	public final int getWidth() {
		return ImageUtil.getWidth(image);
	}

	public final int getHeight() {
		return ImageUtil.getHeight(image);
	}

	void draw(OffsetGraphics graphics, int x, int y) {
		graphics.drawImage(image, x, y, 0);
	}

	boolean isAnimated() {
		// Draggable returns true, and a Component then registers the image for ticks.
		return false;
	}
}
