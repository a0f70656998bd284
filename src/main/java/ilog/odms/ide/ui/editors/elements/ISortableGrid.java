package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;

/**
 * Grids for which you can sort the values (used in the browser view).
 * <p>
 */
public interface ISortableGrid {
    /**
     * Retrieves the grid being used to display the values.
     *
     * @return The grid being used to display the values.
     */
    Grid getGrid();

    /**
     * Returns <code>true</code> if the given column can be sorted, within the
     * specified dimension.
     *
     * @param col Column within the whole grid.
     * @param currentDim Dimension to be checked.
     * @return True if it is a column that can be sorted.
     */
    boolean canSort(int col, int currentDim);

    /**
     * Computes the sort data for the specified dimension.
     *
     * @param currentDim Dimension to check.
     */
    void computeSortData(int currentDim);

    /**
     * Retrieves the row expected by the grid given the specified
     * sorting indices array.
     *
     * @param row The sorting indexes array.
     * @param idx The index to access the indexes array.
     * @return The row value for the given index.
     */
    int getSortedRow(int row, int idx);

    /**
     * Updates the up/down sort indicator in the model.
     */
    void updateSort();
}
