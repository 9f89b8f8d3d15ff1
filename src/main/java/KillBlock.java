import java.awt.Graphics;

/**
 * A wall drawn and hit-tested flush with the bottom of a 52 pixel row; touching it kills the ship.
 */
public class KillBlock extends Wall {
	private Game game;

	public KillBlock(Game game, int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/killblock.png");
		// the block sits at the bottom of its 52 pixel row
		hitBox.setBounds(x, y + game.BLOCK_SIZE - height, width, height);
		this.game = game;
	}
	
	@Override
	public void draw(Graphics g) {
		// Uses the same offset as the hit box so the sprite and the collision area line up.
		sprite.draw(g, x, y + game.BLOCK_SIZE - height);
	}
}
