/**
 * The entity that represents the player
 */
public class ShipEntity extends Entity {
	/** The game in which the ship exists */
	private Game game;
	
	private boolean shield;
	private boolean inAir;
	private int moveSpeed;
	
	
	/**
	 * Create a new entity to represent the player
	 * 
	 * @param game The game in which the ship is being created
	 * @param spriteName The reference to the sprite to show for the ship
	 * @param newX The initial x location of the player's ship
	 * @param newY The initial y location of the player's ship
	 */
	public ShipEntity(Game game, String spriteName, int newX, int newY) {
		// Collision checks use the sprite size, not these dimensions.
		super(spriteName, newX, newY, 35, 45);
		
		this.game = game;
		shield = false;
		inAir = true;
		moveSpeed = 230;
	}
	
	public void setShield(boolean status) {
		shield = status;
	}
	
	public boolean getShield() {
		return shield;
	}
	
	public void setInAir(boolean status) {
		inAir = status;
	}
	
	public boolean getInAir() {
		return inAir;
	}
	
	public int getMoveSpeed() {
		return moveSpeed;
	}
	
	public void setMoveSpeed(int speed) {
		moveSpeed = speed;
	}
	
	public void setHorizontalMovement(double newDX) {
		if (Math.abs(newDX) > moveSpeed) {
			// Caps the speed and keeps the sign, e.g. -400 with moveSpeed 230 becomes -230.
			dx = moveSpeed * newDX / Math.abs(newDX);
		} else {
			dx = newDX;
		}
	}
	
	/**
	 * The shield enlarges the area in which collisions are detected
	 */
	public boolean collidesWith(Entity other) {
		if (shield) {
			// Grows the box by 20 to the left, right and top, but by nothing at the bottom.
			me.setBounds((int) x - 20, (int) y - 20, sprite.getWidth() + 40 ,  sprite.getHeight() + 20);
		} else {
			me.setBounds((int) x, (int) y, sprite.getWidth(),  sprite.getHeight());
		}
		him.setBounds(other.getX(), other.getY(), other.sprite.getWidth(),  other.sprite.getHeight());

		return me.intersects(him);
	}
	
	public void move(long delta) {
		// if falling/flying off of the screen, we lose
		if ( (y < 0) || (y > game.HEIGHT) || (x < 0)) {
			game.notifyDeath();			
		} else if (x > game.WIDTH) {
			game.notifyDeath();
		}
		
		// Added once per call, whatever delta is.
		dy+=game.gravity;
		
		// move the ship according to its vertical velocity
		me.setBounds( (int) x, (int) (y + (delta * dy) / 1000) , sprite.getWidth(),  sprite.getHeight());
		inAir = true;
		for (Wall wall: game.walls) {
			if (me.intersects(wall.getHitBox())) {
				// if falling downwards, then we have landed					
				if ((dy > 0)) {
					inAir = false;
					y = wall.getHitBox().y - sprite.getHeight();
				}
				if (wall instanceof KillBlock) {
					game.notifyDeath();
					return;
				} else if (wall instanceof Teleporter) {
					game.levelCompleted();
					return;
				} else if (wall instanceof CakeBlock) {
					game.setTrap();
					// Returns at once because the for-each over game.walls must not go on after a
					// removal.
					game.walls.remove(wall);
					return;
				} else {
					dy = 0;
				}
			}
		}
		
		// A box being carried does not block the ship.
		if (!game.isHoldingBox) {
			for (Box box: game.boxes) {
				if (me.intersects(box.getHitBox())) {
					// if falling downwards, then we have landed					
					if ((dy > 0)) {
						inAir = false;
						y = box.getHitBox().y - sprite.getHeight();
					}
					dy = 0;
				} 
			}
		}
		
		me.setBounds((int) (x + (delta * dx) / 1000) , (int) y , sprite.getWidth(),  sprite.getHeight());
		for (Wall wall: game.walls) {
			if (me.intersects(wall.getHitBox()) ) {
				// if it's to the right, then we cannot move right
				if (dx>0) {
					x = wall.getHitBox().x - sprite.getWidth();
				// if it's to the left, then we cannot move left
				} else if (dx<0) {
					x = wall.getHitBox().x + wall.getHitBox().width;
				}
				if (wall instanceof KillBlock) {
					game.notifyDeath();
					return;
				} else if (wall instanceof Teleporter) {
					game.levelCompleted();
					return;
				} else if (wall instanceof CakeBlock) {
					game.setTrap();
					game.walls.remove(wall);
					return;
				} else {
					
					dx=0;
				}
			}
		}
		
		if (!game.isHoldingBox) {
			for (Box box: game.boxes) {
				if (me.intersects(box.getHitBox())) {
					// if it's to the right, then we cannot move right
					if ((dx > 0)) {
						x = box.getHitBox().x - sprite.getWidth();
					// if it's to the left, then we cannot move left
					} else if (dx<0) {
						x = box.getHitBox().x + box.getHitBox().width;
					}
					dx = 0;
				} 
			}
		}
		
		// Moves by the dx and dy left after collisions set them to zero.
		super.move(delta);
		
		
	}
	
	public void collidedWith(Entity other) {
	}
}
