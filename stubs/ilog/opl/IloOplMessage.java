/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

/**
 * The text of an error or warning reported by the engine (see {@link #toString()}).
 */
public class IloOplMessage {

	private final String _text;

	IloOplMessage(String text) {
		_text = text;
	}

	/** @return the text of the message */
	@Override
	public String toString() {
		return _text;
	}
}
