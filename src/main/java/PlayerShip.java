/*
 * Steps one sprite per update in two stages: motion advances frame and horizontal movement, then
 * type chooses which ShooterCanvas image array frame indexes, how y changes and when shotReady is
 * raised. alive switches each type between active and dead behaviour, and shotReady is raised here
 * but never cleared in this class. drawBurst plays the same nine-call flash sequence as the
 * enemy's, and collidesWith tests the inherited bounds with a shifted hit box.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite whose motion drives the animation frame and whose type chooses the image array and
 * the movement per update.
 */
public class PlayerShip extends Sprite {

    int frame;
    int motion = 0;
    /**
     * Values for motion. update handles 10, 40, 50, 60 and 70; the start value 0, 20 and 30 match
     * no case, leaving frame and x unchanged.
     */
    final int stateIdle = 10;
    final int stateWait = 20;
    final int stateTurn = 30;
    final int stateLeft = 40;
    final int stateRight = 50;
    final int stateRecover = 60;
    final int stateHit = 70;
    boolean hidden;
    int health = 1000;
    boolean alive = false;
    boolean shotReady;
    int shotCounter;
    int fireY;
    /**
     * Motion that stateRecover returns to when its animation ends.
     */
    int savedMotion;
    boolean pickable;
    int lifeTicks;
    boolean aimed;
    int dropType;
    boolean hit;
    int speedX;
    int type = 1;
    /**
     * Values for type; any other value leaves the image and position unchanged.
     */
    final int typeSingle = 1;
    final int typeDouble = 2;
    final int typeTriple = 3;
    final int typeQuad = 4;
    final int typeFive = 5;
    final int typeSix = 6;
    final int typeSeven = 7;
    final int typeEight = 8;
    final int typeTen = 10;
    /**
     * Progress of the flash stages in drawBurst; reset to 0 when the sequence ends.
     */
    int burstStepA;
    int burstStepB;
    int burstStepC;
    boolean exploding;

    public PlayerShip(Image image, int x, int y) {
        super(image, x, y);
    }

    /**
     * The motion step runs first because it sets the frame that the type step reads. frame
     * can reach 5 in stateHit, so every array indexed by frame needs at least six entries.
     */
    public void update() {
        switch (motion) {
            // Idle alternates frames 0 and 1; a frame of 2 or more left by another motion becomes
            // 0 on the next update.
            case stateIdle:
                // 0 1
                frame++;
                if (frame >= 2) {  // 0,1
                    frame = 0;
                }
                break;
            // Moves 1 left and cycles frames 2, 3, 4; entering from frame 0 passes through 1
            // first, since the reset to 2 happens only when frame reaches 5.
            case stateLeft:
                move(-1, 0);
                frame++;
                if (frame >= 5) {
                    frame = 2;
                }
                break;
            case stateRight:
                move(1, 0);
                frame++;
                if (frame >= 5) {
                    frame = 2;
                }
                break;
            // Plays frames up to 3 and then returns to savedMotion at frame 0. Weapon types 4, 6,
            // 7 and 8 skip the animation and return at once.
            case stateRecover:
                if (type != typeSix && type != typeSeven &&
                        type != typeEight && type != typeQuad) {
                    frame++;
                    if (frame >= 4) {
                        motion = savedMotion;
                        frame = 0;
                    }
                } else {
                    motion = savedMotion;
                    frame = 0;
                }
                break;
            case stateHit:
                frame = 5;
                break;
        }
        switch (type) {
            case typeSingle:
                setImage(ShooterCanvas.enemyImagesA[frame]);
                // Sinks 4 per update, alive or not.
                y += 4;
                // While alive, reaching x 100 turns it left and reaching x 30 turns it right, so
                // it bounces between those columns. This replaces any motion set above, including
                // stateHit.
                if (alive) {
                    if (x >= 100) {
                        motion = stateLeft;
                    }
                    if (x <= 30) {
                        motion = stateRight;
                    }
                }
                break;
            case typeDouble:
                setImage(ShooterCanvas.enemyImagesB[frame]);
                if (alive) {
                    y += 2;
                    // hit shows the flash image for exactly one update and is then
                    // cleared. Every weapon type handles it the same way.
                    if (hit) {
                        setImage(ShooterCanvas.enemyImagesB[6]);
                        hit = false;
                    }
                } else {
                    // Not alive, it sinks 4 per update instead of 2.
                    y += 4;
                }
                break;
            case typeTriple:
                if (alive) {
                    setImage(ShooterCanvas.enemyImagesC[frame]);
                    // At y 50 or above it sinks 3 per update. Below that it sinks 6 and drifts
                    // sideways by speedX.
                    if (y <= 50) {
                        y += 3;
                    } else {
                        y += 6;
                        x += speedX;
                    }
                    if (hit) {
                        setImage(ShooterCanvas.enemyImagesC[3]);
                        hit = false;
                    }
                } else {
                    y += 4;
                    setImage(ShooterCanvas.enemyImagesC[2]);
                }
                break;
            case typeQuad:
                if (alive) {
                    // Descends 4 per update on the animated frame until y passes 30, so from y 2
                    // it reaches 34, then keeps sinking 3 per update on image 2.
                    if (y <= 30) {
                        y += 4;
                        setImage(ShooterCanvas.enemyImagesD[frame]);
                        if (hit) {
                            setImage(ShooterCanvas.enemyImagesD[5]);
                            hit = false;
                        }
                    } else {
                        setImage(ShooterCanvas.enemyImagesD[2]);
                        // shotCounter restarts at 0, so from 0 the first shot comes on the 20th
                        // update below the entry zone, and image 3 shows for that one update.
                        shotCounter++;
                        if (shotCounter >= 20) {
                            shotCounter = 0;
                            shotReady = true;
                            setImage(ShooterCanvas.enemyImagesD[3]);
                        }
                        y += 3;
                        if (hit) {
                            setImage(ShooterCanvas.enemyImagesD[5]);
                            hit = false;
                        }
                    }
                } else {
                    // Not alive: fixed image 4, sinking 2 per update.
                    setImage(ShooterCanvas.enemyImagesD[4]);
                    y += 2;
                }
                break;
            case typeFive:
                // Rises 2 per update while y is 40 or more, then holds still and fires every 20th
                // update. Not alive, this type neither moves nor changes image.
                if (alive) {
                    setImage(ShooterCanvas.enemyImagesE[frame]);
                    if (y >= 40) {
                        y -= 2;
                        if (hit) {
                            setImage(ShooterCanvas.enemyImagesE[4]);
                            hit = false;
                        }
                    } else {
                        shotCounter++;
                        if (shotCounter >= 20) {
                            shotCounter = 0;
                            shotReady = true;
                            setImage(ShooterCanvas.enemyImagesE[3]);
                        }
                        if (hit) {
                            setImage(ShooterCanvas.enemyImagesE[4]);
                            hit = false;
                        }
                    }
                }
                break;
            case typeSix:
                // Sinks 4 per update alive or not; shotReady every 17th alive update.
                y += 4;
                if (alive) {
                    setImage(ShooterCanvas.enemyImagesF[frame]);
                    shotCounter++;
                    if (shotCounter >= 17) {
                        shotCounter = 0;
                        shotReady = true;
                        setImage(ShooterCanvas.enemyImagesF[2]);
                    }
                    if (hit) {
                        setImage(ShooterCanvas.enemyImagesF[4]);
                        hit = false;
                    }
                } else {
                    setImage(ShooterCanvas.enemyImagesF[3]);
                }

                break;
            case typeSeven:
                // Sinks 4 per update alive or not; shotReady every 24th alive update.
                y += 4;
                if (alive) {
                    setImage(ShooterCanvas.enemyImagesG[frame]);
                    shotCounter++;
                    if (shotCounter >= 24) {
                        shotCounter = 0;
                        shotReady = true;
                        setImage(ShooterCanvas.enemyImagesG[1]);
                    }
                    if (hit) {
                        setImage(ShooterCanvas.enemyImagesG[3]);
                        hit = false;
                    }
                } else {
                    setImage(ShooterCanvas.enemyImagesG[2]);
                }

                break;
            case typeEight:
                // Sinks 3 per update alive or not; shotReady every 36th alive update.
                y += 3;
                if (alive) {
                    setImage(ShooterCanvas.enemyImagesH[frame]);
                    shotCounter++;
                    if (shotCounter >= 36) {
                        shotCounter = 0;
                        shotReady = true;
                        setImage(ShooterCanvas.enemyImagesH[1]);
                    }
                    if (hit) {
                        setImage(ShooterCanvas.enemyImagesH[3]);
                        hit = false;
                    }
                } else {
                    setImage(ShooterCanvas.enemyImagesH[2]);
                }

                break;
            case typeTen:
                // An even y gains 3 and an odd y loses 1, so y walks 10, 13, 12, 15, 14: a net 2
                // down every two updates, whatever alive is.
                if (y % 2 == 0) {
                    y += 3;
                } else {
                    y--;
                }
                // dropType 0 is raised to 1, so the bonusImages index is never -1.
                if (dropType == 0) {
                    dropType = 1;
                }
                // dropType must also be at most bonusImages.length.
                setImage(ShooterCanvas.bonusImages[ dropType-1]);
                break;
        }
    }

