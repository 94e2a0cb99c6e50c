import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player. Element and Enemy read and set its place, action and hit; action 0 stands, 4
 * crouches, 8 hangs on a hook and 11..15 are the five strikes, whose frame 3 is the blow.
 */
public class Player {
    /** The player's group in Game's frame tables. */
    static final int GROUP = 11;
    /**
     * A strike lasts 6 ticks: frame goes from 0 to 5, and reaching 6 returns the player to
     * standing.
     */
    static final int STRIKE_FRAMES = 6;
    static final int WALK_SPEED = 4;
    static final int FALL_SPEED = 8;
    /** Oxygen a hit costs, and the ticks of recovery after it during which hit stays set. */
    static final int HIT_COST = 10;
    static final int RECOVERY = 20;
    /** While held, these keys strike as actions 11..15; FIRE always strikes as 15. */
    private static final int[] STRIKE_KEYS = { Canvas.UP, Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.FIRE };

    private Game game;
    public int x, y, width = 30, height = 44;
    /** 1 right, -1 left. */
    public byte facing = 1;
    public int action, frame;
    public boolean hit;
    /** 0, 1 or 2, set by the hook's swing. */
    public byte lean;
    /** -1 or 1 while LEFT or RIGHT is held. */
    private int walk;
    private int recovery;
    private Element hook;

    public Player(Game game) {
        this.game = game;
        x = 10;
        y = ground();
    }

    private int ground() {
        return Game.screenHeight - Game.GROUND - height;
    }

    /** A key's game action pressed; keyCode tells the keypad's 1, 3, 7 and 9, which throw. */
    void press(int key, int keyCode) {
        // UP while hanging always lets go of the hook, before any other use of UP.
        if (key == Canvas.UP && action == 8) {
            hook.hit = false;
            action = 0;
            return;
        }
        for (int i = 0; i < STRIKE_KEYS.length; i++) {
            // Strikes start only from standing or crouching. Keys other than FIRE strike only
            // while the player is held.
            if (key == STRIKE_KEYS[i] && (Game.playerHeld || key == Canvas.FIRE) && (action == 0 || action == 4)) {
                action = 11 + i;
                frame = 0;
                return;
            }
        }
        // While held, the player cannot walk, crouch, take a hook or throw.
        if (Game.playerHeld) {
            return;
        }
        if (key == Canvas.LEFT || key == Canvas.RIGHT) {
            walk = (key == Canvas.LEFT) ? -1 : 1;
            facing = (byte) walk;
        } else if (key == Canvas.DOWN && action == 0) {
            action = 4;
        } else if (key == Canvas.UP && action == 0) {
            for (int i = 0; i < game.elements.size(); i++) {
                Element e = (Element) game.elements.elementAt(i);
                // The 10x10 box at endX - 5 matches the hook head frame, 10 wide and drawn 5 to
                // the left. There is no break, so the last hook that overlaps is the one taken.
                if (e.kind == 0 && Game.intersects(e.endX - 5, e.endY, 10, 10, x, y, width, height)) {
                    hook = e;
                    hook.hit = true;
                    action = 8;
                }
            }
        } else if (keyCode == Canvas.KEY_NUM1) {
            // The knife starts just outside the side faced: at x + width when facing right, 10 to
            // the left of x when facing left. It moves 8 a tick.
            game.elements.addElement(new Element(x + (facing == 1 ? width : -10), y + 15, 10, 3, 8 * facing, 0, false, 16, game));
        } else if (keyCode == Canvas.KEY_NUM3) {
            game.elements.addElement(new Element(x + (facing == 1 ? width : -12), y + 15, 12, 4, 6 * facing, 0, false, 6, game));
        } else if (keyCode == Canvas.KEY_NUM7) {
            game.elements.addElement(new Element(x + width / 2, y - 8, 3, 8, 0, -8, false, 23, game));
        } else if (keyCode == Canvas.KEY_NUM9) {
            game.elements.addElement(new Element(x + width / 2 - 4, y - 8, 8, 8, 0, -6, false, 25, game));
        }
    }

    void release(int key) {
        // Releasing the key opposite to the current walk does nothing: press RIGHT, then LEFT,
        // then release RIGHT, and the player keeps walking left.
        if ((key == Canvas.LEFT && walk < 0) || (key == Canvas.RIGHT && walk > 0)) {
            walk = 0;
        } else if (key == Canvas.DOWN && action == 4) {
            action = 0;
        }
    }

    /** One tick: the strike's frames, walking, falling back to the ground, and a hit's cost. */
    void update() {
        if (action >= 11) {
            frame++;
            if (frame == STRIKE_FRAMES) {
                action = 0;
                frame = 0;
            }
        }
        if (action == 0 && walk != 0 && !Game.playerHeld) {
            // Kept within 0 to screenWidth - width, and only while standing.
            x = Math.max(0, Math.min(Game.screenWidth - width, x + WALK_SPEED * walk));
        }
        // While hanging, the hook sets y. Otherwise the player falls 8 a tick and stops exactly on
        // the ground.
        if (action != 8 && y < ground()) {
            y = Math.min(ground(), y + FALL_SPEED);
        }
        // Oxygen is charged only on a hit's first tick, while recovery is 0. hit then stays set
        // through recovery 1 to 19 and clears at 20. A hit set again during that time costs
        // nothing.
        if (hit || recovery > 0) {
            if (recovery == 0) {
                game.oxygen -= HIT_COST;
            }
            recovery++;
            hit = recovery < RECOVERY;
            if (!hit) {
                recovery = 0;
            }
        }
    }

    /** Drawn by action: stand, crouch, hang (by lean) or one of the strikes. */
    void draw(Graphics g) {
        // Standing gives frame 0, crouching 1, hanging 2 + lean, and a strike action - 6, that is
        // 5 to 9; e.g. action 13 gives frame 80 + 7 = 87.
        int f = Game.frameStart[GROUP] + (action == 4 ? 1 : action == 8 ? 2 + lean : action >= 11 ? action - 6 : 0);
        g.drawRegion(Game.playerImage, Game.frameRects[f * 4], Game.frameRects[f * 4 + 1],
                Game.frameRects[f * 4 + 2], Game.frameRects[f * 4 + 3],
                facing == 1 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR,
                x + (facing == 1 ? Game.frameOffsetsRight[f * 2] : Game.frameOffsetsLeft[f * 2]),
                y + (facing == 1 ? Game.frameOffsetsRight[f * 2 + 1] : Game.frameOffsetsLeft[f * 2 + 1]), 0);
    }
}
