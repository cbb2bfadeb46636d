import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * GameData's chunk reader on res/gamedata.c, shipped with the tests: chunk 1 is one-dimensional with
 * plain bytes, a run of 2-byte values and a repeated byte; chunk 2 is 2 × 3, chunk 3 is 2 × 2 × 2,
 * and chunk 4 ends before its data does.
 */
public class GameDataTest {

    @Test
    public void readsPlainRunAndRepeatedValuesFromTheChunkAsked() {
        GameData data = new GameData();
        assertArrayEquals(new int[] { 5, -3, 300, 1000, 7, 7 }, data.getFlat(1));
        assertArrayEquals(new int[][] { { 1, 2, 3 }, { 4, 5, 6 } }, data.getGrid(2));
        int[][][] cube = data.getCube(3);
        assertEquals(2, data.dim3);
        assertArrayEquals(new int[][] { { 1, 2 }, { 3, 4 } }, cube[0]);
        assertArrayEquals(new int[][] { { 5, 6 }, { 7, 8 } }, cube[1]);
        assertNull(data.readValues("/res/gamedata.c", 4));
    }
}
