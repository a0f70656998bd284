package ilog.odms.ide.ui.util;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Static SWT utility methods.
 * 
 */
public class IloSWTUtil {

	private IloSWTUtil() {
	}

	// ---------------------------------------------------------
	// General methods
	// ---------------------------------------------------------

	/**
	 * returns the current standard display
	 * 
	 * @return the standard display
	 */
	public static Display getStandardDisplay() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	/**
	 * Retrieves a contained <code>Control</code> by recursively traversing all
	 * the contained <code>Composite</code> of the control composite
	 * <code>Composite</code>.
	 * 
	 * @param clazz
	 *            the class for the <code>Control</code> to find.
	 * @param count
	 *            the number of instance that must be find before stopping the
	 *            search.
	 * @return the found <code>Control</code> or <code>null</code> if no
	 *         <code>Control</code> matching <code>clazz</code> has been found.
	 */
	public static Control findControl(Class clazz, Integer count,
			Composite container) {
		// count is 1-based in depth-first pre-order: 1 returns the first match, 2 the second. A
		// count of 0 or less never reaches zero, so the result is null. A null count throws.
		IloControlCount cc = findControlRec(clazz, new IloControlCount(
				container, count.intValue()));
		return cc != null ? cc.getControl() : null;
	}

	private static IloControlCount findControlRec(Class clazz,
			IloControlCount cc) {
		// The same cursor is passed down, so the count carries across subtrees. The cast holds
		// because recursion only starts from Composite children.
		Control[] children = ((Composite) cc.getControl()).getChildren();
		for (int i = 0; i < children.length; i++) {
			Control child = children[i];
			cc.setControl(child);
			if (clazz.isInstance(child)) {
				cc.decrement();
				if (cc.getCount() == 0) {
					return cc;
				}
			}
			// A matching composite is counted first and then searched inside.
			if (child instanceof Composite) {
				IloControlCount found = findControlRec(clazz, cc);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * @param encoded
	 *            a colour written "#rrggbb" or "0xrrggbb"
	 * @return the colour, or <code>null</code> when the text is no colour
	 */
	public static Color decodeColor(String encoded) {
		try {
			int rgb = Integer.decode(encoded).intValue();
			return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param color
	 *            a colour
	 * @return the same colour with each component reduced by a third
	 */
	public static Color darkerColor(Color color) {
		return new Color(color.getRed() * 2 / 3, color.getGreen() * 2 / 3, color.getBlue() * 2 / 3);
	}

}
