/*
 * Plays one game of stage 1 in name order. Two scripted ships are shot and their bonuses picked
 * up, the ship is hit until its lives run out, and the name typed at the entry screen goes into
 * the ranking and the record store. Each test starts where the previous one left the game, so the
 * order matters. The ship's own automatic shots do the killing; the helpers only place the ship
 * and wait.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game in stage 1: enemies scored and their bonuses taken, the ship lost, the name entered. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest extends GameRunner {

    static PlayerShip bonus() throws Exception {
        return (PlayerShip) get(game, "bonusItem");
    }

    /** Shoots the ship in slot 0 with weapon 2, then walks to its bonus and up to take it. */
    static void killAndPickUp(PlayerShip enemy, int dropType) throws Exception {
        // Waits for the kill and checks the dropped bonus, then waits until no enemy bullet is
        // left so the walk to the bonus cannot be hit. moveTo lines up on the bonus x, and UP is
        // held until bonusItem is null.
        Bomb[] enemyShots = (Bomb[]) get(game, "enemyBullets");
        waitUntil("the kill", 4000, () -> !enemy.alive);
        assertEquals(70, enemy.motion);
        PlayerShip bonus = bonus();
        assertEquals(dropType, bonus.dropType);
        assertEquals(10, bonus.type);
        assertTrue(bonus.pickable);
        waitUntil("the enemy shots to leave", 5000, () -> {
            for (Bomb shot : enemyShots) {
                if (shot != null) {
                    return false;
                }
            }
            return true;
        });
        moveTo(bonus.x);
        game.keyPressed(UP);
        waitUntil("the pickup", 4000, () -> bonus() == null);
        game.keyReleased(UP);
    }

    @Test
    public void a_scriptSpawnsShipsThatShotsKillForScoreAndBonuses() throws Exception {
        toStage1();
        Walker ship = player();
        PlayerShip[] enemies = (PlayerShip[]) get(game, "enemies");
        // Key 3 switches to weapon 2. Running -600 spawns the first ship, type 2 at x 110 with
        // aimed shots, and the timer then jumps on to -1000.
        key('3');
        jumpTo(-600);
        jumpTo(-1000);
        PlayerShip first = enemies[0];
        assertEquals(2, first.type);
        assertEquals(110, first.x);
        assertTrue(first.aimed);
        assertEquals(28, first.fireY);
        // From x 130 the ship's shots reach it; the kill and the pickup add 1020 together and
        // leave the bomb count at 3.
        moveTo(130);
        killAndPickUp(first, 3);
        assertEquals(3, ship.bombCount);
        assertEquals(20 + 1000, game.score);

        moveTo(58);
        jumpTo(-530);
        jumpTo(-1000);
        // The second ship may take slot 0 or, if the first still holds it, slot 1.
        PlayerShip second = enemies[0] != first && enemies[0] != null ? enemies[0] : enemies[1];
        assertEquals(1, second.type);
        assertFalse(second.aimed);
        // Its drop-type 2 bonus raises secondaryLevel to 2 and brings the score to 1030.
        killAndPickUp(second, 2);
        assertEquals(2, ship.secondaryLevel);
        assertEquals(1, ship.primaryLevel);
        assertEquals(1030, game.score);
        assertEquals(3, ship.getLives());
    }

    /** The ship at x 90 stands under the shot of the ship that the script spawns at -595. */
    static void hitByTheShipAt595(Walker ship) throws Exception {
        waitUntil("the ship to be hittable", 6000, () -> ship.alive && !ship.invulnerable);
        moveTo(90);
        jumpTo(-595);
        jumpTo(-1000);
        waitUntil("the hit", 5000, () -> !ship.alive);
    }

    @Test
    public void b_aHitCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        Walker ship = player();
        // A bomb (key 5) drops the count to 2; the wait lets the blast end and powerLevel fall
        // below 4 again before the hit.
        key('5');
        assertEquals(2, ship.bombCount);
        waitUntil("the blast to end", 4000, () -> !(Boolean) get(game, "blastActive") && ShooterCanvas.powerLevel < 4);
        // One hit costs a life and the secondary level and refills bombs to 3. The ship comes back
        // at x 88, invulnerable.
        hitByTheShipAt595(ship);
        assertEquals(2, ship.getLives());
        assertEquals(1, ship.secondaryLevel);
        assertEquals(3, ship.bombCount);
        assertFalse(ship.destroyed);
        waitUntil("the ship back", 3000, () -> ship.alive);
        assertEquals(88, ship.x);
        assertTrue(ship.invulnerable);

        // With one life left the next hit takes the last one: GAME OVER (screen 40), then name
        // entry (screen 70).
        ship.setLives(1);
        hitByTheShipAt595(ship);
        assertEquals(0, ship.getLives());
        assertTrue(ship.destroyed);
        waitUntil("GAME OVER", 4000, () -> screen() == 40);
        assertNotNull(game.gameOverImage);
        waitUntil("the name entry", 5000, () -> screen() == 70);
        int score = game.score;
        // The score here lies between 1030 and 9999. The first glyph is 26, the next three are its
        // thousands, hundreds and tens digits each plus 26, and the ones glyph is 26; for example,
        // 1030 gives 26, 27, 26, 29, 26.
        assertTrue(score >= 1030 && score < 10000);
        assertArrayEquals(new int[] { 26, 26 + score / 1000, 26 + score / 100 % 10, 26 + score / 10 % 10, 26 },
                game.scoreGlyphs);
    }

    @Test
    public void c_nameEntryStoresTheTableAndShowsTheRanking() throws Exception {
        // DOWN and UP change the letter under the cursor by one and wrap, so UP and then '2' from
        // 0 leave 25. The cursor moves 12 px a slot across x 65, 77, 89 and 101 and wraps both
        // ways: LEFT and '4' from 77 go to 65 and then to 101.
        key(DOWN);
        assertEquals(1, game.playerName[0]);
        key(UP);
        key('2');
        assertEquals(25, game.playerName[0]);
        key(RIGHT);
        assertEquals(77, game.nameCursorX);
        key('8');
        key('8');
        key(LEFT);
        key('4');
        assertEquals(101, game.nameCursorX);
        key(UP);
        key('6');
        assertEquals(65, game.nameCursorX);
        assertArrayEquals(new int[] { 25, 2, 0, 25 }, game.playerName);

        // LEFT_SOFT saves the name. The ranking (screen 80) shows the new score in row 0 above the
        // old top four rows, playerName is cleared, the store holds one record, and loadScores
        // reads the same table back.
        key(LEFT_SOFT);
        assertEquals(80, screen());
        int[][] values = { game.scoreGlyphs, { 26, 27, 26, 26, 26 }, { 26, 26, 31, 26, 26 },
                { 26, 26, 29, 26, 26 }, { 26, 26, 28, 26, 26 } };
        int[][] names = { { 25, 2, 0, 25 }, { 0, 0, 0, 0 }, { 1, 1, 1, 1 }, { 2, 2, 2, 2 }, { 3, 3, 3, 3 } };
        assertArrayEquals(values, game.scoreValues);
        assertArrayEquals(names, game.scoreNames);
        assertArrayEquals(new int[4], game.playerName);
        RecordStore store = RecordStore.openRecordStore("PlainShooterDataa", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        game.scoreValues = new int[5][5];
        game.scoreNames = new int[5][4];
        game.loadScores();
        assertArrayEquals(values, game.scoreValues);
        assertArrayEquals(names, game.scoreNames);
        key(RIGHT_SOFT);
        assertEquals(60, screen());
    }
}
