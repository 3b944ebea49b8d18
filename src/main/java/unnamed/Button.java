package unnamed;

import javax.microedition.lcdui.Canvas;

/** 
 * A clickable button UI widget with pressed/normal states.
 * 
 * Supports keyboard (fire key press/release) and pointer (tap/release)
 * interaction. Maintains an ActionListener list for click handling.
 * Keeps two icon references (normal and display), both set to the
 * icon given at construction.
 */
public class Button extends Component {

    private static String typeName = "Button";
    private HandlerList listeners = new HandlerList();
    // 2 = normal, 1 = pressed, 0 = released
    private int pressState = 2;
    private Drawable normalIcon;
    private Drawable displayIcon;

    /** Create an empty button with no icon. */
    public Button() {
        this("");
    }

    /**
     * Create a button with the given label text.
     *
     * @param text the button label
     */
    public Button(String text) {
        this(text, null);
    }

    /**
     * Create a button with the given label text and optional icon.
     *
     * The button starts in the normal state.
     *
     * @param text the button label
     * @param icon optional drawable icon displayed in addition to text
     */
    public Button(String text, Drawable icon) {
        super(text);
        setSelectable(true);
        setImage(icon);
        normalIcon = icon;
        displayIcon = icon;
    }

    /** Transition to the released state. */
    final void setReleased() {
        pressState = 0;
    }

    /** Transition to the normal state (default state). */
    final void setNormal() {
        pressState = 2;
    }

    protected String getStyleName() {
        return typeName;
    }

    /** Return the current press state (2 = normal, 1 = pressed, 0 = released). */
    public final int getState() {
        return pressState;
    }

    /** Return the normal icon drawable. */
    public final Drawable getNormalIcon() {
        return normalIcon;
    }

    /** Return the display icon drawable. */
    public final Drawable getDisplayIcon() {
        return displayIcon;
    }

    /**
     * Register an ActionListener for click events.
     *
     * @param listener the listener to add
     */
    public final void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    void activate() {
        super.activate();
        // Each activation sends listeners a new event with type 0; release and flash both reach
        // this.
        listeners.dispatch(new ActionEvent(this, (byte) 0));
    }

    /**
     * Press the button if it is currently active.
     */
    final void press() {
        // Inactive buttons ignore presses and releases, so no state change, repaint or event
        // happens.
        if (isActive()) {
            pressState = 1;
            invalidate();
        }
    }

    /**
     * Release the button if it is currently active and fire its action.
     */
    void release() {
        if (isActive()) {
            pressState = 0;
            invalidate();
            // State changes and the repaint are requested before listeners run, so a listener sees
            // the released state.
            activate();
        }
    }

    public final void keyPressed(int keyCode) {
        if (Input.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
            press();
        }
    }

    public final void keyReleased(int keyCode) {
        if (Input.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
            release();
        }
    }

    protected final void flash() {
        // A simulated click gives the same sequence as a real press and release, including firing
        // listeners.
        press();
        release();
    }

    protected final boolean isFocusable() {
        return true;
    }

    public final void pointerPressed(int x, int y) {
        press();
    }

    public final void pointerReleased(int x, int y) {
        release();
    }

    public void onPaint(OffsetGraphics g) {
        Platform.getInstance().getTheme().paint(g, this);
    }

    protected Layout createContentSize() {
        return Platform.getInstance().getTheme().measure(this);
    }

    protected final Bounds getRenderer() {
        // Only the pressed state swaps in the style's pressed border; normal and released share
        // the default.
        if (pressState != 1) {
            return super.getRenderer();
        }
        return getStyle().getRenderer().getPressedBorder();
    }
}
