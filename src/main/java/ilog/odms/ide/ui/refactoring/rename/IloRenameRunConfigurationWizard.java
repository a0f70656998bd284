/*
 * Wizard for renaming a run configuration. It wraps the run config in an
 * IloRenameRunConfigurationProcessor and shows the shared name page for it. Instead of looking the
 * renamed element up by path, it asks the owning project for the run config under its new name.
 */
package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;

/**
 * Wizard to rename a run configuration
 */
public class IloRenameRunConfigurationWizard extends IloRenameElementRefactoringWizard {

    public IloRenameRunConfigurationWizard(IloRunConfig runConfig) {        
        super(runConfig, new RenameRefactoring(new IloRenameRunConfigurationProcessor(runConfig)),
                IloMessages.RenameRunConfigurationWizard_title);
    }
    
    @Override
    public IloProjectElement getRenamedElement() throws IloProjectModelException {
        IloProjectElement runConfig = getElement();
        IloProjectElement newElement = null;
        if (runConfig != null) {
            IloProject project = runConfig.getProjectElement();
            if (project instanceof IloRunConfigContainer) { 
                newElement = ((IloRunConfigContainer)project).getRunConfig(getNewElementName());
            }
        }
        return newElement;
    }

    protected void addUserInputPages() {
        
        IloRenameRunConfigurationProcessor processor =
                getRefactoring().getAdapter(IloRenameRunConfigurationProcessor.class);
        
        addPage(new RenameElementRefactoringConfigurationPage(processor));        
    }
}
