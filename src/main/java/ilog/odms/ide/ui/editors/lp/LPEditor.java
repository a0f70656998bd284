/*
 * Builds an LP file editor whose area is split vertically into the source viewer and a two-column
 * table of the occurrences of the word under the caret. The occurrence finder, created once per
 * editor, feeds handleOccurences, which groups positions by line and shows one row per line;
 * selecting a row highlights that line's first occurrence in the text. Keystrokes in the text
 * widget are cancelled, and the Remove and Format actions change the text by writing the document
 * to a temporary file, running a native routine on it and setting the document to the file's new
 * contents.
 */
package ilog.odms.ide.ui.editors.lp;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.lp.outline.LPOutlinePage;
import ilog.opl.opl_lang_wrap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IEventConsumer;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class LPEditor extends IloCommonEditor implements
		ISelectionChangedListener {

	/**
	 * Outline page.
	 */
	private LPOutlinePage _outlinePage = null; // Outline page.

	// ~ Instance fields and initializers ---------------------------------------------------------

	// TableViewer listing the occurrences of the selected variable (line and text).
	private TableViewer _tableViewer;

	// ~ Constructors -----------------------------------------------------------------------------
	/**
	 * Creates the LP editor.
	 */
	public LPEditor() {
		setSourceViewerConfiguration(new LPSourceViewerConfiguration(this,
				getPreferenceStore()));
		setDocumentProvider(new LPDocumentProvider());
	}

	// ~ Methods ----------------------------------------------------------------------------------

	/**
	 * Weights for the sash.
	 * 
	 * @return an array of weights.
	 */
	public int[] getWeights() {
		// The first weight goes to the source viewer and the second to the occurrence table,
		// giving them 80% and 20% of the height; the array length must match the sash's two
		// children.
		return new int[] { 8, 2 };
	}
	/**
	 * Overriding of this method to set up the sash form as the top composite.
	 * 
	 * @param parent
	 *            The parent composite providing the new class.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The sash must receive the source viewer first and the table second so the weights apply
		// in that order, and setWeights only runs once both children exist.
		SashForm sashForm = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
		super.createPartControl(sashForm);
		getSourceViewer().setEventConsumer(new IEventConsumer() {

			public void processEvent(VerifyEvent event) {
				// Cancelling every verify event blocks typed input, so the text cannot be edited
				// directly in the widget.
				event.doit = false;
			}
		});
		createDetail(sashForm);
		sashForm.setWeights(getWeights());
	}

	/**
	 * Creates the table showing the occurrences below the source viewer.
	 * 
	 * @param parent
	 */
	public void createDetail(Composite parent) {
		// Rows are the per-line position lists built by aggregate, or single positions; the
		// ArrayContentProvider set at the end turns the input array into rows.
		_tableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		_tableViewer.getTable().setLinesVisible(true);
		_tableViewer.getTable().setHeaderVisible(true);

		TableViewerColumn lineColumn = new TableViewerColumn(_tableViewer,
				SWT.NONE);
		lineColumn.getColumn().setWidth(100);
		lineColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Position) {
					Position position = (Position) element;
					// Line numbers shown are 1-based; -1 stays when the offset lies outside the
					// document.
					int line = -1;
					try {
						line = getDocument()
								.getLineOfOffset(position.getOffset()) + 1;
					} catch (BadLocationException exc) {
						// noop
					}
					return NLS.bind(IloMessages.IloLPEditor_line,
							new Object[] { line });
				}
				if (element instanceof ArrayList) {
					ArrayList<Position> positions = (ArrayList<Position>) element;
					Position position = positions.get(0);
					int line = -1;
					try {
						line = getDocument()
								.getLineOfOffset(position.getOffset()) + 1;
					} catch (BadLocationException exc) {
						// noop
					}
					int size = positions.size();
					if (size > 1)
						return NLS.bind(IloMessages.IloLPEditor_line_multiple,
								new Object[] { line, (Integer) positions.size() });
					else
						return NLS.bind(IloMessages.IloLPEditor_line,
								new Object[] { line });
				}
				return "";
			}
		});

		TableViewerColumn textColumn = new TableViewerColumn(_tableViewer,
				SWT.LEFT);
		textColumn.getColumn().setWidth(1000);
		textColumn.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Position) {
					Position position = (Position) element;
					StyledString styledString = new StyledString();
					Position highlight = getPositionInLine(position);
					if (highlight != null) {
						// Yellow background with the default foreground marks the occurrence
						// within the cell text.
						StyleRange myStyledRange = new StyleRange(
								highlight.getOffset(), highlight.getLength(),
								null, Display.getCurrent().getSystemColor(
										SWT.COLOR_YELLOW));
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					styledString.append(getLineText(position));
					cell.setText(styledString.getString());
					cell.setFont(getTheSourceViewer().getTextWidget().getFont());
				} else {
					if (element instanceof ArrayList) {
						ArrayList<Position> positions = (ArrayList<Position>) element;
						StyledString styledString = new StyledString();
						// All positions in a group lie on the same line, so the first one's line
						// text serves for the whole row, with one highlight per occurrence.
						styledString.append(getLineText(positions.get(0)));
						ArrayList<StyleRange> styles = new ArrayList<StyleRange>();
						for (Position position : positions) {
							Position highlight = getPositionInLine(position);
							if (highlight != null) {
								StyleRange myStyledRange = new StyleRange(
										highlight.getOffset(), highlight
												.getLength(), null, Display
												.getCurrent().getSystemColor(
														SWT.COLOR_YELLOW));
								styles.add(myStyledRange);
							}
						}
						StyleRange[] ranges = new StyleRange[styles.size()];
						cell.setStyleRanges(styles.toArray(ranges));
						cell.setText(styledString.getString());
						cell.setFont(getTheSourceViewer().getTextWidget()
								.getFont());
					}
				}
				super.update(cell);
			}

			// Turns a document offset into a column within its line so the highlight lines up with
			// the cell text: an occurrence at offset 130 on a line starting at 120 gives
			// Position(10, length). Returns null for an offset out of range, and the cell is then
			// drawn without that highlight.
			public Position getPositionInLine(Position position) {
				try {
					int line = getDocument().getLineOfOffset(
							position.getOffset());
					int lineOffset = getDocument().getLineOffset(line);
					return new Position(position.getOffset() - lineOffset,
							position.getLength());
				} catch (BadLocationException e) {
					// noop
				}
				return null;
			}

			// getLineInformation excludes the line delimiter, so the cell shows only the line's
			// text; empty lines and bad offsets give an empty string.
			public String getLineText(Position position) {
				try {
					int line = getDocument().getLineOfOffset(
							position.getOffset());
					IRegion lregion = getDocument().getLineInformation(line);
					int loffset = lregion.getOffset();
					int len = lregion.getLength();
					if (len <= 0)
						return "";
					return getDocument().get(loffset, len);
				} catch (BadLocationException e) {
					// Noop.
				}
				return "";
			}
		});
		_tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				Object firstElement = ((IStructuredSelection) selection)
						.getFirstElement();
				// Selecting a row moves the editor's highlight to its occurrence; for a grouped
				// row, to the first occurrence on that line.
				if (firstElement instanceof Position) {
					Position position = (Position) firstElement;
					highlightPosition(position.getOffset(), position.getLength());
				} else {
					if (firstElement instanceof ArrayList) {
						ArrayList<Position> positions = (ArrayList<Position>) firstElement;
						Position position = positions.get(0);
						highlightPosition(position.getOffset(), position.getLength());
					}
				}
			}
		});
		_tableViewer.setContentProvider(new ArrayContentProvider());
	}

	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		// The cast holds because getOccurenceFinder only creates an LPOccurrenceFinder; the name
		// is the word found by its last search, and Remove is offered only when there is one.
		LPOccurrenceFinder finder = (LPOccurrenceFinder) getOccurenceFinder();
		String variableName = finder.getVariableName();
		if (variableName != null) {
			addAction(menu, "Remove");
		}
		addAction(menu, "Format");
	}

	public class RemoveVariableAction extends Action {

		public RemoveVariableAction() {
			super();
			setText(IloMessages.IloLPEditor_removevar);
		}

		// doc string inherited from super.
		@Override
		public void run() {
			LPOccurrenceFinder finder = (LPOccurrenceFinder) getOccurenceFinder();
			String variableName = finder.getVariableName();
			if (variableName == null)
				return;
			try {
				// The document is written to a temporary .lp file and the native routine gets its
				// path, the editor title and the variable name; the text is read back from the
				// same path only when the routine returns true.
				File temp = File.createTempFile("cplex", ".lp");
				saveFile(getDocument(), temp);
				// saveFile deletes the file when writing fails, so a missing file means the
				// document could not be saved.
				if (!temp.exists())
					return;
				if (opl_lang_wrap.IloOplRemoveVarExportFile(temp.getAbsolutePath(), getTitle(), variableName)) {
					String newcontents = readFile(temp.getAbsolutePath());
					if (newcontents != null) {
						LPEditor.this.getDocument().set(newcontents);
						// The table rows and header summary are cleared, since they refer to
						// offsets in the replaced text.
						_tableViewer.setInput(null);
						_tableViewer.getTable().getColumn(1).setText("");
					}
				}
				temp.delete();
			} catch (IOException e1) {
				// noop
			}
		}
	}
	public class FormatAction extends Action {

		public FormatAction() {
			super();
			setText(IloMessages.IloLPEditor_format);
		}

		// doc string inherited from super.
		@Override
		public void run() {
			// Formatting replaces the whole document, so the user confirms first.
			if (! MessageDialog.openConfirm(getSourceViewer().getTextWidget().getShell(),
					IloMessages.IloLPEditor_confirm,
					IloMessages.IloLPEditor_confirm_label)) {
				return;
			}
			try {
				File temp = File.createTempFile("cplex", ".lp");
				saveFile(getDocument(), temp);
				if (!temp.exists())
					return;
				// The routine's result is not checked; whatever the file holds afterwards is
				// loaded.
				opl_lang_wrap.IloOplFormatExportFile(temp.getAbsolutePath(), getTitle());
				String newcontents = readFile(temp.getAbsolutePath());
				if (newcontents != null)
					LPEditor.this.getDocument().set(newcontents);
				temp.delete();
			} catch (IOException e2) {
				// noop
			}
		}
	}

	/**
	 * getLineLength includes the line delimiter, so writing each line as is reproduces the
	 * document text. On error the file is deleted, and the writer is closed if it was opened.
	 */
	private void saveFile(IDocument document, File file) {
		int lines = document.getNumberOfLines();
		BufferedWriter bw = null;
		boolean ok = false;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			for (int idx = 0; idx < lines; idx++) {
				String line = document.get(document.getLineOffset(idx), document.getLineLength(idx));
				bw.write(line);
			}
			ok = true;
		} catch (IOException e) {
			// noop
		} catch (BadLocationException e) {
			// noop
		}
		if (bw != null)
			try {
				bw.close();
			} catch (IOException e) {
				// A failed close may leave the file incomplete, so it counts as a failed save.
				ok = false;
			}
		if (!ok)
			file.delete();

	}

	private String readFile(String filename) {
		String content = null;
		File file = new File(filename);
		try {
			FileReader reader = new FileReader(file);
			try {
				// The buffer is sized by the file's byte count, which is at least the number of
				// chars decoded; count keeps how many were read, so in UTF-8 a 10-byte file
				// holding one two-byte character yields a 9-char string.
				char[] chars = new char[(int) file.length()];
				int count = 0;
				int n;
				while (count < chars.length && (n = reader.read(chars, count, chars.length - count)) > 0)
					count += n;
				content = new String(chars, 0, count);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null comes back when the file cannot be opened or read, and callers then keep the
		// current document.
		return content;
	}
	@Override
	protected void createActions() {
		setAction("Remove", new RemoveVariableAction()); //$NON-NLS-1$
		setAction("Format", new FormatAction()); //$NON-NLS-1$
	}

	private TreeMap<Integer, List<Position>> aggregate(IDocument document, List<Position> positions) {
		TreeMap<Integer, List<Position>> newpositions = new TreeMap<Integer, List<Position> >();
		for (Position position : positions) {
			try {
				int line = getDocument().getLineOfOffset(position.getOffset());
				List<Position> existingPos = newpositions.get(line);
				if (existingPos == null) {
					existingPos = new ArrayList<Position>();
				}
				existingPos.add(position);
				newpositions.put(line, existingPos);
			} catch (BadLocationException e) {
				// noop
			}
		}
		return newpositions;
	}

	@Override
	public void handleOccurences(IDocument document, List<Position> positions) {
		final TreeMap<Integer, List<Position>> newPositions = aggregate(document, positions);
		// Table updates run later on the display thread; the header summary counts all
		// occurrences, not rows, and appears only for more than one, e.g. 3 hits on 2 lines give 2
		// rows and a summary with 3 and the name.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				_tableViewer.setInput(newPositions.values().toArray());
				int num = positions.size();
				String name = ((LPOccurrenceFinder) getOccurenceFinder()).getVariableName();
				_tableViewer.getTable().getColumn(1).setText((num > 1)?
						NLS.bind(IloMessages.IloLPEditor_occurrences_summary,
							new Object[] {(Integer)num, name}) :
						"");
			}
		});
	}

	private IOccurrenceFinder finder = null;

	@Override
	public IOccurrenceFinder getOccurenceFinder() {
		// One finder is kept per editor, so the variable name stored by its last search is the one
		// the context menu and actions read.
		if (finder == null)
			finder = new LPOccurrenceFinder(getPreferenceStore());
		return finder;
	}

	@Override
	protected String getCommentStart() {
		// A backslash starts an LP comment, matching the partition scanner and the finder's
		// comment stripping.
		return "\\";
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent,
			IVerticalRuler ruler, int styles) {
		return super.createSourceViewer(parent, ruler, styles);
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	public boolean isEditorInputModifiable() {
		return true;
	}

	public boolean isEditorInputReadOnly() {
		return false;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
	}

	/**
	 * Gets an outline page in case it has not already been created. Also
	 * returns the outline page when requested.
	 * 
	 * @param required
	 *            The class for which this method returns an instance.
	 * @return The instance of this class as asked for, or null.
	 */
	@Override
	public Object getAdapter(Class required) {
		if (IContentOutlinePage.class == required) {
			// The outline page is created on first request and reused after that.
			if (_outlinePage == null) {
				_outlinePage = new LPOutlinePage(this, getDocument(), null);
				if (getEditorInput() != null) {
					_outlinePage.setInput(getEditorInput());
				}
			}

			return _outlinePage;
		} else {
			return super.getAdapter(required);
		}
	}
}
