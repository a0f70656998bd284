package ilog.odms.ide.core.migration;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.internal.core.IloProjectDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads projects of the old format (<code>.prj</code> files) and merges several of them into one
 * project. The format of a <code>.prj</code> file is this build's own plain XML:
 * 
 * <pre>
 * &lt;project version="5.5" name="transport" description="free text"&gt;
 *   &lt;file path="transp.mod"/&gt;
 *   &lt;file path="data/transp.dat"/&gt;
 *   &lt;config name="Basic" category="opl"&gt;
 *     &lt;ref path="transp.mod"/&gt;
 *     &lt;ref path="data/transp.dat"/&gt;
 *   &lt;/config&gt;
 * &lt;/project&gt;
 * </pre>
 * 
 * Paths are relative to the folder of the <code>.prj</code> file (a path leaving that folder keeps
 * only its file name in the imported project). The kind of a file comes from its extension
 * (<code>mod</code>, <code>dat</code>, <code>ops</code>; any other is of an unknown kind). A
 * reference to a file not listed adds it. A configuration whose category is not
 * <code>opl</code> belongs to the decision-management tooling. The name defaults to the name of the
 * <code>.prj</code> file.
 */
public class IloPrjParser {

	private static final String TAG_PROJECT = "project"; //$NON-NLS-1$
	private static final String TAG_FILE = "file"; //$NON-NLS-1$
	private static final String TAG_CONFIG = "config"; //$NON-NLS-1$
	private static final String TAG_REF = "ref"; //$NON-NLS-1$
	private static final String ATTR_VERSION = "version"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String ATTR_PATH = "path"; //$NON-NLS-1$
	private static final String ATTR_CATEGORY = "category"; //$NON-NLS-1$
	private static final String OPL_CATEGORY = "opl"; //$NON-NLS-1$

	/**
	 * The versions of the old format.
	 */
	public enum PRJ_PROJECT_VERSION {
		/** Version 5.5, the only one that can be imported. */
		VERSION_5_5,
		/** Any other version. */
		VERSION_UNKNOWN
	}

	/**
	 * Marks the items built by merging several projects.
	 */
	public interface IMergeable {
	}

	/**
	 * An item holding other items (project, folder, group of run configurations).
	 */
	public interface IPrjContainer extends IloPrjItem {
		/**
		 * @return the items it holds
		 */
		List<IloPrjItem> getItems();
	}

	/**
	 * A project of the old format.
	 */
	public interface IPrjProject extends IPrjContainer {
		/**
		 * @return the absolute path of the <code>.prj</code> file, or null for a merged project
		 */
		IPath getAbsolutePrjFileName();

		/**
		 * @return the description of the project, may be empty
		 */
		String getDescription();

		/**
		 * @return the name of the project (also the name of the imported project)
		 */
		String getDisplayName();

		/**
		 * @return the version of the file
		 */
		PRJ_PROJECT_VERSION getVersion();

		/**
		 * @return the version as written in the file
		 */
		String getVersionName();
	}

	/**
	 * The group of the run configurations of a project.
	 */
	public interface IPrjConfigs extends IPrjContainer {
	}

	/**
	 * A run configuration.
	 */
	public interface IPrjConfig extends IloPrjItem {
		/**
		 * @return the project it comes from
		 */
		IPrjProject getProject();

		/**
		 * @return its references, in order
		 */
		List<IPrjRef> getRefs();
	}

	/**
	 * An item standing for a file.
	 */
	public interface IPrjResourceItem extends IloPrjItem {
		/**
		 * @return the name of the file
		 */
		String getResourceName();

		/**
		 * @return the path of the file in the project
		 */
		IPath getProjectRelativePath();
	}

	/**
	 * A file of a project.
	 */
	public interface IPrjFile extends IPrjResourceItem {
		/**
		 * @return the name the file gets in the imported project (its own name unless it clashes
		 *         with another file in a merge)
		 */
		String getUniqueName();

		/**
		 * @return the file to copy, or null for a merged entry standing for several files
		 */
		File getSourceFile();
	}

