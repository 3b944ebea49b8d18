package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A field that takes typed characters. The clear key deletes the last one, and FIRE runs the given
 * command on the screen as a soft key would.
 */
public class TextInput extends Component {
	private static final int MIN_WIDTH = 120;
	private final Command command;

	public TextInput(Command command) {
		this.command = command;
		setSelectable(true);
	}

	protected String getStyleName() {
		return "TextInput";
	}

	public void keyPressed(int keyCode) {
		String text = getText();
		// Positive codes are typed characters; negative ones are the platform's own keys.
		if (keyCode > 0) {
			// a typed character arrives as its own code
			setText(text + (char) keyCode);
		} else if (keyCode == BaseScreen.CLEAR_KEY) {
			// On empty text the clear key does nothing.
			if (text.length() > 0) setText(text.substring(0, text.length() - 1));
		} else if (Input.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			getWindow().runCommand(command);
		}
	}

	protected Layout createContentSize() {
		Layout size = super.createContentSize();
		Style s = getStyle();
		// Even an empty field is at least 120 wide and one font line plus padding high.
		size.setWidth(Math.max(size.getWidth(), MIN_WIDTH));
		size.setHeight(Math.max(size.getHeight(), s.getFont().getHeight() + s.getPadding(0) + s.getPadding(2)));
		return size;
	}
}
