package unnamed;

/**
 * A named action of a screen, shown on a soft key. Running it calls actionPerformed, then the
 * screen's command listeners.
 */
public class Command implements ActionListener {
	private final String name;

	/**
	 * The name is drawn on the soft key; the screen reads it on each paint.
	 */
	public Command(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Runs when the command is chosen; does nothing unless overridden.
	 */
	public void actionPerformed(ActionEvent event) {
	}
}
