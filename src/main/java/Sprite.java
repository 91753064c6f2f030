import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A horizontal strip of equal frames, drawn with an anchor point.
 */
public final class Sprite {

    public final int frameCount;
    public final int width;
    public final int height;

    private final Image image;
    private final int anchorX;
    private final int anchorY;
    private int frame = 0;

    public Sprite(String path, int frameCount, int anchorX, int anchorY) {
        this.image = GameScreen2.loadImage(path);
        this.frameCount = frameCount;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // Integer division: a 100-pixel strip of 4 frames gives 25 each, and leftover pixels are
        // ignored. A frameCount of 0 throws ArithmeticException.
        this.width = image.getWidth() / frameCount;
        this.height = image.getHeight();
    }

    // Draws the given frame with its anchor at x, y; the clip is left on that frame
    public final void drawFrame(int frame, Graphics g, int x, int y) {
        final int left = x - anchorX;
        final int top = y - anchorY;
        // The clip limits drawing to one frame. Callers must reset it before drawing anything
        // else.
        g.setClip(left, top, width, height);
        // The strip is shifted left by frame * width. For frame 2 with width 25, it is drawn 50
        // pixels left of the frame box.
        g.drawImage(image, left - (frame * width), top, Graphics.TOP | Graphics.LEFT);
    }

    // Draws the next frame of the strip each call
    public final void drawAt(Graphics g, int x, int y) {
        drawFrame(frame, g, x, y);
        // The counter belongs to the Sprite, so drawing the same sprite twice in one frame
        // advances it twice.
        frame = (frame + 1) % frameCount;
    }
}
