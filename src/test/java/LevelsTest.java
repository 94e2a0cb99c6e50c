/*
 * Checks how a level runs on the shared headless game. Rows of Game.LEVELS spawn at their tick,
 * and the game moves to the next level once every row is out and no enemies remain. It checks that
 * the game ends after level 4 or when oxygen reaches zero, that fire restarts it from the
 * beginning, and that the timed hint shows and then goes. clearLevel lets a test skip through the
 * rest of a level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

public class LevelsTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = StartedGame.get();
        game.newGame();
    }

    /** Ticks until every row of the level is spawned, then takes its enemies away. */
    private void clearLevel() {
        while (game.nextRow < Game.LEVELS[Game.level - 1].length) {
            // Oxygen is refilled on every tick so that the game cannot end by running out of
            // oxygen before every row has spawned.
            game.oxygen = 100;
            StartedGame.tick(1);
        }
        // With the enemies gone, the next tick counts the level as cleared.
        game.enemies.removeAllElements();
    }

    @Test
    public void aLevelSpawnsItsRowsAtTheirTicksAndGivesWayToTheNext() {
        // Each row holds its tick at [0], its code at [1] and its x at [2], as the checks below
        // read them.
        int[] row = Game.LEVELS[0][3];
        assertEquals('A', row[1]);
        // After row[0] ticks, nextRow is already 3 but the enemy only appears on the following
        // tick, carrying spawnIndex 3.
        StartedGame.tick(row[0]);
        assertEquals(3, game.nextRow);
        assertEquals(3, game.elements.size());
        assertTrue(game.enemies.isEmpty());
        StartedGame.tick(1);
        Enemy enemy = (Enemy) game.enemies.elementAt(0);
        assertEquals('A', enemy.code);
        assertEquals(3, enemy.spawnIndex);
        assertEquals(row[2], enemy.posX);

        clearLevel();
        StartedGame.tick(1);
        assertEquals(2, Game.level);
        assertEquals(2, Game.mapType);
        assertTrue(game.elements.isEmpty());

        game.startLevel(4);
        clearLevel();
        StartedGame.tick(1);
        assertTrue(game.over);
    }

    @Test
    public void oxygenAtZeroEndsTheGameAndFireStartsAgain() {
        game.score = 700;
        game.gold = 6;
        game.startLevel(3);
        game.oxygen = 0;
        StartedGame.tick(1);
        assertTrue(game.over);
        // Key 4 leaves the game over, while key 5 restarts at level 1 with score and gold at 0 and
        // oxygen at 100.
        game.keyPressed(Canvas.KEY_NUM4);
        assertTrue(game.over);
        game.keyPressed(Canvas.KEY_NUM5);
        assertFalse(game.over);
        assertEquals(1, Game.level);
        assertEquals(0, game.score);
        assertEquals(0, game.gold);
        assertEquals(100, game.oxygen);
    }

    /** How many pixels of the hint's lines are drawn white. */
    private int hintPixels() {
        int count = 0;
        // Counts every white pixel in rows 40 to 89 across the whole width.
        for (int y = 40; y < 90; y++) {
            for (int x = 0; x < Game.screenWidth; x++) {
                if (StartedGame.pixel(x, y) == 0xFFFFFF) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theHintShowsWhileItsTicksLastThenGoes() {
        // Spawns an 'I' row 60 pixels to the right of the player, and after one tick it holds the
        // player and shows the hint.
        game.spawn(new int[] { 0, 'I', game.player.x + 60, game.player.y, -1 }, 0);
        StartedGame.tick(1);
        assertTrue(Game.playerHeld);
        assertTrue(hintPixels() > 0);
        // The hint is still drawn after hintDuration ticks in total and is gone on the next tick.
        StartedGame.tick(game.hintDuration - 1);
        assertTrue(hintPixels() > 0);
        StartedGame.tick(1);
        assertEquals(0, hintPixels());
    }
}
