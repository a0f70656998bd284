/*
 * Read-only editor that shows a notice page instead of model text: it reports itself as uneditable
 * and its input as read-only. createPartControl builds only a composite of labels, made of a
 * title, two blank lines, a heading, a thin separator strip and a message naming the input. The
 * colour fields are set before any widget is built, because every helper reads them. The two list
 * colours come from the display, while the separator colour is created here, which is why dispose
 * releases only that one.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;

public class IloCompiledModelEditor extends AbstractDecoratedTextEditor {

	/** Background color */
	private Color fBackgroundColor;

	/** Foreground color */
	private Color fForegroundColor;

	/**
	 * Creates a new editor for generated model text.
	 */
	public IloCompiledModelEditor() {
		super();
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor#isEditable()
	 */
	public boolean isEditable() {
		// Returns false whatever the input is, so editing actions treat this editor as read-only.
		return false;
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#isEditorInputReadOnly()
	 */
	public boolean isEditorInputReadOnly() {
		return true;
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	public void dispose() {
		// System colours from getSystemColor belong to the display and must not be disposed; only
		// the colour this editor created is released.
		fSeparatorColor.dispose();
		super.dispose();
	}

	/*
	 * @see org.eclipse.ui.texteditor.AbstractDecoratedTextEditor
	 *      #createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(final Composite parent) {
		// super.createPartControl is not called here, so the part's content is just the notice
		// composite built below.
		final Display display = parent.getDisplay();
		fBackgroundColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		fForegroundColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		fSeparatorColor = new Color(display, 152, 170, 203);
		createCompiledModelComposite(parent);
	}

	private Composite createCompiledModelComposite(
			final Composite parent) {

		final Composite composite = createComposite(parent);

		composite.setLayout(new GridLayout());

		createTitleLabel(composite, IloMessages.IloCompiledModelEditor_title);
		// The two empty labels act as vertical spacing between the title and the heading.
		createLabel(composite, null);
		createLabel(composite, null);
		createHeadingLabel(composite,
				IloMessages.IloCompiledModelEditor_heading);
		// The separator is an empty composite whose background shows through; horizontal fill with
		// a height hint of 2 makes it a 2-pixel line across the page.
		final Composite separator = createCompositeSeparator(composite);
		final GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 2;
		separator.setLayoutData(data);

		// getEditorInput() is available here because the workbench initializes the part with its
		// input before createPartControl.
		final String message = NLS
				.bind(
						IloMessages.IloCompiledModelEditor_message_compiledModelNotEditable,
						getEditorInput().getName());
		createLabel(composite, message);

		return composite;
	}

	/** Separator color */
	private Color fSeparatorColor;

	private Composite createCompositeSeparator(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(fSeparatorColor);
		return composite;
	}

	private Label createHeadingLabel(final Composite parent,
			final String text) {
		final Label label = new Label(parent, SWT.NONE);
		if (text != null) {
			label.setText(text);
		}
		label.setBackground(fBackgroundColor);
		label.setForeground(fForegroundColor);
		label.setFont(JFaceResources.getBannerFont());
		return label;
	}

	/**
	 * The label wraps and grabs horizontal space, so a long message breaks at the page width; null
	 * text leaves it blank.
	 */
	private Label createLabel(final Composite parent, final String text) {
		final Label label = new Label(parent, SWT.WRAP);
		if (text != null) {
			label.setText(text);
		}
		label.setBackground(fBackgroundColor);
		label.setForeground(fForegroundColor);

		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		label.setLayoutData(gd);

		return label;
	}

	/**
	 * Uses the header font, while the heading uses the banner font.
	 */
	private Label createTitleLabel(final Composite parent,
			final String text) {
		final Label label = new Label(parent, SWT.NONE);
		if (text != null) {
			label.setText(text);
		}
		label.setBackground(fBackgroundColor);
		label.setForeground(fForegroundColor);

		label.setFont(JFaceResources.getHeaderFont());

		return label;
	}

	private Composite createComposite(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(fBackgroundColor);
		return composite;
	}

}
