import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.net.URL;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Main class, sets up the basic game/window and runs the Game Loop
 * 
 * Controls: Arrow Keys to Move, [O] to Start Game, [R] to Restart Level,
 * [ESC] to Close Game, Left and Right Mouse Buttons Fire Orange and Blue
 * Portals, respectively, [E] to Pick Up Boxes
 */
public class Game extends Canvas {
	
	// Buffer Strategy, used for drawing the background and entities
	private BufferStrategy strategy;

	private boolean isGamePaused = false;					// True if the game is paused
	
	protected final int BLOCK_SIZE = 52;					// The size of a block used in the game
    /**
     * 52 * 20 = 1040 px tall and 1040 * 3/2 = 1560 px wide, exactly the 20 by 30 grid in blocks.
     */
    protected final int HEIGHT = BLOCK_SIZE * 20;			// Height of window
    protected final int WIDTH = HEIGHT * 3 / 2;				// Width of window
    
    private boolean leftPressed = false;					// True if left arrow is pressed
	private boolean rightPressed = false;					// True if right arrow is pressed
	private boolean upPressed = false;						// True if up arrow is pressed
	private boolean firePressed = false;					// True if a mouse button is pressed
	private boolean startPressed = false;					// True if O is pressed, to start the game
	private boolean restartPressed = false;					// True if R was typed, to restart the level in the game loop
	private boolean holdPressed = false;					// True if E was typed, to pick up or drop a box in the game loop
	
	private int mouseX = 0;									// The x coord of the mouse
	private int mouseY = 0;									// The y coord of the mouse
	
	private boolean gameRunning = true;						// True if the game is currently running
	
	private ArrayList<Entity> entities = new ArrayList<Entity>();			// Vector of entities to be drawn
	private ArrayList<Entity> removeEntities = new ArrayList<Entity>();		// Vector of entities to be removed in the next update
	
	// Ship Stuff
	protected Entity ship;									// The player
	protected int gravity = 25;								// Gravitational force that is pulling the player down
	/**
	 * -25*52/4 = -325; negative because screen y grows downward.
	 */
	private final int SHIP_JUMP_ACCELERATION = -25*BLOCK_SIZE/4;	// The player's jumping acceleration
	 
	private long lastFire = 0;								// Time the player last fired
	private long firingInterval = 300;						// Time interval between fires
	
	protected boolean isHoldingBox = false;					// True if the player is holding a box
	private Box heldBox;									// The box that the player is holding
	
	private int spawnX;										// The x coord that the player spawns at
	private int spawnY;										// The y coord that the player spawns at
	
	private boolean orange = true;							// True if you are trying to shoot an orange portal
	private int side = 1;									// Holds the side that the portal is on; used for drawing the rotated portal
															// 1 = west, 2 = north, 3 = east, 4 = south
	
	private long lastTeleport = 0;							// Time that you last teleported
	private long teleportInterval = 400;					// Teleport cooldown time
	
	private boolean trap = false;							// True if the "final level" trap is sprung
	private int trapTimer = 0;								// Number of frames that the trap has been running
	private Sprite trapImage = SpriteStore.get().getSprite("sprites/trap.png",3000,1600);	// Image of the huge bomb
	
	private String message = "";							// Messages to be printed, used for the little hints
	
	// Background stuff
	private Sprite[] background = new Sprite[2];			// The background image arrays
	private Sprite startButton = SpriteStore.get().getSprite("sprites/startButton.png");		// The img for the start button
	private Sprite gun;										// The img of the gun
	protected Sprite crosshairOrange;						// The img of the orange crosshair
	protected Sprite crosshairBlue;							// The img of the blue crosshair
	
	// Blocks
	protected ArrayList<Wall> walls = new ArrayList<Wall>();		// The list of the walls
	private int blocks[][] = new int[20][30];						// The array containing the level
	private int level = 1;											// The current level
	
	private String[] fileContents;									// The rows of the level data
	
	/**
	 * Static so the threads started by the static playSound can poll it to know when to stop.
	 */
	private static int screen = 0;									// 0 for menu, 1 for game

	protected ArrayList<Box> boxes = new ArrayList<Box>();			// All the boxes on the screen
	
	protected long delta;
	
