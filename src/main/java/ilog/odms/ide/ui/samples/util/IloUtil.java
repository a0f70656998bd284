package ilog.odms.ide.ui.samples.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

import ilog.odms.ide.ui.IloUIPlugin;

/**
 * Helpers of the samples wizard: reading the samples shipped in a plug-in (descriptor, resource
 * bundle, Eclipse project descriptions) and copying a sample project out of the plug-in.
 */
public class IloUtil {

	private static final String PROJECT_DESCRIPTION_FILE = ".project"; //$NON-NLS-1$

	private IloUtil() {
	}

	/**
	 * Reads the Eclipse project description (<code>.project</code>) of a sample project inside a
	 * plug-in.
	 * 
	 * @param pluginId the plug-in holding the samples
	 * @param path the path of the project folder inside the plug-in
	 * @return the description, or null if the plug-in or the file is missing or unreadable
	 */
	public static IProjectDescription getEclipseProjectDescription(String pluginId, IPath path) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return null;
		}
		URL url = bundle.getEntry(path.append(PROJECT_DESCRIPTION_FILE).toPortableString());
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return ResourcesPlugin.getWorkspace().loadProjectDescription(in);
		} catch (IOException e) {
			return null;
		} catch (CoreException e) {
			return null;
		}
	}

	/**
	 * Reads the Eclipse project description (<code>.project</code>) of a project folder on disk.
	 * The location of the returned description is that folder.
	 * 
	 * @param path the project folder in the file system
	 * @return the description
	 * @throws CoreException if the file is missing or unreadable
	 */
	public static IProjectDescription getEclipseProjectDescription(IPath path) throws CoreException {
		return ResourcesPlugin.getWorkspace().loadProjectDescription(path.append(PROJECT_DESCRIPTION_FILE));
	}

	/**
	 * Loads a resource bundle from the class path of a plug-in, for the default locale.
	 * 
	 * @param pluginId the plug-in
	 * @param baseName the dotted base name of the bundle (a leading dot is ignored)
	 * @return the resource bundle
	 * @throws MissingResourceException if the plug-in or the bundle is not found
	 */
	public static ResourceBundle getResourceBundle(String pluginId, String baseName) {
		String name = baseName;
		while (name.startsWith(".")) { //$NON-NLS-1$
			name = name.substring(1);
		}
		Bundle bundle = Platform.getBundle(pluginId);
		BundleWiring wiring = bundle != null ? bundle.adapt(BundleWiring.class) : null;
		if (wiring == null) {
			throw new MissingResourceException(pluginId, name, name);
		}
		return ResourceBundle.getBundle(name, Locale.getDefault(), wiring.getClassLoader());
	}

	/**
	 * Translates a text of the samples descriptor: a text starting with <code>%</code> is a key of
	 * the bundle; any other text, or a key the bundle lacks, is kept as written.
	 * 
	 * @param bundle the resource bundle, may be null
	 * @param text the text to translate
	 * @return the trimmed translated text
	 */
	public static String getTranslatedTrimText(ResourceBundle bundle, String text) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		String trimmed = text.trim();
		if (bundle != null && trimmed.startsWith("%")) { //$NON-NLS-1$
			String key = trimmed.substring(1);
			try {
				return bundle.getString(key).trim();
			} catch (MissingResourceException e) {
				return trimmed;
			}
		}
		return trimmed;
	}

	/**
	 * Parses an XML document.
	 * 
	 * @param in the stream to read; closed when done
	 * @return the document
	 * @throws DocumentException if the stream is not well-formed XML
	 */
	public static Document readXMLDocument(InputStream in) throws DocumentException {
		try {
			return new SAXReader().read(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Tells whether a project with the same name (case ignored) or the same location as the given
	 * description already exists.
	 * 
	 * @param existing the descriptions of the existing projects
	 * @param description the description of the project to create
	 * @return true if it clashes with an existing project
	 */
	public static boolean isExistingProject(Collection<IProjectDescription> existing, IProjectDescription description) {
		for (IProjectDescription other : existing) {
			if (other.getName().equalsIgnoreCase(description.getName())) {
				return true;
			}
			IPath location = description.getLocation();
			if (location != null && location.equals(other.getLocation())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the files of a folder of a plug-in to a folder on disk, keeping the folder structure.
	 * A file is copied when it matches one of the include patterns (all files when there is none)
	 * and none of the exclude patterns. Patterns are separated by commas or blanks and are globs
	 * on the path relative to the source folder; a pattern without '/' is matched against the file
	 * name.
	 * 
	 * @param pluginId the plug-in holding the files
	 * @param source the folder inside the plug-in
	 * @param destination the folder on disk, created if needed
	 * @param includes the include patterns, or null
	 * @param excludes the exclude patterns, or null
	 * @param monitor the progress monitor, may be null
	 * @throws CoreException if the plug-in is missing or a file cannot be copied
	 */
	public static void copyFileStructure(String pluginId, IPath source, IPath destination, String includes,
			String excludes, IProgressMonitor monitor) throws CoreException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			throw new CoreException(new Status(IStatus.ERROR, IloUIPlugin.PLUGIN_ID, pluginId));
		}
		List<PathMatcher> included = toMatchers(includes);
		List<PathMatcher> excluded = toMatchers(excludes);
		String sourcePath = source.toPortableString();
		Enumeration<URL> entries = bundle.findEntries(sourcePath, "*", true); //$NON-NLS-1$
		File destinationDir = destination.toFile();
		destinationDir.mkdirs();
		if (entries == null) {
			return;
		}
		IPath root = new Path(sourcePath).makeAbsolute();
		while (entries.hasMoreElements()) {
			if (monitor.isCanceled()) {
				return;
			}
			URL url = entries.nextElement();
			if (url.getPath().endsWith("/")) { //$NON-NLS-1$
				continue; // folders are made when a file is copied into them
			}
			IPath relative = new Path(url.getPath()).makeAbsolute().makeRelativeTo(root);
			String relativePath = relative.toPortableString();
			if ((!included.isEmpty() && !matches(included, relative)) || matches(excluded, relative)) {
				continue;
			}
			File target = new File(destinationDir, relativePath);
			target.getParentFile().mkdirs();
			try (InputStream in = url.openStream()) {
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new CoreException(new Status(IStatus.ERROR, IloUIPlugin.PLUGIN_ID, e.getLocalizedMessage(), e));
			}
		}
	}

	private static List<PathMatcher> toMatchers(String patterns) {
		List<PathMatcher> matchers = new ArrayList<PathMatcher>();
		if (patterns != null) {
			for (String pattern : patterns.split("[,\\s]+")) { //$NON-NLS-1$
				if (pattern.length() > 0) {
					matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + pattern)); //$NON-NLS-1$
				}
			}
		}
		return matchers;
	}

	private static boolean matches(List<PathMatcher> matchers, IPath relative) {
		java.nio.file.Path path = Paths.get(relative.toPortableString());
		java.nio.file.Path name = Paths.get(relative.lastSegment());
		for (PathMatcher matcher : matchers) {
			if (matcher.matches(path) || matcher.matches(name)) {
				return true;
			}
		}
		return false;
	}
}
