/*
 * Reads an editor input's bytes as UTF-8 text, caches them and shows them in a text widget; the
 * part is never dirty and saving does nothing. Both this class's createPartControl and subclasses
 * use getContents, while getInputStream hands out a fresh stream on each call.
 */
package ilog.odms.ide.ui.editor.text;

import ilog.odms.ide.ui.editor.StreamEditorInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

// Simple non-saveable editor to display the text content of a file
public class TextEditorPart extends EditorPart {
	@Override
	public void doSave(IProgressMonitor monitor) {
		// not saveable. Doesn't do anything
	}

	@Override
	public void doSaveAs() {
		// not saveable. Doesn't do anything
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Site and input are set before the part name, which is taken from the input's name; the
		// input type is not checked here, so an unsupported input only shows up later as null
		// contents.
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	// reading contents
	public static String getString(InputStream is) throws IOException {
		// Copies the stream in 8192-byte chunks until read returns -1; the stream is left open for
		// the caller to close.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[8192];
		int numRead = 0;
		while ((numRead = is.read(bytes)) >= 0) {
			out.write(bytes, 0, numRead);
		}
		// decode once so multi-byte characters split across reads stay intact
		return new String(out.toByteArray(), "UTF8");
	}

	/**
	 * Cached text; null means not read yet or the read failed, and in that case the next
	 * getContents call tries again.
	 */
	String _contents = null;
	private Text _text;
	
	protected String getContents() {
		if (_contents == null) {
			try {
				IEditorInput input = getEditorInput();
				if (input instanceof StreamEditorInput) {
					InputStream sin = ((StreamEditorInput) input).getStream();
					try {
						_contents = getString(sin);
					} finally {
						if (sin != null) {
							sin.close();
						}
					}
				} else if (input instanceof FileEditorInput) {
					FileEditorInput finput = (FileEditorInput) input;
					InputStream in = null;
					// A CoreException leaves in as null, so the contents stay null and no error is
					// reported.
					try {
						in = finput.getStorage().getContents();
					} catch (CoreException e) {
					}
					if (in != null) {
						try {
							_contents = getString(in);
						} finally {
							in.close();
						}
					}
				}
			} catch (IOException e) {
			}
		}
		return _contents;
	}

	/**
	 * Unlike getContents, nothing is cached or closed here: each call returns a new stream that
	 * the caller must close, or null.
	 */
	protected InputStream getInputStream() {
		IEditorInput input = getEditorInput();
		if (input instanceof StreamEditorInput) {
			return ((StreamEditorInput) input).getStream();
		} else if (input instanceof FileEditorInput) {
			FileEditorInput finput = (FileEditorInput) input;
			try {
				return finput.getStorage().getContents();
			} catch (CoreException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		// The widget is left editable, but isDirty always returns false, so edits are never saved.
		this._text = new Text(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI);
		this._text.setFont(JFaceResources.getTextFont());
		String contents = getContents();		
		if (contents != null) {
			this._text.setText(contents);
		}
	}

	@Override
	public void setFocus() {
		if (this._text != null) {
			this._text.setFocus();
		}
	}

}
