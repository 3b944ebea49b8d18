package blocks;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
*Helper class for general utility methods
*/

public final class GameUtil {
    
    /**
     * Shared across all callers and seeded from the clock, so piece sequences differ between runs.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * Keep a value in the range 0..max
     * 
     * @param value to constrain
     * @param max maximum value
     * @return constrained value
     */
    public static final int clamp(final int value, final int max){
        if(value < 0) return 0;
        if(value > max) return max;
        
        return value;
    }
    /**
    *Returns the greater of `a` and `b`
    *@param a, the first number for comparison
    *@param b, the second number for comparison
    *@return the greater of `a` and `b
    */
    public static final int max(int a, int b){
        
        if(a > b)
            return a;
        
        return b;
    }
    /**
    *Returns the smaller of `a` and `b`
    *@param a, the first number for comparison
    *@param b, the second number for comparison
    *@return the smaller of `a` and `b`
    */
    public static final int min(int a, int b){
        
        if(a < b)
            return a;
        
        return b;
    }
    
    /**
    *Multiply 2 colors and return the result
    *@param col1, a ARGB color
    *@param col2, a ARGB color
    *@return the modulation of col1 and col2
    */
    public static final int modulate(final int col1,
                                     final int col2){
    	
    	int b1 = col1 & 0xFF;
        int b2 = col2 & 0xFF;
        int r1 = red(col1);
        int r2 = red(col2);
        int g1 = green(col1);
        int g2 = green(col2);
    	
        // Alpha is read unsigned from the top byte with >>>; each channel is the product scaled
        // back to 0..255. For example, 255 and 128 give 128.
        final int a = ((col1 >>> 24) * (col2 >>> 24)) / 0xFF;
		final int r = (r1) * (r2)/255;
		final int g = (g1) * (g2)/255;
		final int b = (b1) * (b2)/255;
		
		return pack(b, g, r, a);
    }
    
    /**
    *Adds the red and green channels of 2 colors, brightens the blue
    *channel of col1 by 50 and keeps the alpha of col1
    *@param col1, a ARGB color
    *@param col2, a ARGB color
    *@return the combined color
    */
    public static final int addColors(final int col1,
                                      final int col2){
    	
    	int b1 = col1 & 0xFF;
        int r1 = red(col1);
        int r2 = red(col2);
        int g1 = green(col1);
        int g2 = green(col2);
        
        final int a = clamp(col1 >>> 24, 255);
		final int r = clamp(r1 + r2, 255);
		final int g = clamp(g1 + g2, 255);
		// Blue comes only from col1 plus 50; col2's blue is ignored. For example, 220 becomes 255
		// after clamping.
		final int b = clamp(b1 + 50, 255);

		return pack(b, g, r, a);
    }
    /**
    *Load image
    *@param fname file name of the image
    *@return loaded image, or null if it could not be read
    */
    public static final Image loadImage(final String fname){
        
        try{
            return Image.createImage(fname);
        }
        catch(IOException e){
        	
        }
        
        return null;
    }
    
    private static int green(final int argb){
    	
    	return (argb >>> 8) & 0xFF;
    }
    
    private static int red(final int argb){
    	
    	return (argb >>> 16) & 0xFF;
    }
    
    /**
     * Each channel is masked to 8 bits before shifting, so out-of-range values cannot spill into
     * neighboring channels.
     */
    private static int pack(int b, int g, int r, int a){
    	
    	return (b) & 0xFF | 
               ((g) & 0xFF) << 8 | 
               ((r) & 0xFF) << 16 | 
               ((a) & 0xFF) << 24;
    }
    
    public static final int randomPiece(){
        // Masking off the sign bit keeps the remainder non-negative, giving 0..6.
        return (random.nextInt() & 0x7FFFFFFF) % 7;
    }
    
    public static final void runAsync(String title, String text){
        new Thread(new MessageAlertTask(title, text)).start();
    }
    
    // Converts milliseconds to a string using the format "hh:mm:ss", or "mm:ss" when there are no hours
    public static final String formatTime(final int millis){
    	int total = millis / 1000; // convert to secs
        int seconds = total % 60;
        total /= 60; // convert to mins
        int minutes = total % 60;
        total /= 60; // convert to hours
        int hoursValue = total % 60;
        
        String hours = String.valueOf(hoursValue);
        
        if(hoursValue < 10){
        	hours = "0" + hours;
        }
        String mins = String.valueOf(minutes);
        if(minutes < 10){
        	mins = "0" + mins;
        }
        String secs = String.valueOf(seconds);
        if(seconds < 10){
        	secs = "0" + secs;
        }
        if(hoursValue != 0){
        	return hours + ":" + mins + ":" + secs;
        }
        return mins + ":" + secs;
    }
}
