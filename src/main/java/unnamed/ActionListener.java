package unnamed;

/**
 * Receives the events of lists, buttons and screen commands.
 */
public interface ActionListener {

	/**
	 * Called once per action, with the widget or command that acted as the event's source.
	 */
	void actionPerformed(ActionEvent event);
}
