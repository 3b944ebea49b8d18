package unnamed;

import java.util.Vector;

/**
 * Image toggles of which one is selected: activating one selects it and unselects the rest.
 */
public final class ButtonGroup implements ActionListener {
	private final Vector toggles = new Vector();

	public final void add(ImageToggle toggle) {
		toggles.addElement(toggle);
		toggle.addListener(this);
	}

	public final void actionPerformed(ActionEvent event) {
		for (int i = 0; i < toggles.size(); i++) {
			ImageToggle t = (ImageToggle) toggles.elementAt(i);
			// Only the toggle that acted stays selected; every toggle is redrawn.
			t.setSelected(t == event.getSource());
			t.invalidate();
		}
	}
}
