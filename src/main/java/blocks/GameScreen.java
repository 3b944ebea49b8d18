package blocks;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.BaseScreen;

final class GameScreen
        extends GameCanvas
        implements Runnable {

    private final BlocksMIDlet midlet;
    private final Graphics graphics;
    private final Game game;
    private Thread thread = null;
    private boolean running = false;
    private boolean active = false;
    private boolean dirty;

    GameScreen(final BlocksMIDlet midlet) {
        super(false);
        this.midlet = midlet;
        // Full-screen mode comes first, since it gives the canvas a new buffer of the new size.
        setFullScreenMode(true);
        this.graphics = getGraphics();
        this.game = new Game(midlet, this);
        dirty = true;
    }

    /**
     * The game starts active. Repeated start calls reuse the render thread while it runs; after
     * stop has ended it, start creates a new one.
     */
    final synchronized void start() {
        running = true;
        active = true;
        dirty = true;
        game.markPause();

        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    final synchronized void stop() {
        if (active || running) {
            game.resume();
        }
        active = false;
        running = false;
    }

    private synchronized void markDirty() {
        dirty = true;
    }

    final synchronized void setPaused(final boolean paused) {
        // The call does nothing when the requested state already matches. Otherwise it flips the
        // flag, forces a full redraw, and passes the new state on to the game.
        if (active == !paused) {
            return;
        }
        markDirty();
        active = !active;

        if (game != null) {
            game.setPaused(!active);
        }
    }

    public final void run() {
        dirty = true;

        try {
            boolean wasShown = isShown();

            while (running) {
                final long frameStart = System.currentTimeMillis();
                final boolean shown = isShown();

                if (wasShown != shown) {
                    if (shown) {
                        markDirty();
                    }
                    wasShown = shown;
                }

                // While idle and clean, the loop polls every 150 ms so it notices when the screen
                // is shown again.
                if (!(active || dirty)) {
                    synchronized (this) {
                        wait(150);
                    }
                    continue;
                }

                if (game != null && wasShown) {
                    int keys = getKeyStates();

                    // Only DOWN_PRESSED is passed on, and only in state 0 while a piece is in
                    // play. It drives the speed-up in Piece.move.
                    if (midlet.getState() == 0
                            && game.getCurrentPiece() != null) {
                        keys &= DOWN_PRESSED;
                    } else {
                        keys = 0x0;
                    }
                    game.tick(keys);
                    // markDirty waits for the frame, so a redraw asked for meanwhile is not lost
                    synchronized (this) {
                        game.render(graphics, dirty);
                        dirty = false;
                    }
                }
                final long elapsed = System.currentTimeMillis() - frameStart;

                // Each frame is padded out to about 25 ms. Slower frames just yield the thread.
                if (elapsed < 25) {
                    synchronized (this) {
                        wait(25 - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    protected final void keyPressed(final int keyCode) {
        final Piece piece;
        final int state;
        int action;

        // In states 3 and 2, any non-zero key leaves the game screen. The order of changeState and
        // show differs between the two branches.
        if ((state = midlet.getState()) == 3
                && keyCode != 0) {
            final NameEntryScreen d = new NameEntryScreen(midlet, game.getStats());
            midlet.changeState(4);
            d.show();
            return;
        }

        if (state == 2 && keyCode != 0) {
            final StatsScreen d = new StatsScreen(midlet, game.getStats());
            d.show();
            midlet.changeState(2);
            return;
        }

        if (state != 0) {
            return;
        }

        if ((piece = game.getCurrentPiece()) == null) {
            return;
        }

        if ((action = getGameAction(keyCode)) == Canvas.UP) {
            piece.rotate();
            return;
        }

        switch (action) {
        case Canvas.DOWN:
            break;
        case Canvas.LEFT:
            piece.moveLeft();
            break;
        case Canvas.RIGHT:
            piece.moveRight();
            break;
        case Canvas.FIRE:
            piece.drop();
            break;
        default:

            midlet.changeState(8);
            final BaseScreen pauseScreen = new PauseScreen(midlet, game.getStats());
            pauseScreen.show();
            break;
        }
    }

}
