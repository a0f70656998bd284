/*
 * Runs a project-wide references search for one OPL name as an Eclipse file search query. run
 * clears the previous result and gets the syntax trees of the project. It asks ASTUtils for the
 * occurrences of the node in them and turns each occurrence into a FileMatch. newFileMatch rereads
 * the occurrence's file from disk to get the line text, and maps the file path back to a workspace
 * file. The scope built in the constructor limits the query to *.mod files among the given
 * resources, while run takes its matches from the project trees.
 */
package ilog.odms.ide.ui.search;

import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.util.IloASTUtil;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.search.internal.ui.text.FileMatch;
import org.eclipse.search.internal.ui.text.FileSearchQuery;
import org.eclipse.search.internal.ui.text.FileSearchResult;
import org.eclipse.search.internal.ui.text.LineElement;
import org.eclipse.search.ui.text.FileTextSearchScope;

public class ReferencesQuery
    extends FileSearchQuery {

  private final SimpleName _node;

  private IloOplProject _project;

  public ReferencesQuery(String searchText,
                         IloOplProject project,
                         SimpleName node,
                         IFile[] scope) {
    super(searchText,
          false,
          false,
          FileTextSearchScope.newSearchScope(scope,
                                             new String[]{"*.mod"},
                                             true));
    _project = project;
    _node = node;
  }

  /**
   * @see ISearchQuery#run(IProgressMonitor)
   */
  public IStatus run(IProgressMonitor monitor) {
    FileSearchResult fileResult = ((FileSearchResult) getSearchResult());
    // Clearing first means that running the same query again replaces the old matches instead of
    // adding to them.
    fileResult.removeAll();
    OplNode[] asts = IloASTUtil.getProjectASTs(_project);
    Map<OplNode, SimpleName[]> references = ASTUtils.findOccurrencesInProject(_node,
                                                                              asts);

    // Only the occurrence arrays are used; the tree keys are ignored, and files come in the map's
    // iteration order.
    for (SimpleName[] names : references.values()) {
      for (SimpleName name : names) {
        fileResult.addMatch(newFileMatch(name));
      }
    }
    return Status.OK_STATUS;
  }

  /**
   * The file is read again for every occurrence, so a file holding five occurrences is read five
   * times. The offset and length come from the node as in the in-editor search, with an inclusive
   * end offset.
   */
  protected FileMatch newFileMatch(SimpleName node) {
    String filename = node.getFileName();
    String contents = readFile(filename);
    Document document = new Document(contents);
    int lineNumber = node.getStartLocation().getLine() - 1;
    int offset = node.getStartLocation().getOffset();
    int length = node.getEndLocation().getOffset() - offset + 1;
    // The name comes from the node's own file name, treated as a file system path, and is mapped
    // to the workspace file at that location.
    IFile file = IloUIPlugin.getWorkspace().getRoot().getFileForLocation(new Path(filename));
    String lineContents = getLineContents(document,
                                          lineNumber);
    int lineStartOffset = 0;
    // If the line lies outside the file's text, the line start stays 0 and the line text is empty.
    try {
      lineStartOffset = document.getLineOffset(lineNumber);
    } catch (BadLocationException e) {
      // do nothing
    }
    LineElement lineElement = new LineElement(file,
                                              lineNumber + 1,
                                              lineStartOffset,
                                              lineContents);
    return new FileMatch(file,
                         offset,
                         length,
                         lineElement);
  }

  private String getLineContents(Document document,
                                 int lineNumber) {
    try {
      return document.get(document.getLineOffset(lineNumber),
                          document.getLineInformation(lineNumber).getLength());
    } catch (BadLocationException e) {
      //do nothing
    }
    return "";
  }

  /**
   * The buffer is sized from the file's length in bytes, but FileReader decodes characters, so
   * fewer characters than bytes may arrive. count trims the string to what was read. For example,
   * a 10-byte file holding one 2-byte character yields a 9-character string. Any IOException
   * leaves the result null.
   */
  private String readFile(String filename) {
    String content = null;
    File file = new File(filename);
    try {
      FileReader reader = new FileReader(file);
      try {
        char[] chars = new char[(int) file.length()];
        int count = 0;
        int n;
        // Reading stops when the buffer is full or when read returns -1 at end of file.
        while (count < chars.length && (n = reader.read(chars, count, chars.length - count)) > 0) {
          count += n;
        }
        content = new String(chars, 0, count);
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      // do nothing
    }
    return content;
  }
}
