package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;

/**
 * The element viewer.
 * <p>
 * It shows a model element by delegating the contents to the
 * <code>IloElementInfoGetter</code> provided by the element.
 *
 */
public class IloElementEditorPart extends EditorPart {
    /**
     * Editor ID.
     */
    public static final String ID = "ilog.odms.ide.ui.editors.ElementEditor";

    /**
     * Delegate that is asked for the model element values.
     */
    private IloElementInfoGetter _getter;

    /**
     * @declaration Action used for the copy operation.
     */
    private IAction _copyAction;

    /**
     * Constructor. Note that normally you don't create editors's by yourself,
     * the Platform does it.
     */
    public IloElementEditorPart() {
        super();
        // The copy action is created before any getter exists. It reads _getter only when run, so
        // it needs createPartControl to have set the getter first.
        createActions();
    }

    /**
     * Retrieves the data getter.
     *
     * @return The delegate in charge of fetching data.
     */
    public IloElementInfoGetter getInfoGetter() {
        return _getter;
    }

    /**
     * Save method, it should never be called since saving is not allowed
     * for editors.
     *
     * @param monitor Pointer to the progress monitor (not used).
     */
    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Creates actions that can be accessed as context menu items or toolbar
     * items.
     */
    public void createActions() {
        _copyAction = new Action() {
            @Override
            public void run() {
                if (_getter != null) {
                    _getter.copyContentsToClipboard();
                }
            }
        };
        _copyAction.setActionDefinitionId("org.eclipse.ui.edit.copy");
    }

    /**
     * Initialize the editor.
     *
     * @param site Editor site.
     * @param input Editor input.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input)
                throws PartInitException {
        // The input is not type-checked here. createPartControl casts it to IloElementEditorInput.
        setInput(input);
        setSite(site);
    }

    @Override
    public void dispose() {
        // The getter is disposed before the part itself. It stays null if the element supplied
        // none.
        if (_getter != null) {
            _getter.dispose();
        }
        super.dispose();
    }

    /**
     * Retrieves the copy action.
     *
     * @return The copy action.
     */
    public IAction getCopyAction() {
        return _copyAction;
    }

    @Override
    public void createPartControl(Composite parent) {
        IloElementEditorInput input = ( IloElementEditorInput )getEditorInput();
        IloProblemBrowserModelElement element = input.getElement();
        // Contents are built before the name and image are set. createContents is also where
        // _getter is assigned.
        createContents(parent, element);
        setPartName(input.getName());
        setContentDescription("");
        setTitleImage(element.getImage());
    }

    /**
     * Creates the contents for this element editor. Basically the method
     * takes the element's <code>IloElementInfoGetter</code>, whose contents
     * are then created in the given container.
     *
     * @param parent Container to be used by the getter.
     * @param element Element whose info should be retrieved.
     */
    public void createContents(Composite parent,
            IloProblemBrowserModelElement element) {
        // The element may supply no getter, in which case nothing is created and setFocus does
        // nothing.
        _getter = element.getInfoGetter();
        if (_getter != null) {
            _getter.createContents(parent);
        }
    }

    /**
     * Called when a refresh message was received. It tries to update the 
     * viewer contents.
     */
    public void refresh() {
        // asyncExec lets refresh be called from any thread. It returns before the getter has
        // refreshed.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                IloElementInfoGetter getter = getInfoGetter();
                if (getter != null) {
                    getter.refresh();
                }
            }
        });
    }

    @Override
    public void setFocus() {
        if ((_getter == null) || (_getter.getControl() == null)) {
            return;
        }
        _getter.getControl().setFocus();
    }
}
