package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Graphics wrapper that translates all drawing coordinates by a fixed offset.
 *
 * Wraps a javax.microedition.lcdui.Graphics instance and adds an (offsetX, offsetY)
 * displacement to all drawing calls. drawString delegates text rendering to a
 * pluggable TextFont.
 *
 */
public final class OffsetGraphics {

    private Graphics graphics;
    private int offsetX;
    private int offsetY;
    private TextFont textFont = TextFont.getDefault();
    private int[] rowBuffer;
    private static boolean fastRgbEnabled = true;

    OffsetGraphics() {
    }

    /**
     * Create an offset Graphics wrapper backed by the given object.
     *
     * @param obj either an Image (uses its Graphics) or a Graphics instance
     * @throws IllegalArgumentException if obj is neither Image nor Graphics
     */
    OffsetGraphics(Object obj) {
        if (obj instanceof Image) {
            // An Image is drawn on through its own Graphics, so later calls render into the image
            // rather than onto a screen.
            graphics = ((Image) obj).getGraphics();
        } else if (obj instanceof Graphics) {
            graphics = (Graphics) obj;
        } else {
            // A null obj reaches this branch and fails on getClass with a NullPointerException,
            // not an IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported type for object constructor: " + obj.getClass());
        }
    }

    /**
     * Replace the underlying Graphics object.
     */
    final void setGraphics(Graphics g) {
        this.graphics = g;
    }

