package unnamed;

/**
 * An action of a widget or a command; the source is the one that acted.
 */
public final class ActionEvent {
	private final Object source;

	/**
	 * Creates an event.
	 *
	 * @param source the widget or command that acted
	 * @param type the kind of action; the widgets here send 0
	 */
	public ActionEvent(Object source, byte type) {
		this.source = source;
	}

	public final Object getSource() {
		return source;
	}

	/**
	 * Gets the command that was run.
	 *
	 * @return the source when it is a <code>Command</code>, null otherwise
	 */
	public final Command getCommand() {
		// Only a command run passes a Command as source, so events from widgets give null here;
		// use getSource for those.
		return source instanceof Command ? (Command) source : null;
	}
}
