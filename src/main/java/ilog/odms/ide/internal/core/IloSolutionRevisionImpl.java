package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloSolutionRevision;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Date;

import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.Image;

/**
 * A revision of a solution history, stored in a folder of the file system. Its contents, as shown
 * in a compare viewer, are the saved solutions log (or the engine log when no solution was
 * logged).
 */
public class IloSolutionRevisionImpl implements IloSolutionRevision, ITypedElement, IStreamContentAccessor {

	private static final String SOLUTIONS_VIEW = "ilog.odms.ide.ui.views.SolutionsView"; //$NON-NLS-1$

	private static final String ENGINE_LOG_VIEW = "ilog.odms.ide.ui.views.EngineLogView"; //$NON-NLS-1$

	private final String _runConfigName;

	private final IPath _location;

	private final long _time;

	/**
	 * @param runConfigName the name of the run configuration of the revision
	 * @param location the file-system path of the revision folder
	 * @param time the save time of the revision, in milliseconds
	 */
	public IloSolutionRevisionImpl(String runConfigName, IPath location, long time) {
		_runConfigName = runConfigName;
		_location = location;
		_time = time;
	}

	/**
	 * @return the file-system path of the revision folder
	 */
	public IPath getRevisionLocationPath() {
		return _location;
	}

	public String getContents(String viewId) throws CoreException, IOException {
		File file = getFile(viewId);
		if (!file.isFile()) {
			return ""; //$NON-NLS-1$
		}
		// The save writes the text files with the platform default encoding.
		return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
	}

	public InputStream getInputStream(String viewId) throws CoreException, IOException {
		return new FileInputStream(getFile(viewId));
	}

	public String getDisplayName() {
		return _runConfigName;
	}

	public long getModificationDate() {
		return _location.toFile().lastModified();
	}

	public Date getRevisionTime() {
		return new Date(_time);
	}

	public String getRevisionLocation() {
		return _location.toOSString();
	}

	public String getName() {
		return _runConfigName;
	}

	public Image getImage() {
		return null;
	}

	public String getType() {
		return ITypedElement.TEXT_TYPE;
	}

	public InputStream getContents() throws CoreException {
		try {
			String text = getContents(SOLUTIONS_VIEW);
			if (text.length() == 0) {
				text = getContents(ENGINE_LOG_VIEW);
			}
			return new ByteArrayInputStream(text.getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			throw new CoreException(new IloProjectModelStatusImpl(0, _location.toOSString(), e));
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IloSolutionRevisionImpl && ((IloSolutionRevisionImpl) obj)._location.equals(_location);
	}

	@Override
	public int hashCode() {
		return _location.hashCode();
	}

	private File getFile(String viewId) throws CoreException {
		File folder = _location.toFile();
		if (!folder.isDirectory()) {
			throw new IloProjectModelException(new IloProjectModelStatusImpl(IloProjectModelException.DOES_NOT_EXIST,
					folder.getPath()));
		}
		return new File(folder, viewId);
	}
}
