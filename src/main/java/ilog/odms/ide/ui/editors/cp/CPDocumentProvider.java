/*
 * Builds CP editor documents and attaches a partitioner that splits each document into comment,
 * string and default partitions, using the CP partition scanner. getStatus reports the stored
 * error status when one is set, and OK otherwise.
 */
package ilog.odms.ide.ui.editors.cp;

import ilog.odms.ide.ui.editors.IloOplFileDocumentProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;

/**
 * ILOG OPL CP file document provider.
 * 
 */
public class CPDocumentProvider extends IloOplFileDocumentProvider {
    private IStatus _errorStatus = null;
    
    public IStatus getStatus(Object element) {
        if (_errorStatus != null) {
            return _errorStatus;
        }
        return STATUS_OK ;
    }
    
    /**
     * Creates a CP document with its partitioner.
     */
    protected IDocument createDocument(Object element) throws CoreException {
        IDocument document = super.createDocument(element);
        if (document != null) {
            
            IDocumentPartitioner partitioner = new FastPartitioner(
                    new CPPartitionScanner(),
                    new String[] { CPPartitionScanner.CP_COMMENT,
                                   CPPartitionScanner.CP_STRING,
                                   IDocument.DEFAULT_CONTENT_TYPE });
            // Connecting first lets the partitioner compute partitions for the existing text
            // before the document routes partition queries to it.
            partitioner.connect(document);
            document.setDocumentPartitioner(partitioner);
        }
        return document;
    }
}
