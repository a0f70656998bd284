/*
 * Wizard for renaming a project resource. It wraps the resource in an IloRenameResourceProcessor
 * inside a RenameRefactoring and shows the shared name page, bound to that processor, which is
 * fetched back from the refactoring through its adapter.
 */
package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.internal.core.refactoring.rename.IloRenameResourceProcessor;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;

/**
 * Wizard to rename a project resource
 */
public class IloRenameResourceWizard extends IloRenameElementRefactoringWizard {

    public IloRenameResourceWizard(IloProjectElement resource) {
        
        super(resource, new RenameRefactoring(new IloRenameResourceProcessor(resource)),
                IloMessages.RenameResourceWizard_title);
    }

    protected void addUserInputPages() {
        
        IloRenameResourceProcessor processor =
            getRefactoring().getAdapter(
                    IloRenameResourceProcessor.class);
        addPage(new RenameElementRefactoringConfigurationPage(processor));
   
    }
}