    /**
     * Same nine-call sequence as the enemy's: four frames at x + 2, then four at x - 2 and 10
     * higher starting on the fourth call, then three at x and 5 higher, after which exploding is
     * cleared and the steps reset.
     */
    public void drawBurst(Graphics g2) {
        if (burstStepA <= 3) {
            g2.drawImage(ShooterCanvas.flashFrames[burstStepA], x + 2, y, 36);
            burstStepA++;
        }
        if (burstStepA == 4) {
            g2.drawImage(ShooterCanvas.flashFrames[burstStepB], x - 2, y - 10, 36);
            burstStepB++;
        }
        if (burstStepB == 4) {
            burstStepA = 5;
            g2.drawImage(ShooterCanvas.flashFrames[burstStepC], x, y - 5, 36);
            ++burstStepC;
            if (burstStepC >= 3) {
                exploding = false;
                burstStepA = 0;
                burstStepB = 0;
                burstStepC = 0;
            }
        }
    }

    public boolean collidesWith(int otherX, int otherY, int width, int height) {
        // An invisible ship never collides. The other rectangle is given by its bottom-left
        // corner; the ship's box has its bottom at y + boundTop and reaches boundHeight above it.
        if (!visible) {
            return false;
        }
        // the ship's hit box is shifted 5 pixels to the right
        int thisLeft = x + boundLeft + 5;
        // With x 40, boundLeft 0 and boundWidth 20 the box spans columns 45 to 65.
        int thisRight = thisLeft + boundWidth;
        int thisTop = y + boundTop;
        return rectsOverlap(otherX, otherY - height, otherX + width, otherY,
                thisLeft, thisTop - boundHeight,
                thisRight, thisTop);
    }

    /**
     * Each rectangle is given as left, top, right, bottom; the comparisons are strict, so
     * rectangles that only share an edge do not overlap.
     */
    private boolean rectsOverlap(int x1, int y1, int x2, int y2,
            int x3, int y3, int x4, int y4) {
        return (x3 < x2) && (y3 < y2) && (x4 > x1) && (y4 > y1);
    }

    /**
     * hidden is separate from the inherited visible flag, which is the one paint and collidesWith
     * check.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }
}
