/**
 * The only wall type on which placePortal attaches a portal.
 */
public class PortalableWall extends Wall {

	public PortalableWall(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/portalablewall.png");
	}

}
