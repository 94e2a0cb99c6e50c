/**
 * The player. Element and Enemy read and set its place, action and hit; action 0 stands, 4
 * crouches, 8 hangs on a hook and 11..15 are the five strikes, whose frame 3 is the blow.
 */
public class Player {
    private Game game;
    public int x, y, width = 30, height = 44;
    /** 1 right, -1 left. */
    public byte facing = 1;
    public int action, frame;
    public boolean hit;
    /** 0, 1 or 2, set by the hook's swing. */
    public byte lean;

    public Player(Game game) {
        this.game = game;
        x = 10;
        y = Game.screenHeight - Game.GROUND - height;
    }
}
