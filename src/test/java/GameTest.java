/*
 * Checks the per-tick update of the shared headless game, along with the static helpers random and
 * intersects at their edges. A tick moves, draws and removes the items in the enemies, elements
 * and effects lists. Each test resets the game with newGame and drives ticks by hand, so it can
 * read positions and pixels after an exact count of ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
    private Game game;

    @Before
    public void setUp() throws Exception {
        // get starts the game only once and returns the same instance after that, so newGame must
        // clear what earlier tests left behind.
        game = StartedGame.get();
        game.newGame();
    }

    @Test
    public void tickDrawsAndMovesTheListsAndDropsWhatIsDone() {
        Enemy rope = new Enemy(100, -44, 30, 44, -1, 1, 10, 9, 9, game, 0, 0, 'L');
        Enemy dead = new Enemy(20, 20, 30, 44, -1, 1, 1, 1, 1, game, 1, 0, 'A');
        dead.dying = true;
        Element knife = new Element(20, 100, 10, 3, 8, 0, false, 16, game);
        Element spark = new Element(60, 60, 0, 0, 1, 0, false, 13, game);
        game.enemies.addElement(rope);
        game.enemies.addElement(dead);
        game.elements.addElement(knife);
        game.effects.addElement(spark);

        // In one tick the rope's posY goes from -44 to -29 and the knife's posX from 20 to 28, and
        // the pixel checks read the image drawn in that same tick.
        StartedGame.tick(1);
        assertEquals(-29, rope.posY);
        assertEquals(28, knife.posX);
        assertEquals(0x646464, StartedGame.pixel(110, 5));
        assertEquals(0xFFDC00, StartedGame.pixel(29, 101));

        // The spark is gone after three ticks in total, while the dying enemy survives three ticks
        // but is gone after 21.
        StartedGame.tick(2);
        assertFalse(game.effects.contains(spark));
        assertTrue(game.elements.contains(knife));
        assertTrue(game.enemies.contains(dead));
        StartedGame.tick(18);
        assertFalse(game.enemies.contains(dead));
        assertTrue(game.enemies.contains(rope));
    }

    @Test
    public void randomReachesBothBoundsAndNothingBeyond() {
        boolean[] seen = new boolean[8];
        for (int i = 0; i < 2000; i++) {
            int r = Game.random(0, 7);
            assertTrue(r >= 0 && r <= 7);
            seen[r] = true;
        }
        // With 2000 draws over eight values, missing a bound by chance is very unlikely, so this
        // shows that both 0 and 7 can be returned.
        assertTrue(seen[0] && seen[7]);
    }

    @Test
    public void rectanglesIntersectOnlyWhenTheyOverlap() {
        assertTrue(Game.intersects(0, 0, 10, 10, 9, 9, 10, 10));
        assertTrue(Game.intersects(0, 0, 10, 10, 2, 2, 3, 3));
        // Sharing only the edge at x = 10 is not an overlap, so a rectangle at x with width 10
        // covers x up to 9.
        assertFalse(Game.intersects(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(Game.intersects(0, 0, 10, 10, 0, 20, 10, 10));
    }

    @Test
    public void anElementOfSizeZeroLivesWhileItsPointIsOnScreen() {
        // (0, screenHeight - 1) is the last on-screen row at the left edge, and x = -1 is one
        // pixel off the left side.
        Element on = new Element(0, Game.screenHeight - 1, 0, 0, 0, 0, false, 24, game);
        Element off = new Element(-1, 50, 0, 0, 0, 0, false, 24, game);
        game.effects.addElement(on);
        game.effects.addElement(off);
        StartedGame.tick(1);
        assertTrue(game.effects.contains(on));
        assertFalse(game.effects.contains(off));
    }
}
