/*
 * Starts the app by showing a splash screen while startLoading runs run() on a separate thread.
 * That thread loads the theme, the high scores, the saved tile index and the images, then sets the
 * ready flag. Screens call changeState with a code to stop, create, pause or resume the game
 * canvas and to record the current state, which getState reads; both methods are synchronized on
 * the MIDlet. The tile index is read from record 1 of the "op" record store during loading.
 * saveTileIndex rewrites it and then reloads the images.
 */
package blocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Input;
import unnamed.Platform;
import unnamed.ResourceFile;

/**
 * Application entry point: shows the splash screen, loads resources on a background thread,
 * persists the chosen tile image and switches screens by a numeric state code.
 */
public final class BlocksMIDlet extends MIDlet implements Runnable {

    /**
     * Current screen code, written only by changeState: 0 is a running game, 1 the main menu and 7
     * a paused game; codes 2 to 6 are stored as passed in.
     */
    int state;

    private Display display;

    private Highscores highscoreTable;

    private GameScreen gamecanvas;

   
    /**
     * Set once by the loader thread; startApp checks it so the splash screen is not shown again
     * after loading has finished.
     */
    private volatile boolean ready = false;

    static final String[] imagePaths =  {
        "/brick.png",
        "/brickbox.png",
    };
    /**
     * Value stored in record 1 of the "op" store; it stays 0 unless a saved value is read.
     */
    int tileIndex = 0;

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected final void startApp() {

        // Input is initialised and reset on every start, including a resume after pauseApp.
        Input.init(this);
        Input.getInstance().reset();

        this.display = Display.getDisplay(this);

        if(!isReady()){

            new SplashScreen(this).show();

        }
    }

    private synchronized void markReady(){

        this.ready = true;

    }

    final synchronized boolean isReady() {
        
        return ready;

    }
    
    final void startLoading(){
        new Thread(this).start();
    }


    final void showMainMenu(){

        // The menu is shown before changeState(1) stops and drops any game canvas.
        new MenuScreen(this).show();
        changeState(1);

    }

    /**
     * Loads the theme, the saved tile choice and the images, then waits until at least two seconds
     * have passed since it started before marking the MIDlet ready. A failure in any step is
     * ignored, so ready is always set.
     */
    public final void run(){

        long start = System.currentTimeMillis();
        // keep the splash screen up for at least two seconds
        long readyTime = start + 2000;

         try{
            ResourceFile theme;
           
            theme = ResourceFile.open("/starTheme.res");
            theme.load("Font 1");
            theme.load("Font 2");
            theme.load("MainMenu");

           // Only the first theme name in the resource file is applied; an IOException in any of
           // these steps leaves the platform theme unchanged.
           Platform.getInstance().setTheme(theme.getTheme(theme.getThemeNames()[0]));
        }
        catch(IOException e){

        }
        
        try {

            highscoreTable = new Highscores();

            RecordStore recordStore = null;
            ByteArrayInputStream byteStream = null;
            DataInputStream inputStream = null;
            try {
                // The store is opened without create, so on first run this throws and tileIndex
                // stays 0.
                recordStore = RecordStore.openRecordStore("op", false);
                // Only record 1 is read; it holds a single int written by saveTileIndex.
                if(recordStore != null && recordStore.getRecord(1)!= null){
                    byteStream = new ByteArrayInputStream(recordStore.getRecord(1));
                    inputStream = new DataInputStream(byteStream);
                    this.tileIndex = inputStream.readInt();
                    inputStream.close();
                    byteStream.close();
                }
            } catch (Exception e) {
                // no saved tile choice
            }
            finally {
                try {
                    if (recordStore != null)
                        recordStore.closeRecordStore();

                } catch (RecordStoreNotOpenException rnoe) {
                } catch (RecordStoreException rse) {
                }

            }

            // Images are loaded after tileIndex is restored, and this MIDlet is passed in.
            Game.loadImages(this);
  

            System.gc();

        } catch (Exception e) {
        }
        // Busy-waits with yield until two seconds after start: if loading took 500 ms the loop
        // spins for about 1500 ms more; if it took over two seconds the loop body does not run at
        // all.
        while (System.currentTimeMillis() < readyTime) {
            try {
                Thread.yield();
            } catch (Exception e) {
            }
        }

        markReady();

    }

