/*
 * Supplies an outline as a flat list of the document's partitions. getElements partitions the
 * whole input document, from offset 0 to its length, and returns the typed regions; no element
 * reports children. getParent only knows outline model elements and returns null for anything
 * else.
 */
package ilog.odms.ide.ui.editors.common.outline;

import ilog.odms.ide.internal.core.IloDebugOptions;
import ilog.odms.ide.ui.contributions.IloElapsedTimeTimer;
import ilog.odms.ide.ui.editors.model.outline.IloModelOutlineElement;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloOutlinePartitionContentProvider implements ITreeContentProvider {
    public Object[] getChildren (Object parent) {
        return null;
    }

    public Object getParent (Object element) {
        if (element instanceof IloModelOutlineElement) {
            return ((IloModelOutlineElement)element).getParent();
        }
        else {
            return null;
        }
    }

    public boolean hasChildren (Object element) {
        return false;
    }

    public Object[] getElements (Object inputElement) {
        Object[] items = new Object[0];

        if (inputElement instanceof IDocument) {
            IDocument document = (IDocument)inputElement;
            try {
                long start = System.currentTimeMillis();
                // A failed partitioning, or an input that is not a document, yields an empty array
                // rather than null.
                items = document.computePartitioning(0, document.getLength());
                // With scan debugging on, prints the partition count and the time taken to
                // standard output.
                if(IloDebugOptions.DEBUG_SCAN) {
                    String result = "Number of partitions: " + Integer.toString(items.length);
                    result += "\nTime: " + IloElapsedTimeTimer.getText(System.currentTimeMillis() - start);
                    System.out.println(result);
                }
            } catch (BadLocationException exceptionBadLocation) {
            }
        }

        return items;
    }

    public void dispose () {
    }

    public void inputChanged (Viewer viewer, Object oldInput, Object newInput) {
    }
}
