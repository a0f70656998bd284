package ilog.odms.ide.internal.core.run;

import ilog.concert.IloException;
import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.data.IloScriptRequestAnswerer;
import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloElementData;
import ilog.odms.ide.opllang.data.bridge.IloOplModelBridgeReader;
import ilog.odms.ide.opllang.data.bridge.persistent.IloPersistentFactory;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.opllang.run.ErrorInfo;
import ilog.odms.ide.opllang.run.ProgressInfo;
import ilog.odms.ide.opllang.run.StatusInfo;
import ilog.opl.IloCustomOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProject;
import ilog.opl.IloOplRunConfiguration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * The controller of a run of a run configuration through the engine: the engine reads the
 * project's run configuration (model and data files) when the model is prepared, and the model
 * bridge of the run answers the browsing and the script requests. The engine writes to the engine
 * log, or to the scripting log before the engine log is given.
 */
public class IloRunController extends IloAbstractRunController {

	private final String _jvmArguments;
	private final PrintStream _log;

	private IloOplFactory _factory;
	private IloOplRunConfiguration _runConfiguration;
	private IloOplModel _model;
	private volatile IloScriptRequestAnswerer _answerer;

	/**
	 * @param element the run configuration to run
	 * @param debugMode whether the run is launched in debug mode
	 * @param solve whether the model is solved after it is prepared
	 * @param jvmArguments the arguments of the Java machine of the engine
	 */
	public IloRunController(IloProjectElement element, boolean debugMode, boolean solve, String jvmArguments) {
		super(element, debugMode, solve);
		_jvmArguments = jvmArguments.trim();
		_log = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				OutputStream out = getEngineLog() != null ? getEngineLog() : getScriptingLog();
				if (out != null) {
					out.write(b, off, len);
				}
			}
		}, true, StandardCharsets.UTF_8);
	}

	@Override
	protected boolean prepareModel() {
		RunErrorHandler errors = null;
		try {
			_factory = new IloOplFactory();
			_factory.setOut(_log);
			errors = new RunErrorHandler(_factory);
			if (_jvmArguments.length() > 0) {
				_log.println(IloException.notAvailable("JVM arguments " + _jvmArguments).getMessage()); //$NON-NLS-1$
			}
			IPath location = getElement().getProjectElement().getProject().getLocation();
			IloOplProject project = _factory.createOplProject(location.toOSString());
			_runConfiguration = project.makeRunConfiguration(getElement().getElementName());
			_runConfiguration.setErrorHandler(errors);
			_model = _runConfiguration.getOplModel();
			_model.generate();
		} catch (IloException e) {
			getRunHandler().handleException(e.getMessage());
			_model = null;
		}
		boolean ok = _model != null && errors.ok();
		IloDataModelBridge bridge = _model != null ? IloOplModelBridgeReader.read(_model, ok)
				: new IloDataModelBridge(Collections.<IloElementData> emptyList(), 0);
		_answerer = new IloScriptRequestAnswerer(bridge, getModelFiles());
		setOplModelBridge(bridge);
		return ok;
	}

	@Override
	protected void solveModel() {
		boolean cp = _model.getModelDefinition().isUsingCP();
		String status;
		try {
			if (cp) {
				throw IloException.notAvailable("Constraint programming solver"); //$NON-NLS-1$
			}
			_model.getCplex();
			status = ""; //$NON-NLS-1$
		} catch (IloException e) {
			status = e.getMessage();
			_log.println(status);
		}
		int type = cp ? StatusInfo.CP : StatusInfo.CPLEX;
		ProgressInfo progress = new ProgressInfo(type, false, false);
		progress.setInfo(ProgressInfo.VARIABLES, countVariables());
		getRunHandler().handleProgress(progress);
		getRunHandler().handleStatus(new StatusInfo(type, status));
	}

	/**
	 * @return the number of scalar decision variables of the model (every item of an array of
	 *         them counts)
	 */
	private int countVariables() {
		int count = 0;
		for (IModelElementBridge element : getOplModelBridge().getElements()) {
			if (element.isDecisionVariable()) {
				IMapBridge map = element.asMap();
				count += map != null ? map.getTotalSize() : 1;
			}
		}
		return count;
	}

	@Override
	protected String answerScript(String script) throws IloException {
		return _answerer.answer(script);
	}

	@Override
	protected void saveSolution(String path) throws IOException {
		IloPersistentFactory.save((IloDataModelBridge) getOplModelBridge(), path);
	}

	@Override
	protected void endModel() {
		if (_runConfiguration != null) {
			_runConfiguration.end();
		}
		if (_factory != null) {
			_factory.end();
		}
	}

	/**
	 * @return the name of the model file of the run configuration, or the name of the run
	 *         configuration when it has none
	 */
	@Override
	public String getModelName() {
		IloFile model = getModelFile();
		return model != null ? model.getElementName() : getElement().getElementName();
	}

	@Override
	public String getZone() {
		switch (getState()) {
		case CREATED:
			return IloMessages.run_zoneStart;
		case PREPARE:
			return IloMessages.run_zonePrepare;
		case SOLVE:
			return IloMessages.run_zoneSolve;
		default:
			return null;
		}
	}

	@Override
	public void registerBreakpoints(int count) {
		if (count > 0) {
			_log.println(IloException.notAvailable("Breakpoints").getMessage()); //$NON-NLS-1$
		}
	}

	private IloFile getModelFile() {
		if (getElement() instanceof IloOplRunConfig) {
			try {
				IloFileRef ref = ((IloOplRunConfig) getElement()).getModelFileRef();
				return ref != null ? ref.getSource() : null;
			} catch (IloProjectModelException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * @return the file-system path of the model file of the run
	 */
	private List<String> getModelFiles() {
		List<String> files = new ArrayList<String>();
		IloFile model = getModelFile();
		if (model != null && model.getResource().getLocation() != null) {
			files.add(model.getResource().getLocation().toOSString());
		}
		return files;
	}

	/**
	 * Hands the problems the engine finds to the run's handler.
	 */
	private class RunErrorHandler extends IloCustomOplErrorHandler {

		RunErrorHandler(IloOplFactory factory) {
			super(factory);
		}

		@Override
		public boolean customHandleError(IloOplMessage message, IloOplLocation location) {
			report(ErrorInfo.ERROR, message, location);
			return true;
		}

		@Override
		public boolean customHandleFatal(IloOplMessage message, IloOplLocation location) {
			report(ErrorInfo.ERROR, message, location);
			return false;
		}

		@Override
		public boolean customHandleWarning(IloOplMessage message, IloOplLocation location) {
			report(ErrorInfo.WARNING, message, location);
			return true;
		}

		private void report(int severity, IloOplMessage message, IloOplLocation location) {
			String where = null;
			if (location != null && !location.isUnknown() && location.getSource() != null) {
				where = location.getSource() + ':' + location.getLine() + '.' + location.getColumn() + '-'
						+ location.getEndLine() + '.' + location.getEndColumn();
			}
			getRunHandler().handleError(new ErrorInfo(severity, String.valueOf(message), where, null));
		}
	}
}
