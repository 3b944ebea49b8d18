package blocks;

import java.io.IOException;

import unnamed.Layout;
import unnamed.Transitions;
import unnamed.ResourceFile;
import unnamed.Component;
import unnamed.BaseScreen;
import unnamed.Drawable;
import unnamed.Draggable;

/**
	MIDlet splash screen class.
*/
final class SplashScreen extends BaseScreen implements Runnable {

	/** Reference to main BlocksMIDlet. */
	private final BlocksMIDlet midlet;


	/**
		Creates a new splash screen.
		@param midlet main BlocksMIDlet instance
	*/
	SplashScreen(BlocksMIDlet midlet) {
		// call homonymous super class constructor
		super();

		// set reference to main BlocksMIDlet
		this.midlet = midlet;

		// disable title bar
		setTitleBarVisible(false);

		// set base manager for this screen
		setLayout(new Layout());

		// set the alignment of this screen
		getStyle().setAlignment(0);

		// set the transition of this screen
		setTransition(Transitions.create(300));

		// These stay null if loading the theme fails partway through. Only the images that did
		// load are added.
		Drawable titleImage = null;
		Drawable loadingImage = null;
		Draggable loadingAnimation = null;

		// try to load images
		try {
			// attempt to load theme resources
			ResourceFile theme = ResourceFile.open("/starTheme.res");

			// attempt to load title image
			titleImage = theme.getImage("retrisII.png");
			// attempt to load loading image
			loadingImage = theme.getImage("loading.png");
			// attempt to load loading animation
			loadingAnimation = theme.getAnimation("loading.gif");

		} catch (IOException e) {
			// print a warning
			System.out.println("unable to load image for splash screen");
		}

		// check if title image is loaded
		if (titleImage != null) {
			// create a new component to show the logo
			Component logo = new Component();
			// set the drawable
			logo.setImage(titleImage);
			// remove the bounds of the component
			logo.getStyle().setBounds(null);
			// set the margin of the component
			logo.getStyle().setMargin(0, 20);
			// set the alignment of the image component
			logo.getStyle().setAlignment(0);
			// add the component to the screen
			addComponent(logo);
		}

		// check if loading image is loaded
		if (loadingImage != null) {
			// create a new component to show the loading image
			Component logo = new Component();
			// set the drawable
			logo.setImage(loadingImage);
			// remove the bounds of the component
			logo.getStyle().setBounds(null);
			// set the margin of the component
			logo.getStyle().setMargin(0, 35);
			// set the alignment of the image component
			logo.getStyle().setAlignment(0);
			// add the component to the screen
			addComponent(logo);
		}

		// check if loading animation is loaded
		if (loadingAnimation != null) {
			// create a new component to show the loading animation
			Component logo = new Component();
			// set the drawable
			logo.setImage(loadingAnimation);
			// remove the bounds of the component
			logo.getStyle().setBounds(null);
			// set the padding of the component
			logo.getStyle().setPadding(0);
			// set the margin of the component
			logo.getStyle().setMargin(0, 10);
			// add the component to the screen
			addComponent(logo);
		}

		// start new thread to wait for loading state
		new Thread(this).start();
	}


	/**
	 * Busy-waits on a separate thread with Thread.yield until loading is done, so the splash
	 * screen keeps drawing in the meantime.
	 */
	public final void run() {
		// wait for midlet to be ready
		while (!midlet.isReady()) {
			try {Thread.yield();} catch(Exception e) {}
		}
		// show main menu
		midlet.showMainMenu();
	}

    protected final void onShow() {
        super.onShow();
        // Loading starts once the splash screen is shown, and run() waits for it to finish.
        midlet.startLoading();
    }
}
