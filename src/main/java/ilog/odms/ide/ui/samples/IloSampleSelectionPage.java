/*
 * Wizard page that lets the user pick one or more samples from a tabbed, filterable tree and
 * choose a directory to copy them into. createControl builds a tab folder whose tabs all show one
 * shared composite holding a FilteredTree. Selecting a tab sets the tree input to that category's
 * name and restores the nodes remembered as expanded for it. Tree selection, edits to the copy
 * location and double-click all run validateDialog, which recomputes the item and directory
 * statuses, ranks them with the samples-loading status and drives the page message and completion.
 * setDefaultCopyLocation, setCopyLocation and a non-empty setExpandedItemsByCategory use widgets
 * created in createControl, so they need it to have run first.
 */
package ilog.odms.ide.ui.samples;

import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.samples.model.IloCategoryValue;
import ilog.odms.ide.ui.samples.model.IloItem;
import ilog.odms.ide.ui.samples.model.IloParent;
import ilog.odms.ide.ui.samples.model.IloSample;
import ilog.odms.ide.ui.samples.model.IloSampleContainer;
import ilog.odms.ide.ui.samples.model.IloSampleFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class IloSampleSelectionPage extends WizardPage {

	/**
	 * Makes applyToStatusLine skip its first message update unless the status code is 992; any
	 * tree selection change also clears it, so every later validation is shown.
	 */
	private boolean _firstTime = true;
	/**
	 * Initial text of the copy-location field; validateDialog overwrites it with the field text
	 * each time the directory passes validation.
	 */
	private String _defaultCopyLocation = ""; //$NON-NLS-1$	

	private Text _copyLocation;
	private TreeViewer _samplesTreeViewer;
	private CTabFolder _tabFolder;	
	private String _pluginId;
	private String _samplesPath;
	private IloSampleFilter _filter;
	/**
	 * Keyed by the category string used as tab data and tree input; a category with no entry is
	 * fully expanded when its tab is shown.
	 */
	private Map<String, IloItem[]> _expandedItemsByCategory = new HashMap<String, IloItem[]>();
	
	/**
	 * findMostSevere ranks these three statuses; the loading status is set once in
	 * createSamplesTree, the other two are reassigned in validateDialog.
	 */
	private IStatus _samplesLoadingStatus, _selectedItemStatus, _copyDirStatus;
	
	public IloSampleSelectionPage(String pluginId, String samplesPath, IloSampleFilter filter) {
		super(IloMessages.IloSampleSelectionPage_title_text);
		setTitle(IloMessages.IloSampleSelectionPage_title_text);
		setDescription(IloMessages.IloSampleSelectionPage_description_text);
		setImageDescriptor(IloUIPluginImages.DESC_WIZBAN_NEWPROJECT);
		setPageComplete(false);
		// Kept only to build the content provider in createSamplesTree.
		_pluginId = pluginId;
		_samplesPath = samplesPath;
		_filter = filter;
	}
	
	/**
	 * @return the map that associates the samples category names to the array of its expanded items 
	 */
	protected Map<String, IloItem[]> getExpandedItemsByCategory() {
		return _expandedItemsByCategory;
	}
	
	/**
	 * Sets the map that associates the samples category ids to the array of its expanded items
	 */
	protected void setExpandedItemsByCategory(Map<String, String[]> expandedItemNamesByCategory) {
		// A null map leaves the current state unchanged; a non-null one replaces it. Each key is
		// resolved to a category node and each name to one of its children; unknown categories are
		// skipped and unknown names dropped, e.g. {"A": ["x", "missing"]} stores "A" with only
		// item x.
		if (expandedItemNamesByCategory != null) {
			_expandedItemsByCategory.clear();
			for (String category : expandedItemNamesByCategory.keySet()) {
				// get category item from id
				IloTreeContentProvider contentProvider = (IloTreeContentProvider) _samplesTreeViewer.getContentProvider();
				IloParent categoryItem = (IloParent) contentProvider.getSampleContainer().getChildById(category);
				if (categoryItem != null) {
					List<IloItem> items = new ArrayList<IloItem>();
					String[] itemNames = expandedItemNamesByCategory.get(category);
					if (itemNames != null) {
						// get expanded items from ids and children
						for (int j = 0; j < itemNames.length; j++) {
							String itemName = itemNames[j];
							IloItem item = categoryItem.getChildById(itemName);
							if (item != null) {
								items.add(item);
							}
						}
						// A category whose names array is null gets no entry, so
						// restoreExpandedElement expands it fully.
						_expandedItemsByCategory.put(category, items.toArray(new IloItem[0]));
					}
				}
			}
		}
	}
	
	private void saveExpandedElement(Object[] expandedItems, String categoryId) {
		List<IloItem> expandedEltList = new ArrayList<IloItem>();
		// Only IloItem elements are kept, and the whole entry for the category is replaced rather
		// than merged.
		for (int i = 0; i < expandedItems.length; i++) {
			Object item = expandedItems[i];
			if (item instanceof IloItem) {
				expandedEltList.add((IloItem) item);
			}
		}
		_expandedItemsByCategory.put(categoryId, expandedEltList.toArray(new IloItem[0]));
	}
	
	private void restoreExpandedElement(String categoryId) {
		IloItem[] expandedItems = _expandedItemsByCategory.get(categoryId);
		// An empty saved array (everything collapsed) counts as recorded and leaves the tree
		// collapsed; expandAll runs only when the category has never been recorded.
		if (expandedItems != null) {
			 _samplesTreeViewer.setExpandedElements(expandedItems);
		}
		else {
			_samplesTreeViewer.expandAll();
		}
	}
	
	public void setDefaultCopyLocation(String defaultCopyLocation) {
		_defaultCopyLocation = defaultCopyLocation;
		// Updating the field fires its modify listener, which revalidates the page.
		_copyLocation.setText(_defaultCopyLocation);
	}
	
	public String getCopyLocation() {
		return _copyLocation.getText();
	}
	
	// GUI Methods
	
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		
		// The tree is created before the copy-location row, so in the single-column layout the tab
		// folder sits above it.
		createSamplesTree(composite);
		createWorkspaceBrowseRow(composite);
		setControl(composite);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "ilog.odms.ide.help.opl_ide_examples"); //$NON-NLS-1$
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// _tabFolder is null until createControl has run.
		if (visible && _tabFolder != null) {
			_tabFolder.setFocus();
		}
	}

	
	private void createInfoLabel(Composite composite) {
		Label catLabel = new Label(composite, SWT.NONE);
		catLabel.setText(IloMessages.IloSampleSelectionPage_label_intro_text);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace=true;
		catLabel.setLayoutData(gd);
	}	
	
	private void createSamplesTree(Composite composite) {
		IloTreeContentProvider contentProvider =  new IloTreeContentProvider(_pluginId, _samplesPath, _filter);
		// If this status is an error, findMostSevere returns it ahead of any selection or
		// directory problem.
		_samplesLoadingStatus = contentProvider.getStatus();
        
        /* Samples tree */
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessVerticalSpace = true;
		gd.widthHint = 500;
		_tabFolder = new CTabFolder(composite, SWT.BORDER | SWT.TOP);
		_tabFolder.setLayoutData(gd);
		_tabFolder.setBackground(_tabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		_tabFolder.setSelectionBackground(_tabFolder.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// Every tab created below gets this same composite as its control, so switching tabs only
		// changes the viewer input rather than swapping widgets.
		Composite tabItemComposite = new Composite(_tabFolder, SWT.NONE);
		tabItemComposite.setLayout(new GridLayout());
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessVerticalSpace = true;
		tabItemComposite.setLayoutData(gd);
		
		createInfoLabel(tabItemComposite);
		_samplesTreeViewer = createFilterTree(tabItemComposite);
		_samplesTreeViewer.setContentProvider(contentProvider);
		IloTreeLabelProvider labelProvider = new IloTreeLabelProvider();
		_samplesTreeViewer.setLabelProvider(labelProvider);
        // updates enable Widgets and informations when the current tree selection changes.
		_samplesTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				_firstTime = false;
				setPageComplete(validateDialog());
			}
		});
		_samplesTreeViewer.addTreeListener(new ITreeViewerListener() {

			public void treeCollapsed(TreeExpansionEvent event) {
				// The event element is removed from, or added to, the current list explicitly
				// instead of relying on the viewer's state to already reflect the change.
				List<Object> expandedList = new ArrayList<Object>(Arrays.asList(_samplesTreeViewer.getVisibleExpandedElements()));
				expandedList.remove(event.getElement());
				saveExpandedList(expandedList);
			}

			public void treeExpanded(TreeExpansionEvent event) {
				List<Object> expandedList = new ArrayList<Object>(Arrays.asList(_samplesTreeViewer.getVisibleExpandedElements()));
				expandedList.add(event.getElement());
				saveExpandedList(expandedList);
			}
			
			private void saveExpandedList(List<Object> expandedList) {
				// The input is the category string set by the tab listener, so the list is stored
				// under the current tab's key.
				String category = (String) _samplesTreeViewer.getInput();
				saveExpandedElement(expandedList.toArray(), category);
			}
			
		});
		_samplesTreeViewer.addDoubleClickListener(new IDoubleClickListener(){
			
			public void doubleClick(DoubleClickEvent event) {
				// Double-click finishes the wizard directly when the page validates and
				// performFinish returns true, then disposes the wizard and closes the container if
				// it is a WizardDialog.
				if (validateDialog() && getWizard().performFinish()) {
					getWizard().dispose();
					IWizardContainer cont = getWizard().getContainer();
					if (cont instanceof WizardDialog) {
						WizardDialog dialog = (WizardDialog) cont;
						dialog.close();
					}
				}
			}});
		
        // init categories tabs
		IloSampleContainer sampleContainer = contentProvider.getSampleContainer();
		if (sampleContainer != null) {
			IloItem[] categories = sampleContainer.getChildren();
			// One tab per non-null category; its data holds the category name, later used as tree
			// input and as the key for expanded items.
			for (int i = 0; i < categories.length; i++) {
				IloItem category = categories[i];
				if (category != null) {
					CTabItem tabItem = new CTabItem(_tabFolder, SWT.NONE);
					String text = NLS.bind(IloMessages.IloSampleSelectionPage_tabItemText, category.getName());
					tabItem.setText(text);
					tabItem.setData(category.getName());
					tabItem.setControl(tabItemComposite);
				}
			}
			_tabFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					CTabFolder tabFolder = (CTabFolder) e.getSource();
					CTabItem item = tabFolder.getItem(tabFolder.getSelectionIndex());
					CTabItem[] items = tabFolder.getItems();
					// reset the font of all tabs, then make the selected tab bold
					for (int i = 0; i < items.length; i++) {
						// Fonts are reset on every tab first, so only the newly selected tab stays
						// bold.
						items[i].setFont(JFaceResources.getFontRegistry().get(JFaceResources.DIALOG_FONT));
					}
					item.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));
					// The input is set before restoring, because setExpandedElements applies to
					// elements of the current input.
					_samplesTreeViewer.setInput(item.getData());
					restoreExpandedElement((String) item.getData());
				}
			});
		}
	}
	
	private TreeViewer createFilterTree(Composite tabItemComposite) {
		// multiple selection tree
		int style = SWT.MULTI | SWT.BORDER;
		// Only IloSample elements are treated as selectable by the filter; category nodes are not.
		FilteredTree filteredTree = new FilteredTree(tabItemComposite, style, new PatternFilter() {
			public boolean isElementSelectable(Object element) {
				return element instanceof IloSample;
			}
		}, true, true);
		return filteredTree.getViewer();
	}

    // Create the copy location line
	private void createWorkspaceBrowseRow(Composite parent) {
		// Must run before the DLU conversions and setButtonLayoutData below, which rely on the
		// font metrics it records.
		initializeDialogUnits(parent);

		// top level group
		Composite panel = new Composite(parent, SWT.NONE);
		// Three columns: label, text field, browse button.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		panel.setFont(parent.getFont());

		// create and fill the first line
		Label label = new Label(panel, SWT.NONE);
		label.setText(IloMessages.IloSampleSelectionPage_choose_copy_location);

		_copyLocation = new Text(panel, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		_copyLocation.setText(_defaultCopyLocation);
		_copyLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		_copyLocation.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Every edit, including programmatic setText calls, revalidates the page.
				setPageComplete(validateDialog());
			}
		});

		Button browseButton = new Button(panel, SWT.PUSH);
		browseButton.setText(IDEWorkbenchMessages.ChooseWorkspaceDialog_browseLabel);
		setButtonLayoutData(browseButton);

		// setButtonLayoutData installed a GridData, which is reused here to right-align the
		// button.
		GridData data1 = (GridData) browseButton.getLayoutData();
		data1.horizontalAlignment = SWT.END;
		browseButton.setLayoutData(data1);

		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// open a browser for directory.
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setText(IloMessages.IloSampleSelectionPage_directory_browser_title);
				dialog.setMessage(IloMessages.IloSampleSelectionPage_directory_browser_message);
				// The dialog starts at the current text; cancelling returns null and leaves the
				// field unchanged, while a chosen directory goes through the modify listener and
				// revalidates.
				dialog.setFilterPath(_copyLocation.getText());
				String dir = dialog.open();
				if (dir != null) {
					_copyLocation.setText(dir);
				}
			}
		});
	}

	public Object getSelectedItem() {
		ITreeSelection selection = (ITreeSelection) _samplesTreeViewer.getSelection();
		// Only the first element is returned; null when nothing is selected.
		return selection.getFirstElement();
	}

	/**
	 * Returns the currently selected samples
	 * 
	 * @return an array of IloSample
	 */
	public IloSample[] getSelectedSamples() {
		// Category and other non-sample nodes are dropped; the result is an empty array when no
		// sample is selected.
		ITreeSelection selection = (ITreeSelection) _samplesTreeViewer.getSelection();
		List<IloSample> samples= new ArrayList<IloSample>();
		
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			Object object = iter.next();
			if(object instanceof IloSample) {
				samples.add((IloSample)object);
			}
		} 
		return samples.toArray(new IloSample[0]);
	}

	// validation
	private boolean validateDialog() {
		// One OK status object is shared by the item and directory checks.
		Status okStatus = new Status(IStatus.OK, "not_used", 0, "", null); //$NON-NLS-1$ //$NON-NLS-2$ 
		// Help is reset to the general page context on every validation and replaced below only
		// when exactly one sample with a help context id is selected.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(_tabFolder.getParent(), "ilog.odms.ide.help.opl_ide_examples"); //$NON-NLS-1$
		int selectionSize = ((ITreeSelection) _samplesTreeViewer.getSelection()).size();
		Object selectedItem = getSelectedItem();
		// Only the first selected element decides the item status: an empty selection or a String
		// node is an error, a category value a warning, a sample OK.
		if ((selectedItem == null) || (selectedItem instanceof String)) {
			_selectedItemStatus = new Status(IStatus.ERROR, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_error_selectstep, null); //$NON-NLS-1$
		}
		/** If the selected sample is a container, must be choose a subitem */
		if (selectedItem instanceof IloCategoryValue) {
			_selectedItemStatus = new Status(IStatus.WARNING, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_warning_selectsubitem, null); //$NON-NLS-1$
		} else if (selectedItem instanceof IloSample) {
			_selectedItemStatus = okStatus;
		}
		if (selectedItem instanceof IloSample && selectionSize == 1) {
			String helpContextId = ((IloSample) selectedItem).getHelpContextId();
			if (helpContextId !=null){
				PlatformUI.getWorkbench().getHelpSystem().setHelp(_tabFolder.getParent(), helpContextId); 
			}
		}
		/** Location must not be a subdirectory of the workspace location */
		if (isTextNonEmpty(_copyLocation)) {
			IPath rootPath = ResourcesPlugin.getWorkspace().getRoot().getLocation();
			String currentLocation = _copyLocation.getText();
			if (Path.ROOT.isValidPath(currentLocation)) {
				IPath currentPath = new Path(currentLocation);
				if (!currentPath.equals(rootPath) && rootPath.isPrefixOf(currentPath)) {
					_copyDirStatus = new Status(IStatus.ERROR, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_error_workspacedirnotsupported, null); //$NON-NLS-1$
				} else if (!canCreate(currentPath.toFile())) {
					_copyDirStatus = new Status(IStatus.ERROR, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_error_cannotCreateAtExternalLocation, null); //$NON-NLS-1$ 
				} else {
					_copyDirStatus = okStatus;
					// A location that passes every check becomes the remembered default.
					_defaultCopyLocation = _copyLocation.getText();
				}
			} else {
				_copyDirStatus = new Status(IStatus.ERROR, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_error_invaliddirectory, null); //$NON-NLS-1$
			}
		} else {
			_copyDirStatus = new Status(IStatus.ERROR, "not_used", IStatus.OK, IloMessages.IloSampleSelectionPage_status_error_setcopydirectory, null); //$NON-NLS-1$
		}
		IStatus mostSevereStatus = findMostSevere();
		applyToStatusLine(mostSevereStatus);
		// The page is complete only when the most severe of the three statuses is OK; warnings
		// also block completion.
		boolean isOk = mostSevereStatus.getSeverity() == IStatus.OK;
		// The sample description replaces the message applyToStatusLine set, but only for a valid
		// single-sample selection.
		if (isOk && selectedItem instanceof IloSample && selectionSize == 1) {
			setMessage(((IloSample) selectedItem).getDescription());
		}
		return isOk;
	}

	
	/*
	 * Applies the status to the status line of a dialog page.
	 */
	private void applyToStatusLine(IStatus status) {
		String message = status.getMessage();
		// An empty message becomes null so the message line is cleared instead of showing blank
		// text.
		if (message.length() == 0) message = null;
		// On the first call the messages are left as they are and the flag is cleared, unless the
		// status code is 992.
		if(_firstTime && status.getCode()!=992){
			_firstTime=false;
		}else{
			switch (status.getSeverity()) {
			case IStatus.OK:
				setErrorMessage(null);
				setMessage(message);
				break;
			case IStatus.WARNING:
				setErrorMessage(null);
				setMessage(message, WizardPage.WARNING);
				break;
			case IStatus.INFO:
				setErrorMessage(null);
				setMessage(message, WizardPage.INFORMATION);
				break;
			// ERROR, and any severity not listed, is shown as an error message with the normal
			// message cleared.
			default:
				setErrorMessage(message);
				setMessage(null);
				break;
			}
		}
	}

	
	private static boolean isTextNonEmpty(Text t) {
		String s = t.getText();
		// Whitespace-only text counts as empty.
		if (s == null || s.trim().length() <= 0) return false;
		return true;
	}

	
	private IStatus findMostSevere() {
		// Order: loading error, then item error, then directory error; otherwise the higher
		// severity of item and directory wins, ties going to the directory, e.g. item WARNING with
		// directory OK returns the item warning.
		if (_samplesLoadingStatus.matches(IStatus.ERROR))
			return _samplesLoadingStatus;
		if (_selectedItemStatus.matches(IStatus.ERROR))
			return _selectedItemStatus;
		if (_copyDirStatus.matches(IStatus.ERROR))
			return _copyDirStatus;
		else if (_selectedItemStatus.getSeverity() > _copyDirStatus.getSeverity())
			return _selectedItemStatus;
		else
			return _copyDirStatus;
	}

	
	public TreeViewer getSamplesTreeViewer() {
		return _samplesTreeViewer;
	}
	
	public CTabFolder getSamplesCTabFolder() {
		return _tabFolder;
	}


	public void setCopyLocation(String copyLocation) {
		// Fires the modify listener, so the page is revalidated.
		_copyLocation.setText(copyLocation);
	}	 
	
	// walks up to the nearest existing ancestor and checks it is writable
	private boolean canCreate(File file) {
		// Walks up to the nearest existing ancestor, e.g. for /a/b/c where only /a exists, the
		// result is whether /a is writable; running out of parents returns false.
		while (!file.exists()) {
			file = file.getParentFile();
			if (file == null)
				return false;
		}

		return file.canWrite();
	}	
}
