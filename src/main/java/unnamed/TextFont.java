package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A system font under a name that the resource file gave it.
 */
public final class TextFont {
	/**
	 * Fonts registered by name from the resource file.
	 */
	private static final Hashtable fonts = new Hashtable();
	private static TextFont defaultFont;
	private final Font font;

	TextFont(Font font) {
		this.font = font;
	}

	public static synchronized TextFont getDefault() {
		if (defaultFont == null) defaultFont = new TextFont(Font.getDefaultFont());
		return defaultFont;
	}

	/**
	 * Gets a font that the resource file registered.
	 *
	 * @param name the font's name
	 * @return the font, or the default font for a name never registered
	 */
	public static TextFont lookup(String name) {
		TextFont f = (TextFont) fonts.get(name);
		return f != null ? f : getDefault();
	}

	static void register(String name, TextFont font) {
		// Registering a name again replaces the earlier font.
		fonts.put(name, font);
	}

	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public final int getHeight() {
		return font.getHeight();
	}

	final void drawChars(OffsetGraphics graphics, char[] chars, int offset, int length, int x, int y) {
		char[] drawn = chars;
		// With offset 0 the array is passed as it is, and length limits what is drawn. Otherwise
		// the slice is copied to start at 0: offset 3 and length 4 copy chars 3 to 6.
		if (offset != 0) {
			drawn = new char[length];
			System.arraycopy(chars, offset, drawn, 0, length);
		}
		graphics.drawChars(font, drawn, length, x, y);
	}
}
