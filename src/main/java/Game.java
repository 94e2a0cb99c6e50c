import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;

/**
 * The game's canvas. Its loop thread runs one tick every TICK_MS: the player moves, then the four
 * lists are drawn (elements and enemies move as they draw) and what is finished or gone is
 * removed. It also holds the data that Element and Enemy share.
 */
public class Game extends GameCanvas implements Runnable {
    /**
     * The loop sleeps whatever is left of this after a tick; a tick that takes longer still sleeps
     * 1 ms, so the game slows down rather than skipping ticks.
     */
    static final int TICK_MS = 80;
    /** Height of the ground strip at the bottom of the screen. */
    static final int GROUND = 28;

    /**
     * Static so that Element, Enemy and Player can read the canvas size; set once in the
     * constructor, before the first Player is placed on the ground.
     */
    static int screenWidth, screenHeight;
    static Image effectsImage, objectsImage, playerImage;

    /**
     * The effects and objects sheets' frames, 6 ints a frame: source x, y, width, height, then
     * draw offset x and y; frame n starts at n*6.
     */
    static final int[] effectsFrames = {
            0, 0, 10, 3, 0, 0, // 0 knife
            10, 0, 3, 3, 0, 0, // 1 trail
            13, 0, 4, 4, 0, 0, // 2 trail
            17, 0, 5, 5, 0, 0, // 3 trail
            22, 0, 12, 10, 0, 0, // 4 muzzle flash
            34, 0, 20, 6, 0, 0, // 5 boomerang
            54, 0, 20, 6, 0, 0, // 6 boomerang
            74, 0, 20, 6, 0, 0, // 7 boomerang
            94, 0, 8, 8, 0, 0, // 8 arcing strike
            102, 0, 12, 12, 0, 0, // 9 explosion
            114, 0, 16, 16, 0, 0, // 10 explosion
            130, 0, 18, 18, 0, 0, // 11 explosion
            148, 0, 14, 14, 0, 0, // 12 explosion
            162, 0, 5, 5, 0, 0, // 13 sparkle
            167, 0, 6, 6, 0, 0, // 14 sparkle
            173, 0, 4, 4, 0, 0, // 15 sparkle
            177, 0, 12, 12, 0, 0, // 16 bonus
            189, 0, 12, 12, 0, 0, // 17 bonus
            201, 0, 12, 12, 0, 0, // 18 bonus
            213, 0, 8, 8, 0, 0, // 19 unused
            221, 0, 16, 16, 0, 0, // 20 glow
            237, 0, 10, 10, 0, 0, // 21 hit spark
            247, 0, 14, 14, 0, 0, // 22 hit spark
            261, 0, 10, 10, 0, 0, // 23 hit spark
            271, 0, 10, 10, -5, 0, // 24 hook head
            281, 0, 12, 8, -6, 0, // 25 hook head, map 3
            293, 0, 9, 8, 0, 0, // 26 fire bomb
            302, 0, 8, 8, 0, 0, // 27 fireball explosion
            310, 0, 10, 10, 0, 0, // 28 fireball explosion
            320, 0, 12, 12, 0, 0, // 29 fireball explosion
            332, 0, 10, 10, 0, 0, // 30 fireball explosion
            342, 0, 3, 8, 0, 0, // 31 shot
            345, 0, 8, 8, 0, 0, // 32 fireball, 4 steps side by side; gold
            377, 0, 10, 10, 0, 0, // 33 oxygen
    };
    /**
     * A negative y offset draws a taller frame upward by its own height, so the bottom stays where
     * it is, e.g. trap step 2 is 16 high and drawn from y - 16.
     */
    static final int[] objectsFrames = {
            0, 0, 24, 8, 0, 0, // 0 trap
            24, 0, 24, 12, 0, -12, // 1 trap step
            48, 0, 24, 16, 0, -16, // 2 trap step
            72, 0, 24, 16, 0, -16, // 3 trap step
            96, 0, 24, 12, 0, -12, // 4 trap step
            120, 0, 16, 16, 0, 0, // 5 splash
            136, 0, 16, 16, 0, 0, // 6 splash
            152, 0, 16, 16, 0, 0, // 7 splash
            168, 0, 16, 16, 0, 0, // 8 splash
            184, 0, 12, 4, 0, 0, // 9 exploding knife
            196, 0, 12, 4, 0, 0, // 10 exploding knife
            208, 0, 12, 4, 0, 0, // 11 exploding knife
            220, 0, 8, 8, 0, 0, // 12 unused
            228, 0, 8, 8, 0, 0, // 13 unused
            236, 0, 8, 8, 0, 0, // 14 unused
            244, 0, 8, 8, 0, 0, // 15 unused
            252, 0, 12, 12, 0, 0, // 16 stone
            264, 0, 14, 14, 0, 0, // 17 stone
            278, 0, 16, 8, 0, 0, // 18 broken stone
            294, 0, 12, 16, 0, 0, // 19 falling object
            306, 0, 8, 8, 0, 0, // 20 unused
            314, 0, 8, 8, 0, 0, // 21 unused
            322, 0, 8, 8, 0, 0, // 22 unused
            330, 0, 8, 8, 0, 0, // 23 unused
            338, 0, 8, 8, 0, 0, // 24 unused
            346, 0, 14, 14, 0, 0, // 25 falling object, map 4
            360, 0, 14, 6, 0, 0, // 26 knife shot
            374, 0, 6, 6, 0, 0, // 27 knife particle
            380, 0, 8, 8, 0, 0, // 28 knife particle
            388, 0, 6, 6, 0, 0, // 29 knife particle
            394, 0, 24, 20, 0, 0, // 30 flower, 4 steps 28 apart
            502, 0, 24, 24, 0, 0, // 31 flower, 4 steps 28 apart
            610, 0, 20, 20, 0, 0, // 32 smoke
    };

