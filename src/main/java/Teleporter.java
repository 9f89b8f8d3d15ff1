/**
 * When the ship touches it, the ship's move calls game.levelCompleted.
 */
public class Teleporter extends Wall {

	public Teleporter(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/teleporter.png");
	}

}
