import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image with a position, visibility and a collision box. x, y is the bottom-left corner because
 * every draw uses anchor 36 (BOTTOM|LEFT).
 */
public class Sprite {

    Image image; // The image to draw.
    int startX; // The starting x position.
    int startY; // The starting y position.
    int x = 0; // The current x position.
    int y = 0; // The current y position.
    boolean visible = true; // The visibility of the sprite.
    int boundLeft;
    int boundTop;
    int boundWidth;
    int boundHeight;

    /**
     * The constructor for the sprite class.
     * @param image the image to draw.
     * @param x the starting x position.
     * @param y the starting y position.
     */
    public Sprite(Image image, int x, int y) {
        // image must be non-null, because initBounds reads its size for the default collision box.
        this.image = image;
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;

        initBounds();
    }

    /**
     * This method sets the image.
     * @param image the image.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * This method returns the width of the image.
     * @return the width of the image.
     */
    public int getWidth() {
        return image.getWidth();
    }

    /**
     * This method returns the height of the image.
     * @return the height of the image.
     */
    public int getHeight() {
        return image.getHeight();
    }

    /**
     * This method sets the x position.
     * @param x the x position.
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * This method returns the x position.
     * @return the x position.
     */
    public int getX() {
        return x;
    }

    /**
     * This method sets the y position.
     * @param y the y position.
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * This method returns the y position.
     * @return the y position.
     */
    public int getY() {
        return y;
    }

    /**
     * This method sets the visibility of the sprite.
     * @param visible the visibility of the sprite.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * This method returns the visibility of the sprite.
     * @return true if the sprite is visible, otherwise false.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * This method moves the sprite.
     * @param xDelta the change in the x.
     * @param yDelta the change in the y.
     */
    public void move(int xDelta, int yDelta) {
        x += xDelta;
        y += yDelta;
    }

    /**
     * This method paints the sprite.
     * @param g the graphics to paint.
     */
    public void paint(Graphics g) {
        if (visible) {
            g.drawImage(image, x, y, 36);
        }
    }

     /**
     * This method sets the bounds for the sprite.
     * @param boundX the bound's x position.
     * @param boundY the bound's y position.
     * @param boundWidth the bound's width.
     * @param boundHeight the bound's height.
     */
    public void setBounds(int boundX, int boundY, int boundWidth, int boundHeight) {
        // A negative size is rejected; a size of zero is accepted.
        if ((boundWidth < 0) || (boundHeight < 0)) {
            throw new IllegalArgumentException();
        } else {
            this.boundLeft = boundX;
            this.boundTop = boundY;
            this.boundWidth = boundWidth;
            this.boundHeight = boundHeight;
        }
    }

    /**
     * This method resets the bounds to the default which is the whole image.
     */
    private void initBounds() {
        boundLeft = 0;
        boundTop = 0;
        boundWidth = image.getWidth();
        boundHeight = image.getHeight();
    }

    /**
     * This method checks if this sprite overlaps an image drawn at the given position.
     * @param img the other image.
     * @param imgX the image's x position.
     * @param imgY the image's bottom y position.
     * @return true if they overlap, otherwise false.
     */
    public final boolean overlapsImage(Image img, int imgX, int imgY) {
        if (!visible)
            return false;

        // boundTop + y is the box's bottom edge because y is the bottom; the top is that value
        // minus boundHeight.
        int thisLeft = boundLeft + x;
        int thisRight = thisLeft + boundWidth;
        int thisTop = boundTop + y;

        int otherLeft = imgX;
        int otherTop = imgY - img.getHeight();
        int otherRight = otherLeft + img.getWidth();
        int otherBottom = imgY;

        // Comparisons are strict, so boxes that only share an edge do not overlap. An invisible
        // sprite never overlaps.
        return rectsOverlap(otherLeft, otherTop, otherRight, otherBottom,
                thisLeft, thisTop - boundHeight, thisRight, thisTop);
    }

    public boolean collidesWith(int otherX, int otherY, int width, int height) {
        if (!visible)
            return false;

        int thisLeft = boundLeft + x;
        int thisRight = thisLeft + boundWidth;
        // Shrinks the box vertically: the bottom is raised 19 pixels and the top lowered 10,
        // leaving boundHeight - 29. With y 100, boundTop 0 and boundHeight 40, the box spans y 70
        // to 81.
        int thisTop = boundTop + y - 19;

        int otherLeft = otherX;
        int otherTop = otherY - height;
        int otherRight = otherLeft + width;
        int otherBottom = otherY;

        return rectsOverlap(otherLeft, otherTop, otherRight, otherBottom, 
            thisLeft, thisTop - boundHeight + 29, thisRight, thisTop);
    }

    private boolean rectsOverlap(int x1, int y1, int x2, int y2,
            int x3, int y3, int x4, int y4) {
        return (x3 < x2) && (y3 < y2) && (x4 > x1) && (y4 > y1);
    }
}
