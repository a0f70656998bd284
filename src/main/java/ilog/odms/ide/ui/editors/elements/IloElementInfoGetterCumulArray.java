/*
 * Shows an array of cumulative functions as a grid with a checkbox per row and a chart part that
 * draws the checked rows. Each row carries a colored image from a lazily built array, which both
 * the grid cells and the initially checked first row use. Checkbox clicks make the chart clear and
 * redraw, and dispose releases the images.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.opllang.interfaces.IFunctionMapBridge;
import ilog.odms.ide.ui.editors.elements.util.ColorMap;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class IloElementInfoGetterCumulArray extends
		IloElementInfoGetterFunctionArray {
	private final GraphicalPart _chartPart;
	
	public IloElementInfoGetterCumulArray() {
		_chartPart = new SwtChartCumulArrayPart(this);
	}

	@Override
	public Control createDetail(Composite parent) {
		/*
		 * Selecting the first line must do the same as clicking on the
		 * checkbox of the first line
		 */
		Grid grid = getGrid();
		// The image array must exist before image 0 is read; the first row is checked so the chart
		// opens showing one function.
		_functionColoredGridImages = this.getOrCreateColoredGridImages();
		if (grid.getItemCount() > 0) { // the element may be an empty array
			GridItem gi = grid.getItem(0);
			gi.setChecked(getFirstValueColumn(), true);
			gi.setImage(getFirstValueColumn(), _functionColoredGridImages[0]);

		}
		Control control = _chartPart.createPart(parent);
		_chartPart.fillPart();
		return control;
	}

	private Image[] _functionColoredGridImages = null;

	public Image[] getOrCreateColoredGridImages() {
		if (_functionColoredGridImages == null) {
			// Built once from getRows(); later calls return the same array until dispose releases
			// it.
			_functionColoredGridImages = ColorMap.getColoredImages(getRows());
		}
		return _functionColoredGridImages;
	}

	@Override
	public void fillValues(GridItem item, int row) {
		super.fillValues(item, row);
		getOrCreateColoredGridImages();
		if (_functionColoredGridImages != null) {
			item.setImage(getFirstValueColumn(), _functionColoredGridImages[row]);
		}
	}

	@Override
	public void lineSelected(SelectionEvent e) {
		// Only checkbox clicks are handled; plain row selections skip even the superclass handling
		// and leave the chart unchanged.
		if (e.detail == SWT.CHECK) {
			super.lineSelected(e);
			if (_chartPart != null) {
				_chartPart.clearPart();
				_chartPart.fillPart();
			}
		}
	}
	
	@Override 
	public IFunctionMapBridge getFunctionMapBridge() {
		return (IFunctionMapBridge) super.getMapBridge();
	}
	
	public GraphicalPart getGraphicalPart() {
		return _chartPart;
	}
	@Override
	public void dispose() {
		super.dispose();
		// The images are owned here and are released after the superclass dispose.
		if (_functionColoredGridImages != null) {
			for (int i = 0; i < _functionColoredGridImages.length; i++) {
				_functionColoredGridImages[i].dispose();
			}
		}
	}
}
