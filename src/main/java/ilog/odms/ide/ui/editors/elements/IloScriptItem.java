package ilog.odms.ide.ui.editors.elements;

/**
 * A class that handles the custom-script expansion of a constraint instance.
 */
public class IloScriptItem extends IloConstraintItem {
  /**
   * For children built by IloExpandConstraintHandler, this already includes the suffixes of all
   * script ancestors.
   */
  private String _futureExpansion;

  /**
   * The constructor for an expansion item
   *
   * @param parent The parent expansion item
   * @param name The name of the constraint to expand
   * @param row The predefined row to expand
   * @param futureExpansion The future expansion string id
   */
  public IloScriptItem(IloExpandableGridItem parent,
                       String name,
                       int row,
                       String futureExpansion) {
    super(parent, name, row);
    _futureExpansion = futureExpansion;
  }

  /**
   * Returns the future expansion ID string
   *
   * @return Returns the future expansion ID string
   */
  public String getFutureExpansion() {
    return _futureExpansion;
  }

  /**
   * Customization of the formatting of the expression. Here it returns a
   * IloOdmsIde.expand(...) method call.
   */
  @Override
  public String getExpression() {
    String request;

    // The suffix is appended directly after the name, with no separator. For example, name "c" and
    // suffix ",2" give "IloOdmsIde.expand(c,2)". A null suffix appears as the text "null".
    request = "IloOdmsIde.expand("
              + getElementName()
              + _futureExpansion + ")";

    return request;
  }
}
