/*
 * Lowers a font height by 8, 4, 2 or 1 depending on its size; heights of 6 or less stay unchanged.
 */
package ilog.odms.ide.ui.commands;

public class DecreaseFontSize extends AbstractChangeFontSizeCommandHandler {
	@Override
	protected int changeFontSize(int h) {
		if (h> 40)
			return h-8;
		if (h> 28)
			return h-4;
		if (h> 14)
			return h-2;
		if (h> 6)
			return h-1;
		return h;
	}		
}
