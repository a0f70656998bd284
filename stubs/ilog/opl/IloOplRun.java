/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * The command-line runner of this build ("oplrun -p &lt;project directory&gt; [&lt;run
 * configuration&gt;]", started by the stubs/oplrun script): prints what the stand-in reads from the
 * project and run configuration (model elements, their kinds, sizes and data values). Solving is
 * not available in this build.
 */
public final class IloOplRun {

	private IloOplRun() {
		// main only
	}

	/**
	 * @param args -p project-directory [run-configuration]
	 */
	public static void main(String[] args) {
		PrintStream out = System.out;
		if (args.length < 2 || args.length > 3 || !args[0].equals("-p")) { //$NON-NLS-1$
			System.err.println("usage: oplrun -p <project directory> [<run configuration>]"); //$NON-NLS-1$
			System.exit(2);
		}
		IloOplFactory factory = new IloOplFactory();
		factory.setOut(out);
		IloOplErrorHandler handler = factory.printingHandler();
		boolean ok = false;
		try {
			out.println("Project: " + args[1]); //$NON-NLS-1$
			IloOplRunConfiguration rc = factory.createOplProject(args[1]).makeRunConfiguration(args.length == 3 ? args[2] : null);
			rc.setErrorHandler(handler);
			IloOplModel model = rc.getOplModel();
			out.println("Run configuration: " + model.getName()); //$NON-NLS-1$
			out.println("Model: " + rc._model); //$NON-NLS-1$
			for (java.io.File data : rc._data) {
				out.println("Data: " + data); //$NON-NLS-1$
			}
			model.generate();
			out.println("Elements:"); //$NON-NLS-1$
			for (Iterator<IloOplElement> it = model.getElementIterator(); it.hasNext();) {
				IloOplElement e = it.next();
				StringBuilder line = new StringBuilder("  "); //$NON-NLS-1$
				line.append(String.format("%-11s", e.getElementType())).append(e.getName()); //$NON-NLS-1$
				IloOplElementDefinitionType.Type kind = e.getDefinition().getElementDefinitionType();
				if (e._size >= 0 && (kind == IloOplElementDefinitionType.Type.ARRAY
						|| kind == IloOplElementDefinitionType.Type.SET || kind == IloOplElementDefinitionType.Type.RANGE)) {
					line.append(" (size ").append(e._size).append(')'); //$NON-NLS-1$
				}
				if (e._value != null) {
					line.append(" = ").append(IloOplData.format(e._value)); //$NON-NLS-1$
				}
				if (e.isPostProcessing()) {
					line.append("  [post-processing]"); //$NON-NLS-1$
				}
				out.println(line);
			}
			if (model.getModelDefinition().hasMain()) {
				out.println("main: " + IloException.NOT_AVAILABLE); //$NON-NLS-1$
			} else {
				out.println("Solving: " + IloException.NOT_AVAILABLE); //$NON-NLS-1$
			}
			ok = handler.ok();
		} catch (IloException e) {
			out.println("Error: " + e.getMessage()); //$NON-NLS-1$
		}
		factory.end();
		System.exit(ok ? 0 : 1);
	}
}
