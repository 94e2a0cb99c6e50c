/*
 * Runs the game as a MIDlet: the first startApp builds one Game canvas with an Exit command, each
 * startApp shows it and starts its loop, pauseApp and destroyApp stop that loop, and Exit stops it
 * and ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the Game canvas and runs its loop while the MIDlet is active.
 */
public class GameMIDlet extends MIDlet implements CommandListener {
    Game game;
    private final Command exit = new Command("Exit", Command.EXIT, 1);

    protected void startApp() {
        // A startApp after a pause reuses the same Game, so its level and score carry on.
        if (game == null) {
            game = new Game();
            game.addCommand(exit);
            game.setCommandListener(this);
        }
        Display.getDisplay(this).setCurrent(game);
        game.start();
    }

    protected void pauseApp() {
        game.stop();
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
    }

    public void commandAction(Command c, Displayable d) {
        destroyApp(true);
        notifyDestroyed();
    }
}
