package ilog.odms.ide.ui.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * One row of a form: a label (or a hyperlink label), a text field and an optional browse button.
 * The parent is expected to use a grid layout; the text field takes the columns the label and the
 * button leave.
 */
public class FormEntry {

	/**
	 * Creates the row in the given parent.
	 * 
	 * @param parent the parent, laid out by a grid layout
	 * @param toolkit the form toolkit creating the widgets
	 * @param labelText the text of the label
	 * @param browseText the text of the browse button, or null for no button
	 * @param linkLabel true to show the label as a hyperlink
	 */
	public FormEntry(Composite parent, FormToolkit toolkit, String labelText, String browseText, boolean linkLabel) {
		if (linkLabel) {
			toolkit.createHyperlink(parent, labelText, SWT.NULL);
		} else {
			toolkit.createLabel(parent, labelText);
		}
		Text text = toolkit.createText(parent, "", SWT.SINGLE); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		int columns = 2;
		if (parent.getLayout() instanceof GridLayout) {
			columns = ((GridLayout) parent.getLayout()).numColumns;
		}
		gd.horizontalSpan = Math.max(1, columns - (browseText != null ? 2 : 1));
		text.setLayoutData(gd);
		if (browseText != null) {
			toolkit.createButton(parent, browseText, SWT.PUSH);
		}
	}
}
