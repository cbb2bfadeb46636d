/*
 * Checks the logo and title screen, menu movement with its wrap-around, and the help, about,
 * music, ranking and exit items, all in one MIDlet started by the first test. JUnit runs the
 * methods in name order, so a_ starts the game and z_ destroys it. Every test between them starts
 * and ends on the menu (screen 60).
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title screen and the main menu, in one MIDlet run: each test starts and ends in the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameRunner {

    static int selection() throws Exception {
        return (Integer) get(game, "menuSelection");
    }

    /**
     * Presses DOWN until the wanted index is current, then key 5 to open it; DOWN wraps, so any
     * index from 0 to 5 is reached.
     */
    static void select(int item) throws Exception {
        while (selection() != item) {
            key(DOWN);
        }
        key('5');
    }

    @Test
    public void a_startShowsLogoThenTitleAndKey5OpensMenu() throws Exception {
        start();
        // Screen 20 with splashTimer at 1 or more is the logo, before splashDone is set. Key 5 is
        // ignored until splashDone, and then opens the menu at item 0.
        waitUntil("splash", 1000, () -> screen() == 20 && game.splashTimer >= 1);
        assertFalse(game.splashDone);
        key('5');
        assertEquals("key 5 does nothing on the logo", 20, screen());
        waitUntil("title screen", 6000, () -> game.splashDone);
        assertEquals(20, screen());
        key('5');
        assertEquals(60, screen());
        assertEquals(0, selection());
    }

    @Test
    public void b_menuSelectionMovesAndWraps() throws Exception {
        // i % 4 rotates through the four forward keys, starting at RIGHT for i = 1. Six presses
        // from item 0 end back at 0, so there are six items and item 5 wraps to 0.
        int[] forward = { DOWN, RIGHT, '8', '6' };
        for (int i = 1; i <= 6; i++) {
            key(forward[i % 4]);
            assertEquals(i % 6, selection());
        }
        int[] back = { UP, LEFT, '2', '4' };
        // UP from item 0 wraps to 5; the loop then walks down from 4 to 0 with UP, '4', '2', LEFT
        // and UP in turn.
        key(back[0]);
        assertEquals(5, selection());
        for (int i = 4; i >= 0; i--) {
            key(back[i % 4]);
            assertEquals(i, selection());
        }
    }

    @Test
    public void c_helpAndAboutOpenAndRightSoftKeyReturns() throws Exception {
        // Item 2 opens screen 90 and item 3 screen 10; RIGHT_SOFT returns to the menu with the
        // same item still selected.
        select(2);
        assertEquals(90, screen());
        key(RIGHT_SOFT);
        assertEquals(60, screen());
        select(3);
        assertEquals(10, screen());
        Thread.sleep(2 * FRAME);
        key(RIGHT_SOFT);
        assertEquals(60, screen());
        assertEquals(3, selection());
    }

    @Test
    public void d_musicItemSwitchesMusicOffAndOn() throws Exception {
        // Item 4 stops the tune, leaving the player PREFETCHED rather than STARTED; FIRE on the
        // same item starts it again without leaving the menu.
        waitUntil("menu tune playing", 2000, () -> game.music.getState() == Player.STARTED);
        select(4);
        assertFalse(game.musicOn);
        assertEquals(Player.PREFETCHED, game.music.getState());
        key(FIRE);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, game.music.getState());
        assertEquals(60, screen());
    }

    @Test
    public void e_rankingShowsStoredTableAndBackKeepsItSelected() throws Exception {
        // Rows of glyph codes, where 26 is digit 0 as RulesTest shows. They are written as ints,
        // the five 4-glyph names and then the five 5-glyph scores, 45 ints in one record of the
        // in-memory store. The ranking screen must show them back unchanged.
        int[][] names = { { 7, 8, 9, 10 }, { 1, 2, 3, 4 }, { 0, 0, 0, 0 }, { 5, 5, 5, 5 }, { 25, 24, 23, 22 } };
        int[][] values = { { 27, 29, 26, 26, 26 }, { 26, 35, 26, 26, 26 }, { 26, 30, 26, 26, 26 },
                { 26, 26, 31, 26, 26 }, { 26, 26, 26, 32, 26 } };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int[] row : names) {
            for (int glyph : row) {
                out.writeInt(glyph);
            }
        }
        for (int[] row : values) {
            for (int glyph : row) {
                out.writeInt(glyph);
            }
        }
        RecordStore store = RecordStore.openRecordStore("PlainShooterDataa", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        select(1);
        assertEquals(80, screen());
        for (int row = 0; row < 5; row++) {
            assertArrayEquals(names[row], game.scoreNames[row]);
            assertArrayEquals(values[row], game.scoreValues[row]);
        }
        key(RIGHT_SOFT);
        assertEquals(60, screen());
        assertEquals(1, selection());
    }

    @Test
    public void z_exitItemDestroysTheMidlet() throws Exception {
        // Item 5 turns the music off and destroys the MIDlet, so the bridge no longer reports it
        // as the current one.
        select(5);
        assertFalse(game.musicOn);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
