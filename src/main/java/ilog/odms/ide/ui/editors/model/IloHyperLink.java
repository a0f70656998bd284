/*
 * Represents one clickable link: _region marks the linked text, and open reveals and selects the
 * target range _position. If a viewer was given, open uses that viewer. Otherwise it opens the
 * editor for _path and uses that editor's source viewer when it is an IloModelEditor.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.ui.editors.IloTextDocumentUtil;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.IEditorPart;

// Implementation of an hyperlink
public class IloHyperLink implements IHyperlink {

  // We keep the ITextViewer because the open code needs one valid document
  // to call revealRange
  private ITextViewer _viewer;
  private IRegion _region;
  /**
   * The target range is read in open, so it must be non-null.
   */
  private Position _position;
  /**
   * The path is used only when no viewer was given.
   */
  private String _path;

  public IloHyperLink(ITextViewer viewer, String path, IRegion region, Position position) {
    _viewer = viewer;
    _path = path;
    _region = region;
    _position = position;
  }

  public IRegion getHyperlinkRegion() {
    return _region;
  }

  public void open() {

    ITextViewer toReveal = _viewer;
    if (_viewer == null) {
      // no viewer: open the editor of the target file
      IEditorPart fdEditorPart = IloTextDocumentUtil.getAndOpenEditorPart(_path, true, true);
      // An editor of any other type, or a failed open, leaves toReveal null, and the link then
      // does nothing.
      if (fdEditorPart != null && fdEditorPart instanceof IloModelEditor) {
        IloModelEditor fdEditor = (IloModelEditor) fdEditorPart;
        toReveal = fdEditor.getTheSourceViewer();
      }
    }

    if (toReveal != null) {
      int offset = _position.getOffset();
      int length = _position.getLength();
      toReveal.revealRange(offset, length);
      toReveal.setSelectedRange(offset, length);
    }
  }

  public String getHyperlinkText() {
    return null;

  }

  public String getTypeLabel() {
    return null;
  }

}
