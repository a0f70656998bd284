/*
 * Rename processor for a run configuration that builds a composite change from up to three parts,
 * in this order. First comes a rename of the solution history, when the configuration is an OPL
 * one with a non-empty history. Then comes the rename of the run configuration itself, and last a
 * group of updates to the matching launch configurations. Launch configuration names are derived
 * by replacing the old run configuration name with the new one, and each derived name is reserved
 * so that later names in the same batch stay distinct. The proposed name is checked by IloChecks.
 */
package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.core.IloOplRunConfig;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.refactoring.IloRefactoringUtil;
import ilog.odms.ide.core.util.IloChecks;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.internal.core.refactoring.rename.IloOplRenameProcessor;
import ilog.odms.ide.internal.core.refactoring.rename.IloRenameResultHistoryChange;
import ilog.odms.ide.internal.core.refactoring.rename.IloRenameRunConfigurationChange;
import ilog.odms.ide.ui.IloMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.internal.core.LaunchManager;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Class providing the implementation of the refactoring logic for the rename of a run configuration.
 */
 public class IloRenameRunConfigurationProcessor extends IloOplRenameProcessor {

     /**
      * Constructs a new RenameProcessor.
      */
     public IloRenameRunConfigurationProcessor(IloRunConfig runConfig) {
        super(runConfig);
     }

     /**
      * Casts the first element the superclass reports; this processor is only constructed around a
      * run config.
      */
     protected IloRunConfig getRunConfig() {
         return (IloRunConfig) getElements()[0];
     }

     public Change createChange(IProgressMonitor pm) throws CoreException,
             OperationCanceledException {
         try {
             // One unit of work; pm.done in the finally block closes the task even if building a
             // change throws.
             pm.beginTask(IloMessages.RefactorChange_creatingChange, 1);
    
             final IloRunConfig runConfig = getRunConfig();
             final List<Change> changes = new ArrayList<Change>();
             
             if (runConfig instanceof IloOplRunConfig) {
                 IloOplRunConfig oplRC = (IloOplRunConfig) runConfig;
                 if (! oplRC.isSolutionHistoryEmpty()) {
                     // 9: solution history element type
                     changes.add(new IloRenameResultHistoryChange(oplRC.getProjectElement(),
                             oplRC.getElementName(), getNewElementName(),
                             9));
                 }
             }
             
             changes.add(new IloRenameRunConfigurationChange(runConfig, getNewElementName()));
             
             // The old name is read from the run config, which still has it because none of the
             // changes has been performed yet.
             changes.add(createLaunchConfigurationUpdate(runConfig.getElementName(), 
                     getNewElementName()));
             
             return IloRefactoringUtil.createChangeFromList(changes, 
                     IloMessages.IloRenameRunConfigurationProcessor_name);
                     
         } finally {
             pm.done();
         }   
     }
     
     protected Change createLaunchConfigurationUpdate(String oldRunConfigName,
             String newRunConfigName) throws CoreException {

         final List<Change> changes = new ArrayList<Change>();
         final IloRunConfig rc = getRunConfig();
         // Only launch configurations tied to this project and to the run config's current name
         // are updated.
         final ILaunchConfiguration[] configs = IloProjectElementUtil.getOplLaunchConfigurations(
                 rc.getProjectElement(), rc.getElementName());

         // Use a set of reserved names because adding a change doesn't
         // add the new launch config name to the reserved names used
         // to create a unique name for the next change.
         final Set<String> reservedNames = new HashSet<String>();
         for (int i = 0; i < configs.length; i++) {
             final ILaunchConfiguration config = configs[i];

             final String newLaunchConfigName = generateNewName(reservedNames, config.getName(), 
                     oldRunConfigName, newRunConfigName);

             final Change change = new IloUpdateLaunchConfigurationChange(config, newLaunchConfigName,
                     rc.getHandleIdentifier(), newRunConfigName);

             changes.add(change);
         }

         return IloRefactoringUtil.createChangeFromList(changes, 
                 IloMessages.IloRenameRunConfigurationProcessor_updateLaunchConfigurationName);
     }
     
     private String generateNewName(Set<String> reservedNames, String oldLaunchConfigName, 
             String oldRunConfigName, String newRunConfigName) throws CoreException {

         // Only the first match is replaced, and both names are taken literally, so dots or dollar
         // signs have no special meaning. With old name Run1 and new name Main, a launch config
         // named Run1 copy becomes Main copy.
         String baseName = oldLaunchConfigName.replaceFirst(Pattern.quote(oldRunConfigName),
                 Matcher.quoteReplacement(newRunConfigName));
         
         // A name that did not contain the old name is kept as it is; a changed name is made
         // unique against the existing launch configurations and the names reserved in this batch.
         if (! baseName.equals(oldLaunchConfigName)) {
             baseName = ((LaunchManager)DebugPlugin.getDefault().getLaunchManager()).
                     generateUniqueLaunchConfigurationNameFrom(baseName, reservedNames);
         }
         
         // Every returned name is reserved, changed or not, so no later name in the loop can take
         // it.
         reservedNames.add(baseName);
         return baseName;
     }

     @Override
     public RefactoringStatus validateNewElementName(String newName) {
         return IloChecks.checkRunConfigurationNewName(getRunConfig(), newName);
     }

     public String getIdentifier() {
         return "ilog.odms.ide.ui.refactoring.rename.renameRunConfigurationProcessor"; //$NON-NLS-1$
     }

     public String getProcessorName() {
         return IloMessages.IloRenameRunConfigurationProcessor_name;
     }
 }
