/*
 * Starts stage 1 from the menu and runs on one game, in name order. It checks the loading screen
 * and the starting state, the movement limits, the automatic volleys and the weapon toggle, bombs,
 * pausing on hide, and the pause menu that leads back to the main menu. Tests read the canvas's
 * private fields by reflection and move the stage script with jumpTo. Each test picks up the game
 * where the previous one left it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Stage 1 from the menu: the loading screen, moving, shooting, bombs, pause and hiding, in one run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameRunner {

    static int stageTimer() throws Exception {
        return (Integer) get(game, "stageTimer");
    }

    static int cursor() throws Exception {
        return (Integer) get(game, "menuCursorY");
    }

    /**
     * True once a bomb's damage has been applied and its blast has ended, which is when the next
     * bomb press is checked.
     */
    static boolean bombDone() throws Exception {
        return !(Boolean) get(game, "bombHitPending") && !(Boolean) get(game, "blastActive");
    }

    @Test
    public void a_startGameLoadsStage1() throws Exception {
        toMenu();
        // FIRE opens item 0, where toMenu leaves the selection. The loading screen (screen 0,
        // stage 1) lasts at least five frames before stage 1 plays at screen 30.
        key(FIRE);
        assertEquals(0, screen());
        assertEquals(1, get(game, "stage"));
        waitUntil("loading", 1000, () -> (Integer) get(game, "frameCounter") >= 5);
        assertEquals(0, screen());
        waitUntil("stage 1", 4000, () -> screen() == 30);
        int[][] map = (int[][]) get(game, "mapTiles");
        assertEquals(39, map.length);
        for (Image tile : ShooterCanvas.tileImages) {
            assertNotNull(tile);
        }
        // Starting state: the ship is at (90, 190) with 3 lives and 3 bombs, and score 0 is shown
        // as five 26 glyphs.
        Walker ship = player();
        assertEquals(90, ship.x);
        assertEquals(190, ship.y);
        assertTrue(ship.visible && ship.alive);
        assertEquals(3, ship.getLives());
        assertEquals(3, ship.bombCount);
        assertEquals(11, ShooterCanvas.hudImages.length);
        assertNotNull(ShooterCanvas.hudImages[10]);
        assertEquals(0, game.score);
        assertArrayEquals(new int[] { 26, 26, 26, 26, 26 }, game.scoreGlyphs);
        // stageTimer counts down once the stage runs.
        waitUntil("the stage running", 1000, () -> stageTimer() <= -3);
    }

    @Test
    public void b_shipMovesInBoundsFiresVolleysAndTogglesWeapon() throws Exception {
        // From here the stage timer counts down from -1000.
        jumpTo(-1000);
        Walker ship = player();
        // Each hold lasts long enough to push the ship against an edge; for example, 12 frames
        // left from x 90 at 8 px a frame would reach -6, but the ship stops at 26. The limits are
        // x 26 to 138 and y 78 to 206. Two idle frames then show that the ship does not drift.
        hold('4', 12);
        assertEquals(26, ship.x);
        hold(RIGHT, 20);
        assertEquals(138, ship.x);
        hold(UP, 20);
        assertEquals(78, ship.y);
        hold('8', 20);
        assertEquals(206, ship.y);
        Thread.sleep(2 * FRAME);
        assertEquals(206, ship.y);

        // Marks the bullets already in the left array by identity. put returns null only for an
        // object not yet seen, so each new shot records the stageTimer at which it appeared. Five
        // new shots must come three frames apart, as in -1010, -1013, -1016, and all must be
        // weapon 1's type 10.
        Bomb[] left = (Bomb[]) get(game, "playerBulletsLeft");
        IdentityHashMap<Bomb, Boolean> seen = new IdentityHashMap<Bomb, Boolean>();
        for (Bomb shot : left) {
            seen.put(shot, true);
        }
        List<Integer> volleys = new ArrayList<Integer>();
        while (volleys.size() < 5) {
            for (Bomb shot : left) {
                if (shot != null && seen.put(shot, true) == null) {
                    volleys.add(stageTimer());
                    assertEquals(10, shot.bulletType);
                }
            }
            Thread.sleep(5);
        }
        for (int i = 1; i < volleys.size(); i++) {
            assertEquals("frames between volleys", 3, volleys.get(i - 1) - volleys.get(i));
        }

        // Key 3 switches to weapon 2, with powerLevel 3 and type 61 shots in the right array;
        // pressing it again restores weapon 1 and powerLevel 0.
        key('3');
        assertEquals(2, get(game, "weaponType"));
        assertEquals(3, ShooterCanvas.powerLevel);
        Bomb[] right = (Bomb[]) get(game, "playerBulletsRight");
        waitUntil("a weapon 2 shot", 1000, () -> {
            for (Bomb shot : right) {
                if (shot != null && shot.bulletType == 61) {
                    return true;
                }
            }
            return false;
        });
        key('3');
        assertEquals(1, get(game, "weaponType"));
        assertEquals(0, ShooterCanvas.powerLevel);
    }

    @Test
    public void c_bombBlastHitsEveryoneAndClearsBulletsUntilNoBombIsLeft() throws Exception {
        Walker ship = player();
        // Switching to weapon 2, walking to the left edge and waiting until no player shot is
        // right of x 60 keeps player shots from changing the enemy health measured below.
        key('3');
        hold(LEFT, 16);
        Bomb[] left = (Bomb[]) get(game, "playerBulletsLeft");
        Bomb[] right = (Bomb[]) get(game, "playerBulletsRight");
        waitUntil("the shots on the right to leave", 3000, () -> {
            for (int i = 0; i < left.length; i++) {
                if (left[i] != null && left[i].getPosX() > 60 || right[i] != null && right[i].getPosX() > 60) {
                    return false;
                }
            }
            return true;
        });
        Bomb[] enemyShots = (Bomb[]) get(game, "enemyBullets");
        // Running -595 spawns an enemy that fires; once its shot exists, the timer jumps on to
        // -1000.
        jumpTo(-595);
        waitUntil("an enemy shot", 2000, () -> enemyShots[0] != null);
        jumpTo(-1000);
        PlayerShip[] enemies = (PlayerShip[]) get(game, "enemies");
        PlayerShip enemy = enemies[0];
        // A known health of 100 exposes the bomb's damage: key 5 spends one bomb, takes 30 from
        // both the enemy and the boss, and clears every enemy bullet.
        enemy.setHealth(100);
        int bossHealth = boss().getHealth();

        key('5');
        assertEquals(2, ship.bombCount);
        waitUntil("the blast", 3000, () -> !(Boolean) get(game, "bombHitPending"));
        assertEquals(70, enemy.getHealth());
        assertEquals(bossHealth - 30, boss().getHealth());
        for (Bomb shot : enemyShots) {
            assertNull(shot);
        }
        // FIRE also drops a bomb once the previous blast is over, taking the count from 2 to 1 and
        // then to 0.
        for (int bombs = 1; bombs >= 0; bombs--) {
            waitUntil("the blast to end", 4000, PlayTest::bombDone);
            key(FIRE);
            assertEquals(bombs, ship.bombCount);
        }
        waitUntil("the blast to end", 4000, PlayTest::bombDone);
        // With no bombs left, key 5 does nothing: the count stays 0, no hit is pending, and weapon
        // 2's powerLevel of 3 is unchanged.
        key('5');
        assertEquals(0, ship.bombCount);
        assertEquals(3, ShooterCanvas.powerLevel);
        assertFalse((Boolean) get(game, "bombHitPending"));
    }

    @Test
    public void d_hidingTheCanvasPausesTheGame() throws Exception {
        // hideNotify stops the loop and the music; the timer stays put for three frames until
        // LEFT_SOFT resumes.
        game.hideNotify();
        assertFalse(game.running);
        assertFalse(game.musicOn);
        assertEquals(Player.PREFETCHED, game.music.getState());
        int timer = stageTimer();
        Thread.sleep(3 * FRAME);
        assertEquals(timer, stageTimer());
        key(LEFT_SOFT);
        assertTrue(game.running);
        waitUntil("the stage running", 1000, () -> stageTimer() < timer);
    }

    @Test
    public void e_pauseMenuContinuesSwitchesMusicAndLeavesForTheMenu() throws Exception {
        // RIGHT_SOFT pauses and opens the pause menu with its cursor at y 68. The cursor steps 22
        // px through 68, 90 and 112 and wraps both ways.
        key(RIGHT_SOFT);
        assertFalse(game.running);
        assertEquals(68, cursor());
        key(DOWN);
        assertEquals(90, cursor());
        key(DOWN);
        assertEquals(112, cursor());
        key('8');
        assertEquals(68, cursor());
        key(UP);
        assertEquals(112, cursor());
        key('2');
        assertEquals(90, cursor());
        // LEFT_SOFT and then key 5 act on the item at y 90, turning the music on and then off
        // while the game stays paused; the item at 68 continues the game.
        key(LEFT_SOFT);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.getState());
        key('5');
        assertFalse(game.musicOn);
        assertEquals(Player.PREFETCHED, game.music.getState());
        assertFalse(game.running);
        key(UP);
        key(FIRE);
        assertTrue(game.running);

        // The cursor was left at 68, so UP wraps it to 112. That item quits to the loading screen
        // with stage 0 and then to the main menu, with the player set to null.
        key(RIGHT_SOFT);
        key(UP);
        key(FIRE);
        assertEquals(0, screen());
        assertEquals(0, get(game, "stage"));
        waitUntil("the main menu", 4000, () -> screen() == 60);
        assertNull(get(game, "player"));
    }
}
