/*
 * Raises a font height by 1, 2, 4 or 8 from thresholds 14, 28 and 40.
 */
package ilog.odms.ide.ui.commands;

public class IncreaseFontSize extends AbstractChangeFontSizeCommandHandler {
	@Override
	protected int changeFontSize(int h) {
		if (h>= 40)
			return h+8;
		if (h>= 28)
			return h+4;
		if (h>= 14)
			return h+2;
		return h+1;
	}
}
