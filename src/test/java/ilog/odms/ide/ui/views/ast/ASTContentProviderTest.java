package ilog.odms.ide.ui.views.ast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.node.OplNode;

import org.junit.jupiter.api.Test;

/**
 * Tests the AST view's content provider: the root given as input is not one of the tree's elements
 * (a viewer whose input is also an element expands it without end).
 */
public class ASTContentProviderTest {

	@Test
	public void topElementsAreTheRootsChildren() {
		ASTParser parser = new ASTParser();
		parser.setSource("int n = 3;\ndvar float x;\n".toCharArray()); //$NON-NLS-1$
		parser.parse();
		OplNode root = parser.getAST();
		assertArrayEquals(root.getChildren().toArray(), new ASTContentProvider().getElements(root));
	}
}
