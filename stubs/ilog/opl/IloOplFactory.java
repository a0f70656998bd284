/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Entry point of the engine: creates model sources, settings, model definitions and projects.
 */
public class IloOplFactory {

	private final IloEnv _env = new IloEnv();
	private PrintStream _out = System.out;

	/**
	 * Creates a factory.
	 */
	public IloOplFactory() {
		// nothing to load in this build
	}

	/**
	 * @param model a model
	 * @return the factory that created it
	 */
	public static IloOplFactory getOplFactoryFrom(IloOplModel model) {
		return model.getFactory();
	}

	/**
	 * @param out where the engine log goes (the default is the standard output)
	 */
	public void setOut(OutputStream out) {
		_out = new PrintStream(out, true, StandardCharsets.UTF_8);
	}

	PrintStream out() {
		return _out;
	}

	/** @return the environment */
	public IloEnv getEnv() {
		return _env;
	}

	/**
	 * Releases the factory.
	 */
	public void end() {
		_out.flush();
	}

	/**
	 * @param text a model text
	 * @param name the name of the model (used as the source of locations)
	 * @return the model source
	 */
	public IloOplModelSource createOplModelSourceFromString(String text, String name) {
		return new IloOplModelSource(name, text);
	}

	/**
	 * @param in a model text (UTF-8)
	 * @param name the name of the model (used as the source of locations)
	 * @return the model source
	 * @throws IloException when the stream cannot be read
	 */
	public IloOplModelSource createOplModelSourceFromStream(InputStream in, String name) throws IloException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new IloOplModelSource(name, bytes.toString(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IloException("cannot read model " + name); //$NON-NLS-1$
		}
	}

	/**
	 * @param handler receives the problems found
	 * @return new settings
	 */
	public IloOplSettings createOplSettings(IloOplErrorHandler handler) {
		return new IloOplSettings(handler);
	}

	/**
	 * @param source the model text
	 * @param settings the settings (error handler)
	 * @return the definition, read by {@link IloOplModelDefinition#read()}
	 */
	public IloOplModelDefinition createOplModelDefinition(IloOplModelSource source, IloOplSettings settings) {
		return new IloOplModelDefinition(this, source, settings);
	}

	/**
	 * @param directory the directory of a project (holding its .oplproject descriptor)
	 * @return the project
	 * @throws IloException when the descriptor cannot be read
	 */
	public IloOplProject createOplProject(String directory) throws IloException {
		return new IloOplProject(this, new File(directory));
	}

	/** @return an error handler that writes the problems to the engine log */
	IloOplErrorHandler printingHandler() {
		return new IloOplErrorHandler() {
			@Override
			boolean handle(int severity, IloOplMessage message, IloOplLocation location) {
				String what = severity == WARNING ? "Warning" : "Error"; //$NON-NLS-1$ //$NON-NLS-2$
				_out.println(what + ": " + (location == null ? "" : location + ": ") + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return severity != FATAL;
			}
		};
	}
}
