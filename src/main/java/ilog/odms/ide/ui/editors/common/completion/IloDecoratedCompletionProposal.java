package ilog.odms.ide.ui.editors.common.completion;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.internal.text.html.HTMLPrinter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * A specialization of the {@link ICompletionProposal} class which adds more functionalities.
 */
public class IloDecoratedCompletionProposal
		implements
			IOplCompletionProposal,
			ICompletionProposalExtension3,
			ICompletionProposalExtension6 {

	/**
	 * The string to be inserted into the document.
	 */
	private String fReplacementString;
	/**
	 * The replacement offset.
	 */
	private int fReplacementOffset;
	/**
	 * The replacement length.
	 */
	private int fReplacementLength;
	/**
	 * The cursor position after this proposal has been applied.
	 */
	private int fCursorPosition;
	/**
	 * The additional info of this proposal.
	 */
	private String fJavaDoc;
	/**
	 * The description
	 */
	private String fDescription;
	/**
	 * The image to be displayed in the completion proposal popup.
	 */
	private Image fImage;

	/**
	 * The base proposal relevance for sorting.
	 */
	static final int BASE_RELEVANCE = 0;
	
	/**
	 * The proposal relevance for sorting.
	 */
	private int fRelevance;

	/**
	 * Style sheet inserted by addCSSToHTMLFragment into HTML fragments that do not already contain
	 * an <html> tag.
	 */
	private static final String fgStyleSheet = "/* Font definitions */\n"
			+ "body, h1, h2, h3, h4, h5, h6, p, table, td, caption, th, ul, ol, dl, li, dd, dt {font-family: sans-serif; font-size: 9pt }\n"
			+ "pre\t\t\t\t{ font-family: monospace; font-size: 9pt }\n" + "\n" + "/* Margins */\n"
			+ "body\t     { overflow: auto; margin-top: 0; margin-bottom: 4; margin-left: 3; margin-right: 0 }\n"
			+ "h1           { margin-top: 5; margin-bottom: 1 }\t\n"
			+ "h2           { margin-top: 25; margin-bottom: 3 }\n"
			+ "h3           { margin-top: 20; margin-bottom: 3 }\n"
			+ "h4           { margin-top: 20; margin-bottom: 3 }\n"
			+ "h5           { margin-top: 0; margin-bottom: 0 }\n"
			+ "p            { margin-top: 10px; margin-bottom: 10px }\n"
			+ "pre\t         { margin-left: 6 }\n"
			+ "ul\t         { margin-top: 0; margin-bottom: 10 }\n"
			+ "li\t         { margin-top: 0; margin-bottom: 0 } \n"
			+ "li p\t     { margin-top: 0; margin-bottom: 0 } \n"
			+ "ol\t         { margin-top: 0; margin-bottom: 10 }\n"
			+ "dl\t         { margin-top: 0; margin-bottom: 10 }\n"
			+ "dt\t         { margin-top: 0; margin-bottom: 0; font-weight: bold }\n"
			+ "dd\t         { margin-top: 0; margin-bottom: 0 }\n" + "\n" + "/* Styles and colors */\n"
			+ "a:link\t     { color: #0000FF }\n" + "a:hover\t     { color: #000080 }\n"
			+ "a:visited    { text-decoration: underline }\n" + "h4           { font-style: italic }\n"
			+ "strong\t     { font-weight: bold }\n" + "em\t         { font-style: italic }\n"
			+ "var\t         { font-style: italic }\n" + "th\t         { font-weight: bold }\n";

	/**
	 * Creates a completion proposal with the given information. The relevance
	 * is defined to be {@link #BASE_RELEVANCE}.
	 * 
	 * @param replacementString
	 *            the actual string to be inserted into the document
	 * @param replacementOffset
	 *            the offset of the text to be replaced
	 * @param replacementLength
	 *            the length of the text to be replaced
	 * @param cursorPosition
	 *            the position of the cursor following the insert relative to
	 *            replacementOffset
	 * @param image
	 *            the image to display for this proposal
	 * @param description
	 *            the description of this proposal
	 */
	public IloDecoratedCompletionProposal(
			final String replacementString,
			final int replacementOffset,
			final int replacementLength,
			final int cursorPosition,
			final Image image,
			final String description) {
		// No additional info is given, so getAdditionalProposalInfo returns null and there is
		// nothing to show in a tooltip.
		this(
				replacementString,
				replacementOffset,
				replacementLength,
				cursorPosition,
				image,
				description,
				BASE_RELEVANCE,
				null);
	}

	/**
	 * Creates a completion proposal with the given information. The relevance
	 * is defined to be {@link #BASE_RELEVANCE}.
	 * 
	 * @param replacementString
	 *            the actual string to be inserted into the document
	 * @param replacementOffset
	 *            the offset of the text to be replaced
	 * @param replacementLength
	 *            the length of the text to be replaced
	 * @param cursorPosition
	 *            the position of the cursor following the insert relative to
	 *            replacementOffset
	 * @param image
	 *            the image to display for this proposal
	 * @param description
	 *            the description of this proposal
	 * @param javaDoc
	 *            the java doc
	 */
	public IloDecoratedCompletionProposal(
			final String replacementString,
			final int replacementOffset,
			final int replacementLength,
			final int cursorPosition,
			final Image image,
			final String description,
			final String javaDoc) {
		this(
				replacementString,
				replacementOffset,
				replacementLength,
				cursorPosition,
				image,
				description,
				BASE_RELEVANCE,
				javaDoc);
	}

	/**
	 * Creates a completion proposal with the given information.
	 * 
	 * @param replacementString
	 *            the actual string to be inserted into the document
	 * @param replacementOffset
	 *            the offset of the text to be replaced
	 * @param replacementLength
	 *            the length of the text to be replaced
	 * @param cursorPosition
	 *            the position of the cursor following the insert relative to
	 *            replacementOffset
	 * @param image
	 *            the image to display for this proposal
	 * @param description
	 *            the description of this proposal
	 * @param relevance
	 *            the value for sorting
	 * @param javaDoc
	 *            the javaDoc to display for this proposal
	 */
	public IloDecoratedCompletionProposal(
			final String replacementString,
			final int replacementOffset,
			final int replacementLength,
			final int cursorPosition,
			final Image image,
			final String description,
			final int relevance,
			final String javaDoc) {
		// A null replacement string or a negative offset, length or cursor position fails the
		// assertion here, before any field is set.
		Assert.isNotNull(replacementString);
		Assert.isTrue(replacementOffset >= 0);
		Assert.isTrue(replacementLength >= 0);
		Assert.isTrue(cursorPosition >= 0);
		fReplacementString = replacementString;
		fReplacementOffset = replacementOffset;
		fReplacementLength = replacementLength;
		fCursorPosition = cursorPosition;
		fDescription = description;
		fImage = image;
		fRelevance = relevance;
		fJavaDoc = javaDoc;
	}

	/**
	 * {@inheritDoc}
	 */
	public void apply(final IDocument document) {
		try {
			// If the range falls outside the document, the exception is swallowed and the document
			// is left unchanged without any report.
			document.replace(fReplacementOffset, fReplacementLength, fReplacementString);
		} catch (final BadLocationException x) {
			// ignore
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Point getSelection(final IDocument document) {
		// The cursor position is relative to the replacement offset. For example, offset 8 and
		// keyword "foreach" (length 7) put the caret at 15 with nothing selected.
		return new Point(fReplacementOffset + fCursorPosition, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public IContextInformation getContextInformation() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDisplayString() {
		// Derived from the styled string so both forms always agree. This text, description
		// included, is the default sort and duplicate key in IloCommonCompletionProcessor.
		return getStyledDisplayString().getString();
	}

	/**
	 * {@inheritDoc}
	 */
	public Image getImage() {
		return fImage;
	}

	/**
	 * {@inheritDoc}
	 */
	public StyledString getStyledDisplayString() {
		final StyledString string = new StyledString();
		string.append(fReplacementString);
		// Without a description, only the replacement string is shown, with no " - " suffix.
		if (fDescription != null) {
			string.append(" - ", StyledString.QUALIFIER_STYLER);
			string.append(fDescription, StyledString.QUALIFIER_STYLER); // $NON-NLS-1$
		}
		return string;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAdditionalProposalInfo() {
		return fJavaDoc;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRelevance() {
		return fRelevance;
	}

	/**
	 * Sets the relevance for sorting.
	 * 
	 * @param relevance
	 *            the relevance.
	 */
	public void setRelevance(final int relevance) {
		fRelevance = relevance;
	}

	public IInformationControlCreator getInformationControlCreator() {
		// A new creator is built on every call.
		return new IloHTMLControlCreator();
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension3#getPrefixCompletionStart(org.eclipse.jface.
	 * text.IDocument, int)
	 */
	public int getPrefixCompletionStart(final IDocument document, final int completionOffset) {
		return 0;
	}

	/*
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposalExtension3#getPrefixCompletionText(org.eclipse.jface.
	 * text .IDocument, int)
	 */
	public CharSequence getPrefixCompletionText(final IDocument document, final int completionOffset) {
		// Null means this proposal supplies no prefix completion text.
		return null;
	}

	/**
	 * Creates the HTML tooltip control showing the additional proposal info.
	 */
	public class IloHTMLControlCreator implements IInformationControlCreator {

		IloHTMLControlCreator() {
			// Do nothing
		}

		public IInformationControl createInformationControl(final Shell parent) {
			// "org.eclipse.jface.textfont" is the symbolic name of the JFace text font.
			return new ToolTipControl(parent, "org.eclipse.jface.textfont", false);
		}

	}

	/**
	 * Browser based tooltip rendering the additional proposal info as HTML.
	 *
	 */
	private class ToolTipControl extends BrowserInformationControl {

		/**
		 * @param parent
		 *            the parent shell
		 * @param symbolicFontName
		 *            the symbolic font name
		 * @param isResizable
		 *            ignored, the control is never resizable
		 */
		public ToolTipControl(final Shell parent,
				final String symbolicFontName,
				final boolean isResizable) {
			// The isResizable argument is ignored; false is always passed.
			super(parent, symbolicFontName, false);
		}

		/**
		 * Adds CSS styles to the HTML fragment. The styles are only added if there is no <html> tag in the beginning of the string.
		 * 
		 * @param html
		 *            the HTML fragment to add the information to
		 * @return the result after adding information
		 */
		private String addCSSToHTMLFragment(final String html) {
			// Only the first 100 characters are searched, and the search for "<html>" is
			// case-sensitive. A later or upper-case tag means the text gets wrapped again.
			final int max = Math.min(100, html.length());
			if (html.substring(0, max).indexOf("<html>") != -1) { //$NON-NLS-1$
				return html;
			}

			// The extra 512 characters reserve room for the prolog and epilog; the buffer still
			// grows if that is not enough.
			final StringBuffer info = new StringBuffer(512 + html.length());
			HTMLPrinter.insertPageProlog(info, 0, fgStyleSheet);
			info.append(html);
			HTMLPrinter.addPageEpilog(info);

			return info.toString();
		}

		/*
		 * Turns the documentation tags of string inputs into HTML before displaying them.
		 */
		@Override
		public void setInput(final Object input) {
			if (input instanceof String) {
				String scontents = (String) input;
				// Each tag is replaced literally, every occurrence, by a line break and a bold
				// label. None of the tags is a prefix of another, so the order of these
				// replacements does not change the result.
				scontents = scontents.replace("@available", "<br/><b>Available</b>");
				scontents = scontents.replace("@class", "<br/><b>Class</b>");
				scontents = scontents.replace("@param", "<br/><b>Param</b>");
				scontents = scontents.replace("@type", "<br/><b>Type</b>");
				scontents = scontents.replace("@named", "<br/><b>Named</b>");
				scontents = scontents.replace("@deprecated", "<br/><b>Deprecated</b>");
				scontents = scontents.replace("@example", "<br/><b>Example</b>");
				scontents = scontents.replace("@iterating", "<br/><b>Iterating</b>");
				scontents = scontents.replace("@ignore", "<br/><b>Ignore</b>");
				scontents = scontents.replace("@return", "<br/><b>Return</b>");
				scontents = scontents.replace("@see", "<br/><b>See</b>");
				scontents = scontents.replace("@extends", "<br/><b>Extends</b>");
				// Trimmed after the tag replacement, so a leading tag still starts the result with
				// "<br/>".
				scontents = scontents.trim();
				scontents = addCSSToHTMLFragment(scontents);
				super.setInput(scontents);
			} else {
				// Non-string inputs are passed through without tag replacement or styling.
				super.setInput(input);
			}
		}
	}

}
