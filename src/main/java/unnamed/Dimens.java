package unnamed;

/**
 * Lengths given for a reference screen 480 pixels wide, turned into this display's pixels.
 */
public final class Dimens {
	private static final int REFERENCE_WIDTH = 480;

	private Dimens() {
	}

	public static int scaled(int length) {
		// 48 on a 240-pixel display gives 24; multiplying first keeps small lengths from rounding
		// to 0.
		return length * Input.getInstance().getWidth() / REFERENCE_WIDTH;
	}
}
