/**
 * Portal shot that flies from the ship toward the mouse and attaches to a wall. The first move
 * call fixes its velocity. Each later move checks every wall in game.walls and passes the nearer
 * touched one to placePortal. placePortal stops the shot, snaps it beside one of that wall's four
 * edges, and records the edge in side and the wall in placedWall. The constructor and placePortal
 * swap the game's crosshair sprite for this portal's colour.
 */
public class PortalEntity extends Entity {
	/** The game in which the entity exists */
	private Game game;
	
	/**
	 * Chooses the orange or blue sprites and crosshair; getOrange exposes it.
	 */
	private boolean orange;
	
	/**
	 * True until the first move call, which fixes the flight velocity.
	 */
	private boolean firstMove = true;
	private int mouseX;
	private int mouseY;
	/**
	 * Shared by every shot and split into horizontal and vertical parts by moveTowards.
	 */
	private static double speed = 900;
	
	private static int width = 10;
	private static int height = 10;
	
	/**
	 * Edge the portal sits on, as set by placePortal: 1 left, 2 top, 3 right, 4 bottom.
	 */
	private int side;
	
	/**
	 * Distances from the portal centre to the midpoints of the wall's edges. A repeat call on a
	 * placed portal adds 9999 to the current edge to rule it out.
	 */
	private double up;
	private double down;
	private double left;
	private double right;
	private double min;
	private Wall placedWall;
	
	
	/**
	 * Create a new portal shot
	 * 
	 * @param game The game in which the portal is being created
	 * @param spriteName The reference to the sprite to show for the portal
	 * @param newX The initial x location of the portal
	 * @param newY The initial y location of the portal
	 * @param orange Whether this is the orange portal
	 * @param side The initial side value
	 */
	public PortalEntity(Game game, String spriteName, int newX, int newY, boolean orange, int side) {
		super(spriteName, newX, newY, width, height);
		
		this.game = game;
		this.orange = orange;
		this.side = side;
		
		if (orange) {
			game.crosshairOrange = SpriteStore.get().getSprite("sprites/crosshairorange.png");
		} else {
			game.crosshairBlue = SpriteStore.get().getSprite("sprites/crosshairblue.png");
		}
	}
	
	public void collidedWith(Entity other) {
		if (other instanceof ShipEntity) {
			game.teleportShip(this);
		}
	}
	
	/**
	 * Folds the mouse angle into 0 to 90 degrees and takes each sign from where the mouse lies
	 * relative to the ship. For example, -135 folds to 45, so each axis gets about 636 of the 900
	 * speed, pointed at the mouse.
	 */
	private void moveTowards(double x, double y) {
		double angle = Math.abs(game.getMouseAngleInDegrees());
		if (angle > 90) {
			angle = 180 - angle;
		}
		angle = Math.toRadians(angle);
		mouseX = game.getMouseX();
		mouseY = game.getMouseY();
		if (mouseX - game.getShip().getX() < 0) {
			setHorizontalMovement(-1 * speed * Math.cos(angle));
		} else {
			setHorizontalMovement(speed * Math.cos(angle));
		}
		if (mouseY - game.getShip().getY() < 0) {
			setVerticalMovement(-1 * speed * Math.sin(angle));
		} else {
			setVerticalMovement(speed * Math.sin(angle));
		}
	}
	
	public void move(long delta) {
		// Zero-size placeholders keep the distance sums below defined when no wall is touched;
		// they are used only once wallRecorded is set.
		Wall wall1 = new PortalableWall(0, 0, 0, 0);
		Wall wall2 = new PortalableWall(0, 0, 0, 0);
		boolean wallRecorded = false;
		
		super.move(delta);
		
		if (firstMove) {
			moveTowards(x, y);
			firstMove = false;
		} 
		
		me.setBounds((int) x, (int) y, sprite.getWidth(), sprite.getHeight());
		
		// wall1 keeps the first intersecting wall and wall2 the last, in list order.
		for (Wall wall: game.walls) {
			if (me.intersects(wall.getHitBox()) ) {
				him.setBounds(wall.x, wall.y, wall.sprite.getWidth(), wall.sprite.getHeight());
				if (!wallRecorded) {
					wall1 = wall;
					wall2 = wall;
					wallRecorded = true;
				} else {
					wall2 = wall;
				}
			}
		}
		
		double wallDist1 = Math.sqrt(Math.pow(wall1.getHitBox().getCenterX() - (x + width/2), 2) + Math.pow(wall1.getHitBox().getCenterY() - (y + height/2), 2));
		double wallDist2 = Math.sqrt(Math.pow(wall2.getHitBox().getCenterX() - (x + width/2), 2) + Math.pow(wall2.getHitBox().getCenterY() - (y + height/2), 2));
		
		if (wallRecorded) {
			// place the portal on the nearer of the touched walls
			if (wallDist1 <= wallDist2) {
				placePortal(wall1);
			} else {
				placePortal(wall2);
			}
		}
	}
	
