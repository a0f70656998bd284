package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserModelElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * An IloElementEditorInput is simply a model element; it by itself has
 * no information. It is just a wrapper around the element.
 * <p/>
 *
 */
public class IloElementEditorInput implements IEditorInput {
    /**
     * @declaration Element being showed.
     */
    private final IloProblemBrowserModelElement _element;

    /**
     * Creates the element editor.
     *
     * @param element Element to show.
     */
    public IloElementEditorInput(IloProblemBrowserModelElement element) {
        _element = element;
    }

    /**
     * Retrieves the element.
     *
     * @return The element.
     */
    public IloProblemBrowserModelElement getElement() {
        return _element;
    }

    public boolean exists() {
        // A non-existent input is not kept among recently used editors or restored across
        // sessions.
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return ImageDescriptor.getMissingImageDescriptor();
    }

    @Override
    public String getName() {
        // The title embeds the element's name, and the tooltip below reuses it unchanged.
        return NLS.bind(IloMessages.dataviews_valuefor, _element.getName());
    }

    public IPersistableElement getPersistable() {
        // A null persistable means the editor is not saved when the workbench closes.
        return null;
    }

    public String getToolTipText() {
        return getName();
    }

    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        return null;
    }
}
