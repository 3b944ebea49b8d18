package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font whose glyphs are images, made once from a system font and tinted per colour. The font is
 * described by the resource "/name.fnt": one line of system face, style, size, ARGB colour in hex,
 * and the characters it draws.
 */
public final class BitmapFont {
	private final Font font;
	private final String chars;
	private final Integer baseColor;
	/** Glyph images per colour, one for each character of chars. */
	private final Hashtable glyphs = new Hashtable();

	private BitmapFont(Font font, String chars, int color) {
		this.font = font;
		this.chars = chars;
		this.baseColor = new Integer(color);
		addColor(baseColor);
	}

	/**
	 * Loads the font described by the resource named after it.
	 *
	 * @param name the font's name
	 * @return the font
	 * @throws IllegalArgumentException when the resource is missing or malformed
	 */
	public static BitmapFont load(String name) {
		try {
			// Only the first line is read, and fields are split on spaces, so the character list
			// cannot hold a space.
			String[] f = ResourceFile.split(ResourceFile.readLines("/" + name + ".fnt")[0], ' ');
			// The colour is parsed as a long, since an ARGB value with alpha above 7F exceeds int;
			// the cast keeps the 32 bits.
			return new BitmapFont(Font.getFont(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2])),
								  f[4], (int) Long.parseLong(f[3], 16));
		} catch (IOException e) {
			throw new IllegalArgumentException("no font " + name);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("bad font " + name);
		}
	}

	/**
	 * Makes the glyphs of the given colour ready.
	 *
	 * @param argb the colour
	 */
	public final void addColor(Integer argb) {
		// The glyphs of each colour are made once and kept.
		if (glyphs.get(argb) != null) return;
		int h = font.getHeight();
		int color = argb.intValue();
		// The colour's alpha, 0 to 255, scales each pixel's coverage.
		int alpha = color >>> 24;
		Image[] images = new Image[chars.length()];
		for (int i = 0; i < images.length; i++) {
			int w = font.charWidth(chars.charAt(i));
			// white on black, so the brightness of each pixel is how much of the glyph covers it
			Image mask = Image.createImage(w, h);
			Graphics g = mask.getGraphics();
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			g.setColor(0xFFFFFF);
			g.setFont(font);
			g.drawChar(chars.charAt(i), 0, 0, Graphics.TOP | Graphics.LEFT);
			int[] px = new int[w * h];
			mask.getRGB(px, 0, w, 0, 0, w, h);
			for (int p = 0; p < px.length; p++) {
				// A half-covered pixel, blue 128, at alpha 255 gets alpha 128; every pixel keeps
				// the colour's RGB.
				px[p] = ((px[p] & 0xFF) * alpha / 255) << 24 | (color & 0xFFFFFF);
			}
			images[i] = Image.createRGBImage(px, w, h, true);
		}
		glyphs.put(argb, images);
	}

	/**
	 * Renders a text in the given colour.
	 *
	 * @param text the text; characters the font lacks are left out
	 * @param argb a colour made ready with addColor, or null for the font's own colour
	 * @return the rendered text
	 */
	public final RenderedText render(String text, Integer argb) {
		// Glyph images are indexed like chars; a colour never passed to addColor finds no images.
		Image[] images = (Image[]) glyphs.get(argb != null ? argb : baseColor);
		Image[] line = new Image[text.length()];
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			int index = chars.indexOf(text.charAt(i));
			if (index >= 0) line[n++] = images[index];
		}
		// Trimmed to the characters the font has.
		Image[] result = new Image[n];
		System.arraycopy(line, 0, result, 0, n);
		return new RenderedText(result, font.getHeight());
	}
}
