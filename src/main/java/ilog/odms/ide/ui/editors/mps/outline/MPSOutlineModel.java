/*
 * Scans an MPS document line by line and records a Position covering each line that starts,
 * ignoring case, with one of the section keywords. getDataElements returns those positions as an
 * array in document order.
 */
package ilog.odms.ide.ui.editors.mps.outline;

import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;

public class MPSOutlineModel {

	private static String[] keywords = { "name", "rows", "columns", "ranges", // NOSONAR
			"marker", "sos", "rhs", "bounds", "endata", "objsense", // NOSONAR
			"qmatrix", "quadobj", "indicators", "usercuts" }; // NOSONAR

	ArrayList<Position> list = new ArrayList<>(); // NOSONAR

	public MPSOutlineModel(IDocument document) {
		int lines = document.getNumberOfLines();

		for (int l = 0; l < lines; l++) {
			try {
				IRegion region = document.getLineInformation(l);
				int off = region.getOffset(); // NOSONAR
				int len = region.getLength(); // NOSONAR

				// Lowercasing with Locale.US makes the test case-insensitive, so "ROWS" matches
				// "rows". Only the start of the line is checked, so a line "rhsx" also matches
				// "rhs".
				String line = document.get(off, len).toLowerCase(Locale.US);

				for (int idx = 0; idx < keywords.length; idx++) {
					if (line.startsWith(keywords[idx])) {
						list.add(new Position(off, len));
						// Stopping at the first matching keyword adds each line at most once.
						break;
					}
				}

			} catch (BadLocationException e) {
				// do nothing
			}
		}
	}

	public Position[] getDataElements() {
		return list.toArray(new Position[list.size()]);

	}
}
