/*
 * Supplies the icon, translated name and font for each settings page shown in a FilteredTree. The
 * text is the page name looked up through IloDynamicMessages. The font comes from FilteredTree,
 * which uses the tree's pattern filter so that matching pages show in bold. The listener methods
 * are empty, so viewers are never told that a label changed.
 */
package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.ui.IloDynamicMessages;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.dialogs.FilteredTree;

class IloSettingsPageLabelProvider implements ILabelProvider,
		IFontProvider {

	// can be a label provider for the FilteredTree, required to
	// correctly display bold fonts

	private FilteredTree _ftree = null;

	/**
	 * The tree is kept for getFont, which reads its pattern filter on every call, so it must not
	 * be null.
	 */
	public IloSettingsPageLabelProvider(FilteredTree ftree) {
		_ftree = ftree;
	}

	/**
	 * Casts without a check, so every element this provider gets must be an IloSettingsPage.
	 */
	public Image getImage(Object element) {
		return ((IloSettingsPage) element).getImage();
	}

	public String getText(Object element) {
		String pageName = ((IloSettingsPage) element).getPageName();
		return IloDynamicMessages.getString(pageName);
	}

	public Font getFont(Object element) {
		return FilteredTree.getBoldFont(element, _ftree, _ftree
				.getPatternFilter());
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
}
