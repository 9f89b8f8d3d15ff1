/*
 * A button tile with a 26-high up sprite and a 16-high down sprite that opens every linked door
 * when pressed and closes them when released. pressButton acts only when the state changes.
 * Drawing and getHitBox anchor the current sprite's bottom to the cell bottom through drawHeight.
 * getBoxCollisionHitBox always uses the pressed height, so a resting box sees the same strip in
 * either state.
 */
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

public class ButtonBlock extends Wall {

	protected boolean pressed;
	private int drawHeight;
	private int hitBoxHeight;
	private Sprite up, down;
	private ArrayList<DoorBlock> doors = new ArrayList<DoorBlock>();
	private Game game;
	
	public ButtonBlock(Game g, int x, int y, int width, int height) {
		super(x, y, width, height, "sprites/buttonup.png");
		this.game = g;
		up = SpriteStore.get().getSprite("sprites/buttonup.png",width,26);
		down = SpriteStore.get().getSprite("sprites/buttondown.png", width, 16);
		hitBoxHeight = down.getHeight();
		drawHeight = sprite.getHeight();
		// The strip spans the bottom 16 pixels of the cell.
		hitBox.setBounds(x,y+game.BLOCK_SIZE-hitBoxHeight,width,hitBoxHeight);
		pressed = false;
		this.height = this.sprite.getHeight();
	}
	
	@Override
	public void pressButton(boolean status) {
		// Repeated presses or releases do nothing.
		if(pressed!=status) {
			pressed = status;
			if(pressed) {
				sprite = down;
				drawHeight = sprite.getHeight();
				for(DoorBlock door : doors) {
					door.setIsOpen(true);
				}
			} else {
				sprite = up;
				drawHeight = sprite.getHeight();
				for(DoorBlock door : doors) {
					door.setIsOpen(false);
				}
			}
		}
		
	}
	
	@Override
	public Rectangle getHitBox(){
		// Recompute on each call because drawHeight follows the sprite.
		hitBox.setBounds(this.x,this.y+game.BLOCK_SIZE-drawHeight,width,drawHeight);
		return hitBox;
	}
	
	public Rectangle getBoxCollisionHitBox(){
		return new Rectangle(this.x,this.y+game.BLOCK_SIZE-hitBoxHeight,width,hitBoxHeight);
	}
	
	public void setDoorBlock(DoorBlock door) {
		doors.add(door);
	}
	
	@Override
	public void draw(Graphics g){
		sprite.draw(g, x, (y + game.BLOCK_SIZE-drawHeight));
	}
		
}
