/*
 * Refactoring wizard with a single input page that asks for the new name of an OPL AST name node.
 * The page prefills its field with the node's current name and revalidates through the processor
 * on every edit. Before the preview or the finish step builds the change, the page copies the
 * field into the processor. The processor is taken from the refactoring through its adapter, so
 * the refactoring passed in must wrap an IloRenameASTElementProcessor.
 */
package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard to rename an OPL AST name node
 */
public class IloRenameASTElementWizard extends RefactoringWizard {
    /**
     * Only read when the page is built, to prefill the name field.
     */
    private SimpleName _node;
    
    //after wizard page is finished, store what the name ended up as
    private String _newElementName = "";
    
    public IloRenameASTElementWizard(RenameRefactoring refactoring, SimpleName node) {
        super(refactoring, 4);
        _node = node;
    }

    protected void addUserInputPages() {
        
        // The page must work on the processor inside the refactoring, since that processor's
        // createChange reads the name set on it.
        IloRenameASTElementProcessor processor =
            getRefactoring().getAdapter(
                    IloRenameASTElementProcessor.class);
        addPage(new RenameConfigurationPage(processor));
   
    }

    
    /**
     * Owns the name text field and keeps the processor's new name in step with it.
     */
    public class RenameConfigurationPage extends UserInputWizardPage {
        private final IloRenameASTElementProcessor _refactoringProcessor;
        private Text _nameField;
        
        public RenameConfigurationPage(IloRenameASTElementProcessor processor) {
           
            super("RenameConfigurationPage"); //$NON-NLS-1$
            _refactoringProcessor = processor;
        }
        
        public void createControl(Composite parent) {
            Composite composite = new Composite(parent, SWT.NULL);
            composite.setLayout(new GridLayout(2, false));
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            composite.setFont(parent.getFont());
            
            Label label = new Label(composite, SWT.NONE);
            label.setText(IloMessages.RenameResourceWizard_newNameLabel);
            label.setLayoutData(new GridData());
            
            _nameField = new Text(composite, SWT.BORDER);
            _nameField.setFont(composite.getFont());
            _nameField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
            
            _nameField.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                   // This also runs when setText below prefills the field, but the
                   // setPageComplete(false) that follows leaves the page incomplete until the user
                   // edits.
                   validatePage();
                }
            });
            
            if (_node != null) {
                _nameField.setText(_node.getName());
            }
            // Selecting the whole name lets the user type a replacement straight away.
            _nameField.selectAll();
            
            // Refactoring is not yet initialized here
            setPageComplete(false);
            
            setControl(composite);
        }
        
        public void setVisible(boolean visible) {
            if (visible) {
                _nameField.setFocus();
            }
            super.setVisible(visible);
        }
        
        protected final void validatePage() {
            String text = _nameField.getText();
            if (text.isEmpty()) {
                // Empty name: page incomplete, but no error shown
                setPageComplete(false);
                setErrorMessage(null);
            } else {
                RefactoringStatus status =
                    _refactoringProcessor.validateNewElementName(text);
                // With a status, the page becomes complete unless the status holds a fatal error,
                // and the status message is shown.
                setPageComplete(status);
            }
        }
        
        protected boolean performFinish() {
            // The name must reach the processor before super.performFinish builds and runs the
            // change.
            initializeRefactoring();
            boolean success = super.performFinish();
            storeNewName();
            return success;
        }
                
        public IWizardPage getNextPage() {
            // Moving on to the preview builds the change, so the processor gets the current name
            // first.
            initializeRefactoring();
            storeNewName();
            return super.getNextPage();
        }
        
        private void storeNewName() {
            _newElementName = _nameField.getText();
        }
        
        private void initializeRefactoring() {
            _refactoringProcessor.setNewElementName(_nameField.getText());
        }
    }
}
