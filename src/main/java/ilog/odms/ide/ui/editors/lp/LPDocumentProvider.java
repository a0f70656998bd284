/*
 * Document provider for LP files that reads and writes gzip-compressed content when the input's
 * extension is gz, and otherwise uses the inherited behaviour. createDocument decompresses a gz
 * file into an empty document. It stores any out-of-memory or I/O failure in a status field that
 * getStatus reports, and attaches a partitioner that separates LP comments from other text.
 * doSaveDocument does the reverse: it compresses the whole document text back into the same local
 * file. Both paths accept only FileEditorInput and FileStoreEditorInput, and resolve each to a
 * local file.
 */
package ilog.odms.ide.ui.editors.lp;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.IloOplFileDocumentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Document provider for LP files, with GZip file support.
 */
public class LPDocumentProvider extends IloOplFileDocumentProvider {

  private boolean _isZip = false;
  private String _inZipName;
  private static long SIZE_LIMIT = 10000000; // 10 MB
  private IStatus _errorStatus = null;
  
  /**
   * Both kinds of input are judged by the text after the last dot. For a file-store name with no
   * dot, lastIndexOf gives -1 and substring starts at 0, so a file named just "gz" also matches. A
   * store that cannot become a local file counts as not compressed.
   */
  private boolean isZip(Object element) {
	  
	  if (element instanceof FileEditorInput) {
		  IFile file = ((FileEditorInput)element).getFile();
		  String filetype = file.getFileExtension();

		  if ("gz".equals(filetype)) {
			  return true;
		  } 
	  }
	  else if (element instanceof FileStoreEditorInput) {
		  FileStoreEditorInput store = (FileStoreEditorInput) element;
		  URI uri = store.getURI();
		  IFileStore location = EFS.getLocalFileSystem().getStore(uri);

		try {
		  File file = location.toLocalFile(EFS.NONE, null);
		  String filename = file.getName() ;
		  int dotpos = filename.lastIndexOf(".");
		  int size = filename.length();
		  String extension = filename.substring(dotpos+1,size);

			  if (!extension.equals("gz")) { 
				  return false;
			  }
			  else return true;

		} catch (CoreException e) {
			return false;
		} 

	  }
	  return false;
  }
  /**
   * A file of exactly 10000000 bytes counts as large. A missing file has length 0 and counts as
   * small.
   */
  private boolean isLarge(Object element) throws CoreException {

	  if (element instanceof FileEditorInput) {
		  IFile file = ((FileEditorInput) element).getFile();
		  IPath path = file.getLocation();
		  File nfile = path.toFile();
		  long size = nfile.length();
		  if (size >= SIZE_LIMIT) {
			  return true;
		  }
		  else {
			  return false;
		  }
		  
	  }
	  else if (element instanceof FileStoreEditorInput) {
		  URI uri = ((FileStoreEditorInput) element).getURI();
		  IPath path = URIUtil.toPath(uri);
		  File nfile = path.toFile();
		  long size = nfile.length();
		  if (size >= SIZE_LIMIT) {
			  return true;
		  }
		  else {
			  return false;
		  }
		  
	  }
	return false;
  }
  public static String PREF_STRING = "largeCheck"; 

@Override
protected IDocument createDocument(Object element) throws CoreException {
	
	

  IDocument document = null;
  // Cleared first so that a failure from an earlier load is not reported for this one.
  _errorStatus = null;
  IFileStore store = getStore(element);
  if (store != null) {
    try {
	URI uri = null;
      if (element instanceof FileEditorInput) {
        IFile file = ((FileEditorInput) element).getFile();
        uri = file.getLocationURI();
      }
      else if (element instanceof FileStoreEditorInput) {
        uri = (((FileStoreEditorInput) element).getURI());

      }
      // Both kinds of input are reduced to a java.io.File because FileInputStream needs one.
      File javaFile = EFS.getStore(uri).toLocalFile(EFS.NONE,
      		new NullProgressMonitor());; 
    
        if (isZip(element)) {
      	 InputStream in = null;
      	
      	try {
        	
		  in = new FileInputStream(javaFile);
		  
		  // The constructor reads the gzip header, so a file that is not gzip fails here with an
		  // IOException. The body is decompressed while setDocumentContent reads it.
		  GZIPInputStream gzin= new GZIPInputStream(in);
		  
		  document= super.createEmptyDocument();
		  setDocumentContent(document,gzin,null);
		  _isZip = true;
        }
        	 
		finally {
			
		try {
			// The raw file stream is closed even when reading fails. Errors from closing are
			// swallowed so that they do not replace the original exception.
			in.close();
      } 
      catch (Exception ign1) { }
		}
      }
      else {
        document = super.createDocument(element);
      }
    }
    catch (OutOfMemoryError oom) {
      // The error is turned into a status that carries the file's byte length, not rethrown. The
      // document stays null, so no partitioner is attached and the editor learns of the failure
      // through getStatus.
      long size = store.fetchInfo().getLength();
      String msg = NLS.bind(IloMessages.file_too_large, Long.valueOf(size));
      _errorStatus = new Status(IStatus.ERROR, "ilog.odms.ide.ui", msg);
    }
    catch (IOException ioe) {
      _errorStatus = new Status(IStatus.ERROR, "ilog.odms.ide.ui", ioe.getMessage(), ioe);
    
    }
    
    if (document != null) {
      // The partitioner is connected to the document before it is installed, in the usual JFace
      // order, so partitions exist for the loaded text.
      IDocumentPartitioner partitioner = new FastPartitioner(
          new LPPartitionScanner(),
          new String[] {
            "__lp_comment",
            IDocument.DEFAULT_CONTENT_TYPE});
      partitioner.connect(document);
      document.setDocumentPartitioner(partitioner);
    }
  }
  return document;
}

public boolean isZip() {
  return _isZip;
}

public String getInZipName() {
  return _inZipName;
}

@Override
public IStatus getStatus(Object element) {
  // The status belongs to the provider, not to an element, so the result of the most recent
  // createDocument is returned whichever element is asked about.
  if (_errorStatus != null) {
    return _errorStatus;
  }
  return Status.OK_STATUS;
}

/**
 * Any other input type gives null, which makes createDocument skip reading and return null.
 */
private IFileStore getStore(Object element) throws CoreException {
	  IFileStore store = null;
	  if (element instanceof FileEditorInput) {
	    IFile file = ((FileEditorInput) element).getFile();
	    store = EFS.getStore(file.getLocationURI());
	  }
	  else if (element instanceof FileStoreEditorInput) {
	    store = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput) element).getURI());
	  }
	  return store;
	}