    /**
     * Enemy and player frames: frame frameStart[group] + animState. Group n is cut from
     * Enemy.sprites[n]; group 11 is the player, cut from playerImage.
     */
    static final int[] frameStart = { 0, 7, 13, 19, 27, 35, 41, 47, 61, 68, 73, 80 };
    /** 4 ints a frame: source x, y, width, height. */
    static final int[] frameRects = {
            0, 0, 30, 40, 30, 0, 30, 40, 60, 0, 30, 40, 90, 0, 30, 40, 120, 0, 30, 40, 150, 0, 30, 40, 180, 0, 30, 40, // F swing
            0, 0, 30, 44, 30, 0, 30, 44, 60, 0, 46, 44, 106, 0, 30, 44, 136, 0, 30, 44, 166, 0, 30, 44, // A bat
            0, 0, 36, 44, 36, 0, 36, 44, 72, 0, 36, 44, 108, 0, 36, 44, 144, 0, 36, 44, 180, 0, 36, 44, // G gun
            0, 0, 30, 44, 30, 0, 30, 44, 60, 0, 30, 44, 90, 0, 30, 44, 120, 0, 30, 44, 150, 0, 46, 44, 196, 0, 30, 44, 226, 0, 30, 44, // B sword
            0, 0, 30, 44, 30, 0, 30, 44, 60, 0, 30, 44, 90, 0, 30, 44, 120, 0, 46, 44, 166, 0, 46, 44, 212, 0, 30, 44, 242, 0, 30, 44, // C sword
            0, 0, 36, 44, 36, 0, 36, 44, 72, 0, 36, 44, 108, 0, 36, 44, 144, 0, 36, 44, 180, 0, 36, 44, // D boomerang
            0, 0, 30, 44, 30, 0, 30, 44, 60, 0, 30, 44, 90, 0, 30, 44, 120, 0, 30, 44, 150, 0, 30, 44, // E bomber
            0, 0, 34, 44, 34, 0, 34, 44, 68, 0, 34, 44, 102, 0, 34, 44, 136, 0, 50, 44, 186, 0, 34, 44, 220, 0, 34, 44, 254, 0, 34, 44, 288, 0, 50, 44, 338, 0, 50, 44, 388, 0, 34, 44, 422, 0, 34, 44, 456, 0, 34, 44, 490, 0, 34, 44, // I J sequence
            0, 0, 24, 30, 24, 0, 24, 30, 48, 0, 24, 30, 72, 0, 24, 30, 96, 0, 24, 30, 120, 0, 24, 30, 144, 0, 24, 30, // K jumping
            0, 0, 30, 44, 30, 0, 30, 44, 60, 0, 30, 44, 90, 0, 30, 44, 120, 0, 30, 44, // L rope
            0, 0, 24, 20, 24, 0, 24, 20, 48, 0, 24, 20, 72, 0, 24, 20, 96, 0, 24, 20, 120, 0, 24, 20, 144, 0, 24, 20, // M bat
            0, 0, 30, 44, 30, 0, 30, 22, 60, 0, 30, 44, 90, 0, 30, 44, 120, 0, 30, 44, 150, 0, 46, 44, 196, 0, 46, 44, 242, 0, 46, 44, 288, 0, 46, 44, 334, 0, 46, 44, // player
    };
    /** 2 ints a frame: draw offset x and y when facing right (1), then when facing left. */
    static final int[] frameOffsetsRight = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // F swing
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // A bat
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // G gun
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // B sword
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // C sword
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // D boomerang
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // E bomber
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // I J sequence
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // K jumping
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // L rope
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // M bat
            0, 0, 0, 22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // player
    };
    /**
     * The -16 entries belong to the 46-wide frames, 16 more than the usual 30. Mirrored, they
     * shift left by that much so the body keeps its place. The player's frame 1 is 22 high and
     * sits 22 down in both tables, so a crouch still stands on the ground.
     */
    static final int[] frameOffsetsLeft = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // F swing
            0, 0, 0, 0, -16, 0, 0, 0, 0, 0, 0, 0, // A bat
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // G gun
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16, 0, 0, 0, 0, 0, // B sword
            0, 0, 0, 0, 0, 0, 0, 0, -16, 0, -16, 0, 0, 0, 0, 0, // C sword
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // D boomerang
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // E bomber
            0, 0, 0, 0, 0, 0, 0, 0, -16, 0, 0, 0, 0, 0, 0, 0, -16, 0, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, // I J sequence
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // K jumping
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // L rope
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // M bat
            0, 0, 0, 22, 0, 0, 0, 0, 0, 0, -16, 0, -16, 0, -16, 0, -16, 0, -16, 0, // player
    };

    /** The player's strikes that kill enemy types 7 and 8, in this order. */
    static final int[] killSequence = { 11, 12, 13, 14, 15 };
    /** Set by enemy types 7 and 8 while they hold the player. */
    static boolean playerHeld;
    /**
     * level counts from 1, so LEVELS, MAP_TYPES and the win check all index with level - 1.
     */
    static int level, mapType;

    /**
     * The enemies by map letter, 6 ints a letter: type, sheet, sprite group, width, height, hit
     * points.
     */
    static final String ENEMY_LETTERS = "ABCDEFGIJKLM";
    /**
     * Row order must match ENEMY_LETTERS, since spawn finds a row by the letter's index times 6.
     */
    static final int[] ENEMY_TABLE = {
            1, 1, 1, 30, 44, 2, // A
            3, 3, 3, 30, 44, 2, // B
            4, 4, 4, 30, 44, 3, // C
            5, 5, 5, 36, 44, 1, // D
            6, 6, 6, 30, 44, 1, // E
            0, 0, 0, 30, 40, 1, // F
            2, 2, 2, 36, 44, 1, // G
            7, 7, 7, 34, 44, 1, // I
            8, 7, 7, 34, 44, 1, // J
            9, 8, 8, 24, 30, 2, // K
            10, 9, 9, 30, 44, 1, // L
            11, 10, 10, 24, 20, 8, // M: every tick of a strike counts a hit
    };

    /** Map kind of each level. */
    static final int[] MAP_TYPES = { 1, 2, 3, 4 };
    /**
     * The levels' rows, each spawned when the level's tick count reaches its first value. An
     * enemy row is { tick, map letter, x, y, facing }; an element row is { tick, kind, x, y,
     * width, height, dirX, dirY }. The canvas is 176x176, its ground strip starting at y 148.
     */
    static final int[][][] LEVELS = {
        {
            { 0, 0, 60, 96, 10, 10, 1, 0 }, // hook
            { 0, 7, 140, 140, 24, 8, 0, 0 }, // trap
            { 0, 19, 100, 40, 24, 20, 0, 0 }, // flower, one bomb
            { 10, 'A', 100, 104, -1 },
            { 60, 10, 110, 50, 30, 30, 0, 0 }, // sparkles
            { 80, 9, 40, -12, 12, 12, 0, 4 }, // stone
            { 120, 'G', 140, 104, -1 },
            { 160, 11, 80, 60, 12, 12, 0, 0 }, // bonus
            { 200, 9, 90, -14, 14, 14, 1, 4 }, // stone
            { 240, 'A', 0, 104, 1 },
        },
        {
            { 0, 20, 70, 36, 24, 24, 0, 0 }, // flower, three bombs
            { 0, 'B', 130, 104, -1 },
            { 40, 'E', 140, 104, -1 },
            { 80, 5, 60, 132, 16, 16, 0, 0 }, // splash
            { 100, 'F', 176, 44, -1 },
            { 140, 'D', 140, 104, -1 },
            { 180, 12, 100, 60, 16, 16, 0, 0 }, // glow
            { 200, 'C', 120, 104, -1 },
        },
        {
            { 0, 0, 30, 96, 10, 10, 1, 0 }, // hook
            { 0, 'L', 120, -44, -1 },
            { 40, 14, 50, -16, 12, 16, 0, 0 }, // falling object
            { 60, 'M', 150, 66, -1 },
            { 120, 'I', 140, 104, -1 },
            { 200, 'J', 140, 104, -1 },
        },
        {
            { 0, 'K', 130, 118, -1 },
            { 0, 19, 40, 40, 24, 20, 0, 0 }, // flower, one bomb
            { 30, 14, 110, -14, 14, 14, 0, 0 }, // falling object
            { 60, 9, 60, -14, 14, 14, 1, 4 }, // stone
            { 90, 7, 100, 140, 24, 8, 0, 0 }, // trap
            { 120, 'K', 20, 118, 1 },
            { 160, 20, 120, 36, 24, 24, 0, 0 }, // flower, three bombs
            { 200, 'G', 140, 104, -1 },
        },
    };

    private static final Random rnd = new Random();

    Player player;
    Vector elements = new Vector();
    Vector effects = new Vector();
    Vector enemies = new Vector();
    Vector enemyShots = new Vector();
    int score, gold, oxygen = 100;
    /**
     * The hint shows while hintTicks < hintDuration; startLevel sets both to 0, so a new level
     * shows none.
     */
    int hintTicks, hintDuration;
    /** Ticks since the level began, and the index of its next row to spawn. */
    int levelTick, nextRow;
    /** Set once the last level is done or oxygen is out; FIRE then starts again. */
    boolean over;

    private Thread loop;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Screen size is read before anything else, because newGame creates the Player, which is
     * placed from it.
     */
    public Game() {
        super(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            effectsImage = Image.createImage("/effects.png");
            objectsImage = Image.createImage("/objects.png");
            playerImage = Image.createImage("/player.png");
        } catch (Exception e) {
            // An image that fails to load is only logged, and its field stays unset.
            System.out.println("Error in Game Image Creation :" + e.toString());
        }
        Enemy.loadImages();
        newGame();
    }

    void newGame() {
        score = 0;
        gold = 0;
        oxygen = 100;
        over = false;
        startLevel(1);
    }

    /**
     * number runs from 1 to LEVELS.length; MAP_TYPES has an entry for each. playerHeld is static
     * and outlives the level, so it is cleared here. A new Player returns to its start place.
     */
    void startLevel(int number) {
        level = number;
        mapType = MAP_TYPES[number - 1];
        levelTick = 0;
        nextRow = 0;
        elements.removeAllElements();
        effects.removeAllElements();
        enemies.removeAllElements();
        enemyShots.removeAllElements();
        playerHeld = false;
        hintTicks = hintDuration = 0;
        player = new Player(this);
    }

    /** Places one level row: an enemy by its map letter, or an element of the row's kind. */
    void spawn(int[] row, int index) {
        // Element kinds are small numbers that match no letter, so indexOf gives -1 and i becomes
        // -6. The i >= 0 test therefore sends every non-letter row to the element branch.
        int i = ENEMY_LETTERS.indexOf(row[1]) * 6;
        if (i >= 0) {
            enemies.addElement(new Enemy(row[2], row[3], ENEMY_TABLE[i + 3], ENEMY_TABLE[i + 4], row[4],
                    ENEMY_TABLE[i + 5], ENEMY_TABLE[i], ENEMY_TABLE[i + 1], ENEMY_TABLE[i + 2], this, index, 0,
                    (char) row[1]));
        } else {
            elements.addElement(new Element(row[2], row[3], row[4], row[5], row[6], row[7], false, row[1], this));
        }
    }

    /** A whole number from lo to hi, both included. */
    static int random(int lo, int hi) {
        // hi must be at least lo, or nextInt throws; e.g. random(2, 4) gives 2, 3 or 4.
        return lo + rnd.nextInt(hi - lo + 1);
    }

    /** Sine and cosine of an angle in degrees, scaled by 255. */
    static int sin(int deg) {
        // The cast truncates toward zero: sin(90) is 255, sin(30) is 127, and sin(-30) is -127.
        return (int) (Math.sin(Math.toRadians(deg)) * 255);
    }

    static int cos(int deg) {
        return (int) (Math.cos(Math.toRadians(deg)) * 255);
    }

    /** Whether two rectangles overlap; rectangles that only touch do not. */
    static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // E.g. x1 0, w1 10 and x2 10 only touch, so they do not overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** Whether any of the rectangle is on screen; one of size 0 is while its point is. */
    boolean isVisible(int x, int y, int w, int h) {
        // A rectangle whose right or bottom edge is exactly 0 still counts as visible.
        return x + w >= 0 && x < screenWidth && y + h >= 0 && y < screenHeight;
    }

    /** A short tone per sound id; a host with no audio only logs it. */
    void playSound(int id) {
        try {
            // playTone takes a MIDI note, a length in ms and a volume: id 0 plays note 60 for 120
            // ms at volume 80, and each id is 2 semitones higher.
            Manager.playTone(60 + id * 2, 120, 80);
        } catch (Exception e) {
            System.out.println("sound " + id + ": " + e);
        }
    }

    /**
     * Each call makes a new thread. Any older loop sees that loop is no longer itself and ends
     * after its current tick.
     */
    void start() {
        loop = new Thread(this);
        loop.start();
    }

    void stop() {
        // Nothing is interrupted. The running loop finishes its tick and sleep, then exits when it
        // checks loop.
        loop = null;
    }

    public void run() {
        Graphics g = getGraphics();
        Thread me = Thread.currentThread();
        // Comparing with this thread, not with null, also ends an old loop that a later start
        // replaced.
        while (loop == me) {
            long begun = System.currentTimeMillis();
            tick(g);
            flushGraphics();
            // E.g. a 30 ms tick sleeps 50 ms; a 100 ms tick sleeps 1 ms.
            long left = TICK_MS - (System.currentTimeMillis() - begun);
            try {
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One step of the game, drawn to g. */
    synchronized void tick(Graphics g) {
        g.setColor(0x203050);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x5A4632);
        g.fillRect(0, screenHeight - GROUND, screenWidth, GROUND);
        g.setFont(font);
        // Once over, only the end text is drawn; nothing moves or spawns until FIRE calls newGame.
        if (over) {
            g.setColor(0xFFFFFF);
            drawLines(g, (oxygen <= 0 ? "Out of oxygen." : "All levels done.") + " Score " + score
                    + ". FIRE to play again.", 60);
            return;
        }
        int[][] rows = LEVELS[level - 1];
        // Every row that is due spawns in this tick. Rows must be sorted by tick, because one not
        // yet due holds back all the rows after it.
        while (nextRow < rows.length && rows[nextRow][0] <= levelTick) {
            spawn(rows[nextRow], nextRow);
            nextRow++;
        }
        // Counted after spawning, so rows at tick 0 appear on a level's first tick.
        levelTick++;
        // The player moves first, so elements and enemies test against its new place in the same
        // tick.
        player.update();
        draw(elements, g);
        // size() is read on each pass, so an enemy added while drawing is also drawn this tick.
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).draw(g);
        }
        // Removing from the end keeps the indexes of the entries not yet visited.
        for (int i = enemies.size() - 1; i >= 0; i--) {
            Enemy enemy = (Enemy) enemies.elementAt(i);
            if (enemy.gone) {
                // a holder killed other than by the kill sequence lets the player go too
                playerHeld &= enemy.type != 7 && enemy.type != 8;
                enemies.removeElementAt(i);
            }
        }
        player.draw(g);
        draw(enemyShots, g);
        draw(effects, g);
        g.setColor(0xFFFFFF);
        g.drawString("Score " + score + "  Gold " + gold, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("Oxygen " + oxygen + "  Level " + level, 2, 2 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
        if (hintTicks < hintDuration) {
            drawLines(g, Enemy.hintText[0][0], 40);
            hintTicks++;
        }
        // A level is cleared only when all its rows have spawned and every enemy is gone; elements
        // and shots left on screen do not count.
        boolean cleared = nextRow == rows.length && enemies.isEmpty();
        // Oxygen is checked first, so running out on the tick that clears the last level reports
        // the oxygen.
        if (oxygen <= 0 || (cleared && level == LEVELS.length)) {
            over = true;
        } else if (cleared) {
            // The next level starts with empty lists and spawns its first rows on the next tick.
            startLevel(level + 1);
        }
    }

    /** Draws text from y down, broken at spaces into lines that fit the screen. */
    private void drawLines(Graphics g, String text, int y) {
        int start = 0;
        while (start < text.length()) {
            int end = text.length();
            // The line is shortened to the last space while it is too wide. A word with no earlier
            // space on the line is drawn whole, even if it does not fit.
            while (font.substringWidth(text, start, end - start) > screenWidth - 4
                    && text.lastIndexOf(' ', end - 1) > start) {
                end = text.lastIndexOf(' ', end - 1);
            }
            g.drawSubstring(text, start, end - start, 2, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
            // Skips the space at the break. After the last line, start goes past the end and the
            // loop stops.
            start = end + 1;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        if (!over) {
            player.press(actionOf(keyCode), keyCode);
        } else if (actionOf(keyCode) == FIRE) {
            newGame();
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        player.release(actionOf(keyCode));
    }

    /** The game action of a key: the keypad's 2, 4, 6, 8 and 5 are UP, LEFT, RIGHT, DOWN, FIRE. */
    private int actionOf(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM5:
                return FIRE;
        }
        // Other keys, such as the arrow keys, go through the platform's own game-action mapping.
        return getGameAction(keyCode);
    }

    /** Draws every element of the list, those added while drawing too, then drops the finished. */
    private static void draw(Vector list, Graphics g) {
        // size() is read on each pass, so elements added during a draw are also drawn in this
        // pass.
        for (int i = 0; i < list.size(); i++) {
            ((Element) list.elementAt(i)).draw(g);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (((Element) list.elementAt(i)).finished) {
                list.removeElementAt(i);
            }
        }
    }
}
