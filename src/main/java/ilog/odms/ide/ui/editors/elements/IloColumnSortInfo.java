package ilog.odms.ide.ui.editors.elements;

/**
 * Sort information. Basically used for Constraint associated cells.
 * <p>
 */
public class IloColumnSortInfo {
    /**
     * @declaration Sort dim or -1 for activity (Slack & ReducedCost).
     */
    private int _dim;

    /**
     * @declaration Sort subdim (cpx:slack/ cpx:range).
     */
    private int     _subdim;
    
    /**
     * @declaration Is index (that is, dim) based column?
     */
    private boolean _isIndex = true;

    /**
     * Constructor.
     *
     * @param dim Sort dim.
     */
    public IloColumnSortInfo(int dim) {
        super();
        _dim = dim;
        // With this constructor there is no sort subdim, and -1 marks that.
        _subdim = -1;
    }

    /**
     * Constructor.
     *
     * @param dim Sort dim.
     * @param subdim Sort subdim.
     */
    public IloColumnSortInfo(int dim, int subdim) {
        super();
        _dim = dim;
        _subdim = subdim;
    }

    /**
     * Retrieves the sort dim.
     *
     * @return Sort dim.
     */
    public int getDim() {
        return _dim;
    }

    /**
     * Retrieves the sort subdim.
     *
     * @return Sort subdim.
     */
    public int getSubDim() {
        return _subdim;
    }

    /**
     * Returns whether the column is index based (that is, dim).
     *
     * @return Whether the column is index based (that is, dim).
     */
    public boolean isIndex() {
        return _isIndex;
    }

    /**
     * <code>TRUE</code> if the column is index (that is, dim) based.
     *
     * @param value <code>TRUE</code> if the column is index (that is, dim)
     * based.
     */
    public void setIsIndex(boolean value) {
        // Both constructors leave this flag true, so a non-index column must be marked explicitly.
        _isIndex = value;
    }
}
