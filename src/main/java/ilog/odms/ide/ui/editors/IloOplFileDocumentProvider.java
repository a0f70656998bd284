package ilog.odms.ide.ui.editors;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * Extends {@link FileDocumentProvider} to properly handle updates made to an
 * external file being edited via the {@link IloCommonEditor}.
 *
 */
public class IloOplFileDocumentProvider extends FileDocumentProvider {

	/*
	 * @see FileDocumentProvider#setDocumentContent(IDocument document, IEditorInput
	 * editorInput, String encoding)
	 */
	@Override
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
		// The external file is read from the local file system by its URI. True is returned
		// whatever the parent call reports.
		if (editorInput instanceof FileStoreEditorInput) {
      // Get the local file to load and call FileDocumentProvider to set the document 
		  // contents with the local file path.
      IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput)editorInput).getURI());
			super.setDocumentContent(document, fileOnLocalDisk.openInputStream(EFS.NONE, null), encoding);
			return true;
		}
		else {
			 return super.setDocumentContent(document, editorInput, encoding);
		}
	}
	
  /**
   * @see DocumentProviderExtension#isModifiable(Object)
   */
  public boolean isModifiable(Object element) {
  	// External files are modifiable unless the local file is read only.
  	if (element instanceof FileStoreEditorInput) {
  		// Modifiable exactly when the local read-only attribute is clear.
  		return !isReadOnly(element);
  	}	else {
  		return super.isModifiable(element);
  	}
  }
  
  /**
   * @see DocumentProviderExtension#isReadOnly(Object)
   */
  public boolean isReadOnly(Object element) {
  	// External files use the read-only attribute of the local file.
  	if (element instanceof FileStoreEditorInput) {
  		IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput)element).getURI());
			// fetchInfo queries the file system on each call, so a change to the read-only flag on
			// disk is seen without reopening.
			return fileOnLocalDisk.fetchInfo().getAttribute(EFS.ATTRIBUTE_READ_ONLY);
  	}	else {
  		return super.isReadOnly(element);
  	}
  }

}
