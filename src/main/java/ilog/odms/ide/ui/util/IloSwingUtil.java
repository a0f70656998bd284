package ilog.odms.ide.ui.util;

import java.awt.BasicStroke;

/**
 * Static methods for other Swing utilities, or static methods that are specific
 * to Swing.
 * 
 */
public class IloSwingUtil {

	// ---------------------------------------------------------
	// Swing draw constants
	// ---------------------------------------------------------

	public static float[] _dash = new float[]{2,4};
	/**
	 * Solid line, one unit wide.
	 */
	public static final BasicStroke STROKE_PLAIN = new BasicStroke(1);
	/**
	 * One unit wide, dashes of 2 units drawn and 4 skipped, miter limit 2, starting at phase 0.
	 */
	public static final BasicStroke STROKE_DASH = new BasicStroke(1,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 2, _dash, 0);

}
