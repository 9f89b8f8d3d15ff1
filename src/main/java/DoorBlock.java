/**
 * A wall that opens by moving itself and its hit box to (-100, -100) and closes by returning to
 * its build position.
 */
public class DoorBlock extends Wall {
	
	private int spawnX, spawnY;
	private boolean isOpen;
	
	public DoorBlock(int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/door.png");
		this.spawnX = x;
		this.spawnY = y;
		this.isOpen = false;
	}

	public void setIsOpen(boolean status) {
		if(isOpen!=status) {
			isOpen = status;
			if(isOpen) {
				x = -100;
				y = -100;
			} else {
				x = spawnX;
				y = spawnY;
			}
			hitBox.setBounds(x, y, width, height);
		}
	}
}
