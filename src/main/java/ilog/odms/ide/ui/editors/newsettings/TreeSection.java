/*
 * Provides the master side of the settings editor: a "Categories" section holding a filtered,
 * single-selection tree of fixed categories. The roots are General and Simplex, and Simplex has
 * the children General and Limits. Each tree selection is forwarded to the managed form through
 * fireSelectionChanged, which is how the details part learns which node to show. While a filter
 * pattern is typed, matching entries are drawn in bold.
 */
package ilog.odms.ide.ui.editors.newsettings;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeNodeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TreeSection extends SectionPart {
	private FilteredTree fTree;

	public TreeSection(FormPage page, Composite parent) {
		// The section itself comes from the page's managed-form toolkit, while its client widgets
		// are built with the editor's toolkit.
		super(parent, page.getManagedForm().getToolkit(), Section.TITLE_BAR);

		createClient(getSection(), page.getEditor().getToolkit());

	}

	protected void createClient(Section section, FormToolkit toolkit) {
		GridData gdata = new GridData(GridData.FILL_BOTH);
		// The section spans two columns of its parent grid.
		final int horizontalSpan = 2;
		gdata.horizontalSpan = horizontalSpan;
		section.setLayoutData(gdata);
		section.setText("Categories");

		Composite container = toolkit.createComposite(section);
		final int numColumns = 1;
		container.setLayout(SettingsLayoutFactory.createSectionClientGridLayout(false, numColumns));

		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.paintBordersFor(container);

		PatternFilter filter = new PatternFilter();
		// A leading wildcard lets a pattern match anywhere in a label; for example, "mit" finds
		// "Limits".
		filter.setIncludeLeadingWildcard(true);

		fTree = new FilteredTree(container, SWT.SINGLE | SWT.BORDER, filter);

		fTree.setInitialText(IloMessages.settings_filtertext);

		section.setClient(container);

		fTree.getViewer().setContentProvider(new TreeNodeContentProvider());
		fTree.getViewer().setLabelProvider(new NodeLabelProvider());

		TreeNode general = new TreeNode("General");
		TreeNode simplex = new TreeNode("Simplex");
		TreeNode generalSimplex = new TreeNode("General");
		TreeNode limitsSimplex = new TreeNode("Limits");
		// Both child and parent links are set. The content provider walks down through children,
		// and SettingsMasterDetailsBlock.getPage walks up through getParent to build the details
		// title.
		simplex.setChildren(new TreeNode[] { generalSimplex, limitsSimplex });
		generalSimplex.setParent(simplex);
		limitsSimplex.setParent(simplex);

		// The input is the array of root nodes, which TreeNodeContentProvider shows as top-level
		// entries.
		fTree.getViewer().setInput(new TreeNode[] { general, simplex });

		fTree.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				getManagedForm().fireSelectionChanged(TreeSection.this, event.getSelection());
			}
		});

		// All nodes are expanded so the Simplex children are visible at once.
		fTree.getViewer().expandAll();
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
	}

	class NodeLabelProvider extends LabelProvider implements IFontProvider {
		@Override
		public String getText(Object element) {
			// A node's label is the string form of its value, such as "Limits".
			if (element instanceof TreeNode)
				return ((TreeNode) element).getValue().toString();
			return super.getText(element);
		}

		@Override
		public Font getFont(Object element) {
			// Elements that match the current filter pattern are shown in bold.
			return FilteredTree.getBoldFont(element, fTree, fTree.getPatternFilter());
		}
	}
}
