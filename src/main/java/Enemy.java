/*
 * Moves, attacks with and draws the game's enemies, one Enemy object per enemy, with twelve
 * behaviours chosen by type. loadImages must run before any draw, because draw cuts every frame
 * from the static sprites array. On each tick draw(g) runs updateAndDraw, whose switch on type
 * moves the enemy, tests it against the shared game.player, adds shots to game.enemyShots and
 * sparks to game.effects, and sets animState. draw then renders frame Game.frameStart[spriteGroup]
 * + animState, using Game.frameRects and the frame offset table for the current facing. Several
 * fields mean different things for different types, so read a field's role from the case that uses
 * it, and note that setting dying starts a countdown that ends by setting gone.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One class serves every enemy kind: the type byte picks the behaviour case in updateAndDraw,
 * imageIndex picks the sprite sheet, and spriteGroup picks where its frames start in Game's frame
 * tables.
 */
public class Enemy {
    /**
     * Every case reads game.player and writes back into it. It sets hit, and types 7 and 8 also
     * set x and facing. Cases also add shots and sparks to the game's vectors.
     */
    private Game game;
    /**
     * Most cases recompute these each tick: distX is the enemy's centre x minus the player's
     * centre x, and distY is the enemy's top minus the player's top. A positive distX means the
     * enemy is to the player's right, which is why facing is set to -1 in that case.
     */
    int posX, posY, width, height, distX, distY;
    /**
     * Holds 1 or -1. A value of 1 selects the mirrored frame and the frameOffsetsRight table,
     * anything else the unmirrored frame and frameOffsetsLeft. Walk steps are multiplied by it, so
     * it must stay at magnitude 1.
     */
    byte facing;
    byte type;
    /**
     * Its meaning depends on type: the pose for type 2 (0 or 1), the swing step for type 7 (0 to
     * 3), and the sub-state for type 9 (0 waiting, 1 dashing, 2 dying, 3 throwing).
     */
    byte variant;
    /**
     * Set when the enemy has finished: 21 ticks into dying, or for type 0 when a knocked enemy
     * leaves the screen. Nothing in this class clears it again.
     */
    boolean gone;
    /**
     * Once true, every case except type 0 (which only forces animState 3) plays its death frames
     * instead of its behaviour, and the shared countdown at the end of updateAndDraw runs.
     */
    boolean dying;
    /**
     * Used only by type 11: true while the enemy flies at the player, false while it rests.
     */
    boolean charging;
    /**
     * Each type reuses this as a phase flag. For type 1 it means walking back to the start; for
     * types 3 and 4, the direction of the walk-frame ping-pong; for type 6, a throw in progress.
     * For type 7 it means the swing is returning, which also blocks the player's sequence input,
     * and for type 10 it means climbing away.
     */
    boolean retreat;
    /**
     * These are the rope end points for types 0 and 10, and other types reuse them. lineX is the
     * one-pixel recoil for type 2 and the miss count for types 7 and 8. lineEndY is the attack
     * pattern chosen by type 8, and lineEndX is the net dash displacement of type 9 from its
     * start.
     */
    private int lineX, lineY, lineEndX, lineEndY;
    /**
     * Used by types 7 and 8: ticks since the player's last sequence hit or miss ended. The hit or
     * miss is scored while it is 0, and the reaction frame clears after 3 ticks.
     */
    private int attackCounter;
    /**
     * The number of counted hits needed to kill. The constructor overwrites the default with
     * hitPoints, and because hitCount is compared with >=, both 0 and 1 mean the first hit kills.
     */
    private byte hitLimit = 1;
    /**
     * Hits taken so far. Only types 1, 3, 4, 6, 9, 10 and 11 count hits; types 2 and 5 die on the
     * first hit.
     */
    private byte hitCount;
    /**
     * Index into sprites that selects which sheet this enemy's frames are cut from.
     */
    private byte imageIndex;
    /**
     * The transform passed to drawRegion. After the switch it is set from facing for every type
     * except 9, which sets it itself.
     */
    private byte flipMode;
    /**
     * The frame number relative to the enemy's first frame. The sprite drawn is
     * frameStart[spriteGroup] + animState, so every value a case sets must lie inside that group's
     * frame range.
     */
    public byte animState;
    /**
     * A sub-tick counter that slows animations: most cases advance animState only when it passes 1
     * or 3, that is every 2nd or 4th tick.
     */
    private byte frame;
    /**
     * Computed at the end of each update. A hit test in the next update's switch that reads it
     * without recomputing uses the previous tick's frame.
     */
    private byte spriteIndex;
    /**
     * Per-tick movement in pixels. steerTowards sets it for type 0, the dash choice for type 9,
     * and random picks for type 11. Being bytes, they hold -128 to 127.
     */
    public byte velX, velY;
    /**
     * Index into Game.frameStart that gives this enemy's first frame in the shared frame tables.
     */
    public byte spriteGroup;
    /**
     * A general tick counter whose range and wrap point differ per case. Several cases wrap it
     * with stateTimer < N ? stateTimer + 1 : 0, which gives a cycle of N + 1 ticks.
     */
    private byte stateTimer;
    /**
     * Each type reuses this counter. It is the net walk distance for types 1, 3 and 4, and the
     * tick count of the throw phase for type 5. For types 7 and 8 it is the current position in
     * Game.killSequence, and for type 9 the dash tick count.
     */
    private byte moveOffset;
    /**
     * Ticks since dying was set. Its parity makes draw skip every other frame, and the enemy ends
     * once it passes 20.
     */
    private byte deathTimer;
    int spawnIndex, spawnParam;
    char code;
    /**
     * Not read by any method of this class; Game shows it while a hold's hint lasts.
     */
    static String[][] hintText = new String[][] {
        { "In order to kill this soldier use keys in the following sequence - Up/2, Right/6, Down/8, Left/4, Fire/5" }
    };

    /**
     * Shared by all enemies and filled by loadImages; the slot numbers are the imageIndex values.
     */
    public static Image[] sprites;

    /**
     * Stores the spawn data. Int arguments are narrowed to byte, so values outside -128 to 127
     * wrap: a hitPoints of 200 becomes -56, which makes the first hit fatal.
     */
    public Enemy(int x, int y, int w, int h, int facingDir, int hitPoints,
                 int enemyType, int imgIdx, int animGroup, Game g, int spawnIdx, int spawnP, char code) {
        game = g;
        posX = x;
        posY = y;
        width = w;
        height = h;
        facing = (byte) facingDir;
        type = (byte) enemyType;
        imageIndex = (byte) imgIdx;
        spriteGroup = (byte) animGroup;
        hitLimit = (byte) hitPoints;
        spawnIndex = spawnIdx;
        spawnParam = spawnP;
        this.code = code;
    }

