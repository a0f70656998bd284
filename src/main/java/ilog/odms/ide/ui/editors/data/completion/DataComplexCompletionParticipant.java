/*
 * Offers content-assist proposals in data files: paths of .xls and .mdb files in the edited file's
 * project, and range names. computeProposals first reads the typed prefix backwards from the
 * caret. It then checks the nearest non-blank character before that prefix to decide which kinds
 * of proposal apply. It finds the editor input that owns the document among the open editors and
 * walks the project for matching files. Finally it keeps the names that start with the prefix. The
 * insideString flag is fixed at construction and decides whether names get an opening quote and
 * whether the prefix scan takes in a preceding quote.
 */
package ilog.odms.ide.ui.editors.data.completion;

import ilog.odms.ide.core.util.IloResourceUtil;
import ilog.odms.ide.ui.editors.common.completion.SeparatorCompletionParticipant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class DataComplexCompletionParticipant extends
		SeparatorCompletionParticipant {

	/**
	 * True when the caret is already inside a quoted string, so proposals get no opening quote and
	 * any kind of proposal is offered regardless of the preceding character.
	 */
	private boolean _insideString;

	public DataComplexCompletionParticipant(boolean insideString) {
		// The comma is given to the superclass as the separator, and findPrefix compares against
		// it through getSeparator() so commas are read as part of the prefix.
		super(Character.valueOf(','));
		_insideString = insideString;

	}

	@Override
	public ICompletionProposal[] computeProposals(IDocument document, int offset) {
		ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		// A null prefix means the document could not be read at the needed offsets, and no
		// proposals are made.
		String prefix = findPrefix(document, offset);
		if (prefix != null) {
			int previousLength = prefix.length();
			// previousOffset is where the prefix starts, so the two checks look at what precedes
			// the word. Example: in x("ab with the caret at 5 outside a string, the prefix is "ab
			// (3 chars), previousOffset is 2, and '(' sits before it, so maybeFile is true.
			int previousOffset = offset - previousLength;
			boolean maybeRange = maybeRange(document, previousOffset);
			boolean maybeFile = maybeFile(document, previousOffset);
			if (_insideString || maybeFile) {
				// Returns null when no open text editor holds this exact document instance, and
				// then no file proposals are made.
				IEditorInput input = getEditorInput(document);
				if (input != null) {
					IFile base = getFile(input);
					if (base != null) {
						String[] names = getInterestingFiles(base);
						// File names already carry their quotes, so outside a string the prefix
						// (which then includes its opening quote) is compared against the quoted
						// name.
						addProposals(proposals, names, offset, prefix, "file");
					}
				}
			}
			if (_insideString || maybeRange) {
				String[] ranges = getSelectedExcelRanges();
				addProposals(proposals, ranges, offset, prefix, "range");
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * When a prefix is given, only names that start with it are added. Each one replaces the
	 * prefix, from offset minus its length for that many characters, and the cursor is placed at
	 * the end of the inserted name. Example: prefix "da at offset 10 replaces characters 7 to 9
	 * with "data.xls". The info text becomes the proposal's extra information.
	 */
	private void addProposals(Collection<ICompletionProposal> list,
			String[] names, int offset, String prefix, String info) {
		if (prefix != null) {
			int previousLength = prefix.length();
			int previousOffset = offset - previousLength;
			for (int i = 0; i < names.length; i++)
				if (names[i].startsWith(prefix))
					list.add(new CompletionProposal(names[i], previousOffset,
							previousLength, names[i].length(), null, null,
							null, info));
		} else {
			for (int i = 0; i < names.length; i++)
				list.add(new CompletionProposal(names[i], offset, 0,
						names[i].length(), null, null, null, info));
		}
	}

	/**
	 * Returns "" at the start of the document, or after a space, a newline or any other
	 * non-identifier character. Otherwise it returns the run of identifier characters and commas
	 * that ends at the caret.
	 */
	private String findPrefix(IDocument document, int offset) {
		try {
			if (offset == 0)
				return "";
			int pos;
			char c = document.getChar(offset - 1);
			if (c == ' ' || c == '\n')
				return "";
			else if (Character.isUnicodeIdentifierPart(c)
					|| c == getSeparator()) {
				// On exit, pos is the first character that is neither an identifier part nor the
				// separator, or -1 if the scan reached the start.
				for (pos = offset - 1; pos >= 0; pos--) {
					c = document.getChar(pos);
					if ((!Character.isUnicodeIdentifierPart(c))
							&& c != getSeparator())
						break;
				}
			} else {
				return "";
			}
			// Outside a string, the preceding opening quote becomes part of the prefix. If the
			// word began at offset 0, pos is -1, getChar throws, and null is returned.
			if (!_insideString) {
				c = document.getChar(pos);
				if (c == '\"')
					pos--;
			}
			int start = pos + 1;
			int end = offset;
			if (start > -1 && end > -1) {
				return document.get(start, end - start);
			}
		} catch (BadLocationException e) {
			// silently ignored
		}
		return null;
	}

	/**
	 * True only when the nearest non-whitespace character before offset is '(' or ','. It is false
	 * at offset 0, or when only whitespace precedes offset.
	 */
	private boolean maybeFile(IDocument document, int offset) {
		char c = 0;
		try {
			int pos;
			for (pos = offset - 1; pos >= 0; pos--) {
				c = document.getChar(pos);
				if (!Character.isWhitespace(c)) {
					break;
				}
			}
			if ((c == '(' || c == ',')) {
				return true;
			}
		} catch (BadLocationException e) {
		}
		return false;
	}

	/**
	 * Same backward scan as maybeFile, but only a preceding ',' counts.
	 */
	private boolean maybeRange(IDocument document, int offset) {
		char c = 0;
		try {
			int pos;
			for (pos = offset - 1; pos >= 0; pos--) {
				c = document.getChar(pos);
				if (!Character.isWhitespace(c)) {
					break;
				}
			}
			if ((c == ',')) {
				return true;
			}
		} catch (BadLocationException e) {
		}
		return false;
	}

	private IEditorInput getEditorInput(IDocument refdoc) {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] refs = page.getEditorReferences();
		for (int i = 0; i < refs.length; i++) {
			// getEditor(false) skips editors that have not been restored yet instead of creating
			// them.
			IEditorPart editor = refs[i].getEditor(false);
			if (editor != null) {
				IEditorInput input = editor.getEditorInput();
				if (editor instanceof ITextEditor) {
					IDocument document = ((ITextEditor) editor)
							.getDocumentProvider().getDocument(input);
					// The match is by identity, so only the editor showing this document instance
					// qualifies.
					if (document == refdoc) {
						return input;
					}
				}
			}
		}
		return null;
	}

	private IFile getFile(IEditorInput input) {
		// Only file-backed inputs give a base file; any other input yields null and no file
		// proposals.
		if (input instanceof FileEditorInput)
			return (((FileEditorInput) input).getFile());
		else
			return null;
	}

	/**
	 * Walks the whole project, skipping derived resources, and collects .xls and .mdb files as
	 * OS-style paths relative to the edited file's folder. Each name ends with a quote and,
	 * outside a string, also starts with one.
	 */
	private String[] getInterestingFiles(final IFile base) {
		final List<String> names = new ArrayList<String>();
		IProject project = base.getProject();
		final IContainer parent = base.getParent();
		IResourceVisitor visitor = new IResourceVisitor() {

			public boolean visit(IResource resource) {
				// Returning false stops the walk from entering a resource that no longer exists.
				// Every existing resource returns true so folders are entered.
				if (!resource.exists()) {
					return false;
				}
				String ext = resource.getFileExtension();
				if (ext != null && (ext.equals("xls") || ext.equals("mdb"))) {
					IPath path = IloResourceUtil.getRelativePath(parent,
							resource.getFullPath());
					String text = path.toOSString();
					if (!_insideString)
						text = "\"" + text;
					names.add(text + "\"");
				}
				if (resource.isLinked()) {
					return true;
				}
				return true;
			}

		};
		try {
			// If the walk fails, the names collected up to that point are still returned.
			project.accept(visitor, IResource.DEPTH_INFINITE, IContainer.EXCLUDE_DERIVED);
		} catch (CoreException e) {
			// silently ignored
		}
		return names.toArray(new String[names.size()]);
	}

	private String[] getSelectedExcelRanges() {
		List<String> ranges = new ArrayList<String>();
		return ranges.toArray(new String[ranges.size()]);
	}

}
