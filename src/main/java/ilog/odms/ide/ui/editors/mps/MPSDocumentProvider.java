/*
 * Supplies documents for MPS files with a partitioner that separates comment lines from other
 * text, so the viewer configuration can color each partition type on its own.
 */
package ilog.odms.ide.ui.editors.mps;

import ilog.odms.ide.ui.editors.IloOplFileDocumentProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;

public class MPSDocumentProvider extends IloOplFileDocumentProvider {

	public MPSDocumentProvider() {
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#getStatus(java.lang.Object)
	 */
	public IStatus getStatus(Object element) {

		// Returns the stored error status when one is set, and OK otherwise.
		if (_errorStatus != null)
			return _errorStatus;
		return Status.OK_STATUS;
	}
	
	@Override
	protected IDocument createDocument(Object element) throws CoreException {
		// A null document from the superclass is returned unchanged, with no partitioner.
		IDocument document= super.createDocument(element);
		if (document != null) {
			IDocumentPartitioner partitioner=
				new FastPartitioner(
						new MPSPartitionScanner(), new String[] {
							MPSPartitionScanner.MPS_COMMENT,
							IDocument.DEFAULT_CONTENT_TYPE });
			// The partitioner is connected to the document before it is installed; its two legal
			// types match the ones MPSSourceViewerConfiguration declares.
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		return document;
	}

	private IStatus _errorStatus = null;

}
