/*
 * Splits the settings form into a master tree and a details area. createMasterPart wraps a
 * TreeSection in a container that fills and grabs space, and registers it as a part of the managed
 * form. The block is also its own details page provider: each selected tree node is its own page
 * key and gets a new SettingsDetailsPart titled with the node's path.
 */
package ilog.odms.ide.ui.editors.newsettings;

import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IDetailsPageProvider;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class SettingsMasterDetailsBlock extends MasterDetailsBlock implements IDetailsPageProvider {

	/**
	 * Page containing the block.
	 */
	private SettingsPage fPage;
	/**
	 * Set by createMasterPart. getPage relies on it, so it must exist before any details page is
	 * requested.
	 */
	private SectionPart fSection;

	public SettingsMasterDetailsBlock(SettingsPage page) {
		fPage = page;
	}

	public SettingsPage getPage() {
		return fPage;
	}

	@Override
	protected void createMasterPart(final IManagedForm managedForm, Composite parent) {
		FormToolkit toolkit = managedForm.getToolkit();

		Composite container = toolkit.createComposite(parent);
		final int numColumns = 1;
		container.setLayout(SettingsLayoutFactory.createMasterGridLayout(false, numColumns));
		final int style = GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL;
		final int grabVertical = GridData.GRAB_VERTICAL;
		final int grabHorizontal = GridData.GRAB_HORIZONTAL;
		container.setLayoutData(new GridData(style | grabHorizontal | grabVertical));

		fSection = createMasterSection(managedForm, container);
		// Adding the section to the managed form lets its selection events reach the details part.
		managedForm.addPart(fSection);

		Section section = (Section) fSection.getSection();
		section.setLayout(SettingsLayoutFactory.createClearGridLayout(false, numColumns));
		section.setLayoutData(new GridData(style | grabHorizontal | grabVertical));
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
	}

	/**
	 * Hook that supplies the master section. By default it is a TreeSection built on the owning
	 * settings page.
	 */
	protected SectionPart createMasterSection(IManagedForm managedForm, Composite parent) {
		return new TreeSection(getPage(), parent);
	}

	@Override
	public void createContent(IManagedForm managedForm) {
		super.createContent(managedForm);
		// This runs after super.createContent, so the form body ends up with the
		// SettingsLayoutFactory form layout.
		managedForm.getForm().getBody().setLayout(SettingsLayoutFactory.createFormGridLayout(false, 1));
	}

	public DetailsPart getDetailsPart() {
		return detailsPart;
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		// With this block registered as provider, the details part asks getPageKey and getPage for
		// each selection.
		detailsPart.setPageProvider(this);
	}

	@Override
	public IDetailsPage getPage(Object key) {
		// Keys must be TreeNodes. The title is built by walking up the parents to the root; for
		// example, Limits under Simplex gives "Simplex / Limits".
		TreeNode node = (TreeNode) key;
		String text = node.getValue().toString();
		while ((node = (TreeNode) node.getParent()) != null) {
			text = node.getValue().toString() + " / " + text;
		}
		return new SettingsDetailsPart(fSection.getSection(), text);
	}

	@Override
	public Object getPageKey(Object object) {
		// Each selected node is its own key, so each distinct node gets its own details page.
		return object;
	}
}
