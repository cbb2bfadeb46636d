import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy whose state selects a movement and drawing pattern. posX, posY is the bottom-left corner
 * of the body image.
 */
public class Enemy {

    int waveIndex;
    int posX;
    int posY;
    int points = 1000;
    Image image; // The image for the enemy.
    boolean running = false;
    boolean flashing;
    int spawnDelay;
    boolean shown;
    int speedX = 1;
    int shotTimer;
    int muzzleX;
    int muzzleY;
    int animFrame;
    int subFrame;
    int anchorX;
    int anchorY;
    boolean attacking;
    int hits;
    int tick;
    boolean enraged;
    boolean dashing;
    int frameCounter;
    int phase = 1;
    int cycleLength = 2;
    int stepCount;
    boolean shootRequest;
    int state = 1;
    final int stateRoam = 1;
    final int stateSweep = 2;
    final int stateDockLeft = 21;
    final int stateDockRight = 22;
    final int stateAim = 3;
    final int stateStatic = 31;
    final int stateCharge = 4;
    int spawnCounter;
    boolean spawnReady;
    int shootFrame = 3;
    int burstStepA;
    int burstStepB;
    int burstStepC;
    boolean exploding;

    /**
     * This method is the constructor for Enemy.
     * @param enemyImg the image for the enemy.
     */
    public Enemy(Image enemyImg) {
        this.image = enemyImg;
    }

