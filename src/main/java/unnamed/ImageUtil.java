package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sizes of the lcdui images that drawables hold.
 */
final class ImageUtil {

	private ImageUtil() {
	}

	static int getWidth(Object image) {
		// Throws ClassCastException when the object is not an lcdui Image.
		return ((Image) image).getWidth();
	}

	static int getHeight(Object image) {
		return ((Image) image).getHeight();
	}
}
