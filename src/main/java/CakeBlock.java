/**
 * A wall tile drawn with the cake sprite.
 */
public class CakeBlock extends Wall {

	public CakeBlock(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/cake.png");
	}

}
