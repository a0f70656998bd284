/*
 * Builds the details pane for a selected settings category. The pane is a title-bar section
 * reading "Details for " followed by the category path, and it holds a two-column client with ten
 * form entries labelled 0 to 9. The entries are created without values, and selectionChanged
 * ignores selections, so the page content depends only on the title given to the constructor.
 */
package ilog.odms.ide.ui.editors.newsettings;

import ilog.odms.ide.ui.parts.FormEntry;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class SettingsDetailsPart extends SectionPart implements IDetailsPage {

	private String fTitle;

	public SettingsDetailsPart(Section section, String title) {
		super(section);
		fTitle = title;
	}

	/**
	 * Details page contents
	 */
	@Override
	public void createContents(Composite parent) {
		FormToolkit toolkit = getManagedForm().getToolkit();
		parent.setLayout(SettingsLayoutFactory.createDetailsGridLayout(false, 1));

		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		// Leaves 6 pixels between the section's title bar and its client.
		final int vSpacing = 6;
		section.clientVerticalSpacing = vSpacing;
		section.setText("Details for " + fTitle);
		section.setLayout(SettingsLayoutFactory.createClearGridLayout(false, 1));
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		Composite container = toolkit.createComposite(section);
		final int numColumns = 2;
		container.setLayout(SettingsLayoutFactory.createSectionClientGridLayout(false, numColumns));
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		toolkit.paintBordersFor(container);

		// Each FormEntry adds its own widgets to the container, so the entry objects need not be
		// kept.
		for (int idx = 0; idx < 10; idx++) {
			new FormEntry(container, toolkit, Integer.toString(idx), null, false);
		}
		// The container becomes the section's client only after all entries are added to it.
		section.setClient(container);
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {

	}
}
