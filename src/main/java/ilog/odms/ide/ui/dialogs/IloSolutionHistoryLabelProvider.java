/*
 * Supplies list labels, giving solution revisions a fixed revision icon and their revision time as
 * text, and passing every other element to the inherited provider.
 */
package ilog.odms.ide.ui.dialogs;

import ilog.odms.ide.core.IloSolutionRevision;
import ilog.odms.ide.ui.IloUILabelProvider;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.swt.graphics.Image;

class IloSolutionHistoryLabelProvider extends IloUILabelProvider {

	public Image getImage(Object element) {
		if (element instanceof IloSolutionRevision) {
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_REVISION);			
		}
		return super.getImage(element);
	}
	
	public String getText(Object element) {
		if (element instanceof IloSolutionRevision) {
		  // The label is the revision time's own toString form.
		  return ((IloSolutionRevision)element).getRevisionTime().toString();      
		}
		return super.getText(element);
	}
	
}