	/**
	 * A reference of a run configuration to a file.
	 */
	public interface IPrjRef extends IPrjResourceItem {
		/**
		 * @return the referenced file
		 */
		IPrjFile getFile();
	}

	/**
	 * Creates a parser.
	 */
	public IloPrjParser() {
	}

	/**
	 * Reads a <code>.prj</code> file.
	 * 
	 * @param prjFile the file
	 * @return the project it describes
	 * @throws IloProjectModelException if the file cannot be read or is malformed
	 */
	public IPrjProject getProject(File prjFile) throws IloProjectModelException {
		String location = prjFile.getPath();
		Element root = IloProjectDescriptor.parse(new InputSource(prjFile.toURI().toASCIIString()), location)
				.getDocumentElement();
		if (!TAG_PROJECT.equals(root.getTagName())) {
			throw malformed(location, NLS.bind("<{0}> is not <{1}>", root.getTagName(), TAG_PROJECT)); //$NON-NLS-1$
		}
		File folder = prjFile.getAbsoluteFile().getParentFile();
		String name = root.getAttribute(ATTR_NAME).trim();
		if (name.length() == 0) {
			name = new Path(prjFile.getName()).removeFileExtension().lastSegment();
		}
		PrjProject project = new PrjProject(name, root.getAttribute(ATTR_DESCRIPTION),
				root.getAttribute(ATTR_VERSION).trim(), new Path(prjFile.getAbsolutePath()));
		Map<String, PrjFile> files = new LinkedHashMap<String, PrjFile>();
		List<Config> configs = new ArrayList<Config>();
		Set<String> configNames = new HashSet<String>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) n;
			if (TAG_FILE.equals(e.getTagName())) {
				getFile(files, folder, e, location);
			} else if (TAG_CONFIG.equals(e.getTagName())) {
				String configName = e.getAttribute(ATTR_NAME).trim();
				if (configName.length() == 0 || !configNames.add(configName)) {
					throw malformed(location, NLS.bind("configuration name ''{0}''", configName)); //$NON-NLS-1$
				}
				String category = e.getAttribute(ATTR_CATEGORY).trim();
				Config config = new Config(project, configName, category.length() > 0 && !OPL_CATEGORY.equals(category));
				for (Node r = e.getFirstChild(); r != null; r = r.getNextSibling()) {
					if (r.getNodeType() == Node.ELEMENT_NODE) {
						if (!TAG_REF.equals(((Element) r).getTagName())) {
							throw malformed(location, NLS.bind("unknown element <{0}>", ((Element) r).getTagName())); //$NON-NLS-1$
						}
						config._refs.add(new Ref(getFile(files, folder, (Element) r, location)));
					}
				}
				configs.add(config);
			} else {
				throw malformed(location, NLS.bind("unknown element <{0}>", e.getTagName())); //$NON-NLS-1$
			}
		}
		for (PrjFile file : files.values()) {
			project.place(file);
		}
		Configs group = new Configs();
		group._items.addAll(configs);
		project._items.add(group);
		return project;
	}

	/**
	 * @return a new, empty project merging the projects added to it
	 */
	public MergedPrjProject createMergedPrjProjectInstance() {
		return new MergedPrjProject();
	}

	private static PrjFile getFile(Map<String, PrjFile> files, File folder, Element e, String location)
			throws IloProjectModelException {
		String written = e.getAttribute(ATTR_PATH).trim();
		if (written.length() == 0) {
			throw malformed(location, NLS.bind("empty path in <{0}>", e.getTagName())); //$NON-NLS-1$
		}
		IPath path = new Path(written.replace('\\', '/'));
		File source = path.isAbsolute() ? path.toFile() : new File(folder, path.toOSString());
		IPath relative = path.isAbsolute() || (path.segmentCount() > 0 && "..".equals(path.segment(0))) //$NON-NLS-1$
				? new Path(path.lastSegment())
				: path.setDevice(null).makeRelative();
		String key = relative.toPortableString();
		PrjFile file = files.get(key);
		if (file == null) {
			file = new PrjFile(typeOf(relative.getFileExtension()), relative, source);
			files.put(key, file);
		}
		return file;
	}

	private static int typeOf(String extension) {
		if ("mod".equalsIgnoreCase(extension)) { //$NON-NLS-1$
			return 6;
		}
		if ("dat".equalsIgnoreCase(extension)) { //$NON-NLS-1$
			return 7;
		}
		if ("ops".equalsIgnoreCase(extension)) { //$NON-NLS-1$
			return 8;
		}
		return 2;
	}

	private static IloProjectModelException malformed(String location, String reason) {
		return IloProjectDescriptor.malformed(location, reason);
	}

	// ------------------------------------------------------------------ items

	private abstract static class Item implements IloPrjItem {
		final int _type;
		String _name;
		boolean _conflict;
		boolean _odm;

		Item(int type, String name) {
			_type = type;
			_name = name;
		}

		public int getType() {
			return _type;
		}

		public String getItemName() {
			return _name;
		}

		public boolean hasConflict() {
			return _conflict;
		}

		public boolean isOdm() {
			return _odm;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	private static class Container extends Item implements IPrjContainer {
		final List<IloPrjItem> _items = new ArrayList<IloPrjItem>();

		Container(int type, String name) {
			super(type, name);
		}

		public List<IloPrjItem> getItems() {
			return _items;
		}

		/**
		 * Adds a file item in the folder of its path, creating the folders.
		 */
		void place(IPrjResourceItem item) {
			Container parent = this;
			IPath path = item.getProjectRelativePath();
			for (int i = 0; i < path.segmentCount() - 1; i++) {
				Container folder = null;
				for (IloPrjItem child : parent._items) {
					if (child.getType() == 1 && child.getItemName().equals(path.segment(i))) {
						folder = (Container) child;
					}
				}
				if (folder == null) {
					folder = new Container(1, path.segment(i));
					parent._items.add(folder);
				}
				parent = folder;
			}
			parent._items.add(item);
		}
	}

	private static class PrjProject extends Container implements IPrjProject {
		private final String _description;
		private final String _versionName;
		private final IPath _prjFile;

		PrjProject(String name, String description, String versionName, IPath prjFile) {
			super(0, name);
			_description = description;
			_versionName = versionName;
			_prjFile = prjFile;
		}

		public IPath getAbsolutePrjFileName() {
			return _prjFile;
		}

		public String getDescription() {
			return _description;
		}

		public String getDisplayName() {
			return _name;
		}

		public PRJ_PROJECT_VERSION getVersion() {
			return "5.5".equals(_versionName) ? PRJ_PROJECT_VERSION.VERSION_5_5 : PRJ_PROJECT_VERSION.VERSION_UNKNOWN; //$NON-NLS-1$
		}

		public String getVersionName() {
			return _versionName;
		}
	}

	private static class Configs extends Container implements IPrjConfigs {
		Configs() {
			super(3, IloMessages.runConfigs_name);
		}
	}

	private static class Config extends Item implements IPrjConfig {
		private final IPrjProject _project;
		final List<IPrjRef> _refs = new ArrayList<IPrjRef>();

		Config(IPrjProject project, String name, boolean odm) {
			super(4, name);
			_project = project;
			_odm = odm;
		}

		public IPrjProject getProject() {
			return _project;
		}

		public List<IPrjRef> getRefs() {
			return _refs;
		}
	}

	private static class PrjFile extends Item implements IPrjFile {
		private final IPath _path;
		private final File _source;
		String _uniqueName;

		PrjFile(int type, IPath path, File source) {
			super(type, path.lastSegment());
			_path = path;
			_source = source;
			_uniqueName = _name;
		}

		PrjFile copy() {
			return new PrjFile(_type, _path, _source);
		}

		public String getResourceName() {
			return _name;
		}

		public IPath getProjectRelativePath() {
			return _path;
		}

		public String getUniqueName() {
			return _uniqueName;
		}

		public File getSourceFile() {
			return _source;
		}
	}

	private static class Ref extends Item implements IPrjRef {
		private final IPrjFile _file;

		Ref(IPrjFile file) {
			super(5, file.getItemName());
			_file = file;
			_conflict = file.hasConflict();
		}

		public String getResourceName() {
			return _file.getResourceName();
		}

		public IPath getProjectRelativePath() {
			return _file.getProjectRelativePath();
		}

		public IPrjFile getFile() {
			return _file;
		}
	}

	// ------------------------------------------------------------------ merge

	/**
	 * The run configurations of the projects of a merge. Configurations whose name is already
	 * taken are renamed (and marked as conflicting).
	 */
	public static class MergedConfigs extends Container implements IPrjConfigs, IMergeable {
		MergedConfigs() {
			super(3, IloMessages.runConfigs_name);
		}

		/**
		 * @return the run configurations
		 */
		public List<IPrjConfig> getConfigList() {
			List<IPrjConfig> result = new ArrayList<IPrjConfig>();
			for (IloPrjItem item : _items) {
				result.add((IPrjConfig) item);
			}
			return result;
		}
	}

	/**
	 * A path holding different files in the projects of a merge. The files are its conflicted
	 * resources; all but the first get a unique name.
	 */
	public static class MergedFile extends Item implements IPrjFile, IMergeable {
		private final IPath _path;
		final List<Object> _conflicted = new ArrayList<Object>();

		MergedFile(int type, IPath path) {
			super(type, path.lastSegment());
			_path = path;
			_conflict = true;
		}

		/**
		 * @return the files found at this path, each with the name it gets in the import
		 */
		public List<Object> getConflictedResources() {
			return _conflicted;
		}

		public String getResourceName() {
			return _name;
		}

		public IPath getProjectRelativePath() {
			return _path;
		}

		public String getUniqueName() {
			return _name;
		}

		public File getSourceFile() {
			return null;
		}
	}

	/**
	 * Several projects to import. In merge mode (the default) they are imported as one project
	 * named by {@link #setDestination(String)}, whose items are computed from the merged projects:
	 * the files at the same path are kept once when their contents are equal and renamed otherwise,
	 * the run configurations are gathered and renamed when their names clash, and their references
	 * follow the renamed files. Otherwise each project is imported on its own.
	 */
	public static class MergedPrjProject extends Container implements IPrjProject, IMergeable {

		private final List<IPrjProject> _projects = new ArrayList<IPrjProject>();

		private boolean _activeMergeMode = true;

		private boolean _dirty;

		MergedPrjProject() {
			super(0, ""); //$NON-NLS-1$
		}

		/**
		 * @param project a project to merge (added once)
		 */
		public void add(IPrjProject project) {
			if (project != null && !_projects.contains(project)) {
				_projects.add(project);
				_dirty = true;
			}
		}

		/**
		 * @param project a merged project to take out
		 */
		public void remove(IPrjProject project) {
			_dirty |= _projects.remove(project);
		}

		/**
		 * Takes out every project.
		 */
		public void clear() {
			_projects.clear();
			_dirty = true;
		}

		/**
		 * @return the merged projects, in the order they were added
		 */
		public List<IPrjProject> getMergedItems() {
			return _projects;
		}

		/**
		 * @return whether the projects are imported as one project
		 */
		public boolean isActiveMergeMode() {
			return _activeMergeMode;
		}

		/**
		 * @param active whether the projects are imported as one project
		 */
		public void setActiveMergeMode(boolean active) {
			_activeMergeMode = active;
		}

		/**
		 * @param name the name of the project the projects are merged into
		 */
		public void setDestination(String name) {
			_name = name == null ? "" : name; //$NON-NLS-1$
		}

		@Override
		public List<IloPrjItem> getItems() {
			if (_dirty) {
				merge();
				_dirty = false;
			}
			return _items;
		}

		public IPath getAbsolutePrjFileName() {
			return null;
		}

		/**
		 * @return the non-empty descriptions of the merged projects, one per line
		 */
		public String getDescription() {
			StringBuilder result = new StringBuilder();
			for (IPrjProject project : _projects) {
				String description = project.getDescription();
				if (description != null && description.length() > 0) {
					if (result.length() > 0) {
						result.append('\n');
					}
					result.append(description);
				}
			}
			return result.toString();
		}

		public String getDisplayName() {
			return _name;
		}

		public PRJ_PROJECT_VERSION getVersion() {
			return PRJ_PROJECT_VERSION.VERSION_5_5;
		}

		public String getVersionName() {
			return "5.5"; //$NON-NLS-1$
		}

		private void merge() {
			_items.clear();
			Map<String, List<PrjFile>> byPath = new LinkedHashMap<String, List<PrjFile>>();
			List<Config> configs = new ArrayList<Config>();
			for (IPrjProject project : _projects) {
				collect(project, byPath, configs);
			}
			Set<String> usedPaths = new HashSet<String>(byPath.keySet());
			Map<PrjFile, PrjFile> copies = new HashMap<PrjFile, PrjFile>();
			for (List<PrjFile> files : byPath.values()) {
				List<PrjFile> distinct = new ArrayList<PrjFile>();
				List<PrjFile> distinctCopies = new ArrayList<PrjFile>();
				for (PrjFile file : files) {
					PrjFile copy = null;
					for (int i = 0; i < distinct.size() && copy == null; i++) {
						if (sameContents(distinct.get(i), file)) {
							copy = distinctCopies.get(i);
						}
					}
					if (copy == null) {
						copy = file.copy();
						if (!distinct.isEmpty()) {
							copy._uniqueName = uniqueName(file.getProjectRelativePath(), usedPaths);
							copy._conflict = true;
						}
						distinct.add(file);
						distinctCopies.add(copy);
					}
					copies.put(file, copy);
				}
				if (distinctCopies.size() == 1) {
					place(distinctCopies.get(0));
				} else {
					PrjFile first = distinctCopies.get(0);
					MergedFile merged = new MergedFile(first.getType(), first.getProjectRelativePath());
					merged._conflicted.addAll(distinctCopies);
					place(merged);
				}
			}
			MergedConfigs group = new MergedConfigs();
			Set<String> names = new HashSet<String>();
			for (Config config : configs) {
				String name = config.getItemName();
				int n = 1;
				while (!names.add(name)) {
					name = config.getItemName() + '_' + (++n);
				}
				Config copy = new Config(config.getProject(), name, config.isOdm());
				copy._conflict = n > 1;
				for (IPrjRef ref : config.getRefs()) {
					copy._refs.add(new Ref(copies.get(ref.getFile())));
				}
				group._items.add(copy);
			}
			_items.add(group);
		}

		private static void collect(IloPrjItem item, Map<String, List<PrjFile>> byPath, List<Config> configs) {
			if (item instanceof PrjFile) {
				String key = ((PrjFile) item).getProjectRelativePath().toPortableString();
				List<PrjFile> files = byPath.get(key);
				if (files == null) {
					files = new ArrayList<PrjFile>();
					byPath.put(key, files);
				}
				files.add((PrjFile) item);
			} else if (item instanceof Config) {
				configs.add((Config) item);
			} else if (item instanceof IPrjContainer) {
				for (IloPrjItem child : ((IPrjContainer) item).getItems()) {
					collect(child, byPath, configs);
				}
			}
		}

		private static boolean sameContents(PrjFile a, PrjFile b) {
			try {
				return a.getSourceFile().isFile() && b.getSourceFile().isFile()
						&& Files.mismatch(a.getSourceFile().toPath(), b.getSourceFile().toPath()) == -1;
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * @return a name "base_n.ext" such that the path in the same folder is not used yet (the
		 *         path is then reserved)
		 */
		private static String uniqueName(IPath path, Set<String> usedPaths) {
			String extension = path.getFileExtension();
			String base = path.removeFileExtension().lastSegment();
			for (int n = 1;; n++) {
				String name = base + '_' + n + (extension != null ? '.' + extension : ""); //$NON-NLS-1$
				if (usedPaths.add(path.removeLastSegments(1).append(name).toPortableString())) {
					return name;
				}
			}
		}
	}
}
