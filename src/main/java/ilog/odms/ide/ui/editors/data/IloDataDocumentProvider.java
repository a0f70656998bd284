/*
 * Loads data files into editor documents, first scanning the file store for any line longer than
 * LONG_LINE_LIMIT bytes and asking the user whether to open it anyway. createDocument resolves the
 * store through getStore, runs containsVeryLongLines, and then either delegates to the superclass
 * or records an error in _errorStatus, which getStatus reports afterwards. A document that loads
 * gets a FastPartitioner driven by IloDataPartitionScanner with the data partition types.
 */
package ilog.odms.ide.ui.editors.data;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.IloOplFileDocumentProvider;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class IloDataDocumentProvider extends IloOplFileDocumentProvider
{
	private IStatus _errorStatus = null;
	/**
	 * Measured in bytes, because the scan reads the raw stream, and the count includes the newline
	 * itself: 2000 characters plus '\n' gives 2001 and is flagged, while 1999 plus '\n' gives 2000
	 * and is not.
	 */
	public int LONG_LINE_LIMIT  = 2000;
	
	public boolean containsVeryLongLines(IFileStore store){
		boolean ret = false;
		int prevEOL = 0;
		int c;
		InputStream stream = null;
		try {
			stream = store.openInputStream(EFS.NONE, null);
			// prevEOL counts the bytes read since the last newline and is reset to zero after each
			// line that stays within the limit.
			while ((c = stream.read()) != -1)
			{
				prevEOL += 1;
				if (c == '\n')
				{
					if (prevEOL > LONG_LINE_LIMIT)
					{
						ret = true;
						break;
					}
					prevEOL = 0;
				}
			}
		}
		catch (CoreException e) {
            // On an open or read failure the error is logged and false is returned, so the caller
            // opens the file without asking.
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		} catch (IOException e) {
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		} finally{
			// Closing in finally releases the stream after an early break as well as after an
			// exception.
			if(stream != null){
				try {
					stream.close();
				} catch (IOException e) {
		            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
				}
			}
		}
		return ret;
		
	}

    protected IDocument createDocument(Object element) throws CoreException {

    	IDocument document = null;
    	// Cleared on each call so that an error from an earlier document does not carry over to
    	// this one.
    	_errorStatus = null;
        IFileStore store = getStore(element);
        
        if (store != null) {
            try {
				boolean confirm = true;
				if(containsVeryLongLines(store)){
			 	  // A null parent shell is passed; if the user answers no, confirm is false and no
			 	  // document is loaded.
			 	  confirm = MessageDialog.openQuestion(null,store.getName(),IloMessages.warningTooLongLines);
			    }
				if (confirm){
					document = super.createDocument(element);
				}else{
					// document stays null and this status explains why, for getStatus to report.
					_errorStatus = new Status(IStatus.ERROR,"ilog.odms.ide.ui",IloMessages.notOpenedLinesTooLong);
				}
			  
			} catch (OutOfMemoryError e) {
				// Reached when super.createDocument runs out of memory; the message is filled with
				// the file's length in bytes.
				long size = store.fetchInfo().getLength();
				String msg = NLS.bind(IloMessages.file_too_large, Long.valueOf(size));
			    _errorStatus = new Status(IStatus.ERROR,"ilog.odms.ide.ui", msg);
			}

            if (document != null) {
                // The partitioner must be connected to the document before it is installed, so
                // partitions exist as soon as the document is used.
                IDocumentPartitioner partitioner =
                new FastPartitioner(
                		new IloDataPartitionScanner(),
                    new String[] {
                    		"__data_comment",
                    		"__data_string",
                    		"__data_value",
                    		"__data_connect",
                            IDocument.DEFAULT_CONTENT_TYPE });
                partitioner.connect(document);
                document.setDocumentPartitioner(partitioner);
            }
        }
        // Null when the element is neither editor input type, when the user declined, or when
        // memory ran out.
        return document;
    }
    
    /**
     * The error recorded by the last createDocument, if any, is returned for every element.
     */
    public IStatus getStatus(Object element) {
    	if(_errorStatus != null)
    		return _errorStatus;
     	return STATUS_OK;
     }

    /**
	 * Returns the file store specified in the given input element.
	 * @param element the element from which to retrieve the file store (used as an editor input)
	 * @return the file store specified by the element, or <code>null</code> if no store could
	 * be determined.
	 * @throws CoreException if there is a problem accessing the file system
	 */
	private IFileStore getStore(Object element) throws CoreException {
        IFileStore store = null;
        if (element instanceof FileEditorInput) {
            IFile file = ((FileEditorInput)element).getFile();
            // resolve the IFile to its EFS store based on its location
            store = EFS.getStore(file.getLocationURI());
        }
        else if (element instanceof FileStoreEditorInput) {
            // External files are resolved on the local file system, whereas workspace files are
            // resolved from their location URI through EFS.getStore.
            store = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput)element).getURI());
        }
        return store;
    }
    
}