    /**
     * A code other than 0 to 6 or 8 changes nothing. Any exception is swallowed and leaves state
     * as it was, for example gamecanvas.stop() in codes 2 to 4 when there is no game.
     */
    final synchronized void changeState(int state) {
        try{
            switch (state) {

                // start a new game
                case 0:

                    if (gamecanvas != null) {

                        // The old canvas is stopped before the new one replaces it, so the
                        // previous game is halted before a new one starts.
                        gamecanvas.stop();
                        gamecanvas = null;

                    }
                    gamecanvas = new GameScreen(this);

                    // The canvas is made current before start(), so the game begins on the visible
                    // screen.
                    display.setCurrent(gamecanvas);
                    this.state = state;

                    System.gc();

                    gamecanvas.start();

                     break;

                // main menu
                case 1:

                    if (gamecanvas != null) {

                        gamecanvas.stop();
                        gamecanvas = null;

                    }
                    this.state = state;

                    System.gc();
                    break;

                case 2:

                   // Codes 2 to 4 stop the game but keep the canvas reference, unlike codes 1 and
                   // 5, which release it.
                   gamecanvas.stop();
                   this.state = state;

                   System.gc();

                   break;

              case 3:

                   gamecanvas.stop();
                   this.state = state;

                   System.gc();

                   break;

                case 4:

                    gamecanvas.stop();
                    this.state = state;

                    System.gc();

                    break;

                 case 5:

                    if (gamecanvas != null) {

                        gamecanvas.stop();
                        gamecanvas = null;

                    }
                    this.state = state;

                    System.gc();

                    break;
                case 6:

                    // Only records the code; the game canvas is left as it is.
                    this.state = state;
                    break;
                // toggle pause: a running game (0) becomes paused (7), anything else resumes the game
                case 8:

                    if(this.state == 0){
                        
                        gamecanvas.setPaused(true);

                        this.state = 7;

                        System.gc();

                    }else{
                        // Resuming makes the canvas current again, whatever screen is showing now;
                        // the early return skips the garbage collection.
                        gamecanvas.setPaused(false);
                        display.setCurrent(gamecanvas);
                        this.state = 0;
                        return;
                    }
                    break;

            }
        }
        catch(Exception e){
            
        }

    }

    /**
     * Null until run() has created the table on the loader thread.
     */
    final Highscores getHighscores() {
        return highscoreTable;
    }

    final synchronized int getState() {

        return state;

    }

    /**
     * Recreates the "op" store from scratch so it holds only the new tile index, written as one
     * int in record 1.
     */
    final void saveTileIndex(){

        RecordStore recordStore = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream outputStream = null;
        try {
            try {
                // Deleting first leaves the reopened store empty, so setRecord(1) throws
                // InvalidRecordIDException and addRecord stores the data as record 1, the first ID
                // in a new store.
                RecordStore.deleteRecordStore("op");
            } catch (RecordStoreNotFoundException rnfe) {
                // Record Store not found
            }
            recordStore = RecordStore.openRecordStore("op", true);
            byteStream = new ByteArrayOutputStream();
            outputStream = new DataOutputStream(byteStream);
            outputStream.writeInt(this.tileIndex);
            outputStream.flush();

            byte[] persistentData = byteStream.toByteArray();

            try {
                recordStore.setRecord(1, persistentData, 0,
                        persistentData.length);
            } catch (InvalidRecordIDException invalidRID) {
                recordStore.addRecord(persistentData, 0,
                        persistentData.length);
            }
            outputStream.close();
            byteStream.close();
        } catch (IOException ioe) {
        } catch (RecordStoreException rse) {
        } finally {
            try {
                if (recordStore != null)
                    recordStore.closeRecordStore();

            } catch (RecordStoreNotOpenException rnoe) {
            } catch (RecordStoreException rse) {
            }

        }

        // Images are reloaded with the new tile index even if writing the store failed.
        Game.loadImages(this);
           
    }
    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    protected final void pauseApp() {
    }

    /* (non-Javadoc)
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    protected final void destroyApp(final boolean unconditional) {
        if (gamecanvas != null) {
            gamecanvas.stop();
            gamecanvas = null;
        }

        // The game is stopped before notifyDestroyed tells the platform the MIDlet has ended.
        notifyDestroyed();
    }
}
