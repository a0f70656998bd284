package ilog.odms.ide.ui.editors.elements.gantt;

import ilog.views.gantt.scale.IlvYearTimeScaleRow;

import java.util.Date;

/**
 * ScaleRow to group the domain values
 * 
 */
public class MultiYearUnitScaleRow extends IlvYearTimeScaleRow {

	private static final long serialVersionUID = -1569674561093737049L;
	private int _multiple;

	/**
	 * Constructor
	 * @param multiple The number of year to be grouped
	 */
	public MultiYearUnitScaleRow(int multiple) {
		super();
		this._multiple = multiple;
		this.setYearStep(multiple);
	}

	@Override
	protected String computeDateText(Date time) {
		int value = GanttPart.getValue(time);
		// Rounds down to a multiple with floor, not truncation. With multiple 5, 7 gives 5 and -3
		// gives -5. The multiple must be positive.
		int result = (int) (Math.floor((float) value / _multiple) * _multiple);
		return Integer.toString(result);
	}
}
