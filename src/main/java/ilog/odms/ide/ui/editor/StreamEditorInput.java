/*
 * Editor input that carries a name, a part name and an already opened stream for an editor to
 * read. It reports no backing resource, image, adapter or persistence, and builds its title and
 * tooltip from the two names.
 */
package ilog.odms.ide.ui.editor;

import ilog.odms.ide.ui.IloMessages;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class StreamEditorInput implements IEditorInput {
	public StreamEditorInput(String name, String part, InputStream stream) {
		_name = name;
		_partname = part;
		_stream = stream;
	}
	public String getJobName() {
		return _name;
	}
	public String getPartName() {
		return _partname;
	}
	public InputStream getStream() {
		return _stream;
	}
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * The part name fills the template's first slot and the job name its second.
	 */
	public String getName() {
		return NLS.bind(IloMessages.Editor_text_title, getPartName(), getJobName());
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}
	
	private String _name;
	private String _partname;
	private InputStream _stream;
}
