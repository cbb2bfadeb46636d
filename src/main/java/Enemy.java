/*
 * Steps one enemy per update according to kind: each kind moves within fixed screen columns and
 * rows, advances its counters, and picks body and overlay images from ShooterCanvas arrays. paint
 * then draws the body and kind-specific overlays from the frame indices and anchor points left in
 * shared fields; for the roaming kind, paint records the overlay and muzzle positions that update
 * animates once alive is false. Timers raise fireReady, volleyReady and burstReady, and only
 * burstReady is cleared in this class. drawBurst plays a flash sequence over successive calls
 * until it clears exploding, and the collision methods test bottom-left anchored rectangles.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy whose kind selects a movement and drawing pattern. posX, posY is the bottom-left corner
 * of the body image.
 */
public class Enemy {

    int waveIndex;
    int posX;
    int posY;
    int health = 1000;
    Image image; // The image for the enemy.
    /**
     * Stays false until other code sets it; while it is false the aiming and charging kinds do
     * nothing, the roaming kind plays its falling animation and the sweeping kind keeps moving.
     */
    boolean alive = false;
    boolean cleared;
    int spawnDelay;
    boolean active;
    int speedX = 1;
    int shotTimer;
    /**
     * For the roaming kind, paint sets muzzleX and muzzleY on every alive draw; update moves them
     * after death, and paint then draws bulletImage there.
     */
    int muzzleX;
    int muzzleY;
    /**
     * Indexes npcImages for the roaming body, where it flips between 4 and 5, and wingShotFrames
     * for the sweeping kind, where it cycles 1 to 3.
     */
    int animFrame;
    int subFrame;
    /**
     * Bottom-left point of the roaming overlay: set by paint 20 pixels above the body while alive,
     * then shifted by update after death.
     */
    int anchorX;
    int anchorY;
    boolean burstReady;
    int deathTick;
    int tick;
    boolean fireReady;
    boolean dashing;
    int frameCounter;
    int attackMode = 1;
    int movePattern = 2;
    int stepCount;
    boolean hit;
    int kind = 1;
    /**
     * These are constant variables, so they serve as case labels in update and paint; any other
     * kind value makes both switches do nothing.
     */
    final int stateRoam = 1;
    final int stateSweep = 2;
    final int stateDockLeft = 21;
    final int stateDockRight = 22;
    final int stateAim = 3;
    final int stateStatic = 31;
    final int stateCharge = 4;
    int spawnCounter;
    boolean volleyReady;
    int shootFrame = 3;
    /**
     * Progress of the three flash stages in drawBurst; all three return to 0 when the sequence
     * ends.
     */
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
        // Each case sets the body image first. A pending hit then swaps in a firing image
        // and is cleared, so one request lasts a single update.
        switch (kind) {
            // Roams between columns 30 and 130: with speedX 1 at posX 129 the move gives 130 and
            // speedX becomes -1. The limits are checked after moving, so posX can pass them by up
            // to the step size.
            case stateRoam:
                setImage(ShooterCanvas.npcImages[animFrame]);

                // Runs whether or not alive: the enemy sinks 2 per update until posY passes 60, so
                // a start at 0 stops at 62.
                if (posY <= 60) {
                    posY += 2;
                }
                if (alive) {
                    move(speedX, 0);
                    if (posX >= 130) {
                        speedX = -speedX;
                    }
                    if (posX <= 30) {
                        speedX = -speedX;
                    }
                    ++frameCounter;
                    // Every 24th alive update starts a wobble that runs in this same update:
                    // subFrame goes 1 to 2, then 3, then 4 resets it to 0 on the third update, so
                    // the enemy moves an extra speedX on each of those three updates.
                    if (frameCounter % 24 == 0) {
                        burstReady = true;
                        subFrame = 1;
                    }
                    if (burstReady) {
                        wobble();
                    }
                    if (animFrame == 4) {
                        animFrame = 5;
                    } else if (animFrame == 5) {
                        animFrame = 4;
                    }
                    // Outside a wobble the overlay alternates 0 and 1; any value of 1 or more,
                    // including 7 left by a hit, drops to 0.
                    if (!burstReady) {
                        if (subFrame >= 1) {
                            subFrame = 0;
                        } else if (subFrame == 0) {
                            subFrame = 1;
                        }
                    }
                    if (hit) {
                      subFrame = 7;
                      hit = false;
                    }
                } else {
                    // Falling animation after death: overlay index 6 is drawn 10 pixels right of
                    // the anchor left by the last alive paint, the body rises 4 per update and the
                    // anchor sinks 2. While shotTimer is 8 or less the anchor also slides right by
                    // 1 and the muzzle drops a net 1; afterwards the muzzle drops 2 per update.
                    if (animFrame == 4) {
                        animFrame = 5;
                    } else if (animFrame == 5) {
                        animFrame = 4;
                    }
                    subFrame = 6;

                    posY -= 4;

                    anchorY += 2;
                    if (shotTimer <= 8) {
                        anchorX += 1;
                        muzzleY -= 1;
                    }
                    ++shotTimer;
                    muzzleY += 2;
                }

                break;
            case stateSweep:

                setImage(ShooterCanvas.npcImages[0]);
                if (fireReady) {
                    if (alive) {
                        ++frameCounter;
                    }
                    // frameCounter advances only while alive, so while it rests on a multiple of
                    // 80, including its starting 0, every update restarts the dash.
                    if (frameCounter % 80 == 0) {
                        dashing = true;
                        speedX = 1;
                    }
                    // The dash reuses speedX as a vertical direction: it drops 8 per update until
                    // posY reaches 160, then climbs 8 per update and ends once posY is below 80.
                    // speedX flips back only when frameCounter is a multiple of 3, so otherwise
                    // the next sweep starts leftward at -1.
                    if (dashing) {
                        move(0, 8 * speedX);
                        if (posY >= 160) {
                            speedX = -speedX;
                        }
                        if (posY < 80) {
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

                // Every third alive update the overlay flips between 3 and 4 and animFrame cycles
                // 1, 2, 3, since a 3 is reset to 0 and then incremented. paint draws the wing
                // frame 15 pixels lower per step, giving offsets 15, 30 and 45.
                if (alive) {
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

                  if (hit) {
                    setImage(ShooterCanvas.npcImages[6]);
                    hit = false;
                  }

                }
                break;

            // Sinks 2 per update until posY passes 40, then bounces between columns 40 and 110.
            case stateAim:
                if (alive) {
                    ++frameCounter;
                    // Sets fireReady every 15th alive update; nothing here clears it.
                    if (frameCounter % 15 == 0) {
                        fireReady = true;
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

                    setImage(ShooterCanvas.npcImages[4]);
                  if (hit) {
                    setImage(ShooterCanvas.npcImages[7]);
                    hit = false;
                  }
                }

                break;
            // Descends to just past 82, then bounces between columns 30 and 90; the attack and
            // volley timers count only after the descent.
            case stateCharge:
                if (alive) {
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
                        // Every 16 updates attackMode steps 1 → 2 → 3 → 1 and stepCount restarts.
                        // fireReady is therefore raised once per attackMode, on its 10th step.
                        if (frameCounter % 16 == 0) {
                            stepCount = 0;
                            ++attackMode; // 1,2,3
                            if (attackMode >= 4) {
                                attackMode = 1;
                            }
                        }

                        stepCount++;
                        if (stepCount % 10 == 0) {
                            fireReady = true;
                        }

                        ++spawnCounter;
                        // volleyReady is raised every 30 updates after the descent; this code never
                        // clears it.
                        if (spawnCounter % 30 == 0) {
                            volleyReady = true;
                            spawnCounter = 0;
                        }
                    }

                    setImage(ShooterCanvas.npcImages[0]);
                    // shootFrame is 4, 5 or 6, the firing image for attackMode 1, 2 or 3. It is
                    // set on every update, since a hit lands after update and paint draws it then.
                    shootFrame = 3 + attackMode;
                  if (hit) {
                    hit = false;
                  }


                }

                break;
            // The docked kinds never move here; they only pick the alive, hit or dead image.
            case stateDockLeft:
                if (alive) {
                    setImage(ShooterCanvas.npcImages[1]);
                  if (hit) {
                    setImage(ShooterCanvas.npcImages[5]);
                    hit = false;
                  }
                } else {
                    setImage(ShooterCanvas.npcImages[2]);
                }
                break;
            case stateDockRight:
                if (alive) {
                    setImage(ShooterCanvas.npcImages[1]);
                  if (hit) {
                    setImage(ShooterCanvas.npcImages[5]);
                    hit = false;
                  }
                } else {
                    setImage(ShooterCanvas.npcImages[2]);
                }
                break;
            case stateStatic:
                setImage(ShooterCanvas.npcImages[1]);
                if (alive) {
                    ++frameCounter;
                    // Sets fireReady every 8th alive update.
                    if (frameCounter % 8 == 0) {
                        fireReady = true;
                    }
                  if (hit) {
                    setImage(ShooterCanvas.npcImages[6]);
                    hit = false;
                  }
                }

            default:
                    break;

        }
    }

    /**
     * Gives a second horizontal step per update and advances the overlay; reaching 4 resets it and
     * ends the wobble, three updates after it starts at 1.
     */
    private void wobble() {
        move(speedX, 0);
        subFrame++;
        if (subFrame >= 4) { // ends at frame index 3
            subFrame = 0;
            burstReady = false;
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
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so every y passed below is the image's
        // bottom edge.
        switch (kind) {
        case stateRoam:
            if (alive) {
                g2.drawImage(image, posX, posY, 36);
                // Records the overlay anchor 20 above the body bottom and the muzzle 20 right of
                // and 5 below it; posX 50, posY 60 gives anchor (50, 40) and muzzle (70, 45), the
                // start points of the falling animation.
                anchorX = posX;
                anchorY = posY - 20;
                muzzleX = anchorX + 20;
                muzzleY = anchorY + 5;
                g2.drawImage(ShooterCanvas.npcImages[subFrame], anchorX, anchorY, 36);
            } else {
                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.npcImages[subFrame], anchorX + 10, anchorY, 36);
                g2.drawImage(ShooterCanvas.bulletImage, muzzleX, muzzleY, 36);
            }
            break;
        case stateSweep:
            // Only this kind checks active; while it is false nothing is drawn.
            if (active) {
                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.npcImages[subFrame], posX + 13, posY - 28, 36);
                g2.drawImage(ShooterCanvas.wingShotFrames[animFrame], posX, posY + (animFrame * 15), 36);
            }
            break;
        case stateAim:

                g2.drawImage(image, posX, posY, 36);
                g2.drawImage(ShooterCanvas.npcImages[0], posX - 13, posY, 36);

            break;
        case stateCharge:
            g2.drawImage(image, posX, posY, 36);

            if (hit) {
                g2.drawImage(ShooterCanvas.npcImages[shootFrame], posX + 13, posY - 14, 36);
            } else {
                g2.drawImage(ShooterCanvas.npcImages[attackMode], posX + 13, posY - 14, 36);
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
     * Plays three flash stages over nine calls: calls 1 to 4 draw flashFrames 0 to 3 at posX + 2,
     * and because burstStepA reaches 4 on call 4, that call also draws stage two's frame 0, with
     * its frames 1 to 3 on calls 5 to 7. Call 7 brings burstStepB to 4, which parks burstStepA at
     * 5 to stop both earlier stages and starts stage three, whose frames 0 to 2 end on call 9 with
     * exploding false and all steps reset.
     */
    public void drawBurst(Graphics g2) {
        if (burstStepA <= 3) {
            g2.drawImage(ShooterCanvas.flashFrames[burstStepA], posX + 2, posY, 36);
            burstStepA++;
        }
        if (burstStepA == 4) {
            g2.drawImage(ShooterCanvas.flashFrames[burstStepB], posX - 2, posY - 10, 36);
            burstStepB++;
        }
        if (burstStepB == 4) {
            burstStepA = 5; // hide step 1
            g2.drawImage(ShooterCanvas.flashFrames[burstStepC], posX, posY - 5, 36);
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
     * Tests a point against the body rectangle, edges included: columns posX to posX + width, rows
     * posY - height to posY.
     */
    private boolean pointInside(int otherX, int otherY) {
        return otherY >= posY - image.getHeight() && otherX >= posX &&
                otherX <= posX + image.getWidth() && otherY <= posY;
    }

    /**
     * The other rectangle is given by its bottom-left corner, and only its four corners are
     * tested, so a rectangle that crosses the body without a corner inside it, such as a wider
     * bar, gives false.
     */
    public boolean collidesWith(int x, int y, int width, int height) {
        if (pointInside(x, y - height) || pointInside(x + width, y - height)
            || pointInside(x, y) || pointInside(x + width, y)) {
            return true;
        }
        return false;
    }

    /**
     * Horizontal spans overlap with edges included, but vertically only the sprite's y is tested
     * against posY - height to posY; the sprite's height is not used.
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
     * Returns the health.
     * @return the health.
     */
    public int getHealth() {
        return health;
    }

    /**
     * Sets the health.
     * @param health the health.
     */
    public void setHealth(int health) {
        this.health = health;
    }

}
