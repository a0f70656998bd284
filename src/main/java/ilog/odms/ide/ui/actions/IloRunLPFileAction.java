/*
 * Runs an LP model file chosen in a viewer through CPLEX on a background Eclipse job. The engine
 * log, one value line per variable and the model counters go to the plugin's consoles and
 * statistics view. selectionChanged enables the action through isEnabledForSelection, and run
 * relies on that check when it resolves the element to a model file. If solving fails, a
 * feasibility relaxation over all ranges runs before the values are read. The CPLEX object and its
 * log stream live only as long as the job.
 */
package ilog.odms.ide.ui.actions;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloLPMatrixImpl;
import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloLPModelFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;
import ilog.opl.IloCplex;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IOConsoleOutputStream;

public class IloRunLPFileAction extends SelectionProviderAction {
	
	/**
	 * Construct a LPFileAction.
	 * 
	 * @param selectionProvider the selection provider
	 * @param text the text to use for the action
	 */
	protected IloRunLPFileAction(ISelectionProvider selectionProvider, String text) {
		super(selectionProvider, text);
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		
		// The selection is captured now for the job to read later, and the assertion holds only
		// because selectionChanged disables the action otherwise.
		final IStructuredSelection selection = getStructuredSelection();
		assert ! selection.isEmpty(); // Because action should be disabled
		Job job = new Job("") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					Object next = selection.getFirstElement();
					assert (next instanceof IloLPModelFile) || (next instanceof IloFileRef); // Disabled
					// if
					// other
					// type
					IloLPModelFile lp = null;
					// A reference is followed to its source and kept only if that source is an LP
					// model; otherwise lp stays null and the job returns OK without running
					// anything.
					if (next instanceof IloFileRef) {
						IloFileRef modelRef = (IloFileRef) next;
						IloFile file = modelRef.getSource();
						if (file.getElementType() == IloProjectElement.LP_MODEL_FILE) {
							lp = (IloLPModelFile) file;
						}
					} else {
						lp = (IloLPModelFile)next;
					}
					if (lp != null) {
						IPath absPath = lp.getResource().getLocation();
						final String fileName = absPath.toPortableString();
						// Ensure that the engine console is blank.
						IloUIPlugin.getPlugin().getClearTabs();
						IloCplex cplex = null;
						IOConsoleOutputStream out = null;
						try {
							cplex = new IloCplex();
							// The log stream is created inside the try, so the finally block
							// closes it only if it exists.
							out = IloUIPlugin.getPlugin().getEngineConsole().newOutputStream();
							cplex.setOut(out);
							cplex.importModel(fileName);

					    	// get the variables of the imported model
					    	final IloLPMatrixImpl matrix
					    	 = cplex.getMatrix();
					    	// Variables and ranges are taken from the imported matrix before
					    	// solving: vars fixes the order of the value lines, and ranges feeds
					    	// the relaxation.
					    	final IloNumVar[] vars = matrix.getNumVars();

					    	// get the rows of the imported model
					    	final IloRange[] ranges= matrix.getRanges();
							
							IloUIPlugin.getPlugin().getConsoleView("ilog.odms.ide.ui.views.EngineLogView").
								warnOfContentChange();
							IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.EngineLogView");
							
							// On failure each range gets preference 1.0, so three ranges give
							// {1.0, 1.0, 1.0} and feasOpt weighs relaxing each of them equally;
							// values are read in either case.
							if (cplex.solve()) {
								// do nothing
							} else {
								// set the infeasibility preferences so that
								// it gives
								// equal weights to all the ranges
								double[] prefs = new double[ranges.length];
								for (int i=0; i<ranges.length; i++)
									prefs[i] = 1.0; 
								cplex.feasOpt(ranges, prefs);
								// do not print out the infeasibilities
								
							}
							final IOConsoleOutputStream solutionOutputStream = IloUIPlugin.getPlugin().getSolutionsConsole().
							newOutputStream();
							IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.SolutionsView");
					    	// sol is indexed like vars, so each line pairs a variable name with
					    	// its value. A write error skips only that line, and the view is
					    	// notified after every line.
					    	double[] sol = cplex.getValues(vars);
					    	for (int i=0; i<sol.length; i++)
					    	{
								String value = vars[i].getName() + " = " + sol[i]+"\n";
								try {
									solutionOutputStream.write(value);
								} catch (IOException e1) {
								}
								IloUIPlugin.getPlugin().getConsoleView("ilog.odms.ide.ui.views.SolutionsView").
								warnOfContentChange();
					    	}
					    	try {
					    		solutionOutputStream.close();
					    	} catch (IOException e1) {
					    	}
							
							final ilog.cplex.cppimpl.IloCplex cplexImpl
							= cplex.getCplexImpl();
	
							// The row count is read on the job thread, and the other counters
							// inside the UI runnable; syncExec finishes that runnable before
							// cplex.end runs in finally.
							final int NRows = cplexImpl.getNrows();
					    	
							ConsolePlugin.getStandardDisplay().syncExec(
									new Runnable() {
										public void run() {
											IloStatisticsView stats = IloUIPlugin.getPlugin().getStatisticsView();
											int nvars = vars.length;
									    	stats.addStatistics("cplex|variables",Integer.toString(nvars));
									    	stats.addStatistics("cplex|constraints",Integer.toString(NRows));
					
									    	final int niters = cplexImpl.getNiterations();
									    	// Iteration and quadratic-constraint counts are listed
									    	// only when positive, and so are the variable-kind
									    	// counts below.
									    	if (niters > 0) { // Is there an iteration number?
									    		stats.addStatistics("cplex|iterations",Integer.toString(niters));
									    	}
					
									    	final long nnz = cplexImpl.getNNZs64();
									    	stats.addStatistics("cplex|nonzero",Long.toString(nnz));
					
									    	int Nq = cplexImpl.getNQCs();
						        
									    	if (Nq > 0) { // Is there at least one quadratic constraint?
									    		stats.addStatistics("cplex|quadratic",Integer.toString(Nq));
									    	} // End if quadratic model
					
									    	int NintVars = cplexImpl.getNintVars();
									    	int NbinVars = cplexImpl.getNbinVars();
									    	int NsemiCont = cplexImpl.getNsemiContVars();
									    	int NsemiInt = cplexImpl.getNsemiIntVars();
					
									    	if (NbinVars > 0) stats.addStatistics("cplex|variables|binvars",Integer.toString(NbinVars));
									    	if (NintVars > 0) stats.addStatistics("cplex|variables|intvars",Integer.toString(NintVars));
									    	if (NsemiCont > 0) stats.addStatistics("cplex|variables|semicontvars",Integer.toString(NsemiCont));
									    	if (NsemiInt > 0) stats.addStatistics("cplex|variables|semiintvars",Integer.toString(NsemiInt));
					
									    	// The remainder after the typed counts: with 10
									    	// variables, 4 binary, 3 integer and no
									    	// semi-continuous or semi-integer ones, other is 10 -
									    	// 4 - 3 = 3 and is listed, while zero or less is not.
									    	int other = nvars - NbinVars - NintVars - NsemiCont - NsemiInt;
									    	if (other > 0) stats.addStatistics("cplex|variables|othervars",Integer.toString(other));
									    	stats.warnOfContentChange();
										}
									}
							);

						} catch (IloException e) {
							// A CPLEX failure becomes the job's error status, using the
							// exception's message or, when it has none, its string form.
							return new Status(IStatus.ERROR, IloUIPlugin.getPlugin().getBundle().getSymbolicName(),
									IStatus.ERROR, e.getMessage() == null ? e.toString() : e.getMessage(), e);
						} finally {
							// cplex and out stay null until created, so each is released only if
							// it was actually built.
							if (cplex != null) {
								cplex.end();
							}
							if (out != null) {
								try {
									out.close();
								} catch (IOException e1) {
								}
							}
						}
					}


				} catch (CoreException e) {
                    // Core exceptions from resolving the file are passed to the plugin's handler,
                    // and the job still reports OK.
                    IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
				}
				return Status.OK_STATUS;
			}

		};
		job.schedule();

	}

	/**
	 * @see org.eclipse.ui.actions.SelectionProviderAction#selectionChanged(IStructuredSelection)
	 */
	public void selectionChanged(IStructuredSelection selection) {
        setEnabled(isEnabledForSelection(selection));
	}

	/**
	 * Get whether the action is enabled for the supplied selection
	 */
	public static final boolean isEnabledForSelection(IStructuredSelection selection) {
		// The action is enabled only when the selection holds exactly one element that is an LP
		// model file or a reference whose source is one.
		if (selection.size() != 1) {
			return false;
		}
		Object next = selection.getFirstElement();
		
		if (next instanceof IloProjectElement) {
			IloProjectElement element = (IloProjectElement) next;
			if (element.getElementType() == IloProjectElement.LP_MODEL_FILE) {
				return true;
			} else if (element.getElementType() == IloProjectElement.FILE_REF) {
				final IloFileRef ref = (IloFileRef) element;
				if (ref.getSourceType() == IloProjectElement.LP_MODEL_FILE) {
					return true;
				} 
			}
		}
		return false;
	}
}
