/*
 * Exports the chosen run configurations of a single project as CSV files. run opens
 * IloExportWMLWizard for the project that encloses the selection. After OK and a successful save
 * of all editors, it schedules a background Job that builds an OPL project from the project
 * location. The job makes each chosen run configuration and writes its model through
 * IloOplCsvExporter to a path named after that configuration, printing rejected elements to the
 * engine console. As a run listener registered at construction and removed in dispose, the action
 * turns itself off when a run is created or resumed and back on when a run terminates.
 */
package ilog.odms.ide.ui.actions;

import ilog.concert.IloException;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.run.IRunListener;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.IloOplLangPlugin;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.run.IloOplErrorHandlerBridge;
import ilog.odms.ide.ui.util.IloSelectionUtil;
import ilog.odms.ide.ui.wizards.IloExportWMLWizard;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProject;
import ilog.opl.IloOplRunConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * 
 * Action to export the run configurations of a project as CSV data for WML. 
 *
 */
public class IloExportWMLAction  extends SelectionProviderAction implements IRunListener {
	
	/**
	 * Kept so that run reads the selection current at the moment the action is invoked.
	 */
	ISelectionProvider _selectionProvider;
	
	/**
	 * Total progress units for the job; with 3 configurations each one adds 100/3 = 33, so the
	 * monitor reaches 99 before done.
	 */
	static final int TOTALWORK = 100;
	
	/**
	 * Initialize the action with a selection provider and a message.
	 * @param provider the selection provider
	 * @param text the action message
	 */
	protected IloExportWMLAction(ISelectionProvider provider, String text) {
	    super(provider, text);
		_selectionProvider = provider;
		// This registration is balanced by dispose, which removes the listener again.
		IloRunSingleton.getInstance().addRunListener(this);
	}

