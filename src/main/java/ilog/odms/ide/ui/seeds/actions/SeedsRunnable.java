/*
 * Runs each selected run configuration's model with a series of seeds as an Eclipse progress
 * operation, writing progress and engine output to the engine console. For each target, run builds
 * a new OPL factory, project and run configuration, generates the model unless it has a main
 * block, and points the CP or CPLEX output at the console stream. It then calls runSeed with the
 * seed count taken from preferences. RunSeedCallback advances the monitor one unit per
 * notification, against a total of targets times seeds. The current model can be read through
 * getOplModel; the dialog is only stored and returned.
 */
package ilog.odms.ide.ui.seeds.actions;

import ilog.cplex.cppimpl.IloCplex__Aborter;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.run.IloOplErrorHandlerBridge;
import ilog.opl.IloCplex;
import ilog.opl.IloCustomOplRunseedProgress;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplProject;
import ilog.opl.IloOplRunConfiguration;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * This class is in charge of the actual launch of the runseed.
 */
public class SeedsRunnable implements IRunnableWithProgress
{
	/**
	 * Run configurations, processed in list order; the constructor stores the caller's list
	 * reference as is.
	 */
	private List<IloRunConfig> _targets;
  /**
   * Model of the target being run, replaced on each iteration through setOplModel, so after run it
   * still refers to the last target's model.
   */
  private IloOplModel _model;
  private IloRunRunConfigWithSeedsAction.SeedProgressMonitorDialog _dialog;
  
  public SeedsRunnable(List<IloRunConfig> targets)
  {
  	_targets = targets;
  }
  
  public IloOplModel getOplModel() {
  	return _model;
  }
  
  public void setOplModel(IloOplModel model) {
  	_model=model;
  }
  
  public void setDialog(IloRunRunConfigWithSeedsAction.SeedProgressMonitorDialog dialog) {
  	_dialog=dialog;
  }
  
  public IloRunRunConfigWithSeedsAction.SeedProgressMonitorDialog getSeedDialog() {
  	return _dialog;
  }
  
  /**
   * Registered only for the duration of one runSeed call; each customRun notification consumes one
   * of the nTargets*nSeeds units given to beginTask.
   */
  class RunSeedCallback extends IloCustomOplRunseedProgress
  {
    private IProgressMonitor _monitor;

		public RunSeedCallback(IloOplFactory factory,
        IProgressMonitor monitor) {
			super(factory);
			_monitor=monitor;
		}

		/*
     * (non-Javadoc)
     * 
     * @see ilog.opl.IloCustomOplRunseedProgress#customRun(int)
     */
    @Override
    public void customRun(int arg0) {
      _monitor.worked(1);
    }
  }

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
    int nTargets=_targets.size();
    final IPreferenceStore prefs=IloUIPlugin.getPlugin().getPreferenceStore();
    // With 2 targets and 5 seeds, for example, the task has 10 work units.
    int nSeeds=prefs.getInt("pref_runseed_count");
    // Declared outside the try so the finally block can end a factory left open by an early return
    // or an exception.
    IloOplFactory oplFactory=null;
		try {
      monitor.beginTask(IloMessages.seeds,nTargets*nSeeds);
      final MessageConsole console=IloUIPlugin.getPlugin().getEngineConsole();
      MessageConsoleStream out=null;
      out=console.newMessageStream();
      IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.EngineLogView");
      for(IloRunConfig conf:_targets) {
        IloProject project = conf.getProjectElement();
        File projectFile=project.getResource().getLocation().toFile();
        String projectPath=projectFile.getAbsolutePath();
        String runConfigName=conf.getElementName();
        String descr=projectPath.toString()+" --> "+runConfigName;
        monitor.subTask(descr);
        out.println(descr);

			  // Each target gets its own factory, which is ended and nulled at the end of the
			  // iteration so the finally block does not end it a second time.
			  oplFactory=new IloOplFactory();
        oplFactory.setOut(out);
			  IloOplProject oplProject=oplFactory.createOplProject(projectPath);
          IloOplRunConfiguration oplRunConfig=oplProject.makeRunConfiguration(runConfigName);
   
        // Set before the model is generated, so errHandler.ok() below reports errors from
        // generate.
        IloOplErrorHandler errHandler=new IloOplErrorHandlerBridge(oplFactory);
        oplRunConfig.setErrorHandler(errHandler);
        IloOplModel opl=oplRunConfig.getOplModel();
        setOplModel(opl);
        // A model with a main block gets only a console message and runSeed is not attempted.
        if (!opl.getModelDefinition().hasMain()) {
          opl.generate();
          if (errHandler.ok()) {
            if (opl.hasCP()) {
              opl.getCP().setOut(out);
            } else {
              if (opl.hasCplex()) {
                IloCplex cplex=opl.getCplex();
                cplex.setOut(out);
                // A non-MIP CPLEX model returns from run here, so any remaining targets are
                // skipped; the finally block still ends this target's factory.
                if (!cplex.isMIP()) {
                  out.println("Running with various Seeds works only with MIP problems with CPLEX");
                  return;
                }
                IloCplex__Aborter aborter=new IloCplex__Aborter(cplex.getEnvImpl());
                cplex.getCplexImpl().use(aborter);                
              }
            }
            RunSeedCallback runSeedCallback = new RunSeedCallback(oplFactory,monitor);
            opl.registerRunseedProgressListener(runSeedCallback);
            // Unregistering in finally removes the listener even when runSeed throws.
            try {
              opl.runSeed(nSeeds);
            } finally {
              opl.unregisterRunseedProgressListener(runSeedCallback);
            }
          }
        } else {
        	out.println("Seeds does not work on models with a main");
        }
        
        // Cancellation is only checked between targets, and the thrown exception is swallowed by
        // the catch below because the monitor reports canceled.
        if (monitor.isCanceled()) {
          throw new Exception("Canceled");
        }
				oplFactory.end();
				oplFactory=null;
      }
    }
    catch (Exception e) {
      // cancellation simply ends the run; an engine failure is handed to the caller
      if (!monitor.isCanceled()) {
        throw new InvocationTargetException(e);
      }
    }
    finally {
      // A factory that is still non-null here belongs to a target that did not finish its
      // iteration.
      monitor.done();
      if (oplFactory!=null) oplFactory.end();
    }
 }
}
