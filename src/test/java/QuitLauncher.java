import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

/**
 * Run by QuitTest in its own JVM: starts the game as Game.main does, then presses [Esc] or
 * closes the window, as the argument says. Exits with 3 if the game is still running after.
 */
public class QuitLauncher {
	public static void main(String[] args) throws Exception {
		new Thread(() -> Game.main(new String[0])).start();
		Frame frame = null;
		for (int i = 0; i < 300 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && find(f) != null)
					frame = f;
		}
		Thread.sleep(1000);
		if (args[0].equals("esc")) {
			Point p = find(frame).getLocationOnScreen();
			Robot robot = new Robot();
			robot.mouseMove(p.x + 100, p.y + 100);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(500);
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);
		} else {
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		}
		Thread.sleep(20000);
		System.exit(3);
	}
	
	/**
	 * Finds the game's canvas among the AWT children, which are read under the tree lock, so a
	 * frame still being built on the game's thread is never half seen
	 */
	static Game find(Component component) {
		if (component instanceof Game)
			return (Game) component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				Game game = find(child);
				if (game != null)
					return game;
			}
		return null;
	}
}