	public void placePortal(Wall wall) {
		if (wall instanceof PortalableWall) {
			if (orange) {
				game.crosshairOrange = SpriteStore.get().getSprite("sprites/crosshairorangeempty.png");
			} else {
				game.crosshairBlue = SpriteStore.get().getSprite("sprites/crosshairblueempty.png");
			}
			// Zero velocity means the portal is already placed, because this method zeroes it
			// below.
			if (dx == 0 && dy == 0) {
				// already placed: rule out the current side and use the wall it was placed on
				if (side == 4) {
					down += 9999;
				} else if (side == 2) {
					up += 9999;
				} else if (side == 1) {
					left += 9999;
				} else {
					right += 9999;
				}
				wall = placedWall;
			}
			// Only a moving shot measures the new wall's edges; on a repeat call the penalised
			// distances are kept.
			if (dx != 0 || dy != 0) {
				down = Math.sqrt(Math.pow(wall.getHitBox().getCenterX() - (x + width/2), 2) + Math.pow(wall.getHitBox().getMaxY() - (y + height/2), 2));
				up = Math.sqrt(Math.pow(wall.getHitBox().getCenterX() - (x + width/2), 2) + Math.pow(wall.getHitBox().getMinY() - (y + height/2), 2));
				left = Math.sqrt(Math.pow(wall.getHitBox().getMinX() - (x + width/2), 2) + Math.pow(wall.getHitBox().getCenterY() - (y + height/2), 2));
				right =Math.sqrt(Math.pow(wall.getHitBox().getMaxX() - (x + width/2), 2) + Math.pow(wall.getHitBox().getCenterY() - (y + height/2), 2));
			}
			
			setHorizontalMovement(0);
			setVerticalMovement(0);
			
			// The smallest distance picks the edge. Once all four edges carry the 9999 penalty,
			// none is left and the shot is removed.
			min = Math.min(Math.min(down, up), Math.min(left, right));
			
			if (min >= 9999) {
				game.removeEntity(this);
			}
			
			if (min == left || min == right) {
				if (orange) {
					setSprite("sprites/orangePortal.png");
				} else {
					setSprite("sprites/bluePortal.png");
				}
				
				if (min == left ) {
					// For a wall 52 tall at y 200 and a sprite h tall, y is 200 + (52 - h) / 2
					// with integer division. x sets the sprite flush against the wall's left edge.
					y = wall.getHitBox().y + (wall.height - sprite.getHeight())/2;
					x = wall.getHitBox().x - sprite.getWidth() ;
					side = 1;
				} else {
					y = wall.getHitBox().y + (wall.height - sprite.getHeight())/2;
					x = wall.getHitBox().x + wall.width ;
					side = 3;
				}
			} else {
				setSprite("sprites/" + (orange ? "orange" : "blue") + "PortalFlipped.png");
				if (min ==  down) {
					x = wall.getHitBox().x + (wall.width - sprite.getWidth())/2;
					y = wall.getHitBox().y + wall.height;
					side = 4;
				} else {
					x = wall.getHitBox().x + (wall.width - sprite.getWidth())/2;
					y = wall.getHitBox().y - sprite.getHeight();
					side = 2;
				}
			}
			
			placedWall = wall;
			
		} else if (wall instanceof TransparentWall) {
			if (dx == 0 && dy == 0) {
				game.removeEntity(this);
			}
		} else {
			game.removeEntity(this);
		}
	}
	
	public boolean getOrange() {
		return orange;
	}
	
	public int getSide() {
		return side;
	}
	
	public static int getWidth() {
		return width;
	}
	
	public static int getHeight() {
		return height;
	}
}
