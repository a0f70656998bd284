/*
 * Finds the occurrences of a name in one parsed OPL syntax tree and adds them to an Eclipse file
 * search result. search picks a visitor by the searchFor code. The visitor walks the tree,
 * compares names with the search text through checkMatch, and turns each hit into a FileMatch
 * whose line data is read from the shared document. The limitTo code decides whether declarations,
 * references or both are reported. The visitors are inner classes that read the processor's
 * fields, so the resource and document must describe the file the tree was parsed from.
 */
package ilog.odms.ide.ui.search;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.DefinedType;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.VariableDeclaration;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.search.internal.ui.text.FileMatch;
import org.eclipse.search.internal.ui.text.FileSearchResult;
import org.eclipse.search.internal.ui.text.LineElement;
import org.eclipse.search.ui.text.Match;

public class OplSearchProcessor {
  private final String _text;

  private final boolean _caseSensitive;

  private final int _limitTo;
  private final int _searchFor;

  private final IFile _resource;

  private final IDocument _document;

  public OplSearchProcessor(String text,
                            boolean caseSensitive,
                            int searchFor, int limitTo,
                            IFile resource,
                            IDocument document) {
    _text = text;
    _caseSensitive = caseSensitive;
    _limitTo = limitTo;
    _searchFor = searchFor;
    _resource = resource;
    _document = document;
  }

  /**
   * A searchFor value other than 0, 1 or 2 matches no case, so the tree is not visited and the
   * result is left as it was.
   */
  public void search(OplNode root,
                     FileSearchResult result) {
    // 0: types, 1: fields, 2: elements
    switch (_searchFor) {
    case 0:
      root.accept(new TypeVisitor(result));
      break;
    case 1:
      root.accept(new FieldVisitor(result));
      break;
    case 2:
      root.accept(new ElementVisitor(result));
      break;
    }
  }

  class OplSearchVisitor
      extends ASTVisitor {
    private final FileSearchResult result;

    public OplSearchVisitor(FileSearchResult result) {
      this.result = result;
    }

    /**
     * Only whole names are compared: with case-insensitive matching, "Cost" matches "cost" but
     * "costs" does not.
     */
    protected boolean checkMatch(SimpleName sname) {
      String name = sname.getName();
      boolean equals = false;
      if (_caseSensitive) {
        equals = name.equals(_text);
      } else {
        equals = name.equalsIgnoreCase(_text);
      }
      return equals;
    }

    protected void addMatch(Match match) {
      result.addMatch(match);
    }

    /**
     * The end location's offset is inclusive, so a name from offset 40 to 43 gives length 4. Node
     * lines are 1-based; they are made 0-based for the document and 1-based again for the
     * LineElement.
     */
    protected FileMatch newFileMatch(SimpleName node) {
      int lineNumber = node.getStartLocation().getLine() - 1;
      int offset = node.getStartLocation().getOffset();
      int length = node.getEndLocation().getOffset() - offset + 1;
      String lineContents = getLineContents(lineNumber);
      int lineStartOffset = 0;
      // If the line is outside the document, the line start stays 0 and the line text is empty,
      // but a match is still returned.
      try {
        lineStartOffset = _document.getLineOffset(lineNumber);
      } catch (BadLocationException e) {
        // do nothing
      }
      LineElement lineElement = new LineElement(_resource,
                                                lineNumber + 1,
                                                lineStartOffset,
                                                lineContents);
      return new FileMatch(_resource,
                           offset,
                           length,
                           lineElement);
    }

    private String getLineContents(int lineNumber) {
      try {
        // The line is taken without its delimiter. For example, a 12-character line ending in
        // "\n" gives 11 characters. An out-of-range line yields "".
        return _document.get(_document.getLineOffset(lineNumber),
                             _document.getLineInformation(lineNumber).getLength());
      } catch (BadLocationException e) {
        //do nothing
      }
      return "";
    }

    // limitTo: 0 declarations, 1 references, 2 both
    protected boolean searchForReferences() {
      if ((_limitTo != 2) &&
          (_limitTo != 1)) {
        return false;
      }
      return true;
    }

    /**
     * Mirrors searchForReferences: true only for limitTo 0 or 2, so a value such as 3 turns off
     * both kinds.
     */
    protected boolean searchForDeclarations() {
      if ((_limitTo != 2) &&
          (_limitTo != 0)) {
        return false;
      }
      return true;
    }
  }

  class ElementVisitor
      extends OplSearchVisitor {
    public ElementVisitor(FileSearchResult result) {
      super(result);
    }

    /**
     * The branches are tried in order. When declarations are searched, a name whose parent is a
     * VariableDeclaration is a declaration. Otherwise, when references are searched, a name whose
     * resolved declaration sits under a VariableDeclaration is a reference. Names with no resolved
     * declaration are never reported as references.
     */
    @Override
    public boolean visit(SimpleName node) {
      if (searchForDeclarations() &&
          node.getParent() instanceof VariableDeclaration) {
        if (checkMatch(node)) {
          addMatch(newFileMatch(node));
        }
      } else if (searchForReferences() &&
                 node.getDeclaration() != null &&
                 node.getDeclaration().getParent() instanceof VariableDeclaration) {
        if (checkMatch(node)) {
          addMatch(newFileMatch(node));
        }
      }
      return super.visit(node);
    }
  }

  class TypeVisitor
      extends OplSearchVisitor {

    public TypeVisitor(FileSearchResult result) {
      super(result);
    }

    /**
     * A tuple definition's name is a type declaration. Returning true still visits the tuple's
     * children, so any nested DefinedType nodes are reached.
     */
    public boolean visit(TupleDefinition node) {
      if (searchForDeclarations()) {
        if (checkMatch(node.getName())) {
          addMatch(newFileMatch(node.getName()));
        }
      }
      return true;
    }

    /**
     * A DefinedType is a use of a type name. Returning false skips its children, so its name is
     * reported only here.
     */
    public boolean visit(DefinedType node) {
      if (searchForReferences()) {
        if (checkMatch(node.getName())) {
          addMatch(newFileMatch(node.getName()));
        }
      }
      return false;
    }
  }

  class FieldVisitor
      extends OplSearchVisitor {
    public FieldVisitor(FileSearchResult result) {
      super(result);
    }

    @Override
    public boolean visit(SimpleName node) {
      // Same scheme as ElementVisitor, keyed on node type: a name whose parent is a TUPLE_FIELD is
      // a field declaration, and a name whose resolved declaration has a TUPLE_FIELD parent is a
      // field reference.
      if (searchForDeclarations() &&
          node.getParent().getNodeType() == OplNode.TUPLE_FIELD) {
        if (checkMatch(node)) {
          addMatch(newFileMatch(node));
        }
      } else if (searchForReferences() &&
                 node.getDeclaration() != null &&
                 node.getDeclaration().getParent().getNodeType() == OplNode.TUPLE_FIELD) {
        if (checkMatch(node)) {
          addMatch(newFileMatch(node));
        }
      }
      return super.visit(node);
    }
  }
}
