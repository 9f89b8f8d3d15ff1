/*
 * Reads each level's text through Game.getLevelContents and checks it: twenty rows of thirty
 * space-separated codes with no 0 on the border, then a spawn row of column and row naming a 0
 * cell; level 14 must equal level 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Every level reads as Game.initWalls reads it
 */
public class LevelsTest {
	
	@Test
	void everyLevelIsClosedHasItsWayOutAndSpawnsInAnEmptyCell() {
		for (int level = 1; level <= 13; level++) {
			String[] rows = Game.getLevelContents(level);
			assertEquals(21, rows.length);
			int exits = 0;
			int buttons = 0;
			for (int i = 0; i < 20; i++) {
				String[] line = rows[i].split(" ");
				assertEquals(30, line.length, "level " + level + " row " + i);
				for (int j = 0; j < 30; j++) {
					int code = Integer.parseInt(line[j]);
					if (i == 0 || i == 19 || j == 0 || j == 29)
						assertNotEquals(0, code, "level " + level + " is open at " + j + " " + i);
					// Level 13 needs a code 9 and the others a code 6, and no level may have more
					// than one 7.
					exits += code == (level == 13 ? 9 : 6) ? 1 : 0;
					buttons += code == 7 ? 1 : 0;
				}
			}
			assertTrue(exits > 0 && buttons <= 1, "level " + level);
			String[] spawn = rows[20].split(" ");
			assertEquals("0", rows[Integer.parseInt(spawn[1])].split(" ")[Integer.parseInt(spawn[0])]);
		}
		assertArrayEquals(Game.getLevelContents(1), Game.getLevelContents(14));
	}
}
