/*
 * Turns selected AST nodes into folding regions for IloModelEditor. A visitor collects a
 * whole-line Position for each tuple definition, execute block, main block, constraints block,
 * forall constraint and objective that spans more than one line, storing them in newAnnotations.
 * computeDeletion then matches them against the editor's existing projection annotations:
 * collapsed regions at an unchanged position are kept, and everything else is replaced. The editor
 * calls updateFoldingRegions after each delayed reparse.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.ConstraintsBlock;
import ilog.odms.ide.opllang.ast.node.ExecuteBlock;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.Objective;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.constraint.ForAllConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;

public class IloModelFoldingStructureProviderAST {

	private final IloModelEditor _editor;
	
	/**
	 * Scratch map shared by the visitor, which fills it, and computeDeletion, which removes
	 * entries already present. It is emptied after each update.
	 */
	protected HashMap<Annotation, Position> newAnnotations = new HashMap<Annotation, Position>();
	

	public IloModelFoldingStructureProviderAST(IloModelEditor editor) {
		_editor = editor;
	}
	
	
	/**
	 * Does nothing if the editor has no projection model yet, if getting the AST fails, or if the
	 * AST is null. Otherwise it deletes the stale annotations and adds the new ones in a single
	 * modifyAnnotations call.
	 */
	public void updateFoldingRegions() {		
		ProjectionAnnotationModel model = (ProjectionAnnotationModel) _editor.getAdapter(ProjectionAnnotationModel.class);
		if (model == null) {
			return;
		}

		OplNode node = null;
		try {
			node = _editor.getAST();
		} catch (IloProjectModelException e) {
			return;
		}
		if (node != null) {
			FoldingVisitor v = new FoldingVisitor();
			node.accept(v);
			// Arguments are evaluated left to right, so computeDeletion prunes newAnnotations
			// before that same map is passed as the additions.
			model.modifyAnnotations(computeDeletion(model), newAnnotations, null);
			newAnnotations.clear();
		}
	}
	
	/**
	 * Expanded annotations are always deleted and recreated. A collapsed one survives only if a
	 * new region has exactly its position, and that new region is then dropped so it is not added
	 * twice; this keeps the user's folds across reparses.
	 */
	private Annotation[] computeDeletion(ProjectionAnnotationModel model) {
		List<Annotation> toDelete = new ArrayList<Annotation>();
		Iterator iter = model.getAnnotationIterator();
		while(iter.hasNext()) {
			Object annotation = iter.next();
			if (annotation instanceof ProjectionAnnotation) {				
				ProjectionAnnotation curAnnotation = (ProjectionAnnotation)annotation;
				if (!curAnnotation.isCollapsed()) {
					toDelete.add(curAnnotation);
				} else {
					Position curPosition = model.getPosition(curAnnotation);
					boolean exist = false;
					for(Map.Entry<Annotation, Position> p : newAnnotations.entrySet()) {
						if (p.getValue().equals(curPosition)) {
							exist = true;
							newAnnotations.remove(p.getKey());
							break;
						}
					}
					if (!exist) {
						toDelete.add(curAnnotation);
					}
				}					
			}
		}		
		return toDelete.toArray(new Annotation[toDelete.size()]);
	}

	private class FoldingVisitor extends ASTVisitor {
		
		public FoldingVisitor() {
		}

		/**
		 * Tuple, execute and main blocks return false so nothing inside them gets its own fold.
		 */
		public boolean visit(TupleDefinition node) {
			addRegion(node);
			return false;
		}
		
		public boolean visit(ExecuteBlock node) {
			addRegion(node);
			return false;
		}
		
		public boolean visit(MainBlock node) {
			addRegion(node);
			return false;
		}
		
		/**
		 * Constraints blocks, forall constraints and objectives return true, so nested forall
		 * constraints inside them can be folded too.
		 */
		public boolean visit(ConstraintsBlock node) {
			addRegion(node);
			return true;
		}
		
		public boolean visit(ForAllConstraint node) {
			addRegion(node);
			return true;
		}
		
		public boolean visit(Objective node) {
			addRegion(node);
			return true;
		}

		private void addRegion(OplNode node) {
			try {
				int startLine = _editor.getDocument().getLineOfOffset(node.getStartLocation().getOffset());
				int endLine = _editor.getDocument().getLineOfOffset(node.getEndLocation().getOffset());					

				if (startLine == endLine) {
					// the node spans a single line
					return;
				}
				
				int offset = _editor.getDocument().getLineOffset(startLine);						
				
				int length = 0;
				while (startLine <= endLine) {
					length += _editor.getDocument().getLineLength(startLine);
					startLine ++;
				} 				

				Annotation newAnnotation = new ProjectionAnnotation();
				newAnnotations.put(
						newAnnotation,
						new Position(offset, length));
			} catch (BadLocationException ex) {
				// ignore
			}
		}
	}
}