    /**
     * Shift the drawing origin by the given amounts.
     *
     * @param dx horizontal translation in pixels
     * @param dy vertical translation in pixels
     */
    public final void translate(int dx, int dy) {
        // Offsets accumulate; translate(5, 0) twice leaves offsetX at 10, and undoing it takes
        // translate(-10, 0).
        offsetX = offsetX + dx;
        offsetY = offsetY + dy;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final int getColor() {
        return graphics.getColor();
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void setTextFont(TextFont font) {
        textFont = font;
    }

    final void setFont(Font font) {
        graphics.setFont(font);
    }

    public final int getClipX() {
        // Clip origin is returned in local coordinates so callers can pass it straight back to
        // setClip or clipRect, which add the offset again.
        return graphics.getClipX() - offsetX;
    }

    public final int getClipY() {
        return graphics.getClipY() - offsetY;
    }

    public final int getClipWidth() {
        // Width and height are offset-independent, so they pass through untranslated.
        return graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final void clipRect(int x, int y, int w, int h) {
        graphics.clipRect(offsetX + x, offsetY + y, w, h);
    }

    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(offsetX + x, offsetY + y, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(offsetX + x, offsetY + y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(offsetX + x, offsetY + y, w, h);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        graphics.drawRoundRect(offsetX + x, offsetY + y, w, h, arcW, arcH);
    }

    /**
     * Brighten the current color by amount.
     *
     * @param amount brightness increase (clamped to 255)
     */
    public final void lighten(int amount) {
        int rgb = graphics.getColor();
        int r = (rgb >> 16) & 0xFF;
        int b = rgb & 0xFF;

        r = Math.min(0xFF, r + amount);
        // Each channel is raised by amount; for 0x102030 and amount 0x10 the result is 0x203040.
        int g = Math.min(0xFF, ((rgb >> 8) & 0xFF) + amount);
        b = Math.min(0xFF, b + amount);

        setColor((r << 16 & 0xff0000) | (g << 8 & 0xff00) | (b & 0xff));
    }

    /**
     * Darken the current color by amount.
     *
     * @param amount darkness increase (clamped to 0)
     */
    public final void darken(int amount) {
        int rgb = graphics.getColor();
        int r = (rgb >> 16) & 0xFF;
        int b = rgb & 0xFF;

        r = Math.max(0, r - amount);
        // As in lighten, each channel is lowered by amount; for 0x102030 and amount 0x10 the
        // result is 0x001020.
        int g = Math.max(0, ((rgb >> 8) & 0xFF) - amount);
        b = Math.max(0, b - amount);

        setColor((r << 16 & 0xff0000) | (g << 8 & 0xff00) | (b & 0xff));
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        graphics.fillRoundRect(offsetX + x, offsetY + y, w, h, arcW, arcH);
    }

    public final void drawArc(int x, int y, int w, int h) {
        graphics.drawArc(offsetX + x, offsetY + y, w, h, 0, 360);
    }

    public final void drawString(String s, int x, int y) {
        textFont.drawChars(this, s.toCharArray(), 0, s.length(), x, y);
    }

    final void drawChar(char c, int x, int y) {
        // x, y name the top-left corner of the glyph.
        graphics.drawChar(c, offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
    }

    final void drawChars(Font font, char[] chars, int length, int x, int y) {
        graphics.setFont(font);
        graphics.drawChars(chars, 0, length, offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw a Drawable widget at the given offset position.
     *
     * @param drawable the widget to paint
     * @param x horizontal offset
     * @param y vertical offset
     */
    public final void drawDrawable(Drawable drawable, int x, int y) {
        drawable.draw(this, x, y);
    }

    final void drawImage(Object image, int x, int y, int regionFlags) {
        if (regionFlags != 0) {
            // A nonzero regionFlags is passed as the drawRegion transform over the whole image;
            // zero takes the plain drawImage path.
            graphics.drawRegion((Image) image, 0, 0, ImageUtil.getWidth(image), ImageUtil.getHeight(image), regionFlags, offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage((Image) image, offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, offsetX + x3, offsetY + y3);
    }

    /**
     * Draw an RGB pixel array at the given offset position.
     *
     * When the target position is negative, drawRGB is tried first while
     * fastRgbEnabled is set; if it throws, the flag is cleared. A target
     * partly off-screen to the left is then drawn row by row starting at x = 0.
     *
     * @param rgbArray pixel data (ARGB)
     * @param offset unused
     * @param scanlen number of pixels per row in rgbArray
     * @param x horizontal position
     * @param y vertical position
     * @param width region width
     * @param height region height
     * @param blend whether to alpha-blend
     */
    final void drawPixels(int[] rgbArray, int offset, int scanlen, int x, int y, int width, int height, boolean blend) {
        // Only the drawRGB calls in this method use the offset position; offset is ignored and
        // every read starts at array index 0.
        int wx = offsetX + x;
        int wy = offsetY + y;
        if (wx < 0 || wy < 0) {
            // The flag is static, so after one failure every instance skips drawRGB for negative
            // positions from then on.
            if (fastRgbEnabled) {
                try {
                    graphics.drawRGB(rgbArray, 0, scanlen, wx, wy, width, height, blend);
                    return;
                } catch (RuntimeException e) {
                    fastRgbEnabled = false;
                }
            }
            // The row fallback only handles a left-clipped target that is partly visible and holds
            // more than one row; anything else is dropped.
            if (wx >= 0 || wx + width <= 0 || scanlen >= rgbArray.length) {
                return;
            }
            // Row count comes from the array length, not height; a 40-element array with scanlen
            // 10 gives 4 rows.
            int rowCount = rgbArray.length / scanlen;
            for (int i = 1; i <= rowCount; i++) {
                int srcY = (i - 1) * scanlen;
                // row i is drawn at the original wy plus i - 1, so the first row is at wy
                if (wy + i - 1 >= 0) {
                    // With wx = -3 and scanlen 10, each row skips its first 3 pixels and draws the
                    // remaining 7 at x = 0.
                    graphics.drawRGB(rgbArray, -wx + srcY, scanlen + wx, 0, wy + i - 1, scanlen + wx, 1, blend);
                }
            }
        } else {
            graphics.drawRGB(rgbArray, 0, scanlen, wx, wy, width, height, blend);
        }
    }

    /**
     * Fill an elliptical gradient between two colors.
     *
     * Draws concentric filled ellipses shrinking from the outer boundary inward,
     * interpolating each color channel linearly. Colors are packed RGB.
     *
     * @param colorStart color toward the center (RGB)
     * @param colorEnd color at the outer edge (RGB)
     * @param x bounding box left
     * @param y bounding box top
     * @param w bounding box width
     * @param h bounding box height
     */
    public final void fillGradientEllipse(int colorStart, int colorEnd, int x, int y, int w, int h) {
        int startR = (colorStart >> 16) & 0xFF,
                startG = (colorStart >> 8) & 0xFF,
                startB = colorStart & 0xFF;
        int endR = (colorEnd >> 16) & 0xFF,
                endG = (colorEnd >> 8) & 0xFF,
                endB = colorEnd & 0xFF;
        int originalColor = getColor();
        // totalSteps holds the starting height; h then shrinks by 2 each pass, so the step runs
        // from totalSteps down toward 0.
        int totalSteps = h;
        while (true) {
            if (w <= 0 || h <= 0) {
                break;
            }
            // The outermost ellipse gets the full step and so colorEnd; inner ones move toward
            // colorStart.
            setInterpolatedColor(startR, startG, startB, endR, endG, endB, totalSteps, h);
            graphics.fillArc(offsetX + x, offsetY + y, w, h, 0, 360);
            x = x + 1;
            y = y + 1;
            w = w - 2;
            h = h - 2;
        }
        // The caller's color is restored because setInterpolatedColor changes the shared Graphics
        // color.
        setColor(originalColor);
    }

    /**
     * Fill a rectangle with a vertical color gradient.
     *
     * Note: the `horizontal` parameter is accepted but unused in
     * the body (gradient is always computed along the row index).
     *
     * @param colorStart starting color (top, RGB)
     * @param colorEnd ending color (bottom, RGB)
     * @param x rectangle left
     * @param y rectangle top
     * @param w rectangle width
     * @param h rectangle height
     * @param horizontal unused
     */
    public final void fillGradientRect(int colorStart, int colorEnd, int x, int y, int w, int h, boolean horizontal) {
        int startR = (colorStart >> 16) & 0xFF,
                startG = (colorStart >> 8) & 0xFF,
                startB = colorStart & 0xFF;
        int endR = (colorEnd >> 16) & 0xFF,
                endG = (colorEnd >> 8) & 0xFF,
                endB = colorEnd & 0xFF;
        int originalColor = getColor();
        int row = 0;
        // A zero or negative h draws nothing but still restores the color.
        while (row < h) {
            setInterpolatedColor(startR, startG, startB, endR, endG, endB, h, row);
            drawLine(x, y + row, x + w - 1, y + row);
            row = row + 1;
        }
        setColor(originalColor);
    }

    private void setInterpolatedColor(int startR, int startG, int startB, int endR, int endG, int endB, int totalSteps, int step) {
        int r = interpolateChannel(startR, endR, totalSteps, step);
        int g = interpolateChannel(startG, endG, totalSteps, step);
        int b = interpolateChannel(startB, endB, totalSteps, step);
        setColor((r << 16 & 0xff0000) | (g << 8 & 0xff00) | (b & 0xff));
    }

    private static int interpolateChannel(int start, int end, int totalSteps, int step) {
        if (start == end) {
            return start;
        }
        // The fraction is computed in float so integer division does not zero it; start 0, end
        // 200, step 1 of 4 gives 50.
        int delta = (int) (Math.abs(start - end) * ((float) step / totalSteps));
        if (start > end) {
            return start - delta;
        }
        return start + delta;
    }

    /**
     * Fill a rectangle with a translucent color using alpha blending.
     *
     * When the display has at most two alpha levels, full alpha is used
     * regardless of `alpha` (unless alpha==0). Otherwise the provided
     * alpha is used; alpha==-1 falls back to opaque setColor+fillRect.
     *
     * Rows are drawn with drawRGB from a cached row buffer (rowBuffer).
     *
     * @param x rectangle left
     * @param y rectangle top
     * @param w rectangle width
     * @param h rectangle height
     * @param alpha alpha value 0-255; -1 means opaque setColor; 0 means no-op
     */
    public final void fillTranslucentRect(int x, int y, int w, int h, byte alpha) {
        int originalColor = getColor();
        int alphaLevels = Input.getAlphaLevels();
        int computed = alpha;
        // At two alpha levels or fewer any nonzero alpha becomes fully opaque, because partial
        // blending is not available there.
        if (alphaLevels <= 2) {
            computed = alpha == 0 ? alpha : 0xFF;
        }
        // alpha is a byte, so -1 is the byte 0xFF; it takes the opaque fillRect path before the
        // alpha level adjustment is used.
        if (alpha == -1) {
            graphics.setColor(originalColor);
            graphics.fillRect(offsetX + x, offsetY + y, w, h);
            return;
        }
        if (computed == 0) {
            return;
        }
        // A negative byte alpha sign-extends, so the shift still yields the matching top byte;
        // -128 gives alpha 0x80.
        int argb = (computed << 24) | (originalColor & 0xffffff);
        // The buffer only grows and is reused across calls to avoid reallocating per fill.
        if (rowBuffer == null || rowBuffer.length < w) {
            rowBuffer = new int[w];
        }
        for (int i = 0; i < w; i++) {
            rowBuffer[i] = argb;
        }
        int px = offsetX + x;
        int py = offsetY + y;
        // A rectangle straddling x = 0 is trimmed to its visible part, since drawRGB here starts
        // at the left edge.
        if (px < 0 && px + w > 0) {
            w = w + px;
            px = 0;
        }
        if (w < 0) {
            return;
        }
        for (int drawnRows = 0; drawnRows < h; drawnRows++) {
            // Rows above y = 0 and rectangles lying fully left of the origin are skipped.
            if (px >= 0 && py + drawnRows >= 0) {
                graphics.drawRGB(rowBuffer, 0, w, px, py + drawnRows, w, 1, true);
            }
        }
    }
}
