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
    private boolean paused = false;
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
     * The game starts paused. Repeated start calls reuse the render thread while it runs; after
     * stop has ended it, start creates a new one.
     */
    final synchronized void start() {
        running = true;
        paused = true;
        dirty = true;
        game.markPause();

        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    final synchronized void stop() {
        if (paused || running) {
            game.resume();
        }
        paused = false;
        running = false;
    }

    private synchronized void markDirty() {
        dirty = true;
    }

    final synchronized void setPaused(final boolean paused) {
        // The call does nothing when the requested state already matches. Otherwise it flips the
        // flag, forces a full redraw, and passes the inverted flag on to the game.
        if (this.paused == !paused) {
            return;
        }
        markDirty();
        this.paused = !this.paused;

        if (game != null) {
            game.setPaused(!this.paused);
        }
    }

    public final void run() {
        dirty = true;

        try {
            boolean wasShown = isShown();

            while (running) {
                final long sysTime1 = System.currentTimeMillis();
                final boolean shown = isShown();

                if (wasShown != shown) {
                    if (shown) {
                        markDirty();
                    }
                    wasShown = shown;
                }

                // While idle and clean, the loop polls every 150 ms so it notices when the screen
                // is shown again.
                if ((paused || dirty) == false) {
                    synchronized (this) {
                        wait(150);
                    }
                    continue;
                }

                if (game != null && wasShown) {
                    int keys = getKeyStates();

                    // Only key bit 0x40 is passed on, and only in state 0 while a piece is in
                    // play. It drives the speed-up in Piece.move.
                    if (midlet.getState() == 0
                            && game.getCurrentPiece() != null) {
                        keys &= 0x40;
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
                final long sysTime2 = System.currentTimeMillis();
                final long elapsed = sysTime2 - sysTime1;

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
            piece.shrink();
            break;
        case Canvas.RIGHT:
            piece.grow();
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
