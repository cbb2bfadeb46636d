import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Object drawn with its bottom-left corner at posX, posY. bulletType picks the image and moveMode picks
 * the motion per update.
 */
public class Bomb {

    int posX;
    int posY;
    Image image;
    int phase;
    boolean active;
    int moveMode = 0;
    int groundLevel = 10;
    int curveX;
    int aimX;
    int frameIndex = 3;
    boolean animating;
    int bulletType = 10;

    public Bomb(Image image) {
        this.image = image;
    }

    /**
     * Updates the bomb's image and moves it.
     */
    public void update() {
        // bulletType sets the image before the splash step below, so a running splash animation
        // overrides it.
        switch (bulletType) {
            case 10:
                setImage(ShooterCanvas.shotImages[0]);
                break;
            case 20:
                setImage(ShooterCanvas.shotImages[2]); // 2
                break;
            case 30:
                setImage(ShooterCanvas.shotImages[4]); // 4
                break;
            case 40:
                setImage(ShooterCanvas.shotImages[1]); // 1
                break;
            case 50:
                setImage(ShooterCanvas.shotImages[3]); // 3
                break;
            case 60:
                setImage(ShooterCanvas.shotImages[5]); // 5
                break;
            case 61:
                setImage(ShooterCanvas.shotImages[6]);
                break;
            case 62:
                setImage(ShooterCanvas.shotImages[7]);
                break;
            case 71:
                setImage(ShooterCanvas.enemyShotImages[1]);
                break;
            case 72:
                setImage(ShooterCanvas.enemyShotImages[1]);
                break;
            case 73:
                setImage(ShooterCanvas.enemyShotImages[1]);
                break;
            case 74:
                setImage(ShooterCanvas.enemyShotImages[0]);
                break;
            case 75:
                setImage(ShooterCanvas.enemyShotImages[1]);
                break;
            case 81:
                setImage(ShooterCanvas.enemyShotImages[2]);
                break;
            case 82:
                setImage(ShooterCanvas.bossShotImages[0]);
                break;
            case 83:
                setImage(ShooterCanvas.bossShotImages[1]);
                // At y 180 or below the splash starts, and moveMode 26, which has no case below,
                // holds the bomb still.
                if (posY >= 180) {
                    moveMode = 26;
                    animating = true;
                }
                break;
            case 84:
                if (posY >= 180) {
                    moveMode = 26;
                    animating = true;
                }
                setImage(ShooterCanvas.bossShotImages[2]); // 2
                break;
            case 85:
                if (posY >= 180) {
                    moveMode = 26;
                    animating = true;
                }
                setImage(ShooterCanvas.bossShotImages[3]); // 3
                break;
        }

        // frameIndex starts at 3 and runs up to 6
        if (animating) {
            // Advances before drawing, so frames 4, 5 and 6 are shown. On reaching 7, image 3 is
            // set and the bomb is parked at (-10, 0), which keeps states 83 to 85 from restarting
            // the splash.
            frameIndex++;
            if (frameIndex >= 7) {
                animating = false;
                frameIndex = 3;
                posX = -10;
                posY = 0;
            }
            setImage(ShooterCanvas.bossShotImages[frameIndex]);

        }
        // Negative y moves up the screen. Modes without a case, including the default 0, leave the
        // bomb in place.
        switch (moveMode) {
            case 2:
                move(-4, -12);
                break;
            case 3:
                move(4, -12);
                break;
            case 6:
                move(0, -12);
                break;
            case 10:
                move(0, 6);
                break;
            case 11:
                move(aimX, 5);
                break;
            case 21:
                move(curveX, 6);
                break;
            case 22:
                move(0, 8);
                break;
            case 24:
                move(-3, 7);
                break;
            case 25:
                move(3, 7);
                break;
        }
    }

    public void paint(Graphics g) {
        g.drawImage(image, posX, posY, 36);
    }

    public void move(int deltaX, int deltaY) {
        posX += deltaX;
        posY += deltaY;
    }

    /**
     * Returns the image.
     * @return the image.
     */
    public Image getImage() {
        return image;
    }

    /**
     * Sets the image.
     * @param image the image.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Returns the posX.
     * @return the posX.
     */
    public int getPosX() {
        return posX;
    }

    /**
     * Sets the posX.
     * @param posX the posX.
     */
    public void setPosX(int posX) {
        this.posX = posX;
    }

    /**
     * Returns the posY.
     * @return the posY.
     */
    public int getPosY() {
        return posY;
    }

    /**
     * Sets the posY.
     * @param posY the posY.
     */
    public void setPosY(int posY) {
        this.posY = posY;
    }

    /**
     * Returns the width.
     * @return the width.
     */
    public int getWidth() {
        // Requires a non-null image.
        return image.getWidth();
    }

    /**
     * Returns the height.
     * @return the height.
     */
    public int getHeight() {
        return image.getHeight();
    }
}
