package ilog.odms.ide.opllang.data.parser;

/**
 * Receiver of the items of a simple data text that does nothing with them. Subclasses override
 * the callbacks they need and {@link #isOk()}; {@link #process(String)} parses a text and fires
 * the callbacks in text order.
 */
public class IloNopSimpleDataHandler {

	/**
	 * Creates a handler.
	 */
	public IloNopSimpleDataHandler() {
	}

	/**
	 * Parses the given text and reports its items to this handler.
	 *
	 * @param text the simple data text
	 * @return true if the text had no syntax error and {@link #isOk()} holds afterwards
	 */
	public boolean process(String text) {
		final boolean parsed = new SimpleDataParser(text, this).parse();
		return parsed && isOk();
	}

	/**
	 * Tells whether what was received is what the handler expected.
	 *
	 * @return true by default
	 */
	public boolean isOk() {
		return true;
	}

	/**
	 * Called at the start of a statement <code>name = value;</code>.
	 *
	 * @param name the name of the element
	 */
	public void startElement(String name) {
	}

	/**
	 * Called after the value of a statement <code>name = value;</code>.
	 */
	public void endElement() {
	}

	/**
	 * Called at the <code>{</code> of a set.
	 */
	public void startSet() {
	}

	/**
	 * Called at the <code>}</code> of a set.
	 */
	public void endSet() {
	}

	/**
	 * Called at the <code>[</code> of an array.
	 */
	public void startArray() {
	}

	/**
	 * Called at the <code>]</code> of an array.
	 */
	public void endArray() {
	}

	/**
	 * Called at the <code>&lt;</code> of a tuple.
	 */
	public void startTuple() {
	}

	/**
	 * Called at the <code>&gt;</code> of a tuple.
	 */
	public void endTuple() {
	}

	/**
	 * Called for a quoted string (its value, escapes processed) or a bare word.
	 *
	 * @param value the string
	 */
	public void addStringItem(String value) {
	}

	/**
	 * Called for a number. By default the literal text goes to {@link #addStringItem(String)}.
	 *
	 * @param text the number as written, such as <code>-1.5e3</code>, <code>7</code> or <code>Infinity</code>
	 */
	public void addNumberItem(String text) {
		addStringItem(text);
	}
}