    /**
     * This method updates the enemy.
     */
    public void update() {
        // Each case sets the body image first. A pending shootRequest then swaps in a firing image
        // and is cleared, so one request lasts a single update.
        switch (state) {
            case stateRoam:
                setImage(ShooterCanvas.enemyImages[animFrame]);

                // Descends 2 per update until past y 60, for example settling at 62 when starting
                // from 0.
                if (posY <= 60) {
                    posY += 2;
                }
                if (running) {
                    move(speedX, 0);
                    if (posX >= 130) {
                        speedX = -speedX;
                    }
                    if (posX <= 30) {
                        speedX = -speedX;
                    }
                    ++frameCounter;
                    // Every 24th update starts an attack. wobble adds a second horizontal step and
                    // runs subFrame 1 → 2 → 3, then resets it to 0.
                    if (frameCounter % 24 == 0) {
                        attacking = true;
                        subFrame = 1;
                    }
                    if (attacking) {
                        wobble();
                    }
                    // animFrame flips between 4 and 5 only when it already holds one of them; any
                    // other value stays.
                    if (animFrame == 4) {
                        animFrame = 5;
                    } else if (animFrame == 5) {
                        animFrame = 4;
                    }
                    // Outside an attack, subFrame alternates between 0 and 1. On the update wobble
                    // resets it to 0, this turns it into 1 at once.
                    if (!attacking) {
                        if (subFrame >= 1) {
                            subFrame = 0;
                        } else if (subFrame == 0) {
                            subFrame = 1;
                        }
                    }
                    if (shootRequest) {
                      subFrame = 7;
                      shootRequest = false;
                    }
                } else {
                    if (animFrame == 4) {
                        animFrame = 5;
                    } else if (animFrame == 5) {
                        animFrame = 4;
                    }
                    subFrame = 6;

                    posY -= 4;

                    anchorY += 2;
                    // For the first nine updates (shotTimer 0 to 8), anchorX gains 1 and muzzleY a
                    // net 1. After that muzzleY gains 2 per update.
                    if (shotTimer <= 8) {
                        anchorX += 1;
                        muzzleY -= 1;
                    }
                    ++shotTimer;
                    muzzleY += 2;
                }

                break;
            case stateSweep:

                setImage(ShooterCanvas.enemyImages[0]);
                if (enraged) {
                    if (running) {
                        ++frameCounter;
                    }
                    // Every 80th update starts a dash. The dash falls 8 per update with speedX
                    // forced to 1, turns back at y 160, and ends once above y 80.
                    if (frameCounter % 80 == 0) {
                        dashing = true;
                        speedX = 1;
                    }
                    if (dashing) {
                        move(0, 8 * speedX);
                        if (posY >= 160) {
                            speedX = -speedX;
                        }
                        if (posY < 80) {
                            // The sweep direction is reversed only when frameCounter is a multiple
                            // of 3 at the end of a dash.
                            if (frameCounter % 3 == 0) {
                                speedX = -speedX;
                            }
                            dashing = false;
                        }

                    } else { // sweep Normal
                        move(speedX, 0);
                        if (posX >= 110) {
                            speedX = -speedX;
                        }
                        if (posX <= 30) {
                            speedX = -speedX;
                        }
                        if (posY <= 80) {
                            posY += 2;
                        }
                    }

                } else { // sweep Normal
                    move(speedX, 0);
                    if (posX >= 110) {
                        speedX = -speedX;
                    }
                    if (posX <= 30) {
                        speedX = -speedX;
                    }
                    if (posY <= 80) {
                        posY += 2;
                    }
                }

                if (running) {
                    // Every third update, subFrame swaps between 3 and 4 when it already holds one
                    // of them, and animFrame cycles 1, 2, 3.
                    if (tick % 3 == 0) {
                        if (subFrame == 3) {
                            subFrame = 4;
                        } else if (subFrame == 4) {
                            subFrame = 3;
                        }
                        if (animFrame >= 3) {
                            animFrame = 0;
                        }
                        ++animFrame;
                    }
                    ++tick;

                  if (shootRequest) {
                    setImage(ShooterCanvas.enemyImages[6]);
                    shootRequest = false;
                  }

                }
                break;

            case stateAim:
                if (running) {
                    ++frameCounter;
                    // Sets enraged every 15th running update; nothing here clears it.
                    if (frameCounter % 15 == 0) {
                        enraged = true;
                    }

                    if (posY <= 40) {
                        posY += 2;
                    } else {
                        move(speedX, 0);
                        if (posX >= 110) {
                            speedX = -speedX;
                        }
                        if (posX <= 40) {
                            speedX = -speedX;
                        }
                    }

                    setImage(ShooterCanvas.enemyImages[4]);
                  if (shootRequest) {
                    setImage(ShooterCanvas.enemyImages[7]);
                    shootRequest = false;
                  }
                }

                break;
            case stateCharge:
                if (running) {
                    // Descends until past y 82, then sweeps between x 30 and x 90.
                    if (posY <= 82) {
                        posY += 2;

                    } else {
                        posX += speedX;
                        if (posX >= 90) {
                            speedX = -speedX;
                        }
                        if (posX <= 30) {
                            speedX = -speedX;
                        }
                        ++frameCounter;
                        // Every 16 updates phase steps 1 → 2 → 3 → 1 and stepCount restarts.
                        // enraged is therefore raised once per phase, on its 10th step.
                        if (frameCounter % 16 == 0) {
                            stepCount = 0;
                            ++phase; // 1,2,3
                            if (phase >= 4) {
                                phase = 1;
                            }
                        }

                        stepCount++;
                        if (stepCount % 10 == 0) {
                            enraged = true;
                        }

                        ++spawnCounter;
                        // spawnReady is raised every 30 updates after the descent; this code never
                        // clears it.
                        if (spawnCounter % 30 == 0) {
                            spawnReady = true;
                            spawnCounter = 0;
                        }
                    }

                    setImage(ShooterCanvas.enemyImages[0]);
                  if (shootRequest) {
                    // shootFrame is 4, 5 or 6, the firing image for phase 1, 2 or 3.
                    shootFrame = 3 + phase;
                    shootRequest = false;
                  }


                }

                break;
            case stateDockLeft:
                if (running) {
                    setImage(ShooterCanvas.enemyImages[1]);
                  if (shootRequest) {
                    setImage(ShooterCanvas.enemyImages[5]);
                    shootRequest = false;
                  }
                } else {
                    setImage(ShooterCanvas.enemyImages[2]);
                }
                break;
            case stateDockRight:
                if (running) {
                    setImage(ShooterCanvas.enemyImages[1]);
                  if (shootRequest) {
                    setImage(ShooterCanvas.enemyImages[5]);
                    shootRequest = false;
                  }
                } else {
                    setImage(ShooterCanvas.enemyImages[2]);
                }
                break;
            case stateStatic:
                setImage(ShooterCanvas.enemyImages[1]);
                if (running) {
                    ++frameCounter;
                    // Sets enraged every 8th running update.
                    if (frameCounter % 8 == 0) {
                        enraged = true;
                    }
                  if (shootRequest) {
                    setImage(ShooterCanvas.enemyImages[6]);
                    shootRequest = false;
                  }
                }

            default:
                    break;

        }
    }

    private void wobble() {
        move(speedX, 0);
        subFrame++;
        if (subFrame >= 4) { // ends at frame index 3
            subFrame = 0;
            attacking = false;
        }
    }

    /**
     * This method moves the enemy.
     * @param deltaX the change in the x.
     * @param deltaY the change in the y.
     */
    public void move(int deltaX, int deltaY) {
        posX += deltaX;
        posY += deltaY;
    }

