/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;

import java.io.File;
import java.util.List;

/**
 * A run configuration: one model and its data files.
 */
public class IloOplRunConfiguration {

	private final IloOplFactory _factory;
	private final String _name;
	final File _model;
	final List<File> _data;
	private final IloOplSettings _settings = new IloOplSettings(null);
	private IloOplModel _oplModel;

	IloOplRunConfiguration(IloOplFactory factory, String name, File model, List<File> data) {
		_factory = factory;
		_name = name;
		_model = model;
		_data = data;
	}

	/**
	 * @param handler receives the problems found in the model and data (default: the engine log)
	 */
	public void setErrorHandler(IloOplErrorHandler handler) {
		_settings.setErrorHandler(handler);
	}

	/** @return the model of the run configuration, with its data files */
	public IloOplModel getOplModel() {
		if (_oplModel == null) {
			IloOplModelSource source = new IloOplModelSource(_factory.getEnv(), _model.getPath());
			_oplModel = new IloOplModel(_factory, _name, new IloOplModelDefinition(_factory, source, _settings), _data,
					_settings);
		}
		return _oplModel;
	}

	/**
	 * @return the solver of the run configuration
	 * @throws IloException always in this build
	 */
	public IloCplex getCplex() throws IloException {
		throw IloException.notAvailable("Mathematical programming solver"); //$NON-NLS-1$
	}

	/**
	 * Releases the run configuration.
	 */
	public void end() {
		_oplModel = null;
	}
}
