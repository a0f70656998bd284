package ilog.odms.ide.opllang.ast;

import ilog.odms.ide.opllang.ast.node.ASTVisitor;
import ilog.odms.ide.opllang.ast.node.MainBlock;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.TupleDefinition;
import ilog.odms.ide.opllang.ast.node.TupleField;
import ilog.odms.ide.opllang.ast.node.VariableDeclaration;
import ilog.odms.ide.opllang.ast.node.constraint.ConstraintWithLabel;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queries on model ASTs: the node at an offset, the occurrences of a name in one AST or in the
 * ASTs of a project, the presence of a main block.
 */
public final class ASTUtils {

	private ASTUtils() {
		// static only
	}

	/**
	 * Finds the innermost node covering an offset. When that node is no name but the character
	 * before the offset ends a name (caret right after a word), that name is returned.
	 * @param root the AST, may be null
	 * @param offset a 0-based offset
	 * @return the innermost node whose extent holds the offset, or null
	 */
	public static OplNode findNode(OplNode root, int offset) {
		if (root == null) {
			return null;
		}
		OplNode node = innermost(root, offset);
		if (!(node instanceof SimpleName) && offset > 0) {
			OplNode before = innermost(root, offset - 1);
			if (before instanceof SimpleName) {
				return before;
			}
		}
		return node;
	}

	private static OplNode innermost(OplNode node, int offset) {
		if (!covers(node, offset)) {
			return null;
		}
		for (OplNode child : node.getChildren()) {
			OplNode found = innermost(child, offset);
			if (found != null) {
				return found;
			}
		}
		return node;
	}

	private static boolean covers(OplNode node, int offset) {
		return node.getStartLocation() != null && node.getStartLocation().getOffset() <= offset
				&& offset <= node.getEndLocation().getOffset();
	}

	/**
	 * Finds the occurrences of the name at an offset: the names resolved to the same declaration,
	 * or, for an unresolved name, the unresolved names spelt the same.
	 * @param root the AST
	 * @param offset a 0-based offset
	 * @return the occurrences, declaration included, in source order; empty when there is no name
	 *         at the offset
	 */
	public static List<OplNode> findOccurrences(OplNode root, int offset) {
		List<OplNode> result = new ArrayList<>();
		OplNode node = findNode(root, offset);
		if (node instanceof SimpleName) {
			final SimpleName name = (SimpleName) node;
			for (SimpleName n : names(root)) {
				if (sameInFile(name, n)) {
					result.add(n);
				}
			}
		}
		return result;
	}

	/**
	 * True when two names of the same file refer to the same declaration. The names may come from
	 * two parses of the file (the editor's and the project's): declarations then match by place.
	 */
	private static boolean sameInFile(SimpleName a, SimpleName b) {
		OplNode da = a.getDeclaration();
		OplNode db = b.getDeclaration();
		if (da == null || db == null) {
			return da == db && a.getName().equals(b.getName());
		}
		return da == db || (a.getName().equals(b.getName())
				&& da.getStartLocation().getOffset() == db.getStartLocation().getOffset());
	}

	/**
	 * Finds the occurrences of a name in several ASTs. A model element, a tuple type or a
	 * constraint label is found in every AST by its name (in data files too); a tuple field by its
	 * name and tuple type; an index or any other local name only in the AST holding the name.
	 * @param name the name
	 * @param asts the ASTs to search (null entries are skipped)
	 * @return for each AST holding occurrences, the occurrences in source order
	 */
	public static Map<OplNode, SimpleName[]> findOccurrencesInProject(SimpleName name, OplNode[] asts) {
		Map<OplNode, SimpleName[]> result = new LinkedHashMap<>();
		OplNode root = root(name);
		int kind = kind(name);
		String tuple = kind == FIELD ? tupleOf((SimpleName) name.getDeclaration()) : null;
		for (OplNode ast : asts) {
			if (ast == null) {
				continue;
			}
			boolean home = ast == root || (ast.getFileName() != null && ast.getFileName().equals(root.getFileName()));
			List<SimpleName> found = new ArrayList<>();
			for (SimpleName n : names(ast)) {
				boolean match;
				if (home) {
					match = sameInFile(name, n);
				} else if (!n.getName().equals(name.getName())) {
					match = false;
				} else if (kind == GLOBAL) {
					int k = kind(n);
					match = k == GLOBAL || (k == UNRESOLVED && n.getParent() == ast);
				} else if (kind == FIELD) {
					match = kind(n) == FIELD && tuple != null && tuple.equals(tupleOf((SimpleName) n.getDeclaration()));
				} else {
					match = false;
				}
				if (match) {
					found.add(n);
				}
			}
			if (!found.isEmpty()) {
				result.put(ast, found.toArray(new SimpleName[found.size()]));
			}
		}
		return result;
	}

	private static final int UNRESOLVED = 0;
	private static final int GLOBAL = 1;
	private static final int FIELD = 2;
	private static final int LOCAL = 3;

	private static int kind(SimpleName n) {
		OplNode decl = n.getDeclaration();
		if (decl == null) {
			return UNRESOLVED;
		}
		OplNode parent = decl.getParent();
		if (declaresGlobal(parent)) {
			return GLOBAL;
		}
		if (parent instanceof TupleField) {
			return FIELD;
		}
		return LOCAL;
	}

	/**
	 * Tells whether a name declared by the given node is a model element, a tuple type or a constraint label.
	 * @param parent the node holding the declaring name
	 * @return true for a global declaration
	 */
	static boolean declaresGlobal(OplNode parent) {
		return parent instanceof VariableDeclaration || parent instanceof TupleDefinition
				|| parent instanceof ConstraintWithLabel;
	}

	private static String tupleOf(SimpleName fieldDecl) {
		OplNode tuple = fieldDecl.getParent().getParent();
		return tuple instanceof TupleDefinition ? ((TupleDefinition) tuple).getName().getName() : null;
	}

	private static OplNode root(OplNode node) {
		OplNode n = node;
		while (n.getParent() != null) {
			n = n.getParent();
		}
		return n;
	}

	private static List<SimpleName> names(OplNode root) {
		final List<SimpleName> names = new ArrayList<>();
		if (root != null) {
			root.accept(new ASTVisitor() {
				@Override
				public boolean visit(SimpleName node) {
					names.add(node);
					return true;
				}
			});
		}
		return names;
	}

	/**
	 * @param root an AST, may be null
	 * @return true when the AST holds a main block
	 */
	public static boolean hasMain(OplNode root) {
		if (root == null) {
			return false;
		}
		for (OplNode child : root.getChildren()) {
			if (child instanceof MainBlock) {
				return true;
			}
		}
		return false;
	}
}
