package ilog.odms.ide.opllang.ast.node;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;

/**
 * A tuple type definition <code>tuple T { ... }</code>.
 */
public class TupleDefinition extends OplNode {

	private final SimpleName _name;
	private TupleField[] _fields = new TupleField[0];

	/**
	 * Creates a tuple definition; the name becomes a child.
	 * @param name the declaring name of the type
	 */
	public TupleDefinition(SimpleName name) {
		_name = name;
		addChild(name);
	}

	/**
	 * @return the declaring name of the type
	 */
	public SimpleName getName() {
		return _name;
	}

	/**
	 * @return the fields, in source order
	 */
	public TupleField[] getFields() {
		return _fields;
	}

	/**
	 * Appends a field, as a child too.
	 * @param field the field
	 */
	public void addField(TupleField field) {
		TupleField[] f = new TupleField[_fields.length + 1];
		System.arraycopy(_fields, 0, f, 0, _fields.length);
		f[_fields.length] = field;
		_fields = f;
		addChild(field);
	}

	/**
	 * @param name a field name
	 * @return the field of that name, or null
	 */
	public TupleField getField(String name) {
		for (TupleField f : _fields) {
			if (f.getIdentifier().getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	@Override
	protected String describe() {
		return _name.getName();
	}

	@Override
	protected boolean dispatch(ASTVisitor visitor) {
		return visitor.visit(this);
	}
}
