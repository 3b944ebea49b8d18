package unnamed;

/**
 * Holds the theme in use and hands out the widgets' styles.
 */
public final class Platform {
	private static Platform instance;
	/**
	 * The theme in use until setTheme; its scroll animation takes 250 milliseconds.
	 */
	private Theme theme = new Theme(250);

	private Platform() {
	}

	public static synchronized Platform getInstance() {
		if (instance == null) instance = new Platform();
		return instance;
	}

	/**
	 * Gets a fresh copy of the theme's style for the name, or a default style for an unknown name
	 * or null.
	 *
	 * @param name the style name
	 * @return the style, never null
	 */
	public final Style getStyle(String name) {
		Style s = name == null ? null : theme.getStyle(name);
		// The copy keeps a widget's changes out of the theme's style and out of other widgets.
		if (s != null) return s.copy();
		s = new Style();
		// Marking the default style as this theme's keeps Theme.register from replacing it on
		// attach.
		s.origin = theme;
		return s;
	}

	public final Theme getTheme() {
		return theme;
	}

	public final void setTheme(Theme theme) {
		this.theme = theme;
	}
}
