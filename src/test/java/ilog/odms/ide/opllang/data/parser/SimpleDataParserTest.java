/*
 * Records every handler callback as a short mark in one string, so a whole parse is compared
 * against a single expected text. Also checks that broken input makes the parse return false, and
 * how escape sequences are decoded.
 */
package ilog.odms.ide.opllang.data.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Tests of the simple data parser.
 */
class SimpleDataParserTest {

	/**
	 * Writes every callback into a string.
	 */
	private static class Recorder extends IloNopSimpleDataHandler {
		/**
		 * Marks: "name=" and ";" for an element, brackets for sets, arrays and tuples, and "s" or
		 * "n" plus the item text and a space for strings and numbers.
		 */
		final StringBuilder _events = new StringBuilder();

		@Override
		public void startElement(String name) {
			_events.append(name).append('=');
		}

		@Override
		public void endElement() {
			_events.append(';');
		}

		@Override
		public void startSet() {
			_events.append('{');
		}

		@Override
		public void endSet() {
			_events.append('}');
		}

		@Override
		public void startArray() {
			_events.append('[');
		}

		@Override
		public void endArray() {
			_events.append(']');
		}

		@Override
		public void startTuple() {
			_events.append('<');
		}

		@Override
		public void endTuple() {
			_events.append('>');
		}

		@Override
		public void addStringItem(String value) {
			_events.append('s').append(value).append(' ');
		}

		@Override
		public void addNumberItem(String text) {
			_events.append('n').append(text).append(' ');
		}
	}

	@Test
	void parsesStatementsAndValues() {
		final Recorder recorder = new Recorder();
		// Comments of both kinds are skipped, and numbers keep their written text (1.5e2 stays
		// 1.5e2). A space separates items as a comma does, undefined is a string item and
		// -Infinity a number. The trailing bare tuples give tuple events with no element name.
		assertTrue(recorder.process("n = -3; // c\n a = [1.5e2, .5 2]; /* x */ t = {<\"a\\tb\", undefined, -Infinity>};\n<1,\"x\"> <2,\"y\">"));
		assertEquals("n=n-3 ;a=[n1.5e2 n.5 n2 ];t={<sa\tb sundefined n-Infinity >};<n1 sx ><n2 sy >",
				recorder._events.toString());
	}

	@Test
	void rejectsBrokenInput() {
		// Fails on an unclosed string, an unclosed array, an unclosed block comment, and a stray
		// "@" even after a valid statement.
		assertFalse(new IloNopSimpleDataHandler().process("s = \"abc;"));
		assertFalse(new IloNopSimpleDataHandler().process("a = [1, 2;"));
		assertFalse(new IloNopSimpleDataHandler().process("a = 1; /* open"));
		assertFalse(new SimpleDataParser("x = 1; y = @;", new IloNopSimpleDataHandler()).parse());
	}

	@Test
	void processesEscapes() {
		// The octal escape 101 is 65, "A", and the hex escape 42 is 66, "B".
		assertEquals("a\"b\\c\nd\u0041\u0042", SimpleDataParser.processEscape("a\\\"b\\\\c\\nd\\101\\x42"));
	}
}
