/*
 * An editor part that shows, as tabs in a CTabFolder, every dataview contribution that the
 * registry accepts for the model element of an IloElementEditorInput. createPartControl gets the
 * accepted contributions from the shared registry, which has already removed overridden ids and
 * sorted the rest in reverse order. It makes one tab per contribution and stores a fresh content
 * contribution in each tab's data. Only the first tab's control is built at once; the selection
 * listener builds each other tab the first time it is selected. refresh later reads the same tab
 * data to refresh every content contribution on the UI thread.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.ui.editors.elements.IloElementEditorInput;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * Represents the DataviewPart
 */
public class DataviewPart extends EditorPart {

	/** The id that is assigned to the editor part */
	public static final String ID = "ilog.odms.ide.ui.editors.investigations.ElementEditor";

	/** The <code>CTabFolder</code> that contains the different tabs */
	private CTabFolder _tabFolder;
	
	/**
	 * Creates a new instance of <code>DataviewPart</code>.
	 */
	public DataviewPart() {
		// createActions runs inside the constructor, before init has set the site or input, so
		// whatever it creates cannot use either of them.
		super();
		createActions();
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// createPartControl later casts this input to IloElementEditorInput, so any other input
		// type fails there with a ClassCastException.
		setInput(input);
		setSite(site);
	}

	/**
	 * {@inheritDoc}
	 */
	public void doSave(IProgressMonitor monitor) {
		// Not used.
	}

	/**
	 * {@inheritDoc}
	 */
	public void doSaveAs() {
		// Not used.
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isSaveAsAllowed() {return false;}
	
	/**
	 * Creates actions (menus, ...)
	 */
	public void createActions() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void createPartControl(Composite parent) {

		final IloElementEditorInput input = (IloElementEditorInput) this.getEditorInput();
		
		final IloProblemBrowserModelElement element = input.getElement();
		
		_tabFolder = new CTabFolder(parent, 1024);
		_tabFolder.setBorderVisible(false);
		_tabFolder.setSimple(false);
		
		DataviewContributionRegistry registry = DataviewContributionRegistry.getRegistry();
		
		// An empty result leaves the folder with no tabs and nothing selected.
		IDataviewContribution[] contributions = registry.getAcceptedContributions(element.getModelElement());
		

		
		for(int idx = 0; idx < contributions.length ; idx++)
		{
			IDataviewContribution contribution = contributions[idx];
			
			CTabItem tabItem = new CTabItem(_tabFolder, SWT.NONE);
			
			tabItem.setText(contribution.getLabel());
			final Image image = contribution.createImage();
			tabItem.setImage(image);
			// The part created this image, so it is disposed together with its tab; a null image
			// gets no listener.
			if(image != null)
			{
				tabItem.addDisposeListener(new DisposeListener()
				{
					public void widgetDisposed(DisposeEvent e) {
						image.dispose();
					}
				});
			}
			
			// The content object for every tab except the first is only created here; its
			// createContents call is deferred until the tab is selected.
			IDataviewContentContribution content = contribution.createContentContribution();
			
			// Only the first tab is built eagerly; the others are built when selected
			if(idx == 0)
			{
				tabItem.setControl(content.createContents(_tabFolder, element.getModelElement()));
				_tabFolder.setSelection(tabItem);
			}
			
			// The data is set on every tab, including the one built eagerly, because both the
			// selection listener and refresh read it back from here.
			tabItem.setData(content);
		}
		
		_tabFolder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				CTabItem item = (CTabItem) e.item;
				
				// A null control means the tab has never been built, so each tab's contents are
				// created at most once however often it is reselected.
				if(item.getControl() == null)
				{
					IDataviewContentContribution content = (IDataviewContentContribution) item.getData();
					
					item.setControl(content.createContents(_tabFolder, element.getModelElement()));
				}
			}
		});
		
		this.setPartName(input.getName());
		this.setContentDescription("");
		this.setTitleImage(element.getImage());
		
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isDirty() {return false;}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {}
	
	/**
	 * Refreshes the viewers
	 */
	public void refresh()
	{	
		// asyncExec runs the refresh on the UI thread whatever thread calls it, and the disposed
		// check covers a part closed before the runnable executes.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				if(_tabFolder.isDisposed())
				{
					return;
				}
				
				CTabItem[] items = _tabFolder.getItems();
				
				for(CTabItem item : items)
				{
					IDataviewContentContribution content = (IDataviewContentContribution) item.getData();
					
					// This also reaches content objects whose createContents has not run yet, so
					// their refresh must cope with no control.
					content.refresh();
				}
			}
		});
	}
}
