package unnamed;

/**
 * A button that shows an image and is selected or not; each release toggles it.
 */
public class ImageToggle extends Button {
	private final ToggleAction toggle = new ToggleAction(this);

	public ImageToggle(Drawable image) {
		super("", image);
	}

	void release() {
		if (isActive()) {
			setReleased();
			invalidate();
			// The event's source is this toggle, which ButtonGroup compares against.
			toggle.actionPerformed(new ActionEvent(this, (byte) 0));
		}
	}
}
