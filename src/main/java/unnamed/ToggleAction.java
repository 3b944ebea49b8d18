package unnamed;

/**
 * Action listener that toggles the selected state of a Screen and then
 * activates it.
 *
 */
final class ToggleAction implements ActionListener {

    private final Screen owner;

    /**
     * Bind this action to the given screen.
     *
     * @param owner the screen whose state will be toggled
     */
    ToggleAction(Screen owner) {
        this.owner = owner;
    }

    /**
     * Toggle the selected state of the owning screen.
     *
     * @param e the triggered action event
     */
    public final void actionPerformed(ActionEvent e) {
        // The state flips before activate, so the screen already shows its new selected value when
        // it activates.
        owner.setSelected(!owner.isSelected());
        owner.activate();
    }
}
