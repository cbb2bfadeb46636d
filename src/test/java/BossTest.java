/*
 * Plays through all four stages: it jumps each stage's script to its boss, checks the rule that
 * stage adds, then kills the boss with shootDown and checks the score bonus. Each pass waits for
 * the stage to be playing (screen 30), switches weapon with key 3, and leaves the boss at 2 health
 * so a few shots finish it. Stages 1 to 3 must fade out and reach the loading screen before the
 * next pass. After stage 4 the test follows the exit explosion to the ending (screen 50) and the
 * name entry (screen 70). All state is GameRunner's shared canvas, read and written by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest extends GameRunner {

    /**
     * Per stage, at index stage - 1, the stageTimer value that jumpTo makes the script run, so the
     * boss is active right after.
     */
    static final int[] BOSS_TIME = { -680, -660, -680, -720 };
    /**
     * Score that each boss adds, checked exactly against the score taken just before the kill.
     */
    static final int[] BOSS_SCORE = { 3000, 5000, 8000, 10000 };

    /**
     * Walks the ship under the target and shoots straight up with weapon 2 until the target dies.
     * Lives are topped up on the way so that the boss's shots cannot end the game.
     */
    static void shootDown(Enemy target) throws Exception {
        Walker ship = player();
        int held = 0;
        // A 30 second cap, so a target that never dies fails the test instead of looping forever.
        long end = System.currentTimeMillis() + 30000;
        while (target.alive) {
            assertTrue("timed out shooting boss kind " + target.kind, System.currentTimeMillis() < end);
            if (ship.getLives() < 2) {
                ship.setLives(3);
            }
            // Ship x that lines its shots up with the target's centre. For example, a target at x
            // 60 and 40 wide gives aim 73: the ship walks right while x < 69, left while x > 77,
            // and stands still in between, so the key is not flipped on every poll.
            int aim = target.getX() + target.getWidth() / 2 - 7;
            int wanted = ship.x < aim - 4 ? RIGHT : ship.x > aim + 4 ? LEFT : 0;
            // Keys are only pressed or released when the direction changes, so a held key keeps
            // the ship moving across the 10 ms polls.
            if (wanted != held) {
                if (held != 0) {
                    game.keyReleased(held);
                }
                if (wanted != 0) {
                    game.keyPressed(wanted);
                }
                held = wanted;
            }
            Thread.sleep(10);
        }
        // Releases the last key so the caller starts with no direction held.
        if (held != 0) {
            game.keyReleased(held);
        }
    }

    @Test
    public void eachStageBossFallsToTheNextStageAndTheLastToTheEnding() throws Exception {
        toStage1();
        for (int stage = 1; stage <= 4; stage++) {
            int s = stage;
            // s is an effectively final copy of stage for the lambda.
            waitUntil("stage " + stage, 8000, () -> screen() == 30 && (Integer) get(game, "stage") == s);
            key('3');
            jumpTo(BOSS_TIME[stage - 1]);
            Enemy boss = boss();
            assertTrue(boss.active && boss.alive);
            assertEquals(stage, boss.kind);
            boss.setHealth(2);
            // Score before the kill; the check after shootDown expects exactly the boss bonus on
            // top of it.
            int score = game.score;
            if (stage == 1) {
                Walker ship = player();
                waitUntil("the ship to be hittable", 6000, () -> ship.alive && !ship.invulnerable);
                int lives = ship.getLives();
                // The replacement bullet array keeps the original length but holds just two shots
                // at the same spot, 20 px above the ship.
                Bomb[] shots = new Bomb[((Bomb[]) get(game, "bossBullets")).length];
                for (int i = 0; i < 2; i++) {
                    shots[i] = new Bomb(ShooterCanvas.shotImages[3]);
                    shots[i].setPosX(ship.x + 2);
                    shots[i].setPosY(ship.y - 20);
                }
                set(game, "bossBullets", shots);
                waitUntil("the hit", 1000, () -> !ship.alive);
                // One more frame, in which a second hit would land if the two shots were counted
                // apart.
                Thread.sleep(FRAME);
                assertEquals("two shots in one frame take one life", lives - 1, ship.getLives());
                // Moves the second shot off screen to x -10, so it cannot touch the ship later in
                // the stage.
                shots[1].setPosX(-10);
            }
            if (stage == 2) {
                // The boss's two wings, kinds 21 and 22, must both fall first; the health of 2
                // checked after shooting them shows the boss took no damage while they stood.
                Enemy left = (Enemy) get(game, "wingLeft");
                Enemy right = (Enemy) get(game, "wingRight");
                assertEquals(21, left.kind);
                assertEquals(22, right.kind);
                left.setHealth(2);
                right.setHealth(2);
                shootDown(left);
                shootDown(right);
                assertEquals("the boss is spared while a wing stands", 2, boss.getHealth());
                waitUntil("the wings to go", 3000, () -> !left.active && !right.active);
                // With the wings gone, a bomb (key 5) must take at least 30 from 1000, the bomb
                // damage PlayTest measures; health then goes back to 2 for the kill.
                boss.setHealth(1000);
                key('5');
                waitUntil("the blast", 3000, () -> !(Boolean) get(game, "bombHitPending"));
                assertTrue("a bomb hurts the boss once the wings are gone", boss.getHealth() <= 970);
                boss.setHealth(2);
            }
            if (stage == 3) {
                // Stage 3 has one wingman, kind 31, which shields the boss in the same way.
                Enemy wingman = (Enemy) get(game, "wingman");
                assertEquals(31, wingman.kind);
                wingman.setHealth(2);
                shootDown(wingman);
                assertEquals("the boss is spared while the wingman stands", 2, boss.getHealth());
                waitUntil("the wingman to go", 3000, () -> !wingman.active);
            }
            if (stage == 4) {
                // hideNotify stops the loop, and two frames pass so no frame runs while update and
                // paint are called by hand. The Graphics subclass records each image drawn; with
                // hit set, the boss must draw npcImages[3 + attackMode]. LEFT_SOFT then resumes
                // the game.
                game.hideNotify();
                Thread.sleep(2 * FRAME);
                List<Image> drawn = new ArrayList<Image>();
                boss.update();
                boss.hit = true;
                boss.paint(new Graphics() {
                    public void drawImage(Image image, int x, int y, int anchor) {
                        drawn.add(image);
                    }
                });
                assertTrue("a hit shows the firing frame", drawn.contains(ShooterCanvas.npcImages[3 + boss.attackMode]));
                key(LEFT_SOFT);
            }
            shootDown(boss);
            assertEquals(score + BOSS_SCORE[stage - 1], game.score);
            if (stage == 3) {
                // Only stage 3's boss is checked for its exploding state after the kill.
                waitUntil("the boss's burst", 1000, () -> boss.exploding);
            }
            if (stage < 4) {
                // Stages 1 to 3 end with the boss's fade (cleared) and then the loading screen,
                // screen 0, of the next stage.
                waitUntil("the fade", 3000, () -> boss.cleared);
                waitUntil("the next stage's loading", 5000, () -> screen() == 0);
            }
        }
        // After the last boss the exit sequence starts and the boss goes inactive. The ending
        // screen resets stage to 0, and the game then moves on to name entry.
        waitUntil("the final explosion", 8000, () -> (Boolean) get(game, "exitStarted"));
        assertFalse(boss().active);
        waitUntil("the ending", 10000, () -> screen() == 50);
        assertEquals(0, get(game, "stage"));
        waitUntil("the name entry", 15000, () -> screen() == 70);
    }
}
