import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * A single image to be drawn on the screen
 */
public class Sprite {
	private Image image;								// The image that is drawn
	
	public Sprite(Image image) {
		this.image = image;
	}
	
	public int getWidth() {
		return image.getWidth(null);
	}
	
	public int getHeight() {
		return image.getHeight(null);
	}
	
	public void draw(Graphics g, int x, int y) {
		g.drawImage(image, x, y, null);
	}
	
	/**
	 * Draws the image at x, y turned by degrees about the point (x + rotX, y + rotY)
	 * 
	 * @param g Graphics used for drawing; its transform is left as it was
	 */
	public void drawRotatedImage(Graphics2D g, int x, int y, int rotX, int rotY, int degrees) {
		AffineTransform old = g.getTransform();
		g.rotate(Math.toRadians(degrees), x + rotX, y + rotY);
		g.drawImage(image, x, y, null);
		g.setTransform(old);
	}
}
