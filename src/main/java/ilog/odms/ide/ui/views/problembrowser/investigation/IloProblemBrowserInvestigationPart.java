/*
 * Editor that builds its text once, when the control is created. It shows the model's solver kind,
 * Cplex or CP, then one name = value line per model element. It is never dirty, and save and
 * save-as do nothing.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor listing the model type and the values of its elements.
 */
public class IloProblemBrowserInvestigationPart extends EditorPart {

	public static final String ID = "ilog.odms.ide.ui.editors.Investigation";
	
	private Text _text;
	
	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	/**
	 * Only stores site and input. The input must be an IloProblemBrowserInvestigationInput,
	 * because createPartControl casts it without checking.
	 */
	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException {
		setSite(site);
		setInput(input);
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createPartControl(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// The text fills the single grid column in both directions and scrolls both ways for long
		// listings.
		_text = new Text(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);		
		GridData labelData = new GridData();
		labelData.verticalAlignment = GridData.FILL;
		labelData.grabExcessVerticalSpace = true;
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = GridData.FILL;
		_text.setLayoutData(labelData);
		
		IloProblemBrowserInvestigationInput input = (IloProblemBrowserInvestigationInput)getEditorInput();
		IModelBridge bridge = input.getModelBridge();
		// Example: a CP model with elements n and m gives "CP", then "n = " and "m = " lines, each
		// followed by the element's value text.
		String contents = bridge.isCplex() ? "Cplex" : "CP";
		contents += "\n";
		IModelElementBridge[] elements = bridge.getElements();
		for (IModelElementBridge element : elements) {
			contents += element.getName() + " = " + element.getValue() + "\n";
		}
		
		_text.setText(contents);
	}

	public void setFocus() {
		// Relies on createPartControl having run, since _text is created there.
		_text.setFocus();
	}

}
