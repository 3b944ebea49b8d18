package unnamed;

/**
 * A screen with a title, a text and commands, shown until one of the commands is chosen.
 */
public final class Dialog extends BaseScreen implements ActionListener {
	private Command chosen;

	private Dialog(String title, String text, Command[] commands) {
		super(title);
		TextFont font = Platform.getInstance().getStyle("Label").getFont();
		// start <= length, so an empty text or one ending in '\n' still gives a last, empty line.
		for (int start = 0, end; start <= text.length(); start = end + 1) {
			end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String[] words = ResourceFile.split(text.substring(start, end), ' ');
			String line = "";
			for (int j = 0; j < words.length; j++) {
				String longer = line.length() == 0 ? words[j] : line + " " + words[j];
				// Wraps at 8 pixels less than the screen width; a single word wider than that
				// stays whole on its own line.
				if (line.length() > 0 && font.stringWidth(longer) > getWidth() - 8) {
					addComponent(new Component(line));
					longer = words[j];
				}
				line = longer;
			}
			// An empty line gets a space so it keeps the height of a line.
			addComponent(new Component(line.length() > 0 ? line : " "));
		}
		for (int i = 0; i < commands.length; i++) addCommand(commands[i]);
		addCommandListener(this);
	}

	/**
	 * Shows a dialog and waits until one of its commands is chosen, then shows the previous screen
	 * again. Call it from a thread of its own, not from the one that delivers keys.
	 *
	 * @param title the title
	 * @param text the text, wrapped to the screen; '\n' starts a new line
	 * @param defaultCommand the command that the clear key runs
	 * @param commands the commands on the soft keys
	 * @param type the kind of message; all kinds look alike here
	 * @return the command chosen
	 */
	public static Command show(String title, String text, Command defaultCommand, Command[] commands, int type) {
		Dialog dialog = new Dialog(title, text, commands);
		dialog.setBackCommand(defaultCommand);
		BaseScreen previous = Input.getInstance().getCurrent();
		dialog.show();
		// Waits on the dialog, which actionPerformed notifies while holding the same lock.
		synchronized (dialog) {
			while (dialog.chosen == null) {
				try {
					// Interrupts are ignored; only a chosen command ends the wait.
					dialog.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (previous != null) previous.show();
		return dialog.chosen;
	}

	public final synchronized void actionPerformed(ActionEvent event) {
		chosen = event.getCommand();
		notifyAll();
	}
}
