package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This interface is used to create the <code>Control</code> that contains
 * the contents of a dataview.
 */
public interface IDataviewContentContribution {

	/**
	 * Creates the contents of a dataview.
	 * @param parent the parent <code>Composite</code> of the created control
	 * @param element the element that needs to be presented
	 * @return the contents of a dataview.
	 */
	public Control createContents(Composite parent, IModelElementBridge element);
	
	/**
	 * Refreshes the contents of the dataview.
	 */
	public void refresh();
}