    /**
     * This method paints the enemy to the screen.
     * @param g2 the Graphics to paint to.
     */
    public void paint(Graphics g2) {
        // While running, stateRoam recomputes the anchor and muzzle from the body position. When
        // not running, they keep the values that update animates.
        switch (state) {
        case stateRoam:
            if (running) {
                g2.drawImage(image, posX, posY, 36);
                anchorX = posX;
                anchorY = posY - 20;
                muzzleX = anchorX + 20;
                muzzleY = anchorY + 5;
                g2.drawImage(ShooterCanvas.enemyImages[subFrame], anchorX, anchorY, 36);
            } else {
                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.enemyImages[subFrame], anchorX + 10, anchorY, 36);
                g2.drawImage(ShooterCanvas.bulletImage, muzzleX, muzzleY, 36);
            }
            break;
        case stateSweep:
            if (shown) {
                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.enemyImages[subFrame], posX + 13, posY - 28, 36);
                // The trail image drops 15 pixels per animFrame, for example animFrame 2 draws it
                // at posY + 30.
                g2.drawImage(ShooterCanvas.trailImages[animFrame], posX, posY + (animFrame * 15), 36);
            }
            break;
        case stateAim:

                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.enemyImages[0], posX - 13, posY, 36);

            break;
        case stateCharge:
            g2.drawImage(image, posX, posY, 36);

            if (shootRequest) {
                g2.drawImage(ShooterCanvas.enemyImages[shootFrame], posX + 13, posY - 14, 36);
            } else {
                g2.drawImage(ShooterCanvas.enemyImages[phase], posX + 13, posY - 14, 36);
            }
            break;
        case stateDockLeft:
            g2.drawImage(image, posX, posY, 36);

            break;
        case stateDockRight:
            g2.drawImage(image, posX, posY, 36);
            break;
        case stateStatic:
            g2.drawImage(image, posX, posY, 36);
            break;
        default:
                break;
        }
    }

    /**
     * Same three-run burst as the player's: A draws frames 0 to 3, B follows, then C draws 0 to 2.
     * The burst takes 9 calls, after which exploding is cleared and all steps reset.
     */
    public void paintBurst(Graphics g2) {
        if (burstStepA <= 3) {
            g2.drawImage(ShooterCanvas.explosionImages[burstStepA], posX + 2, posY, 36);
            burstStepA++;
        }
        if (burstStepA == 4) {
            g2.drawImage(ShooterCanvas.explosionImages[burstStepB], posX - 2, posY - 10, 36);
            burstStepB++;
        }
        if (burstStepB == 4) {
            burstStepA = 5; // hide step 1
            g2.drawImage(ShooterCanvas.explosionImages[burstStepC], posX, posY - 5, 36);
            ++burstStepC;
            if (burstStepC >= 3) {
                exploding = false;
                burstStepA = 0;
                burstStepB = 0;
                burstStepC = 0;
            }
        }
    }

    /**
     * Sets the image.
     * @param image the image.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Inclusive test against the image box: x from posX to posX + width, and y from posY - height
     * to posY.
     */
    private boolean pointInside(int otherX, int otherY) {
        return otherY >= posY - image.getHeight() && otherX >= posX &&
                otherX <= posX + image.getWidth() && otherY <= posY;
    }

    /**
     * Tests only the four corners of the given bottom-left-anchored rectangle. A rectangle that
     * covers the enemy with no corner inside returns false, and edges count as inside.
     */
    public boolean hitsRect(int x, int y, int width, int height) {
        if (pointInside(x, y - height) || pointInside(x + width, y - height)
            || pointInside(x, y) || pointInside(x + width, y)) {
            return true;
        }
        return false;
    }

    /**
     * Overlap on x is inclusive, but on y only the sprite's bottom edge s.getY() is tested against
     * this image's vertical span.
     */
    public final boolean collidesWith(Sprite s) {
        return posX <= s.getX() + s.getWidth() && posX + getWidth() >= s.getX() &&
                posY - getHeight() <= s.getY() && posY >= s.getY();
    }

    /**
     * Returns the width of the image.
     * @return the width of the image.
     */
    public int getWidth() {
        return image.getWidth();
    }

    /**
     * Returns the height of the image.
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
        this.posX = x;
    }

    /**
     * This method returns the x position.
     * @return the x position.
     */
    public int getX() {
        return posX;
    }

    /**
     * This method sets the y position.
     * @param y the y position.
     */
    public void setY(int y) {
        this.posY = y;
    }

    /**
     * This method returns the y position.
     * @return the y position.
     */
    public int getY() {
        return posY;
    }

      /**
     * Returns the points.
     * @return the points.
     */
    public int getPoints() {
        return points;
    }

    /**
     * Sets the points.
     * @param points the points.
     */
    public void setPoints(int points) {
        this.points = points;
    }

}
