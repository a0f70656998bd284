package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.ui.IloUILabelProvider;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;

/**
 * Labels the run configurations listed by the tuning and export wizards: the element label and
 * icon of the projects view.
 */
public class IloConfigTableLabelProvider extends IloUILabelProvider implements IStyledLabelProvider {

	@Override
	public StyledString getStyledText(Object element) {
		return new StyledString(getText(element));
	}
}
