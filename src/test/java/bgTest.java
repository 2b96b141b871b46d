/*
 * Checks that bg.b fills chosen slots of the shared bf table with fixed strings and leaves other
 * slots alone.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class bgTest {

	@Test
	public void bFillsItsSlotsAndKeepsTheOthers() {
		// Set before the call so the last assertion can show b leaves slot 17 alone.
		bf.a_5[17] = "kept";
		bg.b();
		assertEquals("Exit", bf.a_5[18]);
		assertEquals("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.0.5) Gecko/20060719", bf.a_5[104]);
		assertEquals("", bf.a_5[40]);
		assertEquals("\u06eb\u06ebzephyr\u06eb\u06eb", bf.a_5[240]);
		assertEquals("kept", bf.a_5[17]);
	}
}
