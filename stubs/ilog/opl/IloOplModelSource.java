/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The text of a model: given as a string, or read from a file when needed.
 */
public class IloOplModelSource {

	private final String _name;
	private String _text;

	/**
	 * A model read from a file.
	 * @param env the environment
	 * @param path the file
	 */
	public IloOplModelSource(IloEnv env, String path) {
		_name = path;
	}

	IloOplModelSource(String name, String text) {
		_name = name;
		_text = text;
	}

	String getName() {
		return _name;
	}

	String getText() throws IloException {
		if (_text == null) {
			_text = readFile(_name);
		}
		return _text;
	}

	static String readFile(String path) throws IloException {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IloException("cannot read file " + path); //$NON-NLS-1$
		}
	}
}
