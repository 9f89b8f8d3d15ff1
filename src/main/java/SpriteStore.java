import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Loads the sprites from the classpath and keeps each one by its reference,
 * so the first load of a reference decides its size
 */
public class SpriteStore {
	private static SpriteStore single = new SpriteStore();
	
	private HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();
	
	/**
	 * @return The one instance of the store
	 */
	public static SpriteStore get() {
		return single;
	}
	
	/**
	 * @param ref The reference to the image
	 * @return The sprite at the image's own size, or at the size it was first loaded at
	 */
	public Sprite getSprite(String ref) {
		return getSprite(ref, -1, -1);
	}
	
	/**
	 * @param ref The reference to the image
	 * @param width The width to scale to, -1 for the image's own
	 * @param height The height to scale to, -1 for the image's own
	 * @return The sprite, or the one kept for ref
	 */
	public synchronized Sprite getSprite(String ref, int width, int height) {
		Sprite sprite = sprites.get(ref);
		if (sprite != null) {
			return sprite;
		}
		BufferedImage image = null;
		try {
			URL url = this.getClass().getClassLoader().getResource(ref);
			image = ImageIO.read(url);
		} catch (Exception e) {
			// A missing image ends the whole program, like a missing sound
			System.out.println("Failed to load: " + ref);
			System.exit(0);
		}
		if (width > 0 && height > 0) {
			BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.drawImage(image, 0, 0, width, height, null);
			g.dispose();
			image = scaled;
		}
		sprite = new Sprite(image);
		sprites.put(ref, sprite);
		return sprite;
	}
}
