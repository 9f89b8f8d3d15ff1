/**
 * Moving portal shots pass through it; placed portals touching it are removed.
 */
public class TransparentWall extends Wall {

	public TransparentWall(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/transparentwall.png");
	}

}
