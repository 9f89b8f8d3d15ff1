import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Plays one real game, started as Game.main starts it, with input posted to its canvas.
 * The jobs run in order, since they share the game and the first one needs the menu.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GameTest {
	static Game game;
	static JFrame frame;
	static final int FLOOR = 943;	// y of the player standing on the floor in row 19
	
	@BeforeAll
	static void startGame() {
		Thread thread = new Thread(() -> Game.main(new String[0]));
		thread.setDaemon(true);
		thread.start();
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && QuitLauncher.find(f) != null) {
					frame = (JFrame) f;
					game = QuitLauncher.find(f);
					return true;
				}
			}
			return false;
		});
		waitFor(() -> field("strategy") != null);
	}
	
	@Test @Order(1)
	void openShowsTheMenu() throws Exception {
		assertEquals("Portal", frame.getTitle());
		assertTrue(frame.isUndecorated());
		assertEquals(1560, game.getWidth());
		assertEquals(0, field("screen"));
		// The start button is drawn at y 550, centred; the background around it
		Color button = new Color(ImageIO.read(getClass().getResource("/sprites/startButton.png")).getRGB(150, 50));
		Color back = new Color(ImageIO.read(getClass().getResource("/sprites/background0.png")).getRGB(100, 100));
		waitFor(() -> pixel(780, 600).equals(button) && pixel(100, 100).equals(back));
		// Sprites are kept by reference at the size they were first loaded at
		assertEquals(50, SpriteStore.get().getSprite("sprites/gun.png").getWidth());
		assertEquals(24, SpriteStore.get().getSprite("sprites/gun.png").getHeight());
	}
	
	@Test @Order(2)
	void clickOnTheStartButtonStartsLevelOne() {
		// A click beside the button does nothing
		click(MouseEvent.BUTTON1, 600, 600);
		pause(300);
		assertEquals(0, field("screen"));
		mouse(780, 600);
		// The menu loop reads the key between frames, so it is held until the game starts
		hold(KeyEvent.VK_O, () -> (int) field("screen") == 1 && game.ship != null);
		assertEquals(1, field("level"));
		assertEquals(104, game.ship.getX());
		assertFalse(game.walls.isEmpty());
		waitFor(() -> game.ship.getY() == FLOOR);
	}
	
	@Test @Order(3)
	void playerWalksJumpsAndIsStoppedByWalls() {
		loadLevel(1);
		hold(KeyEvent.VK_RIGHT, () -> game.ship.getX() > 250);
		int x = game.ship.getX();
		pause(200);
		assertTrue(Math.abs(game.ship.getX() - x) < 15, "stops when the key is released");
		int[] top = { FLOOR };
		hold(KeyEvent.VK_UP, () -> { top[0] = Math.min(top[0], game.ship.getY()); return game.ship.getY() < FLOOR - 40; });
		waitFor(() -> { top[0] = Math.min(top[0], game.ship.getY()); return game.ship.getY() == FLOOR; });
		assertTrue(top[0] < FLOOR - 52 && top[0] > FLOOR - 104, "jumps about one block: " + (FLOOR - top[0]));
		hold(KeyEvent.VK_LEFT, () -> game.ship.getX() == 52);
	}
	
	@Test @Order(4)
	void portalsSettleOnPortalableWallsOnly() {
		loadLevel(2);
		shoot(false, 26, 962);
		PortalEntity first = portal(false);
		assertEquals(3, first.getSide());
		assertEquals(52, first.getX());
		assertSame(SpriteStore.get().getSprite("sprites/crosshairblueempty.png"), game.crosshairBlue);
		// Only the newest portal of a colour stays
		shoot(false, 26, 858);
		waitFor(() -> portals(false).size() == 1 && portal(false) != first);
		assertEquals(3, portal(false).getSide());
		// A shot at the ceiling settles on its bottom face
		shoot(true, 1000, 26);
		assertEquals(4, portal(true).getSide());
		assertEquals(52, portal(true).getY());
		// A new shot replaces the orange portal, and a non-portalable wall removes the shot
		click(MouseEvent.BUTTON1, 1534, 600);
		waitFor(() -> portal(true) == null);
		assertSame(SpriteStore.get().getSprite("sprites/crosshairorange.png"), game.crosshairOrange);
		waitFor(() -> portals(true).isEmpty());
	}
	
	@Test @Order(5)
	void playerComesOutBesideTheOtherPortal() {
		loadLevel(3);
		shoot(false, 26, 962);
		// The shot passes the glass and settles on the far wall's left face
		shoot(true, 1534, 910);
		PortalEntity exit = portal(true);
		assertEquals(1, exit.getSide());
		hold(KeyEvent.VK_LEFT, () -> game.ship.getX() > 1000);
		assertEquals(exit.getX() - 35 - 5, game.ship.getX());
		assertEquals(exit.getY(), game.ship.getY());
	}
	
	@Test @Order(6)
	void boxIsCarriedThroughPortalsDroppedAndRespawned() {
		loadLevel(10);
		Box box = game.boxes.get(0);
		shoot(false, 26, 962);
		shoot(true, 754, 26);
		hold(KeyEvent.VK_RIGHT, () -> game.ship.getX() == box.getX() - 35);
		mouse(box.getX() + 22, box.getY() + 22);
		type('e');
		waitFor(() -> box.getIsHeld());
		// A drop into the floor is refused
		mouse(game.ship.getX() + 17, 1030);
		waitFor(() -> box.getY() > 980);
		type('e');
		pause(300);
		assertTrue(game.isHoldingBox);
		// The held box comes along through the portals, in front of the player toward the mouse
		mouse(game.ship.getX() + 300, game.ship.getY() - 100);
		hold(KeyEvent.VK_LEFT, () -> game.ship.getX() > 600);
		waitFor(() -> game.ship.getY() == FLOOR);
		mouse(game.ship.getX() + 17 + 300, FLOOR + 22);
		waitFor(() -> box.getX() == game.ship.getX() + 17 - 22 + 70);
		// A dropped box falls and rests on the floor
		type('e');
		waitFor(() -> !box.getIsHeld() && box.getY() == 988 - 44);
		// Dropped over the kill blocks, it falls out of the level and back to its start
		mouse(box.getX() + 22, box.getY() + 22);
		type('e');
		waitFor(() -> box.getIsHeld());
		mouse(0, FLOOR + 22);
		hold(KeyEvent.VK_LEFT, () -> box.getX() + 44 < 13 * 52);
		type('e');
		waitFor(() -> box.getX() == 4 * 52 && box.getY() == 988 - 44);
	}
	
	@Test @Order(7)
	void boxOnTheButtonOpensTheDoors() {
		loadLevel(8);
		Box box = game.boxes.get(0);
		hold(KeyEvent.VK_RIGHT, () -> game.ship.getX() == box.getX() - 35);
		mouse(box.getX() + 22, box.getY() + 22);
		type('e');
		waitFor(() -> box.getIsHeld());
		mouse(game.ship.getX() + 300, FLOOR - 150);
		hold(KeyEvent.VK_RIGHT, () -> game.ship.getX() == 12 * 52 - 35);
		mouse(game.ship.getX() + 17 + 173, FLOOR + 22 - 100);
		pause(200);
		type('e');
		ButtonBlock button = (ButtonBlock) wallsOf(ButtonBlock.class).get(0);
		waitFor(() -> button.pressed);
		for (Wall door : wallsOf(DoorBlock.class))
			assertEquals(-100, door.getHitBox().x);
		// A second box resting elsewhere leaves the button pressed
		Box other = new Box(game, 6 * 52, 18 * 52);
		ArrayList<Box> boxes = new ArrayList<Box>(game.boxes);
		boxes.add(other);
		game.boxes = boxes;
		waitFor(() -> other.getY() == 988 - 44);
		for (int i = 0; i < 20; i++, pause(10))
			assertTrue(button.pressed);
		mouse(box.getX() + 22, box.getY() + 22);
		type('e');
		waitFor(() -> box.getIsHeld() && !button.pressed);
		for (Wall door : wallsOf(DoorBlock.class))
			assertEquals(22 * 52, door.getHitBox().x);
	}
	
	@Test @Order(8)
	void killBlockLeavingTheScreenAndRRestartTheLevel() {
		loadLevel(4);
		Entity first = game.ship;
		hold(KeyEvent.VK_RIGHT, () -> game.ship != first);
		assertEquals(4, field("level"));
		assertTrue(game.ship.getX() < 104 + 20, "back at the spawn");
		Entity second = game.ship;
		second.setX(1600);
		waitFor(() -> game.ship != second && game.ship.getX() == 104);
		shoot(false, 26, 962);
		Entity third = game.ship;
		type('r');
		waitFor(() -> game.ship != third && portals(false).isEmpty());
		assertEquals(4, field("level"));
	}
	
	@Test @Order(9)
	void touchingTheElevatorLoadsTheNextLevel() {
		loadLevel(1);
		key(KeyEvent.VK_UP, true);
		hold(KeyEvent.VK_RIGHT, () -> (int) field("level") == 2);
		key(KeyEvent.VK_UP, false);
		assertFalse(wallsOf(NonPortalableWall.class).isEmpty());
		assertTrue(game.ship.getX() < 4 * 52 + 20, "at level 2's spawn");
	}
	
	@Test @Order(10)
	void cakeSetsOffTheBombThenTheMenuAndLevelOne() throws Exception {
		loadLevel(13);
		hold(KeyEvent.VK_RIGHT, () -> (boolean) field("trap"));
		assertTrue(wallsOf(CakeBlock.class).isEmpty());
		Color bomb = new Color(ImageIO.read(getClass().getResource("/sprites/trap.png")).getRGB(0, 0));
		waitFor(() -> (int) field("trapTimer") > 95);
		assertEquals(bomb, pixel(780, 520));
		waitFor(() -> (int) field("screen") == 0);
		assertEquals(1, field("level"));
		click(MouseEvent.BUTTON1, 780, 600, () -> (int) field("screen") == 1 && game.walls.size() > 0 && game.ship.getX() == 104);
		assertEquals(1, field("level"));
	}
	
	// Loads a level through the game's own restart
	static void loadLevel(int level) {
		Entity before = game.ship;
		setField("level", level);
		type('r');
		waitFor(() -> game.ship != before && game.ship.getY() == FLOOR);
		pause(450);	// lets the fire and teleport cooldowns pass
	}
	
	static void shoot(boolean orange, int x, int y) {
		PortalEntity before = portal(orange);
		pause(350);
		click(orange ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3, x, y);
		waitFor(() -> portal(orange) != null && portal(orange) != before);
		pause(150);	// a portal that overlaps a neighbouring wall moves to another face in the next frames
	}
	
	// The portals of one colour, shots in flight included
	@SuppressWarnings("unchecked")
	static List<PortalEntity> portals(boolean orange) {
		List<PortalEntity> found = new ArrayList<PortalEntity>();
		for (Object e : new ArrayList<Object>((List<Object>) field("entities")))
			if (e instanceof PortalEntity && ((PortalEntity) e).getOrange() == orange)
				found.add((PortalEntity) e);
		return found;
	}
	
	// The placed portal of one colour: the one showing a 10 by 40 portal sprite, not the shot
	static PortalEntity portal(boolean orange) {
		for (PortalEntity p : portals(orange))
			if (p.getSprite().getWidth() + p.getSprite().getHeight() == 50)
				return p;
		return null;
	}
	
	static List<Wall> wallsOf(Class<?> type) {
		List<Wall> found = new ArrayList<Wall>();
		for (Wall wall : new ArrayList<Wall>(game.walls))
			if (type.isInstance(wall))
				found.add(wall);
		return found;
	}
	
	static void post(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}
	
	// Keys go to the canvas's own key listener on the event thread, whichever window has the focus
	static void key(int code, boolean down) {
		keys(new KeyEvent(game, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}
	
	static void type(char c) {
		keys(new KeyEvent(game, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}
	
	static void keys(KeyEvent e) {
		EventQueue.invokeLater(() -> {
			for (KeyListener listener : game.getKeyListeners()) {
				if (e.getID() == KeyEvent.KEY_PRESSED)
					listener.keyPressed(e);
				else if (e.getID() == KeyEvent.KEY_RELEASED)
					listener.keyReleased(e);
				else
					listener.keyTyped(e);
			}
		});
	}
	
	// Holds a key until the condition holds
	static void hold(int code, BooleanSupplier until) {
		key(code, true);
		try {
			waitFor(until);
		} finally {
			key(code, false);
		}
	}
	
	static void mouse(int x, int y) {
		post(new MouseEvent(game, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
	}
	
	static void click(int button, int x, int y) {
		click(button, x, y, () -> true);
	}
	
	// Holds the mouse button for at least 120 ms and until the condition holds
	static void click(int button, int x, int y, BooleanSupplier until) {
		mouse(x, y);
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		post(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, x, y, 1, false, button));
		pause(120);
		try {
			waitFor(until);
		} finally {
			post(new MouseEvent(game, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, button));
		}
	}
	
	static Color pixel(int x, int y) {
		try {
			Point p = game.getLocationOnScreen();
			return new Robot().getPixelColor(p.x + x, p.y + y);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	static Object field(String name) {
		try {
			return gameField(name).get(game);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
	
	static void setField(String name, Object value) {
		try {
			gameField(name).set(game, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
	
	static Field gameField(String name) throws NoSuchFieldException {
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			pause(10);
		}
	}
	
	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
