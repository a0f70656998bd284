/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert.cppimpl;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes an engine-side stream to a Java output stream.
 */
public class JavaToCppOutputStreamAdapter extends ostream {

	private final PrintStream _text;

	/**
	 * @param out the Java stream written
	 */
	public JavaToCppOutputStreamAdapter(OutputStream out) {
		_text = new PrintStream(out, true);
	}

	/**
	 * @return a text stream over the Java stream
	 */
	public PrintStream getTextStream() {
		return _text;
	}

	/**
	 * Flushes what was written.
	 */
	public void flush() {
		_text.flush();
	}
}
