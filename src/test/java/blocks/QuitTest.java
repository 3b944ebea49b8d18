/*
 * Pressing DOWN four times and then FIRE picks the fifth menu entry, which ends the MIDlet, so the
 * bridge no longer reports it as current.
 */
package blocks;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Emulator;

public class QuitTest {

    @Test
    public void quitFromTheMenuEndsTheMidlet() throws Exception {
        BlocksMIDlet midlet = (BlocksMIDlet) Emulator.start();
        for (int i = 0; i < 4; i++) Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
