/*
 * Shows a model element as the text "name = value" in a multi-line scrollable SWT text control,
 * placed in a one-column grid layout on the parent; refresh does nothing, so the text stays as
 * first built.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class TextDataviewContentContribution implements
		IDataviewContentContribution {

	private Text _text;
	
	/**
	 * @see IDataviewContentContribution
	 */
	public Control createContents(Composite parent, IModelElementBridge element) {
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		// The parent's layout is replaced here, so any layout set on the parent before this call
		// is overridden.
		parent.setLayout(gl);
		
		_text = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData();
		data.verticalAlignment = SWT.CENTER;
		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.CENTER;
		_text.setLayoutData(data);
		// getValue() is joined through string concatenation, so a null value shows as "null".
		_text.setText(element.getName() + " = " + element.getValue());
		return _text;
	}

	/**
	 * @see IDataviewContentContribution
	 */
	public void refresh() {
		// No op
	}

}
