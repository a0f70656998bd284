/*
 * Labels the samples tree: each item shows its name, with no icon, and category values are drawn
 * in the bold dialog font; the styled text repeats the plain text with no styling, so both label
 * paths show the same words.
 */
package ilog.odms.ide.ui.samples;

import ilog.odms.ide.ui.samples.model.IloCategoryValue;
import ilog.odms.ide.ui.samples.model.IloItem;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class IloTreeLabelProvider implements ILabelProvider, IFontProvider,
		DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		if (element instanceof IloItem) {
			return ((IloItem) element).getName();
		}
		// Any element that is not an item gets a fixed message instead of a null label.
		return IloMessages.IloSampleSelectionPage_unknown_sample_text;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	public Font getFont(Object element) {
		// Only category values are bold; returning null leaves every other element in the viewer's
		// default font.
		if (element instanceof IloCategoryValue) {
			return JFaceResources.getFontRegistry().getBold(
					JFaceResources.DIALOG_FONT);
		}
		return null;
	}

	public StyledString getStyledText(Object element) {
		// Built from getText, so any change to naming applies to styled cells too.
		return new StyledString(getText(element));
	}

}
