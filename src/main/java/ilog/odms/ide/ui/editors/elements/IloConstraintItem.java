package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.data.IScriptResultHandler;
import ilog.odms.ide.opllang.data.ScriptResultHandlerAdapter;
import ilog.odms.ide.ui.run.IloUISyncScriptResultHandlerDelegate;

import org.eclipse.nebula.widgets.grid.Grid;

/**
 * A line (or row to be more consistent with the rest of the code) of a
 * constraint in the UI.
 * <p>
 */
public class IloConstraintItem extends IloExpandableGridItem {
    /**
     * @declaration Line within the constraint.
     */
    private final int _row;

    /**
     * @declaration Name of the element (the constraint).
     */
    private final String _name;

    /**
     * Constructor to be used when the constraint item is a top element.
     *
     * @param parent UI parent.
     * @param name Name of the element (the constraint).
     * @param treecol Tree column.
     * @param row Line (row) within the constraint.
     */
    public IloConstraintItem(Grid parent, String name, int treecol, int row) {
        super(parent, treecol);
        _row = row;
        _name = name;
    }

    /**
     * Constructor to be used when the constraint item is a child of another
     * item (a fake one, the top constraint item).
     *
     * @param parent Parent item.
     * @param name Name of the element (the constraint).
     * @param row Line (row) within the constraint.
     */
    public IloConstraintItem(IloExpandableGridItem parent, String name,
            int row) {
        super(parent);
        _row = row;
        _name = name;
    }

    /**
     * Retrieves the row for which this item was created.
     *
     * @return The row for which this item was created (it always has only one).
     */
    public int getRow() {
        return _row;
    }

    /**
     * Retrieves the element name.
     *
     * @return The element name.
     */
    public String getElementName() {
        return _name;
    }

    /**
     * Retrieves the expression used in the OPL call in order to get the
     * values for the constraint.
     *
     * @return The expression that should be executed to retrieve the values.
     */
    public String getExpression() {
        // For name "c1" and row 3 this builds "IloOdmsIde.expandArray(c1, 3)". The name is
        // inserted unquoted and unescaped.
        String expression = new StringBuilder().append(
                    "IloOdmsIde.expandArray").append("(").append(
                    getElementName()).append(", ").append(
                    Integer.toString(_row)).append(")").toString();
        return expression;
    }

    /**
     * Computes the children of this constraint item. Basically we execute the
     * <code>IloOdmsIde.expandArray</code> OPL method, using a special handler
     * to process the data as it arrives.
     * 
     * @return Return <code>true</code> if the children were computed 
     * correctly.
     */
    @Override
    public boolean computeChildren() {
        IloRunSingleton rs = IloRunSingleton.getInstance();
        IRunController controller = rs.getRunController();

        // When the controller cannot take a script, no request is sent and the item reports that
        // nothing was expanded.
        if (!controller.canRequestScript()) {
            /* No message is shown to the user here. */
            return false;
        }
        String expression = getExpression();
        
        // The row's parity decides whether the expanded children use the alternate colouring.
        boolean useColor = IloAlternateColorGrid.isEven(_row);
        final IloExpandConstraintHandler chandler = 
            new IloExpandConstraintHandler(this, useColor);
        
        // The handler forwards each script result to chandler. Its return value is whatever
        // chandler.process reports.
        IScriptResultHandler handler = new ScriptResultHandlerAdapter() {
            @Override
            public boolean handleScriptResult(String result) {
                return chandler.process(result);
            }
        };
        
        IloUISyncScriptResultHandlerDelegate deleg = 
            new IloUISyncScriptResultHandlerDelegate(handler);
        // hasExpanded is read right after this call. That only reflects the results because
        // syncRequestScript is synchronous.
        controller.syncRequestScript(expression, deleg);
        return chandler.hasExpanded();
    }
}