@Override
protected void doSaveDocument(IProgressMonitor monitor, Object element,
		IDocument document, boolean overwrite) throws CoreException {
	
	// Compression follows the extension of the element being saved.
	if(isZip(element)) {
		 try {
			 // The full text is encoded with the platform default charset before compression.
			 String text = document.get();
			  File javaFile = null;
			    if (element instanceof FileEditorInput) {
			      IFile file = ((FileEditorInput) element).getFile();
			      URI uri = file.getLocationURI();
			       javaFile = EFS.getStore(uri).toLocalFile(EFS.NONE,
			      		new NullProgressMonitor());; 
			    }
			    else if (element instanceof FileStoreEditorInput) {
			      URI uri = (((FileStoreEditorInput) element).getURI());
			      IFileStore location = EFS.getLocalFileSystem().getStore(uri);
			      javaFile = location.toLocalFile(EFS.NONE, null);
			    }
	         
	       // Opening the output stream truncates the existing file at once. This path does not
	       // consult the monitor or the overwrite flag.
	       FileOutputStream outFile = new FileOutputStream(javaFile);
	       try {
	       GZIPOutputStream out = new GZIPOutputStream(outFile);
	       out.write(text.getBytes(Charset.defaultCharset().name())); 
	       // Closing writes the gzip trailer; without it the file would be truncated. Failures are
	       // logged here and also thrown to the caller.
	       out.close();
	       } finally {
	         outFile.close();
	       }
	
	    
	    } catch(Exception e) {
	    	IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
	    	throw new CoreException(new Status(IStatus.ERROR, "ilog.odms.ide.ui", e.getMessage(), e));
	      
	    }
	}
	else {
		super.doSaveDocument(monitor, element, document, overwrite);
	}
}

}
