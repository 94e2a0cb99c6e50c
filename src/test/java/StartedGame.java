import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as MicroEmulator's headless runner starts it, once per test run, with its own loop
 * thread stopped so that a test drives it tick by tick.
 */
class StartedGame {
    private static Game game;
    static Image screen;

    static Game get() throws InterruptedException {
        if (game == null) {
            // Runs once per test run; every later call reuses this game.
            Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
            GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            // Stops the game's own loop thread so that only tick drives it.
            midlet.pauseApp();
            Thread.sleep(3 * Game.TICK_MS);
            game = midlet.game;
            // Ticks draw into this off-screen image, which pixel reads back.
            screen = Image.createImage(Game.screenWidth, Game.screenHeight);
        }
        return game;
    }

    static void tick(int times) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < times; i++) {
            game.tick(g);
        }
    }

    /** The colour of the last drawn screen at (x, y), without alpha. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
