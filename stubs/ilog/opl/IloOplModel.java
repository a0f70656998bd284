/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.cp.IloCP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model with its data. {@link #generate()} reads the model and its data files and lists the
 * elements; there is no solver in this build ({@link #hasCplex()} and {@link #hasCP()} are false).
 */
public class IloOplModel {

	private final IloOplFactory _factory;
	private final String _name;
	private final IloOplModelDefinition _definition;
	private final List<File> _data;
	private final IloOplSettings _settings;
	private List<IloOplElement> _elements;

	IloOplModel(IloOplFactory factory, String name, IloOplModelDefinition definition, List<File> data,
			IloOplSettings settings) {
		_factory = factory;
		_name = name;
		_definition = definition;
		_data = data;
		_settings = settings;
	}

	IloOplFactory getFactory() {
		return _factory;
	}

	private IloOplErrorHandler handler() {
		return _settings.getErrorHandler() != null ? _settings.getErrorHandler() : _factory.printingHandler();
	}

	/** @return the name of the model */
	public String getName() {
		return _name;
	}

	/** @return the settings of the model */
	public IloOplSettings getSettings() {
		return _settings;
	}

	/** @return the definition of the model (read on first use; problems go to the error handler) */
	public IloOplModelDefinition getModelDefinition() {
		try {
			_definition.readOnce();
		} catch (IloException e) {
			handler().report(IloOplErrorHandler.FATAL, e.getMessage(), null);
		}
		return _definition;
	}

	/**
	 * Reads the model and its data files and computes the elements (none when the model has
	 * errors); problems go to the error handler. Execute blocks are not run (written to the engine log).
	 */
	public void generate() {
		if (_elements != null) {
			return;
		}
		IloOplErrorHandler handler = handler();
		IloOplModelDefinition def = getModelDefinition();
		if (def._scanner == null || !def._handler.ok()) {
			// a model that does not read is not generated
			_elements = Collections.emptyList();
			return;
		}
		Map<String, IloOplData.Entry> data = new LinkedHashMap<String, IloOplData.Entry>();
		for (File file : _data) {
			try {
				IloOplData.readData(IloOplModelSource.readFile(file.getPath()), file.getPath(), handler, data);
			} catch (IloException e) {
				handler.report(IloOplErrorHandler.ERROR, e.getMessage(), null);
			}
		}
		_elements = new ArrayList<IloOplElement>(IloOplData.generate(def, data, handler));
		if (def._executes > 0) {
			_factory.out().println("execute blocks: " + IloException.NOT_AVAILABLE); //$NON-NLS-1$
		}
	}

	/** @return whether {@link #generate()} ran */
	public boolean isGenerated() {
		return _elements != null;
	}

	/** @return the elements ({@link IloOplElement}) of the generated model, in declaration order */
	public Iterator<IloOplElement> getElementIterator() {
		return _elements == null ? Collections.<IloOplElement>emptyIterator() : _elements.iterator();
	}

	/** @return false: no solver in this build */
	public boolean hasCplex() {
		return false;
	}

	/** @return false: no solver in this build */
	public boolean hasCP() {
		return false;
	}

	/**
	 * @return the mathematical programming solver of the model
	 * @throws IloException always in this build
	 */
	public IloCplex getCplex() throws IloException {
		throw IloException.notAvailable("Mathematical programming solver"); //$NON-NLS-1$
	}

	/** @return null: no constraint programming solver in this build ({@link #hasCP()} is false) */
	public IloCP getCP() {
		return null;
	}

	/**
	 * @param listener receives the progress of {@link #runSeed(int)}
	 */
	public void registerRunseedProgressListener(IloCustomOplRunseedProgress listener) {
		// runSeed does not run in this build
	}

	/**
	 * @param listener a listener given to {@link #registerRunseedProgressListener}
	 */
	public void unregisterRunseedProgressListener(IloCustomOplRunseedProgress listener) {
		// runSeed does not run in this build
	}

	/**
	 * Solves the model with several random seeds.
	 * @param count the number of seeds
	 * @throws IloException always in this build (also written to the engine log)
	 */
	public void runSeed(int count) throws IloException {
		IloException e = IloException.notAvailable("Run with seeds"); //$NON-NLS-1$
		_factory.out().println(e.getMessage());
		throw e;
	}
}
