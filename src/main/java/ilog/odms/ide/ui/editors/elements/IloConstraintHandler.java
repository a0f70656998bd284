package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler;

import org.eclipse.nebula.widgets.grid.GridItem;

/**
 * Performs the {@link ilog.odms.ide.opllang.data.parser.IloNopSimpleDataHandler }when 
 * using the constraint expand method in the
 * <code>opl file: IloOdmsIde.opl</code>.
 * <p>
 * The return value has exactly one array with a fix number of values
 * (see <code>_valueColumns</code>).
 *
 */
public class IloConstraintHandler extends IloNopSimpleDataHandler {
    /**
     * GridItem to be used by the constraint handler for expansion.
     */
    private final GridItem _gitem;

    /**
     * Create a constraint handler to be applied with the given arguments.
     *
     * @param item GridItem for the constraint.
     * @param isEven Whether the row is even. This decides whether to switch
     * color to separate the different columns.
     * @param start Start column.
     * @param valuecolumns Number of columns used for representing values.
     */
    public IloConstraintHandler(GridItem item, boolean isEven, int start,
            int valuecolumns) {
        // Nothing is written to the item here. Values arrive later through the parser callbacks.
        super();
        _gitem = item;
        _isEven = isEven;
        _start = start;
        _valueColumns = valuecolumns;
    }

    /**
     * Number of lines processed.
     */
    private int _count = 0;
    
    /**
     * Grid item entry.
     */
    private int _item;
    
    /**
     * Grid first column.
     */
    private final int _start;
    
    /**
     * Number of value columns.
     */
    private final int _valueColumns;
    
    /**
     * Records if the row "is even".
     */
    private final boolean _isEven;

    @Override
    public void startElement(String name) {
    }

    @Override
    public void startSet() {
        // Each set counts toward isOk. _item is reset so that every set starts filling at column
        // _start.
        ++_count;
        _item  = 0;
    }

    @Override
    public void addStringItem(String value) {
        // Values past _valueColumns are dropped. The switch writes only positions 0 to 2, so with
        // more than three value columns the extra positions are counted but not written.
        if (_item >= _valueColumns) {
            // Do not show more than the value columns!
            return;
        }
        switch(_item) {
        case 0: _gitem.setText(_start, value);
                break;
        case 1: _gitem.setText(_start+1, value);
                break;
        case 2: _gitem.setText(_start+2, value);
                break;
        }
        ++_item;
    }

    @Override
    public void endSet() {
        if(_isEven) {
            for (int idx = 0; idx < _valueColumns; ++idx)  {
                // This cast requires the item's grid to be an IloAlternateColorGrid.
                // createDefaultGrid returns that type.
                IloAlternateColorGrid grid = (IloAlternateColorGrid)_gitem.getParent();
                _gitem.setBackground(_start + idx, grid.getValueColor());
            }
        }
    }
    
    /**
     * Indicates whether the constraint data was correctly read.
     *
     * @return Whether the constraint data was correctly read.
     */
    public boolean isOk() {
        // This is true once at least one set has started, even if that set held no values.
        if ((_count > 0)) {
            return true;
        } else {
            return false;
        }
    }
}
