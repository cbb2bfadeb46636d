/*
 * Calls the canvas's private rules by reflection after the title screen and checks their results
 * on fixed inputs. The rules cover score digits as glyphs, where a new score enters the high-score
 * table, the aiming steps, the collision boxes of the three sprite classes, and the decoding of
 * each packed image file. The tests share one canvas, and glyphsOf overwrites its score and
 * glyphs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs, called on the running canvas and on the game's sprites. */
public class RulesTest extends GameRunner {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
        waitUntil("title screen", 6000, () -> game.splashDone);
    }

    /**
     * Clears the glyphs to five zeros before refreshScoreDigits, so no digit is left over from an
     * earlier call.
     */
    static int[] glyphsOf(int score) throws Exception {
        game.score = score;
        game.scoreGlyphs = new int[] { 26, 26, 26, 26, 26 };
        call("refreshScoreDigits");
        return game.scoreGlyphs;
    }

    static int aim(String rule, int fromX, int fromY, int toX, int toY) throws Exception {
        return (Integer) call(rule, fromX, fromY, toX, toY);
    }

    @Test
    public void scoreDigitsAreGlyphsFromTwentySix() throws Exception {
        // Each glyph is 26 plus one decimal digit, most significant first: 12340 gives 27, 28, 29,
        // 30, 26, and 1050 gives 26, 27, 26, 31, 26.
        assertArrayEquals(new int[] { 27, 28, 29, 30, 26 }, glyphsOf(12340));
        assertArrayEquals(new int[] { 26, 27, 26, 31, 26 }, glyphsOf(1050));
        assertArrayEquals(new int[] { 26, 26, 35, 26, 26 }, glyphsOf(900));
        assertArrayEquals(new int[] { 26, 26, 26, 31, 26 }, glyphsOf(50));
    }

    @Test
    public void aNewScoreGoesAboveTheFirstRowItBeatsAndBelowATie() throws Exception {
        // The table starts from the scores the canvas holds after start. The new 500 ties the
        // existing 500 in row 1 and goes below it, into row 2, with its name 9 9 9 9; the rows
        // beneath move down one.
        int[] name = { 9, 9, 9, 9 };
        game.playerName = name;
        glyphsOf(500);
        call("saveHighScore");
        int[][] tie = { { 26, 27, 26, 26, 26 }, { 26, 26, 31, 26, 26 }, { 26, 26, 31, 26, 26 },
                { 26, 26, 29, 26, 26 }, { 26, 26, 28, 26, 26 } };
        assertArrayEquals(tie, game.scoreValues);
        assertArrayEquals(new int[][] { { 0, 0, 0, 0 }, { 1, 1, 1, 1 }, name, { 2, 2, 2, 2 }, { 3, 3, 3, 3 } },
                game.scoreNames);

        // 50 beats no row, so the table is unchanged.
        glyphsOf(50);
        call("saveHighScore");
        assertArrayEquals(tie, game.scoreValues);

        game.playerName = new int[] { 4, 3, 2, 1 };
        glyphsOf(12340);
        // Even with the value rows cleared to zeros, the save puts 12340 in row 0 with the earlier
        // table shifted down one under it. The names shift too, so 9 9 9 9 moves from row 2 to row
        // 3.
        game.scoreValues = new int[5][5];
        call("saveHighScore");
        assertArrayEquals(new int[] { 27, 28, 29, 30, 26 }, game.scoreValues[0]);
        assertArrayEquals(tie[0], game.scoreValues[1]);
        assertArrayEquals(tie[3], game.scoreValues[4]);
        assertArrayEquals(new int[] { 4, 3, 2, 1 }, game.scoreNames[0]);
        assertArrayEquals(name, game.scoreNames[3]);
    }

    @Test
    public void aimingStepsAreClamped() throws Exception {
        // The sign follows the direction of x. With aimAngleStep, far targets give the extremes 9
        // and -9 and the nearer target down and to the left gives -4. With aimAngle, a target
        // level and to the right gives 5, and the mirror-image targets up and to either side give
        // 2 and -2.
        assertEquals(-4, aim("aimAngleStep", 80, 0, 20, 100));
        assertEquals(9, aim("aimAngleStep", 0, 100, 170, 0));
        assertEquals(-9, aim("aimAngleStep", 170, 100, 0, 0));
        assertEquals(1, aim("aimAngle", 40, 20, 90, 190));
        assertEquals(5, aim("aimAngle", 0, 0, 25, 0));
        assertEquals(2, aim("aimAngle", 0, 100, 100, 50));
        assertEquals(-2, aim("aimAngle", 100, 100, 0, 50));
    }

    @Test
    public void collisionBoxesFollowEachClassRule() {
        // A ship's box is smaller than its 24 x 40 image, as the messages state; an invisible
        // sprite collides with nothing.
        Image tall = Image.createImage(24, 40);
        Sprite ship = new Sprite(tall, 0, 100);
        assertTrue(ship.collidesWith(10, 75, 4, 4));
        assertFalse("the box ends 19 px above the bottom", ship.collidesWith(10, 90, 4, 8));
        assertFalse("the box starts 30 px below the top", ship.collidesWith(10, 70, 4, 10));
        assertTrue(ship.overlapsImage(Image.createImage(4, 4), 23, 62));
        assertFalse("a shared edge is no overlap", ship.overlapsImage(Image.createImage(4, 4), 24, 62));
        ship.setVisible(false);
        assertFalse(ship.collidesWith(10, 75, 4, 4));

        // For a 4 px wide rectangle at y 80, any x from 2 to 28 hits the PlayerShip, while 1 and
        // 29 miss.
        PlayerShip enemy = new PlayerShip(tall, 0, 100);
        assertFalse("the box is shifted 5 px right", enemy.collidesWith(1, 80, 4, 4));
        assertTrue(enemy.collidesWith(2, 80, 4, 4));
        assertTrue(enemy.collidesWith(28, 80, 4, 4));
        assertFalse(enemy.collidesWith(29, 80, 4, 4));

        // An Enemy 40 wide at x 50 ends at 90. A rectangle with a corner on that edge hits and one
        // at 91 misses. The large rectangle over the lower part of the boss misses because none of
        // its corners lies inside.
        Enemy boss = new Enemy(Image.createImage(40, 32));
        boss.setX(50);
        boss.setY(100);
        assertTrue("corners on the edge count", boss.collidesWith(86, 104, 4, 4));
        assertFalse(boss.collidesWith(91, 104, 4, 4));
        assertFalse("a rectangle with no corner inside misses", boss.collidesWith(40, 120, 60, 60));
    }

    @Test
    public void everyImageOfEveryPackedFileDecodes() {
        // Image counts per packed file: every index must decode in one bulk load, and the last
        // index alone through loadImage.
        String[] files = { "/res/menu.c", "/res/role.c", "/res/bullet.c", "/res/npc.c", "/res/map.c" };
        int[] counts = { 52, 31, 28, 71, 112 };
        for (int f = 0; f < files.length; f++) {
            Image[] all = new Image[counts[f]];
            new GameData().loadImages(all, files[f], 0, counts[f]);
            for (Image image : all) {
                assertNotNull(files[f], image);
            }
            assertNotNull(files[f], new GameData().loadImage(files[f], counts[f] - 1, 1));
        }
    }
}
