/*
 * Turns the AST nodes matching the element at a caret offset into document positions, reading the
 * tree from the parser given at construction.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;

/**
 * Finds occurences of an element in an OPL model.
 */
public class OccurrencesFinderAST implements IOccurrenceFinder {

  private final ASTParser _ast;

  /**
   * Creates a new occurrences finder.
   */
  public OccurrencesFinderAST (ASTParser ast) {
    _ast = ast;
  } 
  
  
  @Override
  public List<Position> perform(IDocument document, int offset) {
    // A recovered parse or a missing tree yields null rather than an empty list.
    if (_ast.isRecovered() || (_ast.getAST() == null)) {
      return null;
    }
    List<Position> positions = new ArrayList<Position>();
    
    for (OplNode node : ASTUtils.findOccurrences(_ast.getAST(), offset)) {
      // End offsets are inclusive, so the length adds one: a node from offset 10 to 14 gives
      // Position(10, 5).
      positions.add(new Position(
          node.getStartLocation().getOffset(), 
          node.getEndLocation().getOffset()-node.getStartLocation().getOffset() + 1));
    }
          
    return positions;
  }
}
