/*
 * Shows a two-dimensional OPL array as a virtual grid: dimension 0 indexes the rows, and dimension
 * 1 gives the columns under one column group titled by the column indexer. createContents must run
 * first, because it stores the element that getMapBridge and getDimRows read. The grid then asks
 * for each row's cells lazily through a SetData listener, which maps a row and column to the flat
 * value index row * cols + c.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IIndexerBridge;
import ilog.odms.ide.opllang.interfaces.IMapBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import java.util.Arrays;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A dataview viewer grid controller for 2-dimensional arrays.
 */
public class Array2dDataviewContentContribution implements IDataviewContentContribution {
	/**
	 * The view's grid.
	 */
	private Grid _grid;
	
	/**
	 * The OPL model element to display.
	 */
	private IModelElementBridge _element;

	@Override
	public Control createContents(Composite parent, final IModelElementBridge element) {
		_element = element;
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 1;
		parent.setLayout(topLayout);

		_grid = new Grid(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
		GridData gridLayoutData = new GridData();
		gridLayoutData.verticalAlignment = SWT.CENTER;
		gridLayoutData.grabExcessVerticalSpace = true;
		gridLayoutData.grabExcessHorizontalSpace = true;
		gridLayoutData.horizontalAlignment = SWT.CENTER;
		_grid.setLayoutData(gridLayoutData);
		_grid.setHeaderVisible(true);
		// cols is final because the SetData listener captures it; a missing indexer makes either
		// count 1.
		int rows = this.getDimRows(0);
		final int cols = this.getDimRows(1);
		_grid.setHeaderVisible(true);
		_grid.setRowHeaderVisible(true);
		final IIndexerBridge colIndexer = this.getMapBridge().getIndexer(1);
		final IIndexerBridge rowIndexer = this.getMapBridge().getIndexer(0);
		final String rowText = rowIndexer.getTitle();
		// Row header texts get a prefix of spaces twice the length of the row indexer title; a
		// 4-character title gives an 8-space pad.
		char[] array = new char[rowText.length() * 2];
		Arrays.fill(array, ' ');
		final String pad = new String(array);
		// Paints the row indexer title centred in the top-left corner cell, on top of the default
		// rendering.
		_grid.setTopLeftRenderer(new DefaultTopLeftRenderer() {
			public void paint(GC gc, Object value) {
				super.paint(gc, value);
				gc.setForeground(_grid.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				Point extent = gc.stringExtent(rowText);
				int x = (getBounds().width - extent.x) / 2;
				int y = (getBounds().height - extent.y) / 2;
				gc.drawText(rowText, x, y, false);
			}
			
		});
		final GridColumnGroup group = new GridColumnGroup(_grid, SWT.CENTER);
		group.setText(colIndexer.getTitle());
		for (int c = 0; c < cols; c++) {
			final GridColumn column = new GridColumn(group, SWT.CENTER);
			column.setWidth(100);
			column.setText(colIndexer.getSummaryColumnValue(c));
		}

		_grid.addListener(SWT.SetData, new Listener() {
			public void handleEvent(Event event) {
				int row = event.index;
				GridItem item = (GridItem) event.item;
				// The row header reads the row indexer summary at flat index row * cols; for
				// example, row 2 with 3 columns asks for index 6.
				int globalRow = row * cols;
				item.setHeaderText(pad + rowIndexer.getSummaryColumnValue(globalRow));
				for (int c = 0; c < cols; c++) {
					globalRow = row * cols + c;
					// Each cell reads the entry at row * cols + c, so with 3 columns, row 1 column
					// 2 reads entry 5. getValues must return at least one value, and several
					// values are joined with " | ".
					String[] values = getMapBridge().getValues(globalRow);
					StringBuffer value = new StringBuffer(values[0]);
					if (values.length > 1) {
						for (int v = 1; v < values.length; v++) {
							value.append(" | ");
							value.append(values[v]);
						}
					}
					item.setText(c, value.toString());
				}
			}
		});
		// The item count is set after the listener is installed, so the virtual grid requests rows
		// through SetData as they are shown.
		_grid.setItemCount(rows);
		return _grid;
	}
	
	/**
	 * @return The map bridge of the element displayed by this view.
	 */
	public IMapBridge getMapBridge() {
		return _element.asMap();
	}
		
	/**
	 * Get the number of unique indexer values for the given dimension.
	 * 
	 * @param dim
	 *            The dimension.
	 * 
	 * @return The number of rows in the dimension.
	 */
	public int getDimRows(int dim) {
		IMapBridge map = getMapBridge();
		if (map != null) {
			IIndexerBridge indexer = map.getIndexer(dim);
			if (indexer != null)
				return indexer.getSize();
		}
		// A missing map or indexer counts as size 1, so the grid still gets one row or one column.
		return 1;
	}

	@Override
	public void refresh() {
		// EMPTY
	}
}
