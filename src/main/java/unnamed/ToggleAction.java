package unnamed;

/**
 * Action listener that toggles the selected state of an ImageToggle and then
 * activates it.
 *
 */
final class ToggleAction implements ActionListener {

    private final ImageToggle owner;

    /**
     * Bind this action to the given image toggle.
     *
     * @param owner the image toggle whose state will be toggled
     */
    ToggleAction(ImageToggle owner) {
        this.owner = owner;
    }

    /**
     * Toggle the selected state of the owning image toggle.
     *
     * @param e the triggered action event
     */
    public final void actionPerformed(ActionEvent e) {
        // The state flips before activate, so the toggle already shows its new selected value when
        // it activates.
        owner.setSelected(!owner.isSelected());
        owner.activate();
    }
}
