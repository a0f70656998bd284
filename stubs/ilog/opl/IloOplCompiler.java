/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.cppimpl.IloEnv;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Compiles a model to its binary form. Not available in this build: {@link #compile} writes the
 * text "not available in this build" to the given output.
 */
public class IloOplCompiler {

	/**
	 * @param env the environment
	 */
	public IloOplCompiler(IloEnv env) {
		// nothing to load
	}

	/**
	 * Compiles a model (declares no exception: the caller only handles resource errors).
	 * @param source the model
	 * @param out receives the compiled model; in this build, the "not available" text
	 */
	public void compile(IloOplModelSource source, OutputStream out) {
		PrintStream text = new PrintStream(out, true, StandardCharsets.UTF_8);
		text.println(IloException.notAvailable("Compiling " + source.getName()).getMessage()); //$NON-NLS-1$
		text.flush();
	}
}
