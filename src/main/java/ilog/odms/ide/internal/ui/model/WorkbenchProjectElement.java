/*
 * Labels OPL project elements with their element name and falls back to the workbench default
 * label for other objects.
 */
package ilog.odms.ide.internal.ui.model;

import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.ui.model.WorkbenchAdapter;

/**
 * Provides specific behaviour (such as label) for OPL project elements.
 */
public class WorkbenchProjectElement extends WorkbenchAdapter {

	@Override
	public String getLabel(Object object) {
		if (object instanceof IloProjectElement) {
			IloProjectElement elt = (IloProjectElement) object;
			int type = elt.getElementType();
			// Every element type takes the default branch, so the type does not change the label.
			switch (type) {
			default:
				return elt.getElementName();
			}
		}
		return super.getLabel(object);
	}

}
