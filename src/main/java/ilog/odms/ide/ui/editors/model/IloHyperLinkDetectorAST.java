package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetectorExtension2;
import org.eclipse.swt.SWT;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloHyperLinkDetectorAST extends AbstractHyperlinkDetector implements IHyperlinkDetectorExtension2 {

  private final ITextEditor _editor;

  public IloHyperLinkDetectorAST(ITextEditor editor) {
    _editor = editor;
  }

  /**
   * Links are only detected while Ctrl is held.
   */
  @Override
  public int getStateMask() {
    return SWT.CTRL;
  }

  /**
   * 
   * Main method to dispatch the data from the AST into the link This implementation is AST-based.
   * 
   * @param textViewer
   *          the text viewer
   * @param region
   *          the text region in which to detect a hyperlink
   * @param canShowMultipleHyperlinks
   *          <code>true</code> if multiple hyperlinks can be handled
   * @return the array of detected hyperlinks, or <code>null</code> if there is no hyperlink at the given location
   */
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {

    if ((region == null) || (textViewer == null)) {
      return null;
    }

    int offset = region.getOffset();

    OplNode model = null;

    try {
      // The cast requires the editor to be an IloModelEditor. Any other ITextEditor throws
      // ClassCastException here.
      model = ((IloModelEditor) _editor).getAST();
    } catch (IloProjectModelException e) {
      return null;
    }

    if (model == null) {
      return null;
    }

    // Only the region's start offset is used to find the node. Its length is ignored.
    OplNode node = ASTUtils.findNode(model, offset);

    if (node != null && node instanceof SimpleName) {
      String fileName = node.getFileName();
      SimpleName sname = (SimpleName) node;
      OplNode nodeDecl = sname.getDeclaration();
      if (nodeDecl != null) {
        String fileNameDecl = nodeDecl.getFileName();
        IRegion reg = null;
        // declaration in another file: the link opens that file's editor
        if (!fileName.equals(fileNameDecl)) {
          // A null viewer makes IloHyperLink open the declaring file's editor instead of revealing
          // in this one.
          textViewer = null;
        }
        // End locations are inclusive. A name from 40 to 44 gives a region of length 5.
        reg = new Region(sname.getStartLocation().getOffset(), sname.getEndLocation().getOffset()
            - sname.getStartLocation().getOffset() + 1);
        // Same inclusive-end rule, applied to the whole declaration node, which becomes the range
        // revealed and selected on open.
        Position position = new Position(nodeDecl.getStartLocation().getOffset(), nodeDecl.getEndLocation().getOffset()
            - nodeDecl.getStartLocation().getOffset() + 1);

        return new IHyperlink[] {new IloHyperLink(textViewer, fileNameDecl, reg, position)};
      }
    }

    return null;

  }
}
