package unnamed;

import java.util.Vector;

/**
 * The listeners and handlers of one widget or screen.
 */
final class HandlerList {
	private final Vector items = new Vector();

	final void add(Object listener) {
		// Holds both kinds; dispatch and update each pick their own type. A listener added twice
		// is called twice.
		items.addElement(listener);
	}

	/**
	 * Hands the event to each <code>ActionListener</code>, in the order they were added.
	 */
	final void dispatch(ActionEvent event) {
		// The size is read on each step, so a listener added during a dispatch is called in the
		// same pass.
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof ActionListener) ((ActionListener) o).actionPerformed(event);
		}
	}

	/**
	 * Tells each <code>EventHandler</code> that the child was attached or detached.
	 */
	final void update(Widget child) {
		for (int i = 0; i < items.size(); i++) {
			Object o = items.elementAt(i);
			if (o instanceof EventHandler) ((EventHandler) o).update(child);
		}
	}
}
