package ilog.odms.ide.core.parsers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lpg.runtime.IMessageHandler;

/**
 * Lexer of the bodies of the script blocks. Its keywords are the script keywords and the
 * predefined script words; {@link #isOplWord()} tells the latter apart. Strings are quoted with
 * <code>"</code> or <code>'</code>.
 */
public class ScriptTokenScanner extends AbstractTokenScanner {

	private static final Set<String> WORDS = new HashSet<String>(Arrays.asList(IloKeywordsHelper.getWordsScript()));

	private static final Set<String> KEYWORDS = new HashSet<String>(WORDS);

	static {
		KEYWORDS.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsScript()));
	}

	/**
	 * Creates a lexer of the given script text.
	 *
	 * @param contents the text to scan
	 * @param handler the receiver of the lexical errors
	 */
	public ScriptTokenScanner(char[] contents, IMessageHandler handler) {
		super(contents, handler);
	}

	@Override
	protected Set<String> getKeywords() {
		return KEYWORDS;
	}

	@Override
	protected boolean isQuote(char c) {
		return c == '"' || c == '\'';
	}

	/**
	 * Tells whether the current token is a predefined script word, such as a predefined object or
	 * function. Such a word is a keyword too.
	 *
	 * @return true for a predefined script word
	 */
	public boolean isOplWord() {
		return isKeyword() && WORDS.contains(getText());
	}

	/**
	 * Tells whether the current token is a number.
	 *
	 * @return true for any numeric literal
	 */
	@Override
	public boolean isFloat() {
		return getKind() == KIND_INT || getKind() == KIND_FLOAT;
	}
}
