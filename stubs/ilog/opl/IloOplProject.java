/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.opl;

import ilog.concert.IloException;
import ilog.concert.cppimpl.istream;
import ilog.concert.cppimpl.ostream;
import ilog.cplex.cppimpl.IloCplex;
import ilog.cplex.cppimpl.IloCplex__ParameterSet;
import ilog.opl_core.cppimpl.IloStringArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project on disk: its run configurations come from the project descriptor
 * (&lt;project&gt;&lt;runConfiguration name=".." default=".."&gt;&lt;ref path=".."/&gt;...), the
 * reference paths relative to the project directory (.mod model, .dat data, .ops settings).
 */
public class IloOplProject {

	static final String DESCRIPTOR = ".oplproject"; //$NON-NLS-1$

	private final IloOplFactory _factory;
	private final File _directory;
	private final Element _root;

	IloOplProject(IloOplFactory factory, File directory) throws IloException {
		_factory = factory;
		_directory = directory;
		File descriptor = new File(directory, DESCRIPTOR);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			javax.xml.parsers.DocumentBuilder builder = dbf.newDocumentBuilder();
			builder.setErrorHandler(null);
			_root = builder.parse(descriptor).getDocumentElement();
		} catch (Exception e) {
			throw new IloException("cannot read project descriptor " + descriptor + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return the default run configuration of the project (else its first one)
	 * @throws IloException when the project has none
	 */
	public IloOplRunConfiguration makeRunConfiguration() throws IloException {
		return makeRunConfiguration(null);
	}

	/**
	 * @param name a run configuration name (null: the default one)
	 * @return the run configuration: its model, data and settings files
	 * @throws IloException when there is no such run configuration or it has no model
	 */
	public IloOplRunConfiguration makeRunConfiguration(String name) throws IloException {
		NodeList configs = _root.getElementsByTagName("runConfiguration"); //$NON-NLS-1$
		Element found = null;
		for (int i = 0; i < configs.getLength(); i++) {
			Element rc = (Element) configs.item(i);
			if (name == null ? found == null || Boolean.parseBoolean(rc.getAttribute("default")) //$NON-NLS-1$
					: name.equals(rc.getAttribute("name"))) { //$NON-NLS-1$
				found = rc;
			}
		}
		if (found == null) {
			throw new IloException("no run configuration " + (name == null ? "" : "\"" + name + "\" ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "in project " + _directory); //$NON-NLS-1$
		}
		File model = null;
		List<File> data = new ArrayList<File>();
		NodeList refs = found.getElementsByTagName("ref"); //$NON-NLS-1$
		for (int i = 0; i < refs.getLength(); i++) {
			String path = ((Element) refs.item(i)).getAttribute("path"); //$NON-NLS-1$
			File file = new File(path).isAbsolute() ? new File(path) : new File(_directory, path);
			if (path.endsWith(".mod") && model == null) { //$NON-NLS-1$
				model = file;
			} else if (path.endsWith(".dat")) { //$NON-NLS-1$
				data.add(file);
			}
		}
		if (model == null) {
			throw new IloException("run configuration \"" + found.getAttribute("name") + "\" has no model"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return new IloOplRunConfiguration(_factory, found.getAttribute("name"), model, data); //$NON-NLS-1$
	}

	/**
	 * Reads solver settings.
	 * @param in the settings
	 * @param name their name
	 * @param cplex the solver
	 * @param set receives the values
	 * @param settings the settings of the run
	 * @throws IloException always in this build
	 */
	public static void ReadProjectSettings(istream in, String name, IloCplex cplex, IloCplex__ParameterSet set,
			IloOplSettings settings) throws IloException {
		throw IloException.notAvailable("Solver settings"); //$NON-NLS-1$
	}

	/**
	 * Writes solver settings.
	 * @param cplex the solver
	 * @param set the values
	 * @param out where to write
	 * @param name their name
	 * @throws IloException always in this build
	 */
	public static void WriteProjectSettings(IloCplex cplex, IloCplex__ParameterSet set, ostream out, String name)
			throws IloException {
		throw IloException.notAvailable("Solver settings"); //$NON-NLS-1$
	}

	/**
	 * Tunes solver parameters over run configurations.
	 * @param fixed the fixed parameters
	 * @param result receives the tuned parameters
	 * @param runConfigs the run configurations
	 * @param settings the settings
	 * @param callback receives the progress
	 * @return whether tuning completed
	 * @throws IloException always in this build
	 */
	public boolean tuneParam(IloCplex__ParameterSet fixed, IloCplex__ParameterSet result, IloStringArray runConfigs,
			IloOplSettings settings, IloCustomOplTuningCallback callback) throws IloException {
		throw IloException.notAvailable("Tuning"); //$NON-NLS-1$
	}
}
