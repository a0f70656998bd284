package ilog.odms.ide.ui.editors.cp;

import ilog.odms.ide.ui.editors.common.IOccurrenceFinder;
import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.mps.outline.MPSOutlinePage;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * ILOG OPL CP files editor.
 * 
 */
public class CPEditor extends IloCommonEditor implements ISelectionChangedListener {

    /** Outline page. */
    private MPSOutlinePage _outlinePage = null;

    public CPEditor() {
        super ();
        // The viewer configuration and document provider are set in the constructor, before the
        // editor creates its viewer.
        setSourceViewerConfiguration(new CPSourceViewerConfiguration(this,
                getPreferenceStore()));
        setDocumentProvider(new CPDocumentProvider());
    }

    /** This editor defines no actions. */
    protected void createActions() {
    }

    public IOccurrenceFinder getOccurenceFinder() {
        // The CP finder keeps no state, so a new one serves each search.
        return new CPOccurrenceFinder();
    }

    /** Returns the outline page of the panel. */
    public Object getAdapter(Class required) {
        // Outline requests are answered from _outlinePage instead of the superclass.
        if (required == IContentOutlinePage.class) {
            return _outlinePage;
        }
        return super.getAdapter(required);
    }

    /** Listens to the change of cursor. */
    public void selectionChanged(SelectionChangedEvent event) {
    }

}
