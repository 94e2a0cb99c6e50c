/*
 * Tests the player's controls by passing key codes to Game.keyPressed and keyReleased and
 * advancing the game with StartedGame.tick. Each test starts from setUp's fresh game, places its
 * own enemies and elements through Game.spawn, using rows shaped like those in Game.LEVELS, and
 * then checks fields of Player, Enemy, Element and Game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

public class ControlsTest {
    /**
     * None of these raw key codes is a keypad digit, so Game.actionOf hands them to getGameAction.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    private Game game;
    private Player player;

    /** An empty level whose rows never come, with the player on the ground at the left. */
    @Before
    public void setUp() throws Exception {
        game = StartedGame.get();
        // newGame resets score, gold, oxygen and level, and through startLevel it empties the four
        // lists, clears Game.playerHeld and places a new Player at x 10.
        game.newGame();
        // A row spawns only once levelTick reaches its tick, which is at least 0, so no row comes;
        // with nextRow short of the row count, the level never counts as cleared either.
        game.levelTick = -100000;
        player = game.player;
    }

    /**
     * An enemy row: this y puts a 44-high enemy on the ground strip, and facing -1 turns it toward
     * the player on its left.
     */
    private Enemy enemy(char letter, int x) {
        game.spawn(new int[] { 0, letter, x, Game.screenHeight - Game.GROUND - 44, -1 }, 0);
        return (Enemy) game.enemies.lastElement();
    }

    /**
     * Small kind numbers are not in ENEMY_LETTERS, so spawn's lookup gives -6 and builds an
     * element with no motion.
     */
    private Element element(int kind, int x, int y, int w, int h) {
        game.spawn(new int[] { 0, kind, x, y, w, h, 0, 0 }, 0);
        return (Element) game.elements.lastElement();
    }

    /**
     * Releasing before the ticks ends a walk or a crouch at once, but a strike or a throw runs on
     * from the press alone.
     */
    private void press(int keyCode, int ticks) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        StartedGame.tick(ticks);
    }

    @Test
    public void leftAndRightWalkWhileHeldDownAndStopAtTheEdge() {
        int start = player.x;
        game.keyPressed(RIGHT);
        StartedGame.tick(3);
        game.keyReleased(RIGHT);
        StartedGame.tick(1);
        // RIGHT held for 3 ticks moves the player 3 times 4, which is 12. LEFT then moves it 4 a
        // tick for 20 ticks, and Player.update's clamp stops x at 0.
        assertEquals(start + 3 * Player.WALK_SPEED, player.x);
        game.keyPressed(LEFT);
        StartedGame.tick(20);
        assertEquals(-1, player.facing);
        assertEquals(0, player.x);
    }

    @Test
    public void eachStrikeOfFireHitsOnceAndTwoKillATypeOneEnemy() {
        // An A enemy has 2 hit points; at x+20 it overlaps the 30-wide player.
        Enemy enemy = enemy('A', player.x + 20);
        press(FIRE, 8);
        assertFalse(enemy.dying);
        press(FIRE, 8);
        assertTrue(enemy.dying);
        assertEquals(100, game.score);
    }

    @Test
    public void aCrouchLetsATypeTwoShotPassAndStandingItHits() {
        enemy('G', player.x + 90);
        // Keypad 8 maps to DOWN, a crouch at action 4 that lasts until the key is released.
        game.keyPressed(Canvas.KEY_NUM8);
        StartedGame.tick(30);
        assertEquals(4, player.action);
        assertFalse(player.hit);
        assertEquals(100, game.oxygen);
        game.keyReleased(Canvas.KEY_NUM8);
        StartedGame.tick(22);
        assertTrue(player.hit);
    }

    @Test
    public void aHeldHookCarriesThePlayerAndSetsLeanUntilLetGo() {
        Element hook = element(0, player.x + 10, player.y - 8, 10, 10);
        hook.velX = 1;
        // One tick lets the hook draw before UP tests the 10 by 10 box at its end point against
        // the player.
        StartedGame.tick(1);
        press(UP, 0);
        assertEquals(8, player.action);
        boolean[] leans = new boolean[3];
        for (int i = 0; i < 30; i++) {
            StartedGame.tick(1);
            assertEquals(hook.endX, player.x);
            assertEquals(hook.endY, player.y);
            leans[player.lean] = true;
        }
        assertTrue(leans[1] && leans[2]);
        // UP at action 8 lets go. The player then falls 8 a tick, so 10 ticks bring it back to the
        // ground.
        press(UP, 10);
        assertEquals(0, player.action);
        assertFalse(hook.hit);
        assertEquals(Game.screenHeight - Game.GROUND - player.height, player.y);
    }

    /** Strikes with a key while the holder takes strikes, then lets the strike and its reaction end. */
    private void strike(Enemy holder, int keyCode) {
        while (holder.retreat) {
            StartedGame.tick(1);
        }
        press(keyCode, Player.STRIKE_FRAMES + 3);
        // Refilling oxygen keeps these hits from reaching 0, which would end the game.
        game.oxygen = 100;
    }

    @Test
    public void theKillSequenceFreesThePlayerFromTypeSevenAndAWrongKeyRestartsIt() {
        Enemy holder = enemy('I', player.x + 60);
        StartedGame.tick(1);
        assertTrue(Game.playerHeld);
        // While the player is held, RIGHT strikes instead of walking, as action 12.
        press(RIGHT, 1);
        assertEquals(12, player.action);
        StartedGame.tick(Player.STRIKE_FRAMES);
        // LEFT, the third key here, gives action 14 where 13 is due, and the following DOWN, LEFT,
        // FIRE do not begin again from 11.
        int[] wrongThenRest = { UP, RIGHT, LEFT, DOWN, LEFT, FIRE };
        for (int i = 0; i < wrongThenRest.length; i++) {
            strike(holder, wrongThenRest[i]);
        }
        assertFalse(holder.dying);
        assertTrue(Game.playerHeld);
        int[] sequence = { UP, RIGHT, DOWN, LEFT, FIRE };
        for (int i = 0; i < sequence.length; i++) {
            strike(holder, sequence[i]);
        }
        assertTrue(holder.dying);
        assertFalse(Game.playerHeld);
        assertEquals(200, game.score);
    }

    @Test
    public void aHolderKilledByAKnifeThrownBeforeTheHoldLetsThePlayerGoOnceGone() {
        Enemy holder = enemy('I', player.x + 60);
        press(Canvas.KEY_NUM1, 4);
        assertTrue(Game.playerHeld);
        assertTrue(holder.dying);
        // Once the dying holder is gone, Game.tick's removal loop clears playerHeld because its
        // type is 7.
        StartedGame.tick(20);
        assertFalse(game.enemies.contains(holder));
        assertFalse(Game.playerHeld);
    }

    @Test
    public void theKnifeKillsAndTheExplodingKnifeScoresOnce() {
        Enemy first = enemy('G', player.x + 80);
        press(Canvas.KEY_NUM1, 10);
        assertTrue(first.dying);
        assertEquals(100, game.score);
        Enemy second = enemy('G', player.x + 80);
        press(Canvas.KEY_NUM3, 20);
        assertTrue(second.dying);
        assertEquals(200, game.score);
    }

    /** Shoots upward and waits for the shot to end. */
    private void shoot() {
        // Keypad 7 adds a 3 by 8 shot from the player's middle, moving up 8 a tick.
        press(Canvas.KEY_NUM7, 1);
        Element shot = (Element) game.elements.lastElement();
        while (!shot.finished) {
            StartedGame.tick(1);
        }
    }

    @Test
    public void aShotEndsAFireBombAndOnItsThirdHitAFlowerWhichDropsGoldOrOxygen() {
        int shotX = player.x + player.width / 2;
        // The bomb spans shotX-3 to shotX+6, across the shot's path.
        Element bomb = element(22, shotX - 3, player.y - 48, 9, 8);
        shoot();
        assertTrue(bomb.finished);
        Element flower = element(19, shotX - 2, player.y - 64, 24, 20);
        game.oxygen = 20;
        shoot();
        shoot();
        assertFalse(flower.finished);
        shoot();
        assertTrue(flower.finished);
        assertEquals(100, game.score);
        StartedGame.tick(1);
        assertTrue(game.gold == 3 || game.oxygen == 95);
    }

    @Test
    public void aFireballEndsAFlowerOnlyAfterFrameSixtyOfItsCycle() {
        int shotX = player.x + player.width / 2;
        Element flower = element(19, shotX - 12, player.y - 64, 24, 20);
        press(Canvas.KEY_NUM9, 20);
        assertFalse(flower.finished);
        StartedGame.tick(50);
        press(Canvas.KEY_NUM9, 10);
        assertTrue(flower.finished);
        assertEquals(100, game.score);
    }

    @Test
    public void aTypeSixStrikeArcsHalfAsHighAsItsTimer() {
        Enemy thrower = enemy('E', player.x + 120);
        // About one tick in 16 starts a throw; a bound keeps a broken throw from hanging the run.
        for (int i = 0; i < 200 && game.enemyShots.isEmpty(); i++) {
            StartedGame.tick(1);
        }
        Element strike = (Element) game.enemyShots.firstElement();
        // Smaller posY is higher on screen, so the least value seen is the top of the arc.
        int top = strike.posY;
        for (int i = 0; i < 16; i++) {
            StartedGame.tick(1);
            top = Math.min(top, strike.posY);
        }
        // From x+120 to the arc's end at x+40 the timer is 40, so the arc peaks 20 up.
        assertEquals(thrower.posY - 20, top);
    }

    @Test
    public void aKnifeShotThatHitsThePlayerScattersParticles() {
        Element shot = element(17, player.x - 20, player.y + 10, 14, 14);
        shot.velX = 5;
        StartedGame.tick(4);
        assertTrue(player.hit);
        assertTrue(shot.hit);
        assertEquals(18, ((Element) game.elements.lastElement()).kind);
    }

    @Test
    public void aHitCostsOxygenOnceWhileItLasts() {
        Element stone = element(9, player.x, player.y - 48, 12, 12);
        // Falling 8 a tick from 48 above, the stone reaches the player within 6 ticks;
        // Player.update charges 10 only on the tick when recovery is 0.
        stone.velY = 8;
        StartedGame.tick(6);
        assertTrue(player.hit);
        assertEquals(90, game.oxygen);
        // While recovery is above 0, update sets hit again until recovery reaches 20 and goes back
        // to 0.
        player.hit = false;
        StartedGame.tick(Player.RECOVERY - 2);
        assertTrue(player.hit);
        assertEquals(90, game.oxygen);
        StartedGame.tick(1);
        assertFalse(player.hit);
        player.hit = true;
        StartedGame.tick(1);
        assertEquals(80, game.oxygen);
    }
}
