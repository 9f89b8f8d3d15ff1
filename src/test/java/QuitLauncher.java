import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Run by QuitTest in its own JVM: starts the game as Game.main does, then presses [Esc] or
 * closes the window, as the argument says. Exits with 3 if the game is still running after.
 */
public class QuitLauncher {
	public static void main(String[] args) throws Exception {
		new Thread(() -> Game.main(new String[0])).start();
		JFrame frame = null;
		for (int i = 0; i < 300 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f instanceof JFrame)
					frame = (JFrame) f;
		}
		Thread.sleep(1000);
		if (args[0].equals("esc")) {
			Point p = frame.getContentPane().getComponent(0).getLocationOnScreen();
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
}