    /**
     * Loads the 11 sprite sheets into fixed slots. It must finish before any enemy is drawn,
     * because draw indexes sprites by imageIndex.
     */
    public static void loadImages() {
        try {
            sprites = new Image[11];
            sprites[0] = Image.createImage("/e_swing_F.png");
            sprites[1] = Image.createImage("/e_bat_A.png");
            sprites[2] = Image.createImage("/e_gun_G.png");
            sprites[3] = Image.createImage("/e_sword_B.png");
            sprites[4] = Image.createImage("/e_sword_C.png");
            sprites[5] = Image.createImage("/e_boomerang_D.png");
            sprites[6] = Image.createImage("/e_bomber_E.png");
            sprites[7] = Image.createImage("/e_seq_I_J.png");
            sprites[10] = Image.createImage("/e_bat_M.png");
            sprites[8] = Image.createImage("/e_jumping_K.png");
            sprites[9] = Image.createImage("/e_rope_L.png");
        } catch (Exception e) {
            // A failure leaves that slot and every slot assigned after it null. drawRegion then
            // throws for enemies that use those slots, and the catch in draw prints the error
            // instead of drawing.
            System.out.println("Error in Enemy Image Creation :" + e.toString());
        }
    }

    /**
     * Runs one tick of behaviour for this enemy and draws whatever sits outside its main frame:
     * ropes, the muzzle flash and extra frames. draw renders the main frame afterwards from the
     * spriteIndex and flipMode this method leaves. It also updates game.player.hit, the score, the
     * shots and the effects.
     */
    private void updateAndDraw(Graphics g) {
        try {
            // Most cases first handle dying, then check whether the player's attack lands, then
            // run the type's movement or attack. An attack counts when player.action is 11 to 15,
            // player.frame is 3, and the player's vertical centre lies strictly inside this
            // enemy's height.
            switch (type) {
                    // Type 0 swings in on a rope. While animState is 0 and the enemy is right of
                    // the player, it steers at the player; it then hits or is knocked as it
                    // passes; otherwise it leaves up and to the left.
                    case 0:
                        if (dying) {
                            animState = 3;
                        }
                        // Approach phase: steerTowards recomputes velX/velY with speed 5, so each
                        // step is 15 to 20 pixels on the larger axis.
                        if (animState == 0 && posX >= game.player.x + game.player.width) {
                            // Unless the screen is taller than it is wide, the target point is
                            // raised by half the player height.
                            if (Game.screenWidth < Game.screenHeight) {
                                steerTowards(posX, posY, game.player.x, game.player.y, 5);
                            } else {
                                steerTowards(posX, posY, game.player.x, game.player.y - game.player.height / 2, 5);
                            }
                            posX += velX;
                            posY += velY;
                            animState = 0;
                        } else if (posX >= game.player.x && posY < game.player.y && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            // A player attack, or an earlier knock, puts the enemy in animState 3,
                            // and no branch leaves that state. The spark spawns on every tick the
                            // player is in attack frame 3.
                            if ((game.player.action >= 11 && game.player.action <= 15) || animState == 3) {
                                animState = 3;
                                if (game.player.frame == 3) {
                                    game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                            game.player.y + 15, width, height, 0, 0, false, 13, game));
                                }
                            } else {
                                // Otherwise frames 1 and 2 alternate while it strikes at the
                                // player.
                                animState++;
                                if (animState > 2) {
                                    animState = 1;
                                }
                                // Sets player.hit where this enemy overlaps the player.
                                game.player.hit |= Game.intersects(game.player.x, game.player.y,
                                        game.player.width, game.player.height, posX, posY, width, height);
                            }
                            // Keeps the last steering velocity through the overlap.
                            posX += velX;
                            posY += velY;
                        } else {
                            // Exit phase: a fixed 10 pixels left and 8 up per tick. Frame 1 goes
                            // to 2, and anything else except the knocked frame 3 returns to 0.
                            posX -= 10;
                            posY -= 8;
                            if (animState != 3) {
                                if (animState == 1) {
                                    animState = 2;
                                } else {
                                    animState = 0;
                                }
                            }
                            // When the enemy is fully off the left or top edge, a knocked enemy is
                            // finished. Otherwise it re-enters from the right edge, one and a half
                            // of its heights above the player's top.
                            if (posX + width < 0 || posY + height < 0) {
                                if (animState == 3) {
                                    gone = true;
                                } else {
                                    posX = Game.screenWidth;
                                    posY = game.player.y - height * 3 / 2;
                                }
                            }
                        }

                        // rope the enemy swings on
                        lineX = posX + 15;
                        lineEndX = posX + 15;
                        lineY = 0;
                        lineEndY = posY + 1;
                        // Three solid strokes one pixel apart (dark, mid, dark), then a dotted
                        // pass over the middle one, give the rope its shading. The order matters
                        // because later strokes paint over earlier ones.
                        g.setStrokeStyle(Graphics.SOLID);
                        g.setColor(0x000000);
                        g.drawLine(lineX - 1, lineY, lineEndX - 1, lineEndY);
                        g.setColor(0x8C6529);
                        g.drawLine(lineX, lineY, lineEndX, lineEndY);
                        g.setColor(0x3A2819);
                        g.drawLine(lineX + 1, lineY, lineEndX + 1, lineEndY);
                        g.setStrokeStyle(Graphics.DOTTED);
                        g.setColor(0x4A2810);
                        g.drawLine(lineX, lineY, lineEndX, lineEndY);

                        // For its first two knocked ticks, the knocked enemy draws two extra
                        // frames per tick: group frames 3 and 4 while frame is 0, then 5 and 6
                        // while frame is 1. These use the flipMode from the previous tick, and
                        // draw then adds frame 3.
                        if (animState == 3 && frame < 2) {
                            for (int i = 0; i < 2; i++) {
                                spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState + frame * 2 + i);
                                g.drawRegion(sprites[imageIndex],
                                        Game.frameRects[spriteIndex * 4],
                                        Game.frameRects[spriteIndex * 4 + 1],
                                        Game.frameRects[spriteIndex * 4 + 2],
                                        Game.frameRects[spriteIndex * 4 + 3], flipMode,
                                        posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]),
                                        posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), 0);
                            }
                            frame++;
                        }
                        break;
                    // Type 1 faces the player, steps towards them while level with them, strikes
                    // when close, and otherwise walks back by the distance stored in moveOffset.
                    case 1:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        facing = (byte) (distX > 0 ? -1 : 1);
                        if (dying) {
                            // Dying shows frame 4 for four ticks, then holds 5. For example, with
                            // animState 4, frame counts 1, 2, 3, 4, resets to 0 and animState
                            // becomes 5; after that the ternary keeps it at 5.
                            animState = animState < 4 ? (byte) 4 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 5;
                            }
                            break;
                        }
                        // The hit lands when the centres are no more than half of each width
                        // apart. A hit spawns a spark and skips movement for this tick, even when
                        // it is not fatal.
                        if (Math.abs(distX) <= (game.player.width >> 1) + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            hitCount++;
                            if (hitCount >= hitLimit) {
                                dying = true;
                                game.score += 100;
                                animState = 4;
                                frame = 0;
                            }
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                            break;
                        }
                        // Taken when the enemy is out of strike range (centres more than half the
                        // player's width plus a quarter of its own apart) or still walking back.
                        if (retreat || Math.abs(distX) > (game.player.width >> 1) + (width >> 2)) {
                            if (retreat && moveOffset != 0) {
                                // Walk-back targets a point moveOffset pixels back along x, so
                                // steerTowards sets velX to ±4 and velY to 0. With moveOffset 12,
                                // steps of -4 leave 8, then 4. At 4 the distance is within |velX|,
                                // so the last 4 pixels are applied at once and moveOffset clears.
                                if (steerTowards(posX, posY, posX - moveOffset, posY, 1)) {
                                    posX -= moveOffset;
                                    moveOffset = 0;
                                    retreat = false;
                                } else {
                                    posX += velX;
                                    moveOffset += velX;
                                    retreat = true;
                                }
                                // Faces the direction of the walk back: a positive offset means it
                                // went right, so it now faces -1.
                                facing = (byte) (moveOffset < 0 ? 1 : -1);
                                animState = 3;
                                break;
                            }
                            // Advance: when level with the player (within half its own height),
                            // under 84 pixels away and under 84 pixels from its start, it steps 4
                            // pixels towards the player and adds the step to moveOffset.
                            if (Math.abs(distY) < height >> 1 && !retreat && Math.abs(distX) < 84 && Math.abs(moveOffset) < 84) {
                                moveOffset += 4 * facing;
                                posX += 4 * facing;
                                animState = 3;
                                retreat = false;
                                break;
                            }
                            // Out of reach after chasing, it starts walking back; with no offset
                            // it just stands in frame 0.
                            if (moveOffset != 0) {
                                retreat = true;
                            }
                            animState = 0;
                            break;
                        }
                        // The strike cycle lasts 11 ticks: stateTimer 0 to 7 shows frame 1, and 8
                        // to 10 shows frame 2, the frame that can hit the player.
                        stateTimer = (byte) (stateTimer < 10 ? stateTimer + 1 : 0);
                        animState = stateTimer < 8 ? (byte) 1 : 2;
                        // The hit box is the previous tick's sprite region, placed with the same
                        // offsets draw uses. Because the test runs only while player.hit is false,
                        // it can set the flag but never clear it.
                        if (animState == 2 && !game.player.hit) {
                            game.player.hit = Game.intersects(game.player.x, game.player.y,
                                    game.player.width, game.player.height,
                                    posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]),
                                    posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]),
                                    Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                        }
                        break;
                    // Type 2 stands facing the player and fires on a 21-tick cycle when level with
                    // them; one landed attack kills it.
                    case 2:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying shows frame 4 for four ticks, then holds 5.
                            animState = animState < 4 ? (byte) 4 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 5;
                            }
                            break;
                        }
                        if (Math.abs(distX) <= (game.player.width >> 1) + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            dying = true;
                            game.score += 100;
                            animState = 4;
                            frame = 0;
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                            break;
                        }
                        facing = (byte) (distX > 0 ? -1 : 1);
                        // stateTimer runs 1 to 20 and then 0, so the fire tick (10) and the pose
                        // change (15) each come once per 21 ticks.
                        stateTimer++;
                        if (stateTimer > 20) {
                            stateTimer = 0;
                        }
                        if (stateTimer == 15) {
                            // Integer division by 5 maps results below 5 to pose 0 and results
                            // from 5 to 9 to pose 1. The pose sets which frames are used and the
                            // muzzle height: 10 or 23 below the top.
                            variant = (byte) (Game.random(0, 9) / 5);
                        }
                        // lineX is the recoil shift added to this tick's body frame. It is reset
                        // every tick, so the shift lasts only one tick.
                        lineX = 0;
                        if (stateTimer == 10) {
                            if (Math.abs(distY) < height >> 1) {
                                game.playSound(3);
                                // It fires only when level with the player. The shot starts 24
                                // pixels left or 56 right of posX and moves at speed 10 towards
                                // the player; the flash is drawn at the muzzle here rather than in
                                // draw.
                                game.enemyShots.addElement(new Element(posX + (facing == -1 ? -24 : 56),
                                        posY + (variant == 0 ? 10 : 23), 2, 6, 10 * facing, 0, false, 1, game));
                                // The flash is effects frame 4, whose entries start at index
                                // 24: x, y, width and height.
                                g.drawRegion(Game.effectsImage,
                                        Game.effectsFrames[24],
                                        Game.effectsFrames[25],
                                        Game.effectsFrames[26],
                                        Game.effectsFrames[27],
                                        (facing == -1 ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR), posX + (facing == -1 ? -12 : 36),
                                        posY + (variant == 0 ? 2 : 15), 0);
                                // recoil shift for this frame
                                lineX = (facing == -1 ? 1 : -1);
                            }
                        }
                        // This case draws the pose's first frame itself, shifted by lineX, then
                        // leaves animState at the pose's second frame for draw to render
                        // afterwards without the shift. Frames 0 and 1 belong to pose 0, frames 2
                        // and 3 to pose 1.
                        animState = (byte) (variant == 0 ? 0 : 2);
                        spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                        g.drawRegion(sprites[imageIndex],
                                Game.frameRects[spriteIndex * 4],
                                Game.frameRects[spriteIndex * 4 + 1],
                                Game.frameRects[spriteIndex * 4 + 2],
                                Game.frameRects[spriteIndex * 4 + 3],
                                (facing == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE),
                                posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]) + lineX,
                                posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]),
                                0);
                        animState = (byte) (variant == 0 ? 1 : 3);
                        break;
                    // Type 3 stands with random turns and walks back and forth, turning once
                    // moveOffset reaches 56 either way. When the player is level and close, it
                    // faces them and runs a strike cycle.
                    case 3:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying shows frame 6 for four ticks, then holds 7; this is the type 1
                            // pattern, two frames later.
                            animState = animState < 6 ? (byte) 6 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 6 ? (byte) (animState + 1) : (byte) 7;
                            }
                            break;
                        }
                        // Engaged when level (within half its height) and the centres are no more
                        // than the player's width plus half its own width apart.
                        if (Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.player.width + (width >> 1)) {
                            facing = (byte) (distX > 0 ? -1 : 1);
                            stateTimer = (byte) (stateTimer < 12 ? stateTimer + 1 : 0);
                            // The cycle lasts 13 ticks: stateTimer 0 to 4 shows frame 3, 5 and 6
                            // show frame 4, and 7 to 12 show frame 5, the striking frame.
                            animState = stateTimer < 5 ? (byte) 3 : (stateTimer < 7 ? (byte) 4 : (byte) 5);
                            // While striking, and while the player is not yet hit, it tests the
                            // previous tick's sprite region. On every other tick, including every
                            // non-striking one, the player's attack can land.
                            if (animState > 4 && !game.player.hit) {
                                game.player.hit = Game.intersects(game.player.x, game.player.y,
                                        game.player.width, game.player.height,
                                        posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]),
                                        posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]),
                                        Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                            } else {
                                if (game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                                    hitCount++;
                                    if (hitCount >= hitLimit) {
                                        dying = true;
                                        game.score += 100;
                                        animState = 6;
                                        frame = 0;
                                    }
                                    game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                            game.player.y + 15, width, height, 0, 0, false, 13, game));
                                }
                            }
                            break;
                        }
                        // Since stateTimer >= 11 is already non-zero, this branch runs whenever
                        // stateTimer is 11 or more, taking a walk step every second tick.
                        if ((Math.abs(distY) >= height >> 1 || stateTimer != 0) && stateTimer >= 11) {
                            frame++;
                            if (frame > 1) {
                                frame = 0;
                                // The counter is re-rolled after each step. A value of 11 or more
                                // keeps it walking; a lower one makes it stand and count up to 11,
                                // picking a random facing at 10. From 4, for example, it stands
                                // for 7 ticks.
                                stateTimer = (byte) Game.random(0, 100);
                                moveOffset += 3 * facing;
                                posX += 3 * facing;
                                // Turns at 56 pixels from the start in either direction; negation
                                // keeps facing at ±1.
                                if (Math.abs(moveOffset) >= 56) {
                                    facing *= -1;
                                }
                                // Here retreat is the direction of the walk-frame ping-pong,
                                // giving frames 1, 2, 1, 0, 1, 2 and so on.
                                if (!retreat) {
                                    animState++;
                                    if (animState >= 2) {
                                        animState = 2;
                                        retreat = true;
                                    }
                                } else {
                                    animState--;
                                    if (animState <= 0) {
                                        animState = 0;
                                        retreat = false;
                                    }
                                }
                            }
                            break;
                        }
                        // Standing: it counts up towards the walk threshold and turns to a random
                        // side when the count reaches 10.
                        stateTimer++;
                        animState = 0;
                        if (stateTimer == 10) {
                            facing = (byte) (Game.random(0, 20) < 10 ? -1 : 1);
                        }
                        break;
                    // Type 4 follows type 3's pattern, but with a 14-tick strike cycle, 5-pixel
                    // walk steps, walk frames 1 to 3, and a slower standing animation.
                    case 4:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            animState = animState < 6 ? (byte) 6 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 6 ? (byte) (animState + 1) : (byte) 7;
                            }
                            break;
                        }
                        if (Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.player.width + (width >> 1)) {
                            facing = (byte) (distX > 0 ? -1 : 1);
                            stateTimer = (byte) (stateTimer < 13 ? stateTimer + 1 : 0);
                            // stateTimer 0 to 5 shows frame 0. From 6 to 13 the frame alternates
                            // between 4 and 5 every tick, and both frames can hit.
                            animState = (byte) (stateTimer >= 6 ? (animState == 4 ? 5 : 4) : 0);
                            if ((animState == 4 || animState == 5) && !game.player.hit) {
                                // Unlike type 3, the hit box uses the frame chosen on this tick.
                                spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                                game.player.hit = Game.intersects(game.player.x, game.player.y,
                                        game.player.width, game.player.height,
                                        posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]),
                                        posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]),
                                        Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                            } else {
                                if (game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                                    hitCount++;
                                    if (hitCount >= hitLimit) {
                                        dying = true;
                                        game.score += 100;
                                        animState = 6;
                                        frame = 0;
                                    }
                                    game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                            game.player.y + 15, width, height, 0, 0, false, 13, game));
                                }
                            }
                            break;
                        }
                        if ((Math.abs(distY) >= height >> 1 || stateTimer != 0) && stateTimer >= 11) {
                            frame++;
                            if (frame > 1) {
                                frame = 0;
                                stateTimer = (byte) Game.random(0, 100);
                                moveOffset += 5 * facing;
                                posX += 5 * facing;
                                if (Math.abs(moveOffset) >= 56) {
                                    facing *= -1;
                                }
                                // The walk frames ping-pong 1, 2, 3, 2, 1, with retreat as the
                                // direction.
                                if (!retreat) {
                                    animState++;
                                    if (animState >= 3) {
                                        animState = 3;
                                        retreat = true;
                                    }
                                } else {
                                    animState--;
                                    if (animState <= 1) {
                                        animState = 1;
                                        retreat = false;
                                    }
                                }
                            }
                            break;
                        }
                        // Standing: every second tick the counter rises and frames 0 and 1
                        // alternate, so reaching the walk threshold takes twice as many ticks as
                        // for type 3.
                        frame++;
                        if (frame > 1) {
                            frame = 0;
                            stateTimer++;
                            animState = (byte) (animState == 0 ? 1 : 0);
                            if (stateTimer == 10) {
                                facing = (byte) (Game.random(0, 20) < 10 ? -1 : 1);
                            }
                        }
                        break;
                    // Type 5 faces the player for 10 ticks, then winds up, throws once and winds
                    // down before starting over; one landed attack kills it.
                    case 5:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying shows frame 3 for four ticks, then 4 for four ticks, then
                            // holds 5.
                            animState = animState < 3 ? (byte) 3 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 5;
                            }
                            break;
                        }
                        if (Math.abs(distX) <= game.player.width + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            dying = true;
                            game.score += 100;
                            animState = 3;
                            frame = 0;
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                            break;
                        }
                        if (dying) {
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 5;
                            }
                            break;
                        }
                        if (retreat) {
                            stateTimer--;
                            animState = (byte) (stateTimer > 13 ? 2 : 1);
                            if (animState == 1) {
                                retreat = false;
                                stateTimer = 0;
                            }
                            break;
                        }
                        // Wind-down after a throw: stateTimer counts back from 15 and shows frame
                        // 2 while it is above 13. At 13 it shows frame 1 and clears both the
                        // counter and moveOffset, which restarts the facing phase.
                        if (moveOffset > 10) {
                            stateTimer--;
                            animState = (byte) (stateTimer > 13 ? 2 : 1);
                            if (animState == 1) {
                                retreat = false;
                                stateTimer = 0;
                                moveOffset = 0;
                            }
                            break;
                        }
                        // Facing phase: for 10 ticks it tracks the player's side in frame 0, so
                        // the throw goes towards where the player was at the end of this phase.
                        if (stateTimer < 10) {
                            facing = (byte) (distX > 0 ? -1 : 1);
                            stateTimer++;
                            animState = 0;
                            break;
                        }
                        // Throw phase: moveOffset counts its ticks while stateTimer climbs from 10
                        // to a cap of 15. Traced from 10, stateTimer goes 11, 12, 13, then 14
                        // (frame 2, shot spawned), then stays at 15. After the eleventh tick
                        // moveOffset passes 10 and the wind-down starts.
                        moveOffset++;
                        stateTimer = (byte) (stateTimer < 15 ? stateTimer + 1 : stateTimer);
                        animState = (byte) (stateTimer < 14 ? 1 : 2);
                        // The shot starts 26 pixels left or 53 right of posX and moves at speed 6
                        // on the facing side. Because the counter is capped, stateTimer equals 14
                        // exactly once per throw.
                        if (stateTimer == 14) {
                            game.enemyShots.addElement(new Element(posX + (facing < 0 ? -26 : 53),
                                    posY + 10, 20, 6, (facing < 0 ? -6 : 6), 0, false, 2, game));
                        }
                        break;
                    // Type 6 animates in place facing the player and starts an 11-tick throw at
                    // random. It has no distY and never moves.
                    case 6:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        if (dying) {
                            // Dying shows frame 4 for four ticks, then holds 5.
                            animState = animState < 4 ? (byte) 4 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 5;
                            }
                            break;
                        }
                        if (Math.abs(distX) <= game.player.width + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            hitCount++;
                            if (hitCount >= hitLimit) {
                                dying = true;
                                game.score += 100;
                                animState = 4;
                                frame = 0;
                            }
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                            break;
                        }
                        if (!retreat) {
                            facing = (byte) (distX > 0 ? -1 : 1);
                            // A throw starts when Game.random(0, 15) returns 0, and its steps
                            // begin on the next tick.
                            retreat = Game.random(0, 15) == 0;
                            frame++;
                            if (frame > 1) {
                                frame = 0;
                                animState = (byte) (animState == 0 ? 1 : 0);
                            }
                            break;
                        }
                        // During the throw, stateTimer 1 to 3 shows frame 2 and 4 to 10 shows
                        // frame 3. At stateTimer 3 the object spawns at the facing edge (posX, or
                        // posX + width) with velocity ±6 across and -6 vertically.
                        stateTimer = (byte) (stateTimer < 10 ? stateTimer + 1 : 0);
                        animState = (byte) (stateTimer < 4 ? 2 : 3);
                        if (stateTimer == 3) {
                            game.enemyShots.addElement(new Element(posX + (facing < 0 ? 0 : width),
                                    posY, 20, 6, (facing < 0 ? -6 : 6), -6, false, 3, game));
                        }
                        // The throw ends when the counter wraps to 0, which is 11 ticks after
                        // starting from 0.
                        retreat = !(stateTimer == 0);
                        break;
                    // Types 7 and 8 grab a player who comes level and close, and they die only
                    // when Game.killSequence is landed in order. Type 7 swings through frames 6 to
                    // 9; type 8 uses one of two patterns chosen at random.
                    case 7:
                    case 8:
                        // while held, the player is kept facing this enemy and pushed back
                        if (Game.playerHeld) {
                            game.player.facing = 1;
                            if (game.player.x + game.player.width > posX) {
                                // Moves the player to posX minus a quarter of the player's width
                                // minus this enemy's width, the same spot used when the grab
                                // starts.
                                game.player.x = posX - (game.player.width >> 2) - width;
                            }
                        }
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying shows frames 11 and 12 for four ticks each, then holds 13.
                            animState = animState < 11 ? (byte) 11 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 13 ? (byte) (animState + 1) : (byte) 13;
                            }
                            break;
                        }
                        // In reach: the centres are within half the player's width plus this
                        // enemy's full width, and the player's vertical centre is inside its
                        // height.
                        if (Math.abs(distX) <= (game.player.width >> 1) + width && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            // Every tick of an attack re-checks the current action and resets
                            // attackCounter. A held attack is therefore scored only once, on the
                            // first tick after it ends.
                            if (game.player.action >= 11 && game.player.action <= 15 && !retreat) {
                                // the player must hit with the actions of the kill sequence in order
                                if (game.player.action == Game.killSequence[moveOffset]) {
                                    animState = 11;
                                    if (game.player.frame == 3) {
                                        game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                                game.player.y + 15, width, height, 0, 0, false, 13, game));
                                    }
                                } else {
                                    // A wrong action restarts the sequence from the first entry at
                                    // once.
                                    moveOffset = 0;
                                    animState = 5;
                                }
                                attackCounter = 0;
                                break;
                            }
                            // This is the reaction after an attack. On its first tick, a hit
                            // advances moveOffset (or, on the last entry, kills for 200 points and
                            // frees the player) and a miss adds to lineX. The reaction frame then
                            // shows for three ticks before returning to frame 2.
                            if (animState == 11 || animState == 5) {
                                if (attackCounter == 0) {
                                    if (animState == 5) {
                                        moveOffset = 0;
                                        // On the third miss (lineX reaching 3), the miss count
                                        // restarts and stateTimer jumps to 11, so this enemy's
                                        // attack starts on the next tick.
                                        lineX++;
                                        if (lineX > 2) {
                                            stateTimer = 11;
                                            animState = 2;
                                            lineX = 0;
                                        }
                                    } else {
                                        // With a sequence of length 5, for example, hits at
                                        // positions 0 to 3 advance moveOffset to 4, and a hit at
                                        // position 4 (length - 1) kills.
                                        if (moveOffset < Game.killSequence.length - 1) {
                                            moveOffset++;
                                        } else {
                                            dying = true;
                                            game.score += 200;
                                            Game.playerHeld = false;
                                        }
                                    }
                                }
                                attackCounter++;
                                if (attackCounter > 2) {
                                    attackCounter = 0;
                                    animState = 2;
                                }
                                break;
                            }
                            // Idle part of the attack timer: until stateTimer reaches 10 it shows
                            // frame 2 and re-rolls type 8's pattern every tick, so the pattern
                            // used is the last one rolled.
                            if (stateTimer < 10) {
                                animState = 2;
                                lineEndY = Game.random(0, 1);
                            } else {
                                switch (type) {
                                    case 7:
                                        // The type 7 swing steps variant 0, 1, 2, 3 and back to 0,
                                        // showing frames 6, 7, 8, 9, 8, 7. When variant returns to
                                        // 0 the timer restarts, which gives nine idle ticks before
                                        // the next swing.
                                        animState = (byte) (6 + variant);
                                        if (retreat) {
                                            variant--;
                                            if (variant <= 0) {
                                                retreat = false;
                                                stateTimer = 0;
                                            }
                                        } else {
                                            variant++;
                                            if (variant >= 3) {
                                                retreat = true;
                                            }
                                        }
                                        // The hit test runs on the tick variant becomes 3, which
                                        // is when frame 8 is shown, and uses that frame's region.
                                        if (variant == 3 && !game.player.hit) {
                                            spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                                            game.player.hit = Game.intersects(game.player.x, game.player.y, game.player.width, game.player.height, posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]), posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                                        }
                                        break;
                                    case 8:
                                        // Type 8 advances every fourth tick. Pattern 0 cycles
                                        // frames 2, 3, 4 and pattern 1 alternates frames 10 and 8;
                                        // frames 4 and 8 can hit.
                                        frame++;
                                        if (frame > 3) {
                                            frame = 0;
                                            if (lineEndY == 0) {
                                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 2;
                                            } else {
                                                animState = (byte) (animState == 10 ? 8 : 10);
                                            }
                                            if ((animState == 4 || animState == 8) && !game.player.hit) {
                                                spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                                                game.player.hit = Game.intersects(game.player.x, game.player.y, game.player.width, game.player.height, posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]), posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                                            }
                                            // Checked only on pattern steps: once stateTimer
                                            // passes 20 it restarts, which sends the enemy back to
                                            // the idle part.
                                            if (stateTimer > 20) {
                                                stateTimer = 0;
                                            }
                                        }
                                        break;
                                }
                            }
                            // Counts every in-reach tick that is not an attack or reaction tick.
                            stateTimer++;
                            break;
                        }
                        // Grab: when level with the player and the centres are within the player's
                        // width plus its own, it pins the player. The hold hint starts only on the
                        // first grab, with hintTicks reset and hintDuration set to 56.
                        if (Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.player.width + width) {
                            animState = 2;
                            if (Math.abs(distX) <= game.player.width + width) {
                                if (!Game.playerHeld) {
                                    game.hintTicks = 0;
                                    game.hintDuration = 28*2;
                                }
                                Game.playerHeld = true;
                                game.player.x = posX - (game.player.width >> 2) - width;
                            }
                            break;
                        }
                        // Out of reach, it alternates frames 0 and 1 every tick.
                        animState = (byte) (animState == 0 ? 1 : 0);
                        break;
                    // Type 9 uses variant as its sub-state: 0 waits facing the player, 1 dashes
                    // past spinning, 2 is dying, and 3 (level 4 only) throws.
                    case 9:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying forces sub-state 2, whose frames run 4 and 5 for four ticks
                            // each, then hold 6.
                            variant = 2;
                        }
                        switch (variant) {
                            case 0:
                                facing = (byte) (distX > 0 ? -1 : 1);
                                // moveOffset is kept at 0 while waiting, so every dash starts
                                // counting from 0.
                                moveOffset = 0;
                                if (Math.abs(distX) <= game.player.width + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                                    hitCount++;
                                    if (hitCount >= hitLimit) {
                                        dying = true;
                                        variant = 2;
                                        game.score += 100;
                                        animState = 4;
                                        frame = 0;
                                    }
                                    game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                            game.player.y + 15, width, height, 0, 0, false, 13, game));
                                    break;
                                }
                                frame++;
                                if (frame > 3) {
                                    frame = 0;
                                    animState = (byte) (animState == 0 ? 1 : 0);
                                    // Every fourth tick, if the enemy is level and close, a dash
                                    // starts when Game.random(0, 10) is below 5. Otherwise, on
                                    // level 4 and within twice both widths, the same test may
                                    // start a throw instead.
                                    if (Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.player.width + (width >> 1) && Game.random(0, 10) < 5) {
                                        if (distX > 0) {
                                            // The dash goes towards the player unless lineEndX
                                            // shows the enemy is already displaced that way, in
                                            // which case it dashes back. From lineEndX 0 with the
                                            // player to the left, velX is -5 and lineEndX ends the
                                            // dash at -50. The next dash, with the player still to
                                            // the left, uses +5 and returns it to 0.
                                            if (lineEndX < 0) {
                                                velX = 5;
                                            } else {
                                                velX = -5;
                                            }
                                            variant = 1;
                                            animState = 2;
                                        } else {
                                            if (lineEndX > 0) {
                                                velX = -5;
                                            } else {
                                                velX = 5;
                                            }
                                            variant = 1;
                                            animState = 2;
                                        }
                                    } else if (Game.level == 4 && Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.player.width * 2 + width * 2 && Game.random(0, 10) < 5) {
                                        variant = 3;
                                    }
                                    // flipMode is refreshed from facing here and at the end of a
                                    // dash, because the shared facing flip after the switch skips
                                    // type 9.
                                    flipMode = (byte) (facing == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
                                }
                                break;
                            case 1:
                                // The dash lasts 10 ticks (moveOffset 0 to 9) of 5 pixels each in
                                // frame 3, with hit tests on the current frame's region.
                                // Afterwards the frames step 2, 1, 0 and sub-state 0 resumes.
                                if (moveOffset < 10) {
                                    posX += velX;
                                    // lineEndX accumulates the dash so that the direction of the
                                    // next dash can be chosen from it.
                                    lineEndX += velX;
                                    animState = 3;
                                    // Alternating flipMode between none and a half turn gives a
                                    // spinning look. The generic facing flip after the switch is
                                    // skipped for type 9, so it is kept.
                                    flipMode = (byte) (flipMode == Sprite.TRANS_NONE ? Sprite.TRANS_ROT180 : Sprite.TRANS_NONE);
                                    if (!game.player.hit) {
                                        spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                                        game.player.hit = Game.intersects(game.player.x, game.player.y, game.player.width, game.player.height, posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]), posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                                    }
                                } else {
                                    animState = animState > 0 ? (byte) (animState - 1) : 0;
                                    if (animState == 0) {
                                        variant = 0;
                                    }
                                    flipMode = (byte) (facing == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
                                }
                                moveOffset++;
                                break;
                            case 2:
                                animState = animState < 4 ? (byte) 4 : animState;
                                frame++;
                                if (frame > 3) {
                                    frame = 0;
                                    animState = animState < 6 ? (byte) (animState + 1) : (byte) 6;
                                }
                                break;
                            // Throw: frame 1 is shown, the object spawns when stateTimer is 1, and
                            // the sub-state ends once stateTimer passes 10. Because the reset to 0
                            // is followed by the increment, later throws start at 1 and spawn on
                            // their first tick.
                            case 3:
                                animState = 1;
                                if (stateTimer == 1) {
                                    game.enemyShots.addElement(new Element(posX + (facing < 0 ? -4 : 19),
                                            posY + 8, 14, 14, (facing < 0 ? -5 : 5), 3, false, 17, game));
                                }
                                if (stateTimer > 10) {
                                    stateTimer = 0;
                                    variant = 0;
                                }
                                stateTimer++;
                                break;
                        }
                        break;
                    // Type 10 drops from above on a rope, fires once when near the player's
                    // height, climbs back off the top and drops again.
                    case 10:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying shows frames 2 and 3 for four ticks each, then holds 4; the
                            // rope is no longer drawn.
                            animState = animState < 2 ? (byte) 2 : animState;
                            frame++;
                            if (frame > 3) {
                                frame = 0;
                                animState = animState < 4 ? (byte) (animState + 1) : (byte) 4;
                            }
                            break;
                        }
                        if (!retreat) {
                            // The test passes while the enemy's top is less than one of its
                            // heights above the player's top. When it is higher than that, it
                            // descends 15 pixels per tick.
                            if (distY > -height) {
                                // It stops to fire when Game.random(0, 10) is below 3, when it is
                                // within 15 pixels above the player's top or lower, or once a
                                // firing run has begun (stateTimer > 0). Otherwise it keeps
                                // descending.
                                if (Game.random(0, 10) < 3 || distY > -15 || stateTimer > 0) {
                                    animState = 1;
                                    // The single shot fires on the first firing tick: 45 pixels
                                    // left or 43 right of posX, 17 below its top, at speed 6 on
                                    // the facing side.
                                    if (stateTimer == 0) {
                                        game.enemyShots.addElement(new Element(posX + (facing < 0 ? -45 : 43),
                                                posY + 17, 20, 6, (facing < 0 ? -6 : 6), 0, false, 15, game));
                                    }
                                    stateTimer++;
                                    // After 6 firing ticks it starts climbing 8 pixels per tick.
                                    if (stateTimer > 5) {
                                        retreat = true;
                                        stateTimer = 0;
                                        animState = 0;
                                    }
                                } else {
                                    posY += 15;
                                }
                            } else {
                                posY += 15;
                                animState = 0;
                            }
                        } else {
                            animState = 0;
                            posY -= 8;
                            // Once fully above the screen top, it drops again, now facing the
                            // player's side.
                            if (posY < -height) {
                                retreat = false;
                                facing = (byte) (distX > 0 ? -1 : 1);
                            }
                        }
                        // This check runs after movement, so the hit uses the new position; a
                        // landed hit skips drawing the rope for this tick.
                        if (Math.abs(distX) <= game.player.width + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.frame == 3 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            hitCount++;
                            if (hitCount >= hitLimit) {
                                dying = true;
                                game.score += 100;
                                animState = 2;
                                frame = 0;
                            }
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                            break;
                        }
                        // rope the enemy hangs from
                        if (posY > 0 && !dying) {
                            // The rope sits 15 or 8 pixels right of posX, depending on facing, and
                            // runs from the screen top to posY with the same shading strokes as
                            // type 0.
                            lineX = posX + (facing < 0 ? 15 : 8);
                            g.setStrokeStyle(Graphics.SOLID);
                            g.setColor(0x000000);
                            g.drawLine(lineX - 1, 0, lineX - 1, posY);
                            g.setColor(0x8C6529);
                            g.drawLine(lineX, 0, lineX, posY);
                            g.setColor(0x3A2819);
                            g.drawLine(lineX + 1, 0, lineX + 1, posY);
                            g.setStrokeStyle(Graphics.DOTTED);
                            g.setColor(0x4A2810);
                            g.drawLine(lineX, 0, lineX, posY);
                        }
                        break;
                    // Type 11 rests for 20 ticks. If the player is then within range across, it
                    // charges for up to 81 ticks with random velocities towards the player, then
                    // rests again.
                    case 11:
                        distX = (posX + (width >> 1)) - (game.player.x + (game.player.width >> 1));
                        distY = posY - game.player.y;
                        if (dying) {
                            // Dying uses frame 0 with no animation.
                            animState = 0;
                            break;
                        }
                        if (charging) {
                            // The charging frames cycle 1 to 6 with stateTimer.
                            animState = (byte) (stateTimer % 6 + 1);
                            // A new random velocity towards the player is drawn when the player is
                            // far vertically (more than half the player's height) or across (at
                            // least half the player's width plus its own). Closer in, it keeps
                            // moving with the last velocity.
                            if (Math.abs(distY) > game.player.height >> 1) {
                                velX = (byte) ((distX > 0 ? -1 : 1) * Game.random(3, 8));
                                velY = (byte) ((distY < 0 ? 1 : -1) * Game.random(3, 5));
                            }
                            if (Math.abs(distX) >= (game.player.width >> 1) + width) {
                                velX = (byte) ((distX > 0 ? -1 : 1) * Game.random(3, 8));
                                velY = (byte) ((distY < 0 ? 1 : -1) * Game.random(3, 5));
                            }
                            posX += velX;
                            posY += velY;
                            stateTimer++;
                            // During a charge stateTimer counts 1 to 81; once it passes 80 the
                            // charge ends.
                            if (stateTimer > 80) {
                                charging = false;
                                stateTimer = 0;
                            }
                            if (!game.player.hit) {
                                spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);
                                game.player.hit = Game.intersects(game.player.x, game.player.y, game.player.width, game.player.height, posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]), posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), Game.frameRects[spriteIndex * 4 + 2], Game.frameRects[spriteIndex * 4 + 3]);
                            }
                        } else {
                            animState = 0;
                            velX = 0;
                            velY = 0;
                            // Resting: frame 0 and no motion. After 20 ticks it charges as soon as
                            // the centres are within half the player's width plus its own width.
                            if (stateTimer < 20) {
                                stateTimer++;
                            } else {
                                if (Math.abs(distX) <= (game.player.width >> 1) + width) {
                                    charging = true;
                                    stateTimer = 0;
                                }
                            }
                        }
                        // This check has no player.frame condition, so every tick of an attack
                        // action within range adds to hitCount.
                        if (Math.abs(distX) <= game.player.width + (width >> 1) && game.player.action >= 11 && game.player.action <= 15 && game.player.y + (game.player.height >> 1) > posY && game.player.y + (game.player.height >> 1) < posY + height) {
                            hitCount++;
                            if (hitCount >= hitLimit) {
                                dying = true;
                                game.score += 100;
                                animState = 0;
                                frame = 0;
                            }
                            game.effects.addElement(new Element(game.player.x + (game.player.facing == 1 ? 34 : -5),
                                    game.player.y + 15, width, height, 0, 0, false, 13, game));
                        }
                        break;
                    default:
                        break;
                    }

                    // Shared facing flip: facing 1 mirrors the frame.
                    if (type != 9) {
                        if (facing == 1) {
                            flipMode = Sprite.TRANS_MIRROR;
                        } else {
                            flipMode = Sprite.TRANS_NONE;
                        }
                    }

                    // Feeds draw and the next tick's hit tests, so it must be recomputed after
                    // every case to match animState.
                    spriteIndex = (byte) (Game.frameStart[spriteGroup] + animState);

                    // Death countdown: the sound chosen by Game.random(5, 6) plays on the first
                    // dying tick, and gone is set after 21 dying ticks.
                    if (dying) {
                        if (deathTimer == 0) {
                            game.playSound(Game.random(5, 6));
                        }
                        deathTimer++;
                        if (deathTimer > 20) {
                            gone = true;
                        }
                    }
                    } catch (Exception e2) {
                // Any exception in the update is printed with the type, and the rest of that
                // update is skipped; draw still renders whatever state was left.
                System.out.println("err in Enemy update in " + type + " type>>" + e2);
                }
            }

    /**
     * Entry point for each tick: it updates, then draws the main frame at the same offsets the hit
     * tests use.
     */
    public void draw(Graphics g) {
        try {
            updateAndDraw(g);

            // blink while dying
            if (deathTimer % 2 == 0) {
                // deathTimer stays 0 for a living enemy, so it is always drawn. While dying it is
                // drawn only on even counts, 2 to 20, which makes it blink.
                g.drawRegion(sprites[imageIndex], Game.frameRects[spriteIndex * 4],
                        Game.frameRects[spriteIndex * 4 + 1], Game.frameRects[spriteIndex * 4 + 2],
                        Game.frameRects[spriteIndex * 4 + 3], flipMode,
                        posX + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2] : Game.frameOffsetsLeft[spriteIndex * 2]),
                        posY + (facing == 1 ? Game.frameOffsetsRight[spriteIndex * 2 + 1] : Game.frameOffsetsLeft[spriteIndex * 2 + 1]), 0);
            }
        } catch (Exception e) {
            System.out.println("err in Enemy in " + spriteGroup + " " + spriteIndex
                    + "  " + animState + "  " + type + " type draw>>" + e);
        }
    }
    
    /**
     * Scratch distances written by steerTowards on each call.
     */
    int absDx, absDy;
    // origin x, origin y, destination x, destination y, speed; sets velX/velY, true once the destination is within one step
    private boolean steerTowards(int originX, int originY, int destX, int destY, int speed) {
        absDx = Math.abs(originX - destX);
        absDy = Math.abs(originY - destY);
        // The arrival test scales the current velocity by speed again. With zero velocity on both
        // axes, it returns true only when origin equals destination.
        if (absDx <= Math.abs(velX * speed) && absDy <= Math.abs(velY * speed)) {
            return true;
        } else {
            velX = 0;
            velY = 0;
            // Equal distances give 3:3 steps. For example, with 100 across, 40 down and speed 5,
            // 40 exceeds 100/10, so the steps are 15 across and 10 down.
            if (absDx == absDy) {
                velX = velY = (byte) (3 * speed);
            } else if (absDx > absDy) {
                // A minor axis at most a tenth of the major one (integer division) gets a 4:1
                // ratio, and a zero minor axis gets 4:0.
                if (absDy > absDx / 10) {
                    velX = (byte) (3 * speed);
                    velY = (byte) (2 * speed);
                } else if (absDy != 0) {
                    velX = (byte) (4 * speed);
                    velY = (byte) (1 * speed);
                } else {
                    velX = (byte) (4 * speed);
                    velY = (byte) (0 * speed);
                }
            } else {
                // Mirrors the branch above for a larger vertical distance.
                if (absDx > absDy / 10) {
                    velX = (byte) (2 * speed);
                    velY = (byte) (3 * speed);
                } else if (absDx != 0) {
                    velX = (byte) (1 * speed);
                    velY = (byte) (4 * speed);
                } else {
                    velX = (byte) (0 * speed);
                    velY = (byte) (4 * speed);
                }
            }
            // point the velocity towards the destination
            if (destX >= originX && destY <= originY) {
                // A destination to the right and above (or level) negates y only. A tie on an axis
                // falls to the first matching test, so a destination straight above takes this
                // branch.
                velY *= -1;
            } else if (destX >= originX && destY >= originY) {
                // right and below: the signs already point there
            } else if (destX <= originX && destY >= originY) {
                // Left and below: negate x.
                velX *= -1;
            } else if (destX <= originX && destY <= originY) {
                // Left and above: negate both, so the 15, 10 example becomes -15, -10.
                velY *= -1;
                velX *= -1;
            }

        }
        // Reached after a new velocity is set; callers apply the move themselves.
        return false;
    }
}
