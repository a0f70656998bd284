/*
 * Runs a CPO model file chosen in a viewer on a background Eclipse job. The engine log goes to the
 * engine console, the solution to the solutions console and the solve counters to the statistics
 * view. selectionChanged uses isEnabledForSelection to enable the action only for one suitable
 * element, and run relies on that check when it resolves the element to a model file. The engine
 * and both console streams are created, used and released inside the job.
 */
package ilog.odms.ide.ui.actions;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloIntervalVar;
import ilog.cp.IloCP;
import ilog.odms.ide.core.IloCPOModelFile;
import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloLPModelFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.views.statistics.IloStatisticsView;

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

/**
 * Runs a CPO model file.
 */
public class IloRunCPOFileAction extends SelectionProviderAction {
	
	/**
	 * Construct a Model execution action.
	 */
	protected IloRunCPOFileAction(ISelectionProvider selectionProvider, String text) {
		super(selectionProvider, text);
	}

	/**
	 * Runs the file in its own job.
	 */
	public void run() {
		// The selection is captured on the calling thread for the job to read later, and the
		// assertion holds only because selectionChanged disables the action otherwise.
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
					IloCPOModelFile cpo = null;
					// A reference is followed to its source and kept only if that source is a CPO
					// model; otherwise cpo stays null and the job returns OK without running
					// anything.
					if (next instanceof IloFileRef) {
						IloFileRef modelRef = (IloFileRef) next;
						IloFile file = modelRef.getSource();
						if (file.getElementType() == IloProjectElement.CPO_MODEL_FILE) {
							cpo = (IloCPOModelFile) file;
						}
					} else {
						cpo = (IloCPOModelFile)next;
					}
					if (cpo != null) {
						IPath absPath = cpo.getResource().getLocation();
						final String fileName = absPath.toPortableString();
						// Ensure that the consoles are blank.
						IloUIPlugin.getPlugin().getClearTabs();
						// Separate streams on the engine console carry error and normal output;
						// the finally block closes both whether or not solving succeeds.
						final IOConsoleOutputStream errorStream = IloUIPlugin.getPlugin().getEngineConsole().newOutputStream();
						final IOConsoleOutputStream outStream = IloUIPlugin.getPlugin().getEngineConsole().newOutputStream();
						IloCP solver = null;
						try {
							final IloCP cpoptimizer = new IloCP();
							solver = cpoptimizer;
							// The error stream is attached before the import so that problems in
							// the file reach the console, while normal output is redirected only
							// after the import.
							cpoptimizer.setError(errorStream);
							cpoptimizer.importModel(fileName);
							cpoptimizer.setOut(outStream);
							IloUIPlugin.getPlugin().getConsoleView("ilog.odms.ide.ui.views.EngineLogView").
								warnOfContentChange();
							IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.EngineLogView");
							
							// Solution lines are written only when solve reports a solution; the
							// statistics below are gathered either way.
							if (cpoptimizer.solve()) {
								final IOConsoleOutputStream solutionOutputStream = IloUIPlugin.getPlugin().getSolutionsConsole().
									newOutputStream();
								IloUIPlugin.getPlugin().showView("ilog.odms.ide.ui.views.SolutionsView"); 
								try {
									if (cpoptimizer.hasObjective()) {
										solutionOutputStream.write("Objective = " + cpoptimizer.getObjValue()+"\n");
									}
									IloIntervalVar[] ivars = cpoptimizer.getAllIloIntervalVars();
									for (int idx=0;idx<ivars.length;idx++) {
										String value = ivars[idx].toString()+"\n";
										solutionOutputStream.write(value);
									}
									IloIntVar[] vars = cpoptimizer.getAllIloIntVars();
									for (int idx=0;idx<vars.length;idx++) {
										IloIntVar ivar = vars[idx];
										double min = cpoptimizer.getMin(ivar);
										double max = cpoptimizer.getMax(ivar);
										double domsize = cpoptimizer.getDomainSize(ivar);
										String value = ivar.getName()+" = intVar(";
										// A fixed variable prints its single value. Otherwise min
										// - 1 + size equals max only for a domain without holes:
										// min 3, max 5, size 3 gives 5 and prints 3.0..5.0, while
										// size 2 gives 4 and leaves the parentheses empty.
										if (min == max) {
											value += min;
										} else if (min - 1.0 + domsize == max) { // only contiguous domains are printed as a range
											value += min + ".." + max;
										}
										value += ")\n"; 
										solutionOutputStream.write(value);
									}
									String[] kpis = cpoptimizer.getAllKPINames();
									if (kpis.length > 0) {
										solutionOutputStream.write("// KPI values:\n");
										for (int idx=0;idx<kpis.length;idx++) {
											String kpiName = kpis[idx];
											String value = kpiName + " = " + cpoptimizer.getKPIValue(kpiName)+"\n";
											solutionOutputStream.write(value);
										}
									}
									solutionOutputStream.close();
								} catch (IOException e1) {
								}
								IloUIPlugin.getPlugin().getConsoleView("ilog.odms.ide.ui.views.SolutionsView").
									warnOfContentChange();

							}
					    	
							// syncExec blocks until the UI thread has read the counters, so the
							// engine is still alive here and is ended only afterwards in finally.
							ConsolePlugin.getStandardDisplay().syncExec(
									new Runnable() {
										public void run() {
											IloStatisticsView stats = IloUIPlugin.getPlugin().getStatisticsView();
											try {
												// If an engine exception is thrown while reading a
												// counter, the remaining entries are skipped, but
												// the view is still notified.
												stats.addStatistics("cp|variables",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfVariables)));
												stats.addStatistics("cp|constraints",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfConstraints)));
												stats.addStatistics("cp|memoryusage",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.MemoryUsage)));
												stats.addStatistics("cp|choicepoints",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfChoicePoints)));
												stats.addStatistics("cp|numberofsolutions",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfSolutions)));
												stats.addStatistics("cp|numberofbranches",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfBranches)));
												stats.addStatistics("cp|numberoffails",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfFails)));
												stats.addStatistics("cp|scheduling|numberofintervals",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfIntervalVariables)));
												stats.addStatistics("cp|scheduling|numberofsequences",Integer.toString(cpoptimizer.getInfo(IloCP.IntInfo.NumberOfSequenceVariables)));
											} catch (IloException e1) {
											} 
											stats.warnOfContentChange();
										}
									}
							);
						} catch (IloException e) {
							// An engine failure becomes the job's error status, using the
							// exception's message or, when it has none, its string form.
							return new Status(IStatus.ERROR, IloUIPlugin.getPlugin().getBundle().getSymbolicName(),
									IStatus.ERROR, e.getMessage() == null ? e.toString() : e.getMessage(), e);
						} finally {
							// solver is set only after the engine is built, so end is skipped if
							// construction itself threw.
							if (solver != null) {
								solver.end();
							}
							try {
								errorStream.close();
								outStream.close();
							} catch (IOException e1) {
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
		// The action is enabled only when the selection holds exactly one element that is a CPO
		// model file or a reference whose source is one.
		if (selection.size() != 1) {
			return false;
		}
		Object next = selection.getFirstElement();
		
		if (next instanceof IloProjectElement) {
			IloProjectElement element = (IloProjectElement) next;
			if (element.getElementType() == IloProjectElement.CPO_MODEL_FILE) {
				return true;
			} else if (element.getElementType() == IloProjectElement.FILE_REF) {
				final IloFileRef ref = (IloFileRef) element;
				if (ref.getSourceType() == IloProjectElement.CPO_MODEL_FILE) {
					return true;
				} 
			}
		}
		return false;
	}
}
