package ilog.odms.ide.opllang.ast;

/**
 * Settings of the model formatter: how to indent and how long a line may be.
 */
public class ASTRewriterSetting {

	private static final boolean DEFAULT_INDENT_WITH_SPACES = false;
	private static final int DEFAULT_TAB_SIZE = 4;
	private static final int DEFAULT_INDENT_SIZE = 4;
	private static final int DEFAULT_MAX_LINE_LENGTH = 80;

	private final boolean _indentWithSpaces;
	private final int _tabSize;
	private final int _indentSize;
	private int _maxLineLength = DEFAULT_MAX_LINE_LENGTH;

	/**
	 * Creates the default settings: tabs, tab size 4, indentation 4, lines of 80 characters.
	 */
	public ASTRewriterSetting() {
		this(DEFAULT_INDENT_WITH_SPACES, DEFAULT_TAB_SIZE, DEFAULT_INDENT_SIZE);
	}

	/**
	 * Creates settings. Sizes below 1 are replaced by the defaults.
	 * @param indentWithSpaces true to indent with spaces only
	 * @param tabSize the width of a tab
	 * @param indentSize the width of one indentation level
	 */
	public ASTRewriterSetting(boolean indentWithSpaces, int tabSize, int indentSize) {
		_indentWithSpaces = indentWithSpaces;
		_tabSize = tabSize > 0 ? tabSize : DEFAULT_TAB_SIZE;
		_indentSize = indentSize > 0 ? indentSize : DEFAULT_INDENT_SIZE;
	}

	/**
	 * Sets the line length beyond which the formatter breaks lines; below 1, lines are not broken.
	 * @param maxLineLength the maximum number of characters per line
	 */
	public void setMaxLineLength(int maxLineLength) {
		_maxLineLength = maxLineLength;
	}

	/**
	 * @return the width of one indentation level
	 */
	public int getIdentationSize() {
		return _indentSize;
	}

	/**
	 * @return the width of a tab
	 */
	public int getTabSize() {
		return _tabSize;
	}

	/**
	 * @return the maximum number of characters per line (tabs counted with the tab size)
	 */
	public int getMaxCharPerLineTab() {
		return _maxLineLength;
	}

	/**
	 * @return true when indenting with spaces only
	 */
	public boolean isIdentedWithSpace() {
		return _indentWithSpaces;
	}
}
