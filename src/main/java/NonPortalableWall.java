/**
 * A wall where a portal shot is removed instead of placed.
 */
public class NonPortalableWall extends Wall {

	public NonPortalableWall(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/nonportalablewall.png");
	}

}
