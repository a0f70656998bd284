package ilog.odms.ide.core.parsers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lpg.runtime.IMessageHandler;

/**
 * Lexer of model text. Its keywords are those of the model language and of its constraint
 * programming part. It also tells integer literals from float literals and marks the
 * <code>+</code> of <code>int+</code> and <code>float+</code>.
 */
public class OplTokenScanner extends AbstractTokenScanner {

	private static final Set<String> KEYWORDS = new HashSet<String>();

	static {
		KEYWORDS.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsModel()));
		KEYWORDS.addAll(Arrays.asList(IloKeywordsHelper.getKeywordsModelCP()));
	}

	/** Whether the previous token was the keyword int or float, and where it ended. */
	private boolean _afterNumericType;
	private int _previousEnd;
	private boolean _postfixPlus;

	/**
	 * Creates a lexer of the given model text.
	 *
	 * @param contents the text to scan
	 * @param handler the receiver of the lexical errors
	 */
	public OplTokenScanner(char[] contents, IMessageHandler handler) {
		super(contents, handler);
	}

	@Override
	protected Set<String> getKeywords() {
		return KEYWORDS;
	}

	@Override
	public void reset(char[] contents) {
		super.reset(contents);
		_afterNumericType = false;
		_postfixPlus = false;
	}

	@Override
	protected void tokenRead() {
		_postfixPlus = _afterNumericType && getOffset() == _previousEnd + 1 && "+".equals(getText()); //$NON-NLS-1$
		if (isKeyword()) {
			final String text = getText();
			_afterNumericType = "int".equals(text) || "float".equals(text); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			_afterNumericType = false;
		}
		_previousEnd = getEndOffset();
	}

	/**
	 * Tells whether the current token is the <code>+</code> right after <code>int</code> or
	 * <code>float</code>.
	 *
	 * @return true for a postfix plus
	 */
	public boolean isPostfixPlus() {
		return _postfixPlus;
	}

	/**
	 * Tells whether the current token is an integer literal.
	 *
	 * @return true for an integer literal
	 */
	public boolean isInt() {
		return getKind() == KIND_INT;
	}
}
