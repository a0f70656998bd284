/*
 * Tests parsing of engine location strings of the form source:line.column-endLine.endColumn, where
 * the source may itself contain colons. A bare line number falls back to the default path with
 * column 1, and text without a number, or null, gives an invalid location.
 */
package ilog.odms.ide.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * Engine location strings: the source may itself contain colons, and a missing source falls back
 * to the default path.
 */
public class IloLocationTest {

	private static int[] range(IloLocation l) {
		// Flattens the four numbers so that one array assertion checks the whole range.
		return new int[] { l.getLine(), l.getColumn(), l.getEndLine(), l.getEndColumn() };
	}

	@Test
	public void parsesSourceWithColonsAndRange() {
		// The colon after the drive letter stays in the source; only the text after the last part
		// is read as 12.3-14.5.
		IloLocation l = new IloLocation("C:/work/m.mod:12.3-14.5", "/other.mod");
		assertEquals("C:/work/m.mod", l.getSource());
		assertArrayEquals(new int[] { 12, 3, 14, 5 }, range(l));
	}

	@Test
	public void usesDefaultPathAndRejectsOtherText() {
		IloLocation l = new IloLocation("7", "/m.mod");
		assertEquals("/m.mod", l.getSource());
		assertArrayEquals(new int[] { 7, 1, 7, 1 }, range(l));
		assertFalse(new IloLocation("somewhere", "/m.mod").isValid());
		assertFalse(new IloLocation(null, "/m.mod").isValid());
	}
}
