/*
 * Finds every occurrence in an LP document of the whitespace-delimited word at a given offset,
 * returning document positions for the editor's occurrence table. perform uses the token-based
 * search, which also records the word so callers can read it through getVariableName; two other
 * searches match the word by regular expression or by plain text between spaces. Each search
 * ignores text from the first backslash on a line, that being a comment, and returns an empty list
 * when the offset is in a comment partition or no word is found there.
 */
package ilog.odms.ide.ui.editors.lp;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.osgi.util.NLS;

public class LPOccurrenceFinder implements IOccurrenceFinder {
	// ~ Instance fields
	// //////////////////////////////////////////////////////////////////////////

	private final LPRuleScanner _scanner;
	/**
	 * Word found by the last performScanner call; null when that call found no word starting with
	 * a letter.
	 */
	private String _variable = null;

	// ~ Constructors
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 * 
	 * @param store
	 *            The preference store for the editor.
	 */
	public LPOccurrenceFinder(IPreferenceStore store) {
		_scanner = new LPRuleScanner(store);
	}

	public static String findWord(IDocument document, int offset) {
		IRegion region = findWordRegion(document, offset);
		if (region != null) {
			try {
				return document.get(region.getOffset(), region.getLength());
			} catch (BadLocationException e) {
				// Nothing.
			}
		}
		return null;
	}

