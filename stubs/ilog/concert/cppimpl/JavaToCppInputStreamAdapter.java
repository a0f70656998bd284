/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert.cppimpl;

import java.io.InputStream;

/**
 * Reads an engine-side stream from a Java input stream.
 */
public class JavaToCppInputStreamAdapter extends istream {

	/**
	 * @param in the Java stream read (nothing reads it in this build: project settings are not
	 *            read by the engine here)
	 */
	public JavaToCppInputStreamAdapter(InputStream in) {
		// nothing is read in this build
	}
}
