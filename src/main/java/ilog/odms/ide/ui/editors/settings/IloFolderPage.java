package ilog.odms.ide.ui.editors.settings;

import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class IloFolderPage extends IloSettingsPage {
	/**
	 * Standard class constructor.
	 * 
	 * @param pagename
	 *          the name of this page.
	 * @param parent
	 *          the editor which created this page.
	 * @param father
	 *          the parent page.
	 */
	public IloFolderPage(String pagename, IloSettingsEditorPart parent,
			IloSettingsPage father) {
		super(pagename, parent, father);
		// Null because this page shows no settings of its own, only the prompt to pick one of its
		// sub-categories.
		setHandledSettings(null);
	}

	/**
	 * Returns the image associated to this page.
	 */
	@Override
	public Image getImage() {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_FOLDERO);
	}

	/**
	 * Builds the top composite with a centered label inviting to choose a
	 * sub-category.
	 */
	@Override
	public void buildContents() {
		// get the SWT component which will be the parent of all the controls the
		// page
		Composite parent = getEditor().getRightComposite();
		// put all the content of the page in a sub-composite which may be
		// destroyed/recreated
		_topComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		_topComposite.setLayout(layout);

		Label label = new Label(_topComposite, SWT.NONE);
		// The page name is used as a key into the dynamic messages, so the label shows the
		// resolved text and not the raw name.
		label.setText(NLS.bind(IloMessages.settings_choosesubcat,
					IloDynamicMessages.getString(getPageName())));
		// Grabbing the spare space in both directions and centering both ways keeps the label in
		// the middle of the right-hand area. Without the grab flags the cell shrinks to the label
		// and sits at the top left.
		GridData gdata = new GridData();
		gdata.verticalAlignment = GridData.CENTER;
		gdata.grabExcessVerticalSpace = true;
		gdata.grabExcessHorizontalSpace = true;
		gdata.horizontalAlignment = GridData.CENTER;
		label.setLayoutData(gdata);
	}
}