	/**
	 * Scans left and right from offset until whitespace or the document bounds: in "a + x12 <= 4"
	 * with offset on the '1', the region covers "x12". If the char at offset is itself whitespace,
	 * start lands one past end and the length is -1.
	 */
	public static IRegion findWordRegion(IDocument document, int offset) {
		int start = -1;
		int end = -1;
		try {
			int pos = offset;
			while (pos >= 0) {
				char c = document.getChar(pos);
				if (Character.isSpace(c)) {
					break;
				}
				--pos;
			}
			start = pos + 1;
			pos = offset;
			int length = document.getLength();
			while (pos < length) {
				char c = document.getChar(pos);
				if (Character.isSpace(c)) {
					break;
				}
				++pos;
			}
			end = pos;
			if (start > -1 && end > -1) {
				return new Region(start, end - start);
			} else {
				throw new BadLocationException(NLS.bind(
					IloMessages.error_invalid_location,
					Integer.valueOf(start), Integer.valueOf(end)));
			}
		} catch (BadLocationException e) {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.odms.ide.ui.editors.common.IOccurrenceFinder#perform(org.eclipse
	 * .jface.text.IDocument, int)
	 */
	@Override
	public List<Position> perform(IDocument document, int offset) {
		return performScanner(document, offset);
	}


	public String getVariableName() {
		return _variable;
	}

	public List<Position> performScanner(IDocument document, int offset) {
		List<Position> positions = new ArrayList<Position>();

		try {
			// Reset first so a search that finds no word leaves no stale name for the Remove
			// action.
			_variable = null;
			//	Check syntactic type.
			if (document.getDocumentPartitioner().getContentType(offset).equals(IDocument.DEFAULT_CONTENT_TYPE)) {
				String word = findWord(document, offset);
				// Only words starting with a letter are searched, so numbers and operators give no
				// occurrences.
				if (word != null && Character.isLetter(word.charAt(0))) {
					_variable = word;
					int wordLen = word.length();
					int lines = document.getNumberOfLines();
					for (int idx = 0; idx < lines; idx++) {
						IRegion lregion = document.getLineInformation(idx);
						int loffset = lregion.getOffset();
						int len = lregion.getLength();
						if (len > 0) {
							String line = document.get(loffset, len);
							String realLine = skipComments(line);
							if (realLine.length() > 0) {
								// Traverse all the tokens of the line
								_scanner.setRange(document, loffset, realLine.length());
								IToken token = _scanner.nextToken();
								while (token != Token.EOF) {
									int toffset = _scanner.getTokenOffset();
									int tlen = _scanner.getTokenLength();
									if (tlen == wordLen) {
										String tokenContents = document.get(toffset, tlen);
										if (word.equals(tokenContents)) {
											positions.add(new Position(toffset, tlen));
										}
									}
									token = _scanner.nextToken();
								} // End while.
							} // End if (comments only)
						} // End if (line length > 0)
					} //	End for
					return positions;
				} //	Starts with a letter.
			} // End if (DFTL partition)
		} catch (BadLocationException e1) {
			//	Nothing.
		} // End try-catch
		return positions;
	}

	public List<Position> performPattern(IDocument document, int offset) {
		List<Position> positions = new ArrayList<Position>();

		try {
			ITypedRegion region = document.getPartition(offset);
			if (region.getType().equals(IDocument.DEFAULT_CONTENT_TYPE)) {
				String word = findWord(document, offset);
				if (word == null) {
					return positions;
				}
				if (! Character.isDigit(word.charAt(0))) {
					int wordLength = word.length();
					// word preceded by a non alphabetic character or start of line and followed by whitespace or end of line.
					String expression = "(?<![a-zA-Z])" + Pattern.quote(word)//$NON-NLS-1$
							+ "(\\s|$)"; //$NON-NLS-1$
					// Pattern.quote keeps dots in names literal; a digit or symbol before the word
					// still allows a match, so in "2x1 + ax1" only the first x1 is found.
					Pattern pattern = Pattern.compile(expression);

					for (int idx = 0; idx < document.getNumberOfLines(); idx++) {
						IRegion lregion = document.getLineInformation(idx);
						int loffset = lregion.getOffset();
						int len = lregion.getLength();
						if (len > 0) {
							String line = document.get(loffset, len);
							String realLine = skipComments(line);
							if (realLine.length() > 0) {
								Matcher matcher = pattern.matcher(realLine);
								while (matcher.find()) {
									int start = matcher.start();
									// The match starts at the word itself, since the character
									// before it is only checked and not consumed.
									positions.add(new Position(loffset + start, wordLength));
								}
							}
						}
					}
					return positions;
				}
			}
		} catch (BadLocationException e) {
			//	Nothing.
		}
		return positions;
	}

	public List<Position> performManual(IDocument document, int offset) {
		List<Position> positions = new ArrayList<Position>();

		try {
			ITypedRegion region = document.getPartition(offset);
			if (region.getType().equals(IDocument.DEFAULT_CONTENT_TYPE)) {
				String word = findWord(document, offset);
				if (word == null) {
					return positions;
				}
				if (! Character.isDigit(word.charAt(0))) {
					int wordLength = word.length();
					for (int idx = 0; idx < document.getNumberOfLines(); idx++) {
						IRegion lregion = document.getLineInformation(idx);
						int loffset = lregion.getOffset();
						int len = lregion.getLength();
						if (len > 0) {
							String line = document.get(loffset, len);
							String realLine = skipComments(line);
							if (realLine.length() > 0) {
								// Only occurrences with one space on each side are found, so one
								// at the start or end of the line is missed; the +1 skips the
								// leading space. Restarting at the word's last character lets two
								// hits share a space, so " x x " gives both.
								String realWord = " " + word + " ";
								int start = 0;
								while (start != -1) {
									start = realLine.indexOf(realWord, start);

									//	Add it.
									if (start != -1) {
										positions.add(new Position(loffset + start + 1, wordLength));
										start += wordLength;
									}
								} //	End while.
							}
						}
					}
					return positions;
				}
			}
		} catch (BadLocationException e) {
			//	Nothing.
		}
		return positions;
	}

	/**
	 * Cuts the line at its first backslash, the LP comment marker: "x1 + y \ note" becomes "x1 + y
	 * ".
	 */
	private String skipComments(String line) {
		int pos = line.indexOf("\\"); //$NON-NLS-1$
		if (pos == -1) {
			return line;
		} else {
			return line.substring(0, pos);
		}
	}


}