	/**
	 * Constructor
	 */
	public Game() {
		// Create a frame to hold the game
		JFrame container = new JFrame();
		
		// Get hold the content of the frame
		JPanel panel = (JPanel) container.getContentPane();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Set up the frame
		container.setSize((int) screenSize.getWidth(),(int) screenSize.getHeight());
		container.setExtendedState(JFrame.MAXIMIZED_BOTH); 
		container.setUndecorated(true);
		panel.setPreferredSize(screenSize);
		// A null layout lets setBounds below centre the canvas on the screen.
		panel.setLayout(null);
		
		// Set up the canvas
		setBounds((int) screenSize.getWidth()/2 - WIDTH/2, (int) screenSize.getHeight()/2 - HEIGHT/2, WIDTH, HEIGHT);
		panel.add(this);
		
		// Tell AWT not to bother repainting canvas
		setIgnoreRepaint(true);
		
		// Make the pack match the size specified
		container.pack();
		
		// Set the title
		container.setTitle("Portal");

		// Make game non-resizeable
		container.setResizable(false);
		// Make window visible
		container.setVisible(true);
		
		// Add listener to respond to user closing window by exiting game
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
			
		// Add the keyboard and mouse listeners
		addKeyListener(new KeyInputHandler());
		addMouseListener(new MouseHandler());
		addMouseMotionListener(new MouseHandler());

		// Request focus so that key events come to this canvas
		requestFocus();

		// Create the buffered strategy for the canvas
		createBufferStrategy(2);
		// Valid only because the frame was made visible above; a buffer strategy needs a
		// displayable canvas.
		strategy = getBufferStrategy();
		// Load all the sprites that we need
		SpriteStore.get().getSprite("sprites/gun.png",50,24);
		SpriteStore.get().getSprite("sprites/gunflipped.png",50,24);
		crosshairOrange = SpriteStore.get().getSprite("sprites/crosshairorange.png");
		crosshairBlue = SpriteStore.get().getSprite("sprites/crosshairblue.png");
		SpriteStore.get().getSprite("sprites/crosshairorangeempty.png");
		SpriteStore.get().getSprite("sprites/crosshairblueempty.png");
		for(int i = 0; i < background.length; i++)
			background[i] = SpriteStore.get().getSprite("sprites/background" + i + ".png");
		
		// Start the game
		gameLoop();
	}
	
	/**
	 * Initialises the player sprite and places it
	 * at the spawn point of the level
	 */
	private void initEntities() {
		// Create the player
		ship = new ShipEntity(this, "sprites/cat.png", spawnX, spawnY);
		entities.add(ship);
	}
	
