package ilog.odms.ide.ui.editor.csv;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SimpleCSVParser {

	/** The default separator. */
	private static final char DEFAULT_SEPARATOR = ',';

	/** The default quote character. */

	private static final char DEFAULT_QUOTE_CHAR = '"';

	private static final int DEFAULT_COLUMNS = 10;

	/** The Unicode-specific Byte-Order-Mark that may be often present */
	private static final String BOM = "\uFEFF";

	/**
	 * The BOM is stripped only from line 0. Only parse calls this, so parseLight reads its header
	 * with any BOM kept.
	 */
	private String readLine(BufferedReader reader, int lineNumber) throws Exception {
		final String line = reader.readLine();

		if (lineNumber == 0 && line != null && line.startsWith(BOM)) {
			return line.substring(BOM.length());
		}
		return line;
	}

	/**
	 * Assumes data separated with commas
	 */
	public List<String[]> parse(String contents) throws Exception {
		List<String[]> result = new ArrayList<String[]>();
		try (final BufferedReader reader = new BufferedReader(new StringReader(contents))) {
			int cline = 0;
			// The hint only presizes each row list. Rows are never padded or cut to the header
			// width.
			int columnsHint = DEFAULT_COLUMNS;
			String line;

			while ((line = readLine(reader, cline)) != null) {
				List<String> csvLine = parseLine(line, DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHAR, columnsHint);
				result.add(csvLine.toArray(new String[csvLine.size()]));

				if (cline == 0) {
					columnsHint = csvLine.size(); // remember size of the HEADER
				}
				cline++;
			}

		}
		return result;
	}

	/**
	 * Parser for CSV, uses callback to notify of line readings
	 * 
	 * @param lineCallback
	 * @throws Exception
	 */
	public int parseLight(String contents, ILineCallback lineCallback) throws Exception {
		// Returns all lines read, header included. Empty contents give 0, and handleHeader is
		// called only for the first line.
		int cline = 0;
		try (final BufferedReader reader = new BufferedReader(new StringReader(contents))) {

			String line;

			int columnsHint = DEFAULT_COLUMNS;

			while ((line = reader.readLine()) != null) {
				List<String> csvLine = parseLine(line, DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHAR, columnsHint);

				if (cline == 0) { // First line is header

					columnsHint = csvLine.size(); // remember size of the HEADER

					lineCallback.handleHeader(csvLine);
				} else { // otherwise values
					lineCallback.handle(csvLine, cline);
				}

				cline++;

			}
		}
		return cline;
	}

	/**
	 * Each physical line is one record, so a quoted field cannot span lines. Quotes group
	 * separators, and a doubled quote inside a field yields one quote. So "a""b",c gives [a"b, c],
	 * and x,"1,2" gives [x, 1,2]. An empty line gives one empty field.
	 */
	private List<String> parseLine(String line, char separator, char quotechar, int columnsHint) throws Exception {
		List<String> result = new ArrayList<String>(columnsHint);

		boolean inQuotes = false;
		boolean isFieldWithEmbeddedDoubleQuotes = false;

		StringBuilder field = new StringBuilder();

		for (char c : line.toCharArray()) {

			// detect " inside the field value
			if (c == '"')
				if (isFieldWithEmbeddedDoubleQuotes) {
					// The length check keeps an empty quoted field ("") empty instead of producing
					// a quote.
					if (field.length() > 0) { // if 2 " are together in a field
												// value
						field.append('"');
						isFieldWithEmbeddedDoubleQuotes = false;
					}
				} else
					isFieldWithEmbeddedDoubleQuotes = true;
			else
				isFieldWithEmbeddedDoubleQuotes = false;

			// determines if the parsing is in a quote context or
			// not (a separator surrounded by 2 quotes is a
			// separator plain text, and not a real CSV separator)
			if (c == quotechar) {
				inQuotes = !inQuotes;
				continue;
			}

			// when a separator is reached and it's not is a quote
			// context, finalize the field value
			if (c == separator && !inQuotes) {
				// Trimming also drops spaces inside quotes at field edges, so " a " becomes a.
				result.add(field.toString().trim());
				field.setLength(0);
			} else
				field.append(c);
		}

		result.add(field.toString().trim());
		return result;
	}

}
