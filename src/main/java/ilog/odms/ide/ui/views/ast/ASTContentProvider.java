package ilog.odms.ide.ui.views.ast;

import ilog.odms.ide.opllang.ast.node.OplNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Gives the tree of an AST to the AST view: the input is the root node, its children are the top
 * elements.
 */
public class ASTContentProvider implements ITreeContentProvider {

	private static final Object[] NONE = new Object[0];

	@Override
	public Object[] getElements(Object inputElement) {
		// the input itself can't be an element of its viewer (the viewer maps it to the tree)
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return parentElement instanceof OplNode ? ((OplNode) parentElement).getChildren().toArray() : NONE;
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof OplNode ? ((OplNode) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof OplNode && !((OplNode) element).getChildren().isEmpty();
	}
}
