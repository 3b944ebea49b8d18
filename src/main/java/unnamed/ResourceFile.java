package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A resource file of fonts, one theme, images and animations. It is text, one entry a line,
 * written <code>kind:name=value</code>; lines that are blank or start with '#' are skipped.
 * <ul>
 * <li><code>font:Font 1=0 1 8</code>: a system font's face, style and size</li>
 * <li><code>theme:Star=250</code>: the theme and its scroll animation time in milliseconds</li>
 * <li><code>style:Label.fg=E0E8FF</code>: one attribute of a style of the theme; the attributes
 * are the colours fg, bg, secondary, highlight and highlightText in hex, transparency (0 to 255),
 * font (a font's name), padding and margin (one value, or top left bottom right), align, border
 * (thickness and fill colour, -1 for none) and image (an image's name)</li>
 * <li><code>image:logo.png=/logo.png</code>: a PNG resource</li>
 * <li><code>animation:busy.gif=150 /busy1.png /busy2.png</code>: the frame time in milliseconds,
 * then the PNG resources of the frames</li>
 * </ul>
 */
public final class ResourceFile {
	private final Hashtable entries = new Hashtable();

	private ResourceFile() {
	}

	/**
	 * Reads a resource file.
	 *
	 * @param path the resource path
	 * @return the file's entries
	 * @throws IOException when the resource is missing or a line has no '=' or ':'
	 */
	public static ResourceFile open(String path) throws IOException {
		ResourceFile file = new ResourceFile();
		String[] lines = readLines(path);
		for (int i = 0; i < lines.length; i++) {
			int eq = lines[i].indexOf('=');
			// The ':' must come before the '=', so a value may itself contain ':'.
			if (eq < 0 || lines[i].indexOf(':') < 0 || lines[i].indexOf(':') > eq) {
				throw new IOException(path + ": no entry in line \"" + lines[i] + "\"");
			}
			// The key keeps its "kind:" prefix; a later line with the same key replaces the
			// earlier one.
			file.entries.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
		}
		return file;
	}

	/**
	 * Registers the named font for <code>TextFont.lookup</code>.
	 *
	 * @param fontName the font's name in this file
	 * @throws IOException when the file has no such font
	 */
	public final void load(String fontName) throws IOException {
		// The entry needs at least three numbers: face, style and size.
		int[] f = numbers(get("font:" + fontName));
		TextFont.register(fontName, new TextFont(Font.getFont(f[0], f[1], f[2])));
	}

	public final String[] getThemeNames() {
		Vector names = new Vector();
		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// 6 is the length of "theme:".
			if (key.startsWith("theme:")) names.addElement(key.substring(6));
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	/**
	 * Builds the named theme from the style entries; fonts it names must be loaded first.
	 *
	 * @param name the theme's name
	 * @return the theme
	 * @throws IOException when the file has no such theme, or an image it names is missing
	 */
	public final Theme getTheme(String name) throws IOException {
		Theme theme = new Theme(Integer.parseInt(get("theme:" + name)));
		// Hashtable order is not fixed; each key sets its own attribute, so the order does not
		// matter.
		for (Enumeration e = entries.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (!key.startsWith("style:")) continue;
			// The last '.' splits the key, so "style:Label.fg" gives style "Label" and attribute
			// "fg", and a style name may contain dots.
			int dot = key.lastIndexOf('.');
			setAttribute(theme.defineStyle(key.substring(6, dot)), key.substring(dot + 1), (String) entries.get(key));
		}
		return theme;
	}

	private void setAttribute(Style style, String attribute, String value) throws IOException {
		if (attribute.equals("font")) {
			// The font is looked up now, which is why fonts must be loaded before the theme is
			// built.
			style.font = TextFont.lookup(value);
		} else if (attribute.equals("image")) {
			style.effect = getImage(value);
		} else if (attribute.equals("border")) {
			int[] b = numbers(value);
			style.border = new Bounds(b[0], b[1]);
		} else if (attribute.equals("padding") || attribute.equals("margin")) {
			int[] v = numbers(value);
			int[] sides = attribute.equals("padding") ? style.padding : style.margin;
			// "4" sets all sides to 4, "1 2 3 4" sets top 1, left 2, bottom 3, right 4, and any
			// other count uses only the first value.
			for (int i = 0; i < 4; i++) sides[i] = v[v.length == 4 ? i : 0];
		} else if (attribute.equals("transparency")) {
			style.bgTransparency = Integer.parseInt(value);
		} else if (attribute.equals("align")) {
			style.alignment = Integer.parseInt(value);
		} else {
			// Colours are hex without a prefix, such as "E0E8FF".
			int color = Integer.parseInt(value, 16);
			if (attribute.equals("fg")) style.foregroundColor = color;
			else if (attribute.equals("bg")) style.backgroundColor = color;
			else if (attribute.equals("secondary")) style.secondaryColor = color;
			else if (attribute.equals("highlight")) style.highlightColor = color;
			else if (attribute.equals("highlightText")) style.highlightTextColor = color;
			else throw new IOException("unknown style attribute " + attribute);
		}
	}

	/**
	 * Loads a named image.
	 *
	 * @throws IOException when the file has no such image or its PNG is missing
	 */
	public final Drawable getImage(String name) throws IOException {
		return new Drawable(Image.createImage(get("image:" + name)));
	}

	/**
	 * Loads a named animation.
	 *
	 * @throws IOException when the file has no such animation or a frame is missing
	 */
	public final Draggable getAnimation(String name) throws IOException {
		String[] v = split(get("animation:" + name), ' ');
		// The first value is the frame time and the rest are frames: "150 /a.png /b.png" gives 2
		// frames at 150 ms.
		Object[] frames = new Object[v.length - 1];
		for (int i = 1; i < v.length; i++) frames[i - 1] = Image.createImage(v[i]);
		return new Draggable(frames, Integer.parseInt(v[0]));
	}

	private String get(String key) throws IOException {
		String value = (String) entries.get(key);
		if (value == null) throw new IOException("no entry " + key);
		return value;
	}

	private static int[] numbers(String value) {
		String[] parts = split(value, ' ');
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i]);
		return result;
	}

	/**
	 * Reads a text resource as its lines, leaving out blank lines and those starting with '#'.
	 */
	static String[] readLines(String path) throws IOException {
		InputStream in = ResourceFile.class.getResourceAsStream(path);
		if (in == null) throw new IOException("missing resource " + path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[512];
			// The whole stream is copied before decoding, so a UTF-8 character split across reads
			// is not cut.
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		// split drops empty parts and trims each line, so blank lines vanish and a '\r' before
		// '\n' is removed.
		String[] all = split(new String(bytes.toByteArray(), "UTF-8"), '\n');
		Vector lines = new Vector();
		for (int i = 0; i < all.length; i++) {
			// Lines are already trimmed, so an indented '#' line is also left out.
			if (!all[i].startsWith("#")) lines.addElement(all[i]);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Splits a string at a separator, trimming each part and leaving out empty ones.
	 */
	static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == separator) {
				// For example, " a  b " split at ' ' gives "a" and "b"; reaching the end flushes
				// the last part.
				String part = s.substring(start, i).trim();
				if (part.length() > 0) parts.addElement(part);
				start = i + 1;
			}
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
