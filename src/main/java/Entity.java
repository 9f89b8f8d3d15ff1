import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Anything that moves in the game: the player, the portal shots and the boxes.
 * Positions are in pixels, speeds in pixels per second.
 */
public abstract class Entity {
	protected double x;									// The x coord of the entity
	protected double y;									// The y coord of the entity
	protected double dx;								// Horizontal speed in pixels per second
	protected double dy;								// Vertical speed in pixels per second
	protected Sprite sprite;							// The image of the entity
	
	// Reused by the collision checks
	protected Rectangle me = new Rectangle();
	protected Rectangle him = new Rectangle();
	
	/**
	 * Create an entity with its sprite scaled to the given size
	 * 
	 * @param ref The reference to the sprite
	 * @param x The initial x location
	 * @param y The initial y location
	 * @param width The width of the sprite
	 * @param height The height of the sprite
	 */
	public Entity(String ref, int x, int y, int width, int height) {
		this.sprite = SpriteStore.get().getSprite(ref, width, height);
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Move the entity by its speed over the time passed
	 * 
	 * @param delta The time passed in milliseconds
	 */
	public void move(long delta) {
		x += (delta * dx) / 1000;
		y += (delta * dy) / 1000;
	}
	
	public void draw(Graphics g) {
		sprite.draw(g, (int) x, (int) y);
	}
	
	public int getX() {
		return (int) x;
	}
	
	public int getY() {
		return (int) y;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public double getHorizontalMovement() {
		return dx;
	}
	
	public void setHorizontalMovement(double dx) {
		this.dx = dx;
	}
	
	public double getVerticalMovement() {
		return dy;
	}
	
	public void setVerticalMovement(double dy) {
		this.dy = dy;
	}
	
	public Sprite getSprite() {
		return sprite;
	}
	
	/**
	 * Change the sprite to the image at its own size
	 */
	public void setSprite(String ref) {
		sprite = SpriteStore.get().getSprite(ref);
	}
	
	/**
	 * @return A new rectangle at the entity's position, the size of its sprite
	 */
	public Rectangle getHitBox() {
		return new Rectangle((int) x, (int) y, sprite.getWidth(), sprite.getHeight());
	}
	
	/**
	 * @return True if the sprites of this and the other entity overlap
	 */
	public boolean collidesWith(Entity other) {
		me.setBounds((int) x, (int) y, sprite.getWidth(), sprite.getHeight());
		him.setBounds(other.getX(), other.getY(), other.sprite.getWidth(), other.sprite.getHeight());
		return me.intersects(him);
	}
	
	/**
	 * Notification that this entity collided with another
	 */
	public abstract void collidedWith(Entity other);
	
	/**
	 * Only portals have a colour; overridden by PortalEntity
	 */
	public boolean getOrange() {
		return false;
	}
	
	/**
	 * Only portals sit on a side; overridden by PortalEntity
	 */
	public int getSide() {
		return 0;
	}
}
