/*
 * Base wizard for renaming a project element, with a shared input page and a lookup of the element
 * after the rename. Subclasses supply the refactoring and add a
 * RenameElementRefactoringConfigurationPage built from their IloOplRenameProcessor. The page keeps
 * the processor's new name equal to its text field and records that text in the wizard when the
 * user moves to the preview or finishes. getRenamedElement then uses the recorded name to find the
 * renamed element in the project.
 */
package ilog.odms.ide.ui.refactoring.rename;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.internal.core.refactoring.rename.IloOplRenameProcessor;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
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
 * Class providing a generic wizard to rename any ODM element
 */
public abstract class IloRenameElementRefactoringWizard extends RefactoringWizard {
    /**
     * Element being renamed; when it is null, getRenamedElement returns null.
     */
    private IloProjectElement _element;
    
    // after wizard page is finished, store what the name ended up as
    private String _newElementName = "";
    
    public IloRenameElementRefactoringWizard(IloProjectElement element, 
            Refactoring refactoring, String defaultPageTitle) {
        super(refactoring, 4);
        setDefaultPageTitle(defaultPageTitle);
        _element = element;
    }
  
    /**
     * Rebuilds the element's project-relative path with the last segment replaced by the new name
     * plus the old extension, then looks that path up. For example, models/a.mod renamed to b
     * finds models/b.mod, and a path without an extension uses the bare name.
     */
    public IloProjectElement getRenamedElement() throws IloProjectModelException {
        IloProjectElement elt = null;
        if (_element != null) {                    
            IPath path = _element.getProjectRelativePath();
            String ext = path.getFileExtension();            
            final String newName = ext != null ? 
                    getNewElementName().concat(".").concat(ext) : getNewElementName();
        
            IPath newPath = path.removeLastSegments(1).append(newName);
            elt = _element.getProjectElement().findElement(newPath.toPortableString());
        }
        return elt;
    }
    
    protected IloProjectElement getElement() {
        return _element;
    }
    
    /**
     * Empty until the page records its field on the way to the preview or the finish step.
     */
    protected String getNewElementName() {
        return _newElementName;
    }
    
    /**
     * Input page shared by subclasses; it reads and writes the name only through the processor
     * passed in.
     */
    public class RenameElementRefactoringConfigurationPage extends UserInputWizardPage {
        private final IloOplRenameProcessor _refactoringProcessor;
        private Text _nameField;
        
        public RenameElementRefactoringConfigurationPage(IloOplRenameProcessor processor) {
           
            super("RenameElementRefactoringConfigurationPage"); //$NON-NLS-1$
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
            // Prefilled from the processor, so the field starts with whatever name the processor
            // holds.
            _nameField.setText(_refactoringProcessor.getNewElementName());
            _nameField.setFont(composite.getFont());
            _nameField.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
            
            _nameField.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent e) {
                   // Each edit is validated through the processor; the prefill above comes before
                   // the listener is added and so is not validated.
                   validatePage();
                }
            });
            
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
            // Unlike the AST page, this one also sends an empty name to the processor, which
            // decides whether it is an error.
            RefactoringStatus status =
                _refactoringProcessor.validateNewElementName(text);
            setPageComplete(status);
            
        }
        
        protected boolean performFinish() {
            // The processor must hold the new name before super.performFinish builds the change.
            initializeRefactoring();
            boolean success = super.performFinish();
            // Recorded after finishing, so getRenamedElement can find the element under its new
            // name.
            storeNewName();
            return success;
        }
                
        public IWizardPage getNextPage() {
            // Moving to the preview builds the change, so the name is pushed to the processor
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
