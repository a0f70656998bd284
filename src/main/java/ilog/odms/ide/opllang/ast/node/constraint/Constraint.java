package ilog.odms.ide.opllang.ast.node.constraint;

import ilog.odms.ide.opllang.ast.node.OplNode;

/**
 * Base class of the items of a constraints block.
 */
public abstract class Constraint extends OplNode {
}
