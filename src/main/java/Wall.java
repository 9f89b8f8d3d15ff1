/*
 * Base for level blocks: position, size, a sprite scaled to that size, and a collision rectangle
 * that starts at those bounds.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class Wall {
	
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected Sprite sprite;
	protected Color outlineColor = new Color(0,0,0);
	Rectangle hitBox;
	
	public Wall(int x, int y, int width, int height, String sprite) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.sprite = SpriteStore.get().getSprite(sprite, width, height);
		hitBox = new Rectangle(x, y, width, height);
		
	}
	
	public void draw(Graphics g) {
		sprite.draw(g, x, y);
	}
	
	public Rectangle getHitBox() {
		return this.hitBox;
	}
	
	/**
	 * Built fresh from x, y, width and height, so it can differ from hitBox.
	 */
	public Rectangle getCurrentHitBox() {
		return new Rectangle(x, y, width, height);
	}
	
	public void pressButton(boolean status) {
		
	}
}