	/**
	 * Run this action.
	 * Opens the export wizard and exports the chosen run configurations.
	 */
	@Override
	public void run() {
		
	    // Does nothing, not even open the wizard, while the run singleton reports that it cannot
	    // run.
	    if (!IloRunSingleton.getInstance().canRun()) {
	      return;
	    }
		
		// retrieve the selection
		ISelection selection = _selectionProvider.getSelection();
		// Relies on enablement allowing only a non-empty structured selection; with assertions
		// off, a wrong selection fails at the cast below instead.
		assert(!selection.isEmpty() && selection instanceof IStructuredSelection);
		
		// find the project from the selection
		IloProject project = IloSelectionUtil.getEnclosingProject((IStructuredSelection) selection);	
		IloExportWMLWizard exportWMLWizard = new IloExportWMLWizard(project);	
		Shell shell= PlatformUI.getWorkbench().getDisplay().getActiveShell();
        WizardDialog dlg = new WizardDialog(shell, exportWMLWizard);
        
        dlg.setPageSize(400, 500);
        // Blocking makes open wait until the dialog closes, so the return code checked next is the
        // user's final answer.
        dlg.setBlockOnOpen(true);
		dlg.open();
		
		if(dlg.getReturnCode()==Window.OK) {
			// Exports only when all editors are saved; if saving is cancelled or fails, an error
			// is shown and nothing is written from unsaved files.
			if(PlatformUI.getWorkbench().saveAllEditors(true)){
				exportWML(exportWMLWizard);
			}
	    	else
	    		IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(IloMessages.exportwml_couldnotsave);
		    
		}
	}
	/**
	 * Export the run configurations chosen in the wizard as CSV files.
	 * @param wmlWizard the completed export wizard
	 */
	private void exportWML(final IloExportWMLWizard wmlWizard) {
		
		IloOplLangPlugin.getPlugin();
		// The family name registered here matches belongsTo in the job, which lets the progress
		// service show this icon for the export job.
		PlatformUI.getWorkbench().getProgressService().
        registerIconForFamily(IloUIPluginImages.DESC_ACTION_TUNE_MODEL,
                "odmside.exportwml");
	    Job job = new Job(IloMessages.exportwml_job) {
	    	
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				//clear engine tabs
				IloUIPlugin.getPlugin().getClearTabs();
				//show engine log view
				IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.EngineLogView");
				
			
				monitor.beginTask(IloMessages.exportwml_job,TOTALWORK);
				MessageConsole console = IloUIPlugin.getPlugin().getEngineConsole();			
		        MessageConsoleStream out = console.newMessageStream();

				IloProject project=wmlWizard.getProject();
				
				IResource projectResource= project.getResource();
				IPath exportPath = project.getResource().getLocation(); // default is the project location
				String folder=wmlWizard.getDestinationFolder();
				// For example, a destination folder "out" sends exports under the project location
				// plus out; an empty folder keeps the project location itself.
				if(!folder.isEmpty()) {
					exportPath=exportPath.append(new Path(folder));
				}
		        IloOplFactory oplF = new IloOplFactory();	
		        oplF.setOut(out);
		        IloOplErrorHandlerBridge handler=null;
		        // Reports OPL errors as problem markers on the project resource; the catch below
		        // uses it for IloException.
		        handler=new IloOplErrorHandlerBridge(oplF,projectResource, "opl.problemmarker");
		        String projectName ;
				try {
					projectName = project.getResource().getLocation().toOSString();
			        IloOplProject oplProject = oplF.createOplProject(projectName);
			        String[] configs = wmlWizard.getConfigNames();
			        if(configs != null) {
			        	for(int idx = 0; idx < configs.length ; idx++) {
			        		 String rcName = configs[idx];		
			        		 monitor.subTask(project.getElementName()+ " - "+rcName);             
			        		 IloOplRunConfiguration rc = oplProject.makeRunConfiguration(rcName);
			        		 IloOplModel opl = rc.getOplModel();
			        		 
			        		  // Each configuration gets its own target under exportPath, so a
			        		  // configuration named rc1 is written to exportPath/rc1.
			        		  IPath finalPath= exportPath.append(new Path(rcName));
			        		  IloOplCsvExporter csvExporter = new IloOplCsvExporter(opl,finalPath.toFile());
			        		  csvExporter.run();
			        		  List<IloOplCsvExporter.RejectedElement> unconvertedElements = csvExporter.getUnconvertedElements();
			        		  if(!unconvertedElements.isEmpty()) {
			        			for (IloOplCsvExporter.RejectedElement elt:  unconvertedElements) {
			    					String reasontext = GetReasonText(elt.getReason());
			    				    String errMsg = NLS.bind(IloMessages.csv_error_message, new Object[] { elt.getName(), elt.getRejectedType(), reasontext });
			    					out.println(errMsg);
			    				}
			        		  }
			        		  // Reached only when this configuration's export completes; an
			        		  // exception skips it and jumps to the catch.
			        		  rc.end();
			        		  monitor.worked(TOTALWORK/configs.length);
			        	}
			        }
			        // Cancellation is checked only after the loop, so a cancel stops the refresh
			        // but not any configuration export already running.
			        if(monitor.isCanceled()){
			        	return Status.CANCEL_STATUS;
			        }
					// Refreshing lets the workspace see the files written through the file system;
					// a refresh failure is only logged.
					refreshProject(project);
					monitor.done();

				}
		        catch (Throwable e)  {
		        	// Failures take one of three routes: a missing file is logged, an OPL
		        	// exception becomes problem markers, and anything else is shown in an error
		        	// dialog posted to the UI thread with asyncExec, because the job runs off that
		        	// thread.
		        	if (e instanceof FileNotFoundException) {
		        		IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
					}
					else if (e instanceof IloException)	{
						if(handler!=null) {
							handler.handleException((IloException)e);
						}
						
					}
					else {
						final Throwable toDisplay= e;
						Display display= PlatformUI.getWorkbench().getDisplay();
						display.asyncExec(new Runnable(){
							@Override
							public void run() {
								IloUIPlugin.getPlugin().getErrorDialogStatusHandler().handleError(IloMessages.exportwml_error, toDisplay);
							}
						});
					}
				}
		        finally {
		        	// Runs whether the export succeeded or failed, so the factory is always ended
		        	// and the console stream closed.
		        	if (oplF != null) oplF.end();
		        	try {
		        		out.close();
		        	} catch (IOException e) {
		        		IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		        	}
				}
		        
		        // A caught failure also returns OK, because it was already reported above; only a
		        // cancel yields CANCEL_STATUS.
		        return Status.OK_STATUS;
		    }
		    
		    @Override
		    public boolean belongsTo(Object family)
		    {
		        
		        // Lets queries by the family name find this job.
		        if (family.equals("odmside.exportwml")) return true;
		        return super.belongsTo(family);
		    }
		    
		};
		job.schedule();
	}


	/**
	 * Get the reason associated for invalid value
	 * @param reason reason
	 * @return string associated to coded value
	 */
	protected String GetReasonText(IloOplCsvExporter.RejectReason reason) {
		// Maps the two known reject reasons to their messages; any other reason gets the unknown
		// text.
		switch(reason)
		{
		  case ELEMENT_TYPE_NOT_SUPPORTED:
			  return IloMessages.csv_elementtypenotsupported;
		  case COLUMN_TYPE_NOT_SUPPORTED :
			  return IloMessages.csv_columntypenotsupported;
		  default : return IloMessages.csv_unknown; 
		}
	}

	/**
	 * Refresh the given {@link IloProject} in the workspace.
	 */
	private void refreshProject(IloProject project) {
		try {
		    // An infinite-depth refresh without a progress monitor picks up every file written
		    // below the project.
		    project.getProject().refreshLocal(IResource.DEPTH_INFINITE,null);
		} catch (CoreException e) {
			//if we cannot refresh the project, continue.
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.SelectionProviderAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		// Enables the action only for elements from one project, which matches the single
		// enclosing project that run looks up.
		setEnabled(IloSelectionUtil.containsElementsFromTheSameProject(selection));
	}
	
	@Override
	public void dispose() {
		IloRunSingleton.getInstance().removeRunListener(this);
		super.dispose();
	}
	
	public void notifyRunCreated(){
		// Disabled while a run is created or resumed; only notifyRunTerminated enables it again,
		// whatever the selection.
		setEnabled(false);
	}
	
	public void notifyRunPrepare(){}

	public void notifyRunSolve(){}

	public void notifyRunDone(){}
	
	public void notifyRunResumed(){
		setEnabled(false);
	}

	public void notifyRunStepping(){}

	public void notifyRunSuspended(int breakpointId) {}

	public void notifyRunTerminated(){
		setEnabled(true);
	}

	public void notifySolutionReady() {}
}
