/*
 * Feeds a JFace tree viewer from the outline model. Top-level items come from the model's roots,
 * and the children, parent and has-children answers are read straight from each outline element.
 * Any input or element of another type yields null or false. The provider keeps no state, so
 * dispose and inputChanged do nothing.
 */
package ilog.odms.ide.ui.editors.model.outline;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloModelOutlineContentProvider implements ITreeContentProvider {

	public IloModelOutlineContentProvider () {
	}

	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof IloModelOutlineElement) {
			IloModelOutlineElement element = (IloModelOutlineElement) parentElement;
			if(element.hasChildren()) {
				ArrayList<IloModelOutlineElement> list = element.getChildren();
				return list.toArray();
			}
		}
		// Leaf elements and foreign objects get null rather than an empty array.
		return null;
	}

	public Object getParent(Object element) {
		if(element instanceof IloModelOutlineElement) {
			IloModelOutlineElement out = (IloModelOutlineElement) element;
			return out.getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if(element instanceof IloModelOutlineElement) {
			IloModelOutlineElement out = (IloModelOutlineElement) element;
			return out.hasChildren();
		}
		return false;
	}

	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof IloModelOutlineModel) {
			IloModelOutlineModel model = (IloModelOutlineModel) inputElement;
			return model.getRoots();
		}
		return null;
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
