/*
 * Runs QuitLauncher in a new JVM, once to press Esc and once to close the window, and passes only
 * when that process ends with code 0 within 90 seconds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * [Esc] and closing the window end the program; each runs a game in its own JVM
 */
public class QuitTest {
	
	@ParameterizedTest
	@ValueSource(strings = { "esc", "close" })
	void quittingEndsTheProgram(String how) throws Exception {
		// Joins the main and test class roots so the child JVM can load both Game and
		// QuitLauncher.
		String classPath = new File(Game.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(QuitLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", classPath, "QuitLauncher", how).inheritIO().start();
		assertTrue(process.waitFor(90, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
	}
}