	/**
	 * Loads the walls into the ArrayList walls
	 */
	private void initWalls() {
		fileContents = getLevelContents(level);
		ButtonBlock button = null;
		try {
			// The line just after the 20 grid rows, read as "x y" in block units. A missing or
			// unparsable row falls back to the pixel spawn 100, 940.
			spawnX = BLOCK_SIZE*Integer.parseInt(fileContents[blocks.length].split(" ")[0]);
			spawnY = BLOCK_SIZE*Integer.parseInt(fileContents[blocks.length].split(" ")[1]);
		} catch (Exception e) {
			spawnX = 100;
			spawnY = 940;
		}
		// Loop through the 2D array and load sprites as needed into the array of walls to be displayed 
		// Create an entity based on its corresponding number in the level data
		for(int i = 0; i < blocks.length; i++){
			// Each of the first 20 rows must hold at least 30 integers separated by single spaces;
			// a short row or a doubled space throws out of this method, since only the spawn parse
			// is caught.
			String[] line = fileContents[i].split(" ");
			
			for (int j = 0; j < blocks[0].length; j++){
				blocks[i][j] = Integer.parseInt(line[j]);
				switch (blocks[i][j]) {
				// Walls that take portals
				case 1:
					walls.add(new PortalableWall(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				// Walls that do not take portals
				case 2:
					walls.add(new NonPortalableWall(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				// Boxes
				case 3:
					boxes.add(new Box(this, j*BLOCK_SIZE,i*BLOCK_SIZE));
					break;
				// Kill blocks
				case 4:
					walls.add(new KillBlock(this, j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE/2));
					break;
				// Glass
				case 5:
					walls.add(new TransparentWall(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				// Teleport blocks
				case 6:
					walls.add(new Teleporter(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				// Floor buttons
				case 7:
					// The button is remembered so it can be connected to the doors once all blocks are loaded
					button = new ButtonBlock(this, j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE/2);
					walls.add(button);
					break;
				// Doors
				case 8:
					walls.add(new DoorBlock(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				// Cake
				case 9:
					walls.add(new CakeBlock(j*BLOCK_SIZE,i*BLOCK_SIZE,BLOCK_SIZE,BLOCK_SIZE));
					break;
				default:
				}
			}
		}
		// Connect the last button loaded to each of the doors
		if (button != null) {
			// Only the last button read, in row order, is linked; it is handed every door in turn,
			// and earlier buttons get none.
			for (Wall wall : walls) {
				if (wall instanceof DoorBlock) {
					button.setDoorBlock((DoorBlock) wall);
				}
			}
		}
	}
	
	
	/**
	 * Checks to see if there are any pairs of portals that should no longer exist.
	 * If there are 2 or more orange or blue portals, the ones that aren't the most
	 * recent pair get removed.
	 */
	private void checkPortals() {
		boolean bluePortal = false;
		boolean orangePortal = false;
		// Walks from the newest entity back, so the first portal of each colour met is the most
		// recent and is kept. Older ones are only queued, so the indices stay valid.
		for (int i = entities.size()-1; i >= 0; i--) {
			if (entities.get(i) instanceof PortalEntity) {
				PortalEntity portal = (PortalEntity) entities.get(i);
				if (!portal.getOrange()) {
					if (bluePortal) {
						removeEntity(entities.get(i));
					} else {
						bluePortal = true;
					}
				}
				if (portal.getOrange()) {
					if (orangePortal) {
						removeEntity(entities.get(i));
					} else {
						orangePortal = true;
					}
				}
			}
		}
	}
	
	/**
	 * Add a entity to be removed on the next logic loop
	 * 
	 * @param entity The entity that should be removed
	 */
	public void removeEntity(Entity entity) {
		removeEntities.add(entity);
	}
	
	/**
	 * Restarts the current level
	 */
	public void notifyDeath() {
		// Pairs with the increment in levelCompleted, so the same level reloads; level 1 goes to 0
		// and back to 1.
		level--;
		levelCompleted();
	}
	
	/**
	 * @return The X-coordinate of the mouse
	 */
	public int getMouseX() {
		return this.mouseX;
	}
	
	/**
	 * @return The Y-coordinate of the mouse
	 */
	public int getMouseY() {
		return this.mouseY;
	}
	
	/**
	 * Get the angle between the player and the mouse cursor
	 * 
	 * @return the angle in degrees, measured clockwise from the horizontal
	 */
	public double getMouseAngleInDegrees() {
		// Here comes some trigonometry!
		int deltaX = mouseX-(ship.getX()+ship.getSprite().getWidth()/2);
		// Offsets are from the ship's sprite centre; screen y grows downward, so positive angles
		// point below the horizontal.
		int deltaY = mouseY-(ship.getY()+ship.getSprite().getHeight()/2);
		// The vertical case avoids dividing by zero; a mouse exactly on the centre returns 90.
		if(deltaX==0) {
			if(deltaY<0) 
				return -90;
			return 90;
		}
		else if(deltaX<0) {
			// atan alone gives the mirrored right-hand angle, so 180 is added or subtracted,
			// keeping results in (-180, 180]. Example: deltaX = -10, deltaY = -10 gives -180 + 45
			// = -135.
			if(deltaY<0)
				return -180+Math.toDegrees(Math.atan(((double) deltaY)/deltaX));
			return 180+Math.toDegrees(Math.atan(((double) deltaY)/deltaX));
		}
		return Math.toDegrees(Math.atan(((double) deltaY)/deltaX));
	}
	
	/**
	 * Try to fire an entity
	 */
	public void tryToFire() {
		// Check that we have waiting long enough to fire
		if(System.currentTimeMillis()-lastFire < firingInterval)
			return;

		// If we waited long enough, create the entity, and record the time
		lastFire = System.currentTimeMillis();
		// The portal starts centred on the ship's centre and carries the current side unchanged.
		PortalEntity portal = new PortalEntity(this,"sprites/shot" + 
				(orange ? "Orange" : "Blue") + ".png",ship.getX()+
				ship.sprite.getWidth()/2-PortalEntity.getWidth()/2,ship.getY()+
				ship.sprite.getHeight()/2-PortalEntity.getHeight()/2, orange, side);
		entities.add(portal);
		
		playSound("shot.wav");
	}
	
	/**
	 * Trying to pick up a box. The player can only pick up one block at a time.
	 */
	public void tryToHold() {
		// Release every button
		for (Wall wall : walls) {
			if (wall instanceof ButtonBlock) {
				wall.pressButton(false);
			}
		}
		
		// Buttons were released above even when the drop below is refused.
		if (isHoldingBox) {
			// Only drop the box if it does not overlap a wall
			Rectangle me = heldBox.getHitBox();
			for (Wall wall : walls) {
				// Kill blocks are ignored, so a box may be dropped over one.
				if (!(wall instanceof KillBlock) && me.intersects(wall.getHitBox())) {
					return;
				}
			}
			heldBox.setIsHeld(false);
			isHoldingBox = false;
		}
		else {
			// Search for a box along the direction the player is aiming in
			Rectangle hold = new Rectangle(ship.getX() + ship.sprite.getWidth()/2 - 1,
										   ship.getY() + ship.sprite.getHeight()/2 - 1, 2, 2);
			double angle = getMouseAngleInDegrees();
			// 52/5 = 10 px per step; the 8 checks sit at offsets 0 to 70 px, so only boxes within
			// that reach of the ship centre are found.
			int increment = BLOCK_SIZE/5;
			int deltaX = 0;
			int deltaY = 0;
			// Get the angle from the mouse in relation to the quadrant
			double angleRelativeToQuadrant;
			// Folds the angle into 0..90 degrees; signs come back from angle < 0 (up) and |angle|
			// > 90 (left). Example: -135 folds to 45, giving deltaX = deltaY = -7 after
			// truncation.
			if (Math.abs(angle)>90.0) {
				angleRelativeToQuadrant = 180-Math.abs(angle);
			} else {
				angleRelativeToQuadrant = Math.abs(angle);
			}
			angleRelativeToQuadrant = Math.toRadians(angleRelativeToQuadrant);
			
			if (angle<0) {
				deltaY = -(int) (increment*Math.sin(angleRelativeToQuadrant));
			} else {
				deltaY = (int) (increment*Math.sin(angleRelativeToQuadrant));
			}
			if (Math.abs(angle)>90) {
				deltaX = -(int) (increment*Math.cos(angleRelativeToQuadrant));
			} else {
				deltaX = (int) (increment*Math.cos(angleRelativeToQuadrant));
			}
				
			// Do a linear search along 8 times the vector to see if the player is looking at a block
			for (int i = 0; i < 8; i++) {
				for (Box box : boxes) {
					// Check if the point intersects any of the boxes
					if (hold.intersects(box.getHitBox())) {
						box.setIsHeld(true);
						isHoldingBox = true;
						heldBox = box;
						return;
					}
				}
				// Keep searching if no boxes were found
				hold.x += deltaX;
				hold.y += deltaY;
			}
		}
	}
	
	/**
	 * Causes the ship to teleport to the side of the portal that it is not on, if the portal is not broken.
	 * @param portalEntered The portal that the ship entered
	 */
	public void teleportShip(PortalEntity portalEntered) {
		// The 400 ms cooldown keeps the ship from bouncing straight back through the exit. The
		// sound and timestamp are taken before any exit is found, so a teleport with no usable
		// exit still uses up the cooldown.
		if (System.currentTimeMillis() - lastTeleport < teleportInterval) {
			return;
		}
		playSound("teleport.wav");
		lastTeleport = System.currentTimeMillis();
		// Every stationary opposite-colour portal moves the ship in turn, so the last one in list
		// order decides where it lands.
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			// Only looks for opposite color, non-broken portals (broken is nonzero horizontal/vertical movement)
			if (entity instanceof PortalEntity &&
				portalEntered.getOrange() != entity.getOrange() &&
				entity.getHorizontalMovement() == 0 && entity.getVerticalMovement() == 0 &&
				portalEntered.getHorizontalMovement() == 0 && portalEntered.getVerticalMovement() == 0) {
				// Portal on a floor or ceiling: place the ship above or below it
				if (entity.getSide() != 1 && entity.getSide() != 3) {
					ship.setX(entity.getX());
					if (entity.getSide() == 2) {
						ship.setY(entity.getY()-entity.sprite.getHeight()-ship.sprite.getHeight()/2);
						ship.setVerticalMovement(SHIP_JUMP_ACCELERATION);
					} else {
						ship.setY(entity.getY()+entity.sprite.getHeight()+BLOCK_SIZE/10);
						ship.setVerticalMovement(SHIP_JUMP_ACCELERATION);
					}
				} else {
					// Portal on a wall: place the ship beside it
					ship.setY(entity.getY());
					// Side 1 places the ship left of the exit portal, any other wall side to the
					// right.
					if (entity.getSide() == 1) {
						ship.setX(entity.getX()-ship.sprite.getWidth()-BLOCK_SIZE/10);
					} else {
						ship.setX(entity.getX()+entity.sprite.getWidth()+BLOCK_SIZE/10);
					}
				}
			}
		}
	}
	
	/**
	 * Runs the operation when the level is completed.
	 * If the final level (13) is completed, the game goes
	 * to the menu, then back to level 1.
	 */
	public void levelCompleted() {
		entities.clear();
		walls.clear();
		boxes.clear();
		heldBox = null;
		isHoldingBox = false;
		crosshairOrange = SpriteStore.get().getSprite("sprites/crosshairorange.png");
		crosshairBlue = SpriteStore.get().getSprite("sprites/crosshairblue.png");
		level++;
		// Wrapping loads no walls or player; displayGame does that when the menu hands back to the
		// game screen. Setting screen to 0 also ends the game loop and lets every waiting sound
		// thread stop.
		if (level == 14) {
			level = 1;
			screen = 0;
		} else {
			playSound("elevator.wav");
			initWalls();
			initEntities();
		}
	}
	
	/**
	 * Prints a message to the screen; used for guides on how to play the game.
	 * @param g Graphics used for drawing
	 * @param message The message to be printed.
	 * @param x The x coordinate that the message begins at.
	 * @param y The y coordinate that the message is drawn at.
	 */
	public static void drawMessage(Graphics2D g, String message, int x, int y) {
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 25));
		g.drawString(message, x, y);
	}
	
	public static void drawMessage(Graphics2D g, String message, int x, int y, int size) {
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, size));
		g.drawString(message, x, y);
	}
	
	public static void drawCenteredMessage(Graphics2D g, String message, int x, int y, int size) {
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, size));
		g.drawString(message, x-g.getFontMetrics().stringWidth(message)/2, y);
	}
	/**
	 * When level needs block of text next to it, call corresponding method here
	 * @param g Graphics used for drawing
	 */
	public void handleText(Graphics2D g) {
		message = "Level: " + level;
		drawMessage(g, message, 110, 90, 30);
		if (level == 1) {
			message = "Welcome to Portal!";
			drawCenteredMessage(g, message, WIDTH/2, 300, 35);
			message = "Use the left and right mouse buttons to shoot portals.";
			drawCenteredMessage(g, message, WIDTH/2, 360, 30);
			message = "Reach the elevator in each level in order to advance!";
			drawMessage(g,message, 945, 707, 20);
			message = "The escape key exits the game, and 'r' restarts the level.";
			drawCenteredMessage(g, message, WIDTH/2, 860, 30);
		}
		else if (level == 2) {
			message = "Some blocks cannot have portals placed on them.";
			drawMessage(g, message, 709, 707);
		} else if (level == 3) {
			message = "And some blocks don't interact with your portals!";
			// stringWidth here measures with the font left by the previous draw, the size-30 level
			// label, not the size-25 font this text is drawn in.
			drawMessage(g, message, (WIDTH-g.getFontMetrics().stringWidth(message))/2 - 150, 150);
		} else if (level == 4) {
			message = "Some are not good to touch.";
			drawMessage(g, message, (WIDTH-g.getFontMetrics().stringWidth(message))/2 - 175, 300);
		} else if (level == 8) {
			message = "Boxes can be picked up by pressing 'e'";
			drawMessage(g, message, (WIDTH-g.getFontMetrics().stringWidth(message))/2 - 150, 325);
			message = "Place the box on the button to open the door.";
			drawMessage(g, message, (WIDTH-g.getFontMetrics().stringWidth(message))/2, 850);
		} else if (level == 9) {
			message = "Boxes can can also follow you through portals!";
			drawMessage(g,message, (WIDTH-g.getFontMetrics().stringWidth(message))/2 - 50, 325);
		} else if (level == 13) {
			if (!trap)
				message = "You finished the trials! Now come and get your cake.";
			else {
				message = "uh oh...";
				// doTrap clears message before it is drawn below, so once the bomb appears the
				// centred text is empty.
				doTrap(g);
			}
			drawCenteredMessage(g,message, WIDTH/2, 500, 30);
		}
	}
	
	/**
	 * Sets the Trap to true
	 */
	public void setTrap() {
		trap = true;
	}
	
	/**
	 * Explodes bomb
	 * @param g Graphics used for drawing
	 */
	private void doTrap(Graphics2D g) {
		if (!trap)
			return;
		trapTimer++;
		// Counts frames, not time: with the 30 ms sleep each frame, the bomb shows after at least
		// 90 × 30 ms = 2.7 s. From frame 91 to 135 the explosion sound starts again every frame.
		// The 3000x1600 image at -500, -200 reaches 2500, 1400, covering the whole 1560x1040
		// canvas.
		if (trapTimer > 90) {
			trapImage.draw(g, -500, -200);
			playSound("explosion.wav");
			message = "";
			// On level 13, levelCompleted moves to 14, which wraps to level 1 and the menu.
			if (trapTimer > 135) {
				levelCompleted();
				trap = false;
				trapTimer = 0;
			}
		}
	}
	
	/**
	 * Displays menu -- implements game loop for 0 screen
	 */
	public void displayMenu() {
		// Keep track of the time
		long lastLoopTime = System.currentTimeMillis();
		int buttonX = (WIDTH-startButton.getWidth())/2;
		int buttonY = 550;
		// Main background game loop
		while(screen == 0) {
			// Time keeping
			delta = System.currentTimeMillis() - lastLoopTime;
			lastLoopTime = System.currentTimeMillis();
			
			//Double Buffered Display
			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
			// This loop has no sleep, so the menu redraws continuously.
			background[screen].draw(g, 0, 0);
			startButton.draw(g, buttonX, buttonY);
			g.dispose();
			strategy.show();
			
			// startPressed is cleared every pass, so a click or O press starts the game only if
			// the mouse is inside the button at that moment; edge pixels do not count.
			if (startPressed && mouseX>buttonX && mouseX<buttonX+startButton.getWidth() &&
				mouseY>buttonY && mouseY<buttonY+startButton.getHeight()) {
				screen = 1;
			}
			startPressed = false;
		}
	}
	
	/**
	 * Run the game (game loop)
	 */
	public void displayGame () {
		// Keep track of the time
		long lastLoopTime = System.currentTimeMillis();
		
		// initWalls must run first: it sets spawnX and spawnY, which initEntities reads. Both run
		// on every return from the menu.
		initWalls();
		initEntities();
		
		// This music thread loops the clip until screen returns to 0.
		playSound("radioMusic.wav");

		// Main game loop
		while(screen == 1){
			// Time keeping
			delta = System.currentTimeMillis() - lastLoopTime;
			lastLoopTime = System.currentTimeMillis();

			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
			background[screen].draw(g, 0, 0);

			// Move all entities
			if(!isGamePaused) {
				// delta is milliseconds since the previous frame, at least the 30 ms sleep while
				// playing.
				for(int i = 0; i < entities.size(); i++) {
					Entity entity = entities.get(i);
					entity.move(delta);
				}
			}
			
			// Draw all entities
			for(int i = 0; i < entities.size(); i++) {
				Entity entity = entities.get(i);
				entity.draw(g);
			}

			// Draw all walls
			for (Wall wall : walls) {
				wall.draw(g);
			}
			
			// Draws all of the boxes
			for (Box box : boxes) {
				box.move(delta);
				box.draw(g);
			}
			
			// Draw the gun
			if(mouseX-(ship.getX()+ship.getSprite().getWidth()/2) <= 0) { 
				gun = SpriteStore.get().getSprite("sprites/gunflipped.png");
			}else{
				gun = SpriteStore.get().getSprite("sprites/gun.png");
			}
			gun.drawRotatedImage(g,ship.getX() + ship.sprite.getWidth()*3/4,ship.getY()+ship.sprite.getHeight()/2-gun.getHeight()/2,-ship.sprite.getWidth()/4,gun.getHeight()/2,(int) getMouseAngleInDegrees());
			// Both crosshairs are offset by the orange sprite's size so they land on the same
			// point.
			crosshairOrange.draw(g, mouseX-crosshairOrange.getWidth()/3, mouseY-crosshairOrange.getHeight()/4);
			crosshairBlue.draw(g, mouseX-crosshairOrange.getWidth()/3, mouseY-crosshairOrange.getHeight()/4);
			
			// Check for collisions
			for(int i = 0; i < entities.size(); i++) {
				Entity me = entities.get(i);
			
				// Starting j at i+1 tests each pair once and notifies both sides; boxes are not in
				// entities and take no part here.
				for(int j = i + 1; j < entities.size(); j++) {
					Entity him = entities.get(j);
					
					if(me.collidesWith(him)) {
						me.collidedWith(him);
						him.collidedWith(me);
					}
				}
			}
			
			// Remove dead entities
			entities.removeAll(removeEntities);
			removeEntities.clear();
			
			// Draw relevant text
			handleText(g);

			// Finished with graphics drawing, flip the buffer over so stuff can be seen by player
			g.dispose();
			strategy.show();

			// If the game is paused, put the thread to sleep and
			// skip the instructions beyond this 'if' statement
			if(isGamePaused){
				try{Thread.sleep(20);}
				catch(Exception e){}
				continue;
			}

			// Move the player or stop if needed
			if (leftPressed && !rightPressed) {
				if (ship.getHorizontalMovement() > 0) {
					ship.setHorizontalMovement(0);
				}
				ship.setHorizontalMovement(ship.getHorizontalMovement()-60.0);
			} else if (rightPressed && !leftPressed) {
				if (ship.getHorizontalMovement() < 0) {
					ship.setHorizontalMovement(0);
				}
				ship.setHorizontalMovement(ship.getHorizontalMovement()+60.0);
			} else {
				ship.setHorizontalMovement(0);
			}
			
			// Restart and pick up here, not in the key handler, so the lists and the held box are not changed while this loop reads them
			if (restartPressed) {
				restartPressed = false;
				notifyDeath();
			}
			if (holdPressed) {
				holdPressed = false;
				tryToHold();
			}
			
			// Fire if a mouse button is pressed
			if(firePressed && !isHoldingBox) {
				tryToFire();
			}
			
			// Reduce the number of portals on the map to the most recent color pair, if needed
			checkPortals();
			
			// Jump if the player is not in the air
			if(upPressed && !((ShipEntity) ship).getInAir()) {
				ship.setVerticalMovement(SHIP_JUMP_ACCELERATION);
			}

			// Sleep time
			try{
				Thread.sleep(30);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Switches between the main background (when the game has not started), and the game screen itself
	 */
	public void gameLoop () {
		// Called from the constructor, so construction does not finish while this loop runs; the
		// program ends through System.exit.
		while(gameRunning) {
			if(screen == 0)
				displayMenu();
			else
				displayGame();
		}
	}
	
	/**
	 * @param level The level to be returned
	 * @return The rows of data describing the walls of the level
	 */
	public static String[] getLevelContents(int level) {
		String[] content = null;
		Levels levels = new Levels();
		switch (level) {
			case 1:
				content = levels.getLevel1();
				break;
			case 2:
				content = levels.getLevel2();
				break;
			case 3:
				content = levels.getLevel3();
				break;
			case 4:
				content = levels.getLevel4();
				break;
			case 5:
				content = levels.getLevel5();
				break;
			case 6:
				content = levels.getLevel6();
				break;
			case 7:
				content = levels.getLevel7();
				break;
			case 8:
				content = levels.getLevel8();
				break;
			case 9:
				content = levels.getLevel9();
				break;
			case 10:
				content = levels.getLevel10();
				break;
			case 11:
				content = levels.getLevel11();
				break;
			case 12:
				content = levels.getLevel12();
				break;
			case 13:
				content = levels.getLevel13();
				break;
			// Any level outside 1 to 13 loads level 1.
			default:
				content = levels.getLevel1();
		}
		return content;
	}
	
	/**
	 * Returns the main character, used for collision detection
	 * @return The character
	 */
	public Entity getShip() {
		return ship;
	}
	
	/**
	 * The entry point into the game. We'll simply create an
	 * instance of class which will start the display and game
	 * loop.
	 * 
	 * @param argv The arguments that are passed into our game
	 */
	public static void main(String argv[]) {
		new Game();
	}
	
	/**
	 * A class to handle keyboard input
	 */
	private class KeyInputHandler extends KeyAdapter {
		/**
		 * Notification from AWT that a key has been pressed. Handle either movement or start
		 * keys as needed.
		 * 
		 * @param e The details of the key that was pressed 
		 */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_O) {
				startPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_A) {
				leftPressed = true;
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_D) {
				rightPressed = true;
			} 
			if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_W || e.getKeyCode() == KeyEvent.VK_SPACE) {
				upPressed = true;
			}
		}
		
		/**
		 * Notification from AWT that a key has been released. Handle either movement or start
		 * keys as needed.
		 * 
		 * @param e The details of the key that was released 
		 */
		public void keyReleased(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_O) {
				startPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_A) {
				leftPressed = false;
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_D) {
				rightPressed = false;
			} 
			if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_W || e.getKeyCode() == KeyEvent.VK_SPACE) {
				upPressed = false;
			}
		}
		
		/**
		 * Notification from AWT that a key has been typed. Handles quitting, restarting
		 * the level and picking up boxes.
		 * 
		 * @param e The details of the keystroke 
		 */
		public void keyTyped(KeyEvent e) {
			// If [ESC] is pressed, exit the game
			if (e.getKeyChar() == 27) {
				System.exit(0);
			}
			// Restart works only on the game screen; the game loop reloads the level through notifyDeath.
			if ((e.getKeyChar() == 'r' || e.getKeyChar() == 'R') && screen == 1) {
				restartPressed = true;
			}
			// Like restart, picking up works only on the game screen, through the game loop.
			if ((e.getKeyChar() == 'e' || e.getKeyChar() == 'E') && screen == 1) {
				holdPressed = true;
			}
		}
	}
	
	/**
	 * A class to handle mouse input
	 */
	private class MouseHandler implements MouseListener, MouseMotionListener {
		/**
		 * Notification from AWT that mouse was moved within the window.
		 * 
		 * @param e The details of the mouse event
		 */
		public void mouseMoved(MouseEvent e) {
			mouseX = e.getX();
			mouseY = e.getY();
		}
		
		/**
		 * Notification form AWT that mouse was clicked on window. 
		 * Not needed for this game.
		 * 
		 * @param e The details of the mouse click event
		 */
		public void mouseClicked(MouseEvent e) {
		}

		/**
		 * Fires the entity when the left and right buttons are pressed
		 * 
		 * @param e The details of the mouse press event
		 */
		public void mousePressed(MouseEvent e) {
			// Middle or other buttons keep the previous colour but still set firePressed.
			if (e.getButton() == MouseEvent.BUTTON1) {
				orange = true;
				if (screen == 0) {
					startPressed = true;
				}
			}
			if (e.getButton() == MouseEvent.BUTTON3) {
				orange = false;
			}
			firePressed = true;
		}

		/**
		 * Stops the ship from continuing to fire
		 * 
		 * @param e The details of the mouse release event
		 */
		public void mouseReleased(MouseEvent e) {
			firePressed = false;
			// Resetting to blue means a later press of another button fires blue.
			orange = false;
		}

		/**
		 * Notification from AWT that mouse entered the window.
		 * Not needed for this game.
		 * 
		 * @param e The details of the mouse entering event
		 */
		public void mouseEntered(MouseEvent e) {
		}

		/**
		 * Notification from AWT that mouse has exited window. Not needed for this game.
		 * 
		 * @param e The details of the mouse leaving event
		 */
		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Notification form AWT that mouse is being dragged (button is currently 
		 * being pressed and held).
		 *  
		 * @param e The details of the mouse dragging event
		 */
		public void mouseDragged(MouseEvent e) {
			// Keep track of mouse location
			mouseX = e.getX();
			// Motion with a button held arrives as drags, not moves, so both handlers track the
			// mouse.
			mouseY = e.getY();
		}
	}
	
	
	/**
	 * Plays the sound designated
	 * @param ref what sound is to be played
	 */
	public static synchronized void playSound(final String ref) {
		new Thread(new Runnable() {
			public synchronized void run() {
				try {
					Clip clip = AudioSystem.getClip();
					URL url = this.getClass().getClassLoader().getResource("sounds/" + ref);
					// A missing sound file ends the whole program.
					if (url == null) {
						System.out.println("Failed to load: " + ref);
						System.exit(0);
					}
					AudioInputStream inputStream = AudioSystem.getAudioInputStream(url);
					clip.open(inputStream);
					clip.setFramePosition(0);
					clip.start();
					// Compared by reference: it matches because the caller passes the same
					// literal, and identical literals are one interned String.
					if (ref == "radioMusic.wav") {
						clip.loop(Clip.LOOP_CONTINUOUSLY);
					}
					// Keep the clip alive until it has played or the game returns to the menu
					do {
						// A looping clip stays active, so the music holds its clip until the menu
						// shows; any clip still waits one 100 ms pass before it is checked.
						Thread.sleep(100);
					} while (screen != 0 && clip.isActive());
					clip.stop();
					clip.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
			}
		}).start();
	}
}
