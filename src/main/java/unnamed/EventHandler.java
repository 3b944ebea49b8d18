package unnamed;

/**
 * Told by a widget when one of its children is attached or detached.
 */
public interface EventHandler {

	/**
	 * The same call serves both attach and detach of the child.
	 */
	void update(Widget child);
}
