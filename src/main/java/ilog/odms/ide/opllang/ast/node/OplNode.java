package ilog.odms.ide.opllang.ast.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class of the nodes of a model AST. A node covers the text from its start location to its
 * end location, both inclusive; its children are the nodes it holds, in source order.
 */
public abstract class OplNode {

	/** Node type of a tuple field declaration. */
	public static final int TUPLE_FIELD = 58;

	private final int _nodeType;
	private SourceLocation _start;
	private SourceLocation _end;
	private String _fileName;
	private OplNode _parent;
	private final List<OplNode> _children = new ArrayList<>();

	/**
	 * Creates a node of the given type.
	 * @param nodeType the node type
	 */
	protected OplNode(int nodeType) {
		_nodeType = nodeType;
	}

	/**
	 * Creates a node with no particular node type (0).
	 */
	protected OplNode() {
		this(0);
	}

	/**
	 * @return the location of the first character of the node
	 */
	public SourceLocation getStartLocation() {
		return _start;
	}

	/**
	 * @return the location of the last character of the node (inclusive)
	 */
	public SourceLocation getEndLocation() {
		return _end;
	}

	/**
	 * Sets the extent of the node.
	 * @param start the location of the first character
	 * @param end the location of the last character (inclusive)
	 */
	public void setExtent(SourceLocation start, SourceLocation end) {
		_start = start;
		_end = end;
	}

	/**
	 * @return the name of the parsed file: an absolute path, or <code>inMemory</code>
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * Sets the file name of this node and of all its descendants.
	 * @param fileName the file name
	 */
	public void setFileName(String fileName) {
		_fileName = fileName;
		for (OplNode child : _children) {
			child.setFileName(fileName);
		}
	}

	/**
	 * @return the children of this node, in source order (unmodifiable)
	 */
	public List<OplNode> getChildren() {
		return Collections.unmodifiableList(_children);
	}

	/**
	 * Appends a child; a null child is ignored.
	 * @param child the child node
	 */
	public void addChild(OplNode child) {
		if (child != null) {
			child._parent = this;
			_children.add(child);
		}
	}

	/**
	 * @return the enclosing node, or null for the root
	 */
	public OplNode getParent() {
		return _parent;
	}

	/**
	 * @return the node type (see the constants of this class)
	 */
	public int getNodeType() {
		return _nodeType;
	}

	/**
	 * Visits this node, then its children when the visitor asks for them.
	 * @param visitor the visitor
	 */
	public void accept(ASTVisitor visitor) {
		if (dispatch(visitor)) {
			for (OplNode child : new ArrayList<>(_children)) {
				child.accept(visitor);
			}
		}
	}

	/**
	 * Calls the visitor's method for the concrete type of this node.
	 * @param visitor the visitor
	 * @return true to visit the children
	 */
	protected abstract boolean dispatch(ASTVisitor visitor);

	/**
	 * @return a one-line description of the node's own data, used by {@link #toString()}
	 */
	protected String describe() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(getClass().getSimpleName());
		String d = describe();
		if (!d.isEmpty()) {
			b.append(' ').append(d);
		}
		b.append("\nfrom ").append(_start).append(" to ").append(_end); //$NON-NLS-1$ //$NON-NLS-2$
		b.append("\nfile ").append(_fileName); //$NON-NLS-1$
		b.append("\nchildren ").append(_children.size()); //$NON-NLS-1$
		return b.toString();
	}
}
