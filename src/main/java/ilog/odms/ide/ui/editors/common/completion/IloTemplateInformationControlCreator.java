/*
 * Creates a template information control in the given shell on each request, passing the script
 * flag fixed at construction and the JFace text font name.
 */
package ilog.odms.ide.ui.editors.common.completion;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.widgets.Shell;

class IloTemplateInformationControlCreator implements IInformationControlCreator {

	private boolean _isScript;

	IloTemplateInformationControlCreator(final boolean isScript) {
		_isScript = isScript;
	}

	public IInformationControl createInformationControl(final Shell parent) {
		return new IloTemplateInformationControl(parent, false, "org.eclipse.jface.textfont", null, _isScript);
	}

}
