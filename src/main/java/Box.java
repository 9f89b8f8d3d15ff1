/**
 * A pushable box that, while held, rides at a fixed distance from the ship in the mouse's
 * direction, and otherwise falls under gravity and collides with walls, buttons and the ship. Each
 * frame, move picks one of those two paths. The free path adds gravity to dy, then checks vertical
 * and then horizontal collisions, which clamp the position and zero the blocked speed before
 * super.move applies what is left. The collision checks reuse the inherited me and him rectangles
 * as scratch space.
 */
public class Box extends Entity {
	private Game game;
	private boolean isHeld;
	private int holdOffset = 70;
	private int spawnX, spawnY;
	private Wall pressedButton;	// the button this box pressed, which only this box releases

	public Box(Game g, int x, int y) {
		super("sprites/box.png", x, y, 44, 44);
		this.game = g;
		isHeld = false;
		spawnX = x;
		spawnY = y;
	}

	@Override
	public void move(long delta) {
		if (isHeld) {
			// keep the box relative to the ship
			this.x = game.ship.getX() + game.ship.sprite.getWidth() / 2 - this.sprite.getWidth() / 2;
			this.y = game.ship.getY() + game.ship.sprite.getHeight() / 2 - this.sprite.getHeight() / 2;

			//get angle
			double angle = game.getMouseAngleInDegrees();
			double angleRelativeToQuadrant;

			// Fold the angle into 0..90 so sin and cos stay non-negative. The sign of the angle
			// and whether it passes 90 pick the direction. For example, -135 gives 45, so y and x
			// each drop by (int)(70*0.707) = 49, putting the box up and to the left.
			if(Math.abs(angle) > 90) {
				angleRelativeToQuadrant = 180.0-Math.abs(angle);
			} else {
				angleRelativeToQuadrant = Math.abs(angle);
			}

			//get offset

			// Trig - sin - Y
			angleRelativeToQuadrant = Math.toRadians(angleRelativeToQuadrant);

			if(angle<0) {
				this.y -= (int)(holdOffset*Math.sin(angleRelativeToQuadrant));
			} else {
				this.y += (int)(holdOffset*Math.sin(angleRelativeToQuadrant));
			}

			if(Math.abs(angle)>90){
				this.x -= (int)(holdOffset*Math.cos(angleRelativeToQuadrant));
			} else {
				this.x += (int)(holdOffset*Math.cos(angleRelativeToQuadrant));
			}

			// A held box keeps no velocity, so on release it starts from rest.
			dx = 0;
			dy = 0;
		} else {
			// fell below the level
			if(this.y>game.HEIGHT+this.sprite.getHeight()) {
				respawn();
			}


			dy += game.gravity;

			checkYCollision(delta);
			checkXCollision(delta);
			super.move(delta);
		}
	}
	
	 /*
	  * Checks collisions from top or bottom and only takes into consideration vertical speed
	  *
	  */
	private void checkYCollision(long delta) {
		// Test the rectangle one frame ahead using only the vertical step, delta*dy/1000.
		me.setBounds((int) (this.x),
				(int) (this.y + (delta * dy) / 1000), this.sprite.getWidth(),
				this.sprite.getHeight());
				
		for (Wall wall : game.walls) {
			//will not check collisions for KillBlocks
			if (wall instanceof KillBlock) {
				continue;
			}
			
			him = wall.getHitBox();
			
			if(wall instanceof ButtonBlock){
				// Buttons use their pressed-height strip. Touching it presses the button, and
				// leaving the button this box pressed releases it.
				him = ((ButtonBlock)wall).getBoxCollisionHitBox();
				
				if (me.intersects(him)) {
					wall.pressButton(true);
					pressedButton = wall;
					if (dy > 0) {
						// When falling, snap onto the top of the pressed-height strip.
						this.y = him.y - this.sprite.getHeight();
					}
					dy = 0;
				}else {
					// Release only a button this box pressed and no longer touches, so another
					// box's press is left alone.
					if(((ButtonBlock) wall).pressed && pressedButton == wall) {
						wall.pressButton(false);
						pressedButton = null;
					}
				}
			} else {
				if (me.intersects(him)) {
					if (dy > 0) {
						// Rest on the wall's top, taken as the cell bottom minus wall.height
						// rather than the hit box top.
						this.y = him.y + game.BLOCK_SIZE - wall.height - this.sprite.getHeight();
					}
					dy = 0;
				}
			}
		}

		// The ship also acts as a solid platform.
		him = game.ship.getHitBox();
		if (me.intersects(him)) {
			if (dy > 0) {
				this.y = him.y-this.sprite.getHeight();
			}
			dy = 0;
			
		}
	}
	
	 /*
	  * Checks collisions from the side and only takes into consideration horizontal speed
	  *
	  */
	private void checkXCollision(long delta) {
		me.setBounds((int) (this.x + (delta * dx) / 1000),
				(int) (this.y), this.sprite.getWidth(),
				this.sprite.getHeight());
				
		for (Wall wall : game.walls) {
			if (wall instanceof KillBlock) {
				continue;
			}
			him = wall.getHitBox();
			if (me.intersects(him)) {
				// Side contact with a button also presses it.
				if(wall instanceof ButtonBlock){
					wall.pressButton(true);
					pressedButton = wall;
				}else{
					wall.pressButton(false);
				}
				// Sit flush against the side the box moved into. With dx at zero, no snap happens.
				if (dx > 0) {
					this.x = him.x - this.sprite.getWidth();
				} else if (dx < 0) {
					this.x = him.x + him.width;
				}
				dx = 0;
			}
		}

		him = game.ship.getHitBox();
		if (me.intersects(him)) {
			if (dx > 0) {
				this.x = him.x - this.sprite.getWidth();
			} else if (dx < 0) {
				this.x = him.x + him.width;
			}
			dx = 0;
		}

	}
	
	public void respawn(){
		this.x = this.spawnX;
		this.y = this.spawnY;
		dx = 0;
		dy = 0;
	}
	
	public boolean getIsHeld() {
		return isHeld;
	}
	
	public void setIsHeld(boolean status) {
		isHeld = status;
	}
	
	public boolean equals(Box other) {
		// Equality here means the same position only.
		if(this.x==other.x && this.y==other.y) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void collidedWith(Entity other){
		// Hitting another box doubles this box's speed and sends the other the opposite way. For
		// example, dx 3 becomes 6, and the other box gets -6.
		if(other instanceof Box){
			dx=dx*2;
			dy=dy*2;
			other.setHorizontalMovement(dx*-1);
			other.setVerticalMovement(dy*-1);
		}
		move(game.delta);
		
	}

}
