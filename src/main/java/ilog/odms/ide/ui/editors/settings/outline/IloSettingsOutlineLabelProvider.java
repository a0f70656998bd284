/*
 * Labels outline elements for a styled tree viewer. The icon comes from the element's type code
 * and the text from its display name. getStyledText adds the value after the name, so roots show
 * only their name while settings show name and value. Input that is not an outline element gets a
 * null image and null text.
 */
package ilog.odms.ide.ui.editors.settings.outline;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class IloSettingsOutlineLabelProvider extends LabelProvider implements
		DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public IloSettingsOutlineLabelProvider() {
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IloSettingsOutlineElement) {
			return IloSettingsOutlineElement
					.getImage(((IloSettingsOutlineElement) element).getType());
		} else {
			return null;
		}
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IloSettingsOutlineElement) {
			return ((IloSettingsOutlineElement) element).getText();
		} else {
			return null;
		}
	}

	public StyledString getStyledText(Object element) {
		StyledString sstring = new StyledString(getText(element));

		if (element instanceof IloSettingsOutlineElement) {
			IloSettingsOutlineElement selement = (IloSettingsOutlineElement) element;
			String value = selement.getValueString();
			// Roots have a null value, so they get no suffix. For example, display name "Time
			// limit" with value "60" gives "Time limit = 60", with the suffix in the decorations
			// style.
			if (value != null) {
				sstring.append(" = " + value, StyledString.DECORATIONS_STYLER);
			}
		}
		return sstring;
	}

}
