/*
 * Supplies the Common Navigator tree with OPL project-model elements and keeps it current as the
 * model changes. getChildren and hasChildren choose children by parent type, merging OPL children
 * with non-OPL resources and filtering them to visible elements; getElements passes through to
 * getChildren unless the input is already a project array. inputChanged captures the tree viewer
 * and registers for core element-change events when an input appears, then unregisters when it
 * goes. elementChanged schedules a reused UI job that refreshes that viewer. saveState and
 * restoreState store expanded and selected elements as handle identifiers in a memento, using the
 * viewer captured by inputChanged.
 */
package ilog.odms.ide.ui.navigator;

import ilog.odms.ide.core.IloElementChangedListener;
import ilog.odms.ide.core.IloFileContainer;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloParent;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfigs;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonContentProvider;
import org.eclipse.ui.progress.UIJob;

/**
 * The Common Navigator(CN) content provider for the Ilog opl content.
 */
public class IloOplNavigatorContentProvider
    implements ICommonContentProvider, IloElementChangedListener {

  /**
   * Memento tag names shared by the save and restore methods: an "expanded" child and a
   * "selection" child, each holding "element" children with an "identifier" string.
   */
  private static final String TAG_SELECTION = "selection"; //$NON-NLS-1$
  private static final String TAG_ELEMENT = "element"; //$NON-NLS-1$
  private static final String TAG_ID = "identifier"; //$NON-NLS-1$
  private static final String TAG_EXPANDED = "expanded"; //$NON-NLS-1$

  /**
   * Set only by inputChanged, and used by the state methods and the refresh job, so inputChanged
   * must have run before saveState or restoreState is called.
   */
  private TreeViewer _viewer;
  /**
   * Created on the first change event that passes the checks, then rescheduled for every later
   * event.
   */
  private UIJob _refreshJob;

  public Object[] getChildren(Object parentElement) {
    try {
      // Only IloParent elements can have children; any other object, or a CoreException, yields
      // NO_CHILDREN.
      if (parentElement instanceof IloParent) {
        // The plain child list, kept for parent types that none of the branches below replace.
        Object[] elements = ((IloParent) parentElement).getChildren();
        if (parentElement instanceof IloProjectModel) {
          // At the model root, OPL projects come first, followed by non-OPL resources, so plain
          // workspace projects are listed too.
          elements = IloProjectElementUtil.concatenate(
            getProjects((IloProjectModel) parentElement),
            getNonOplProjects((IloProjectModel) parentElement));
        } else if (parentElement instanceof IloFileContainer) {
          // Containers also list resources that are not OPL elements, such as linked or invalid
          // ones, after their OPL children.
          elements = IloProjectElementUtil.concatenate(
            ((IloFileContainer) parentElement).getChildren(),
            ((IloFileContainer) parentElement).getOtherResources());
        } else if (parentElement instanceof IloRunConfigs &&
                   !IloOplCorePlugin.isODMEnabled()) {
          // When ODM is not enabled, the list is narrowed to run configurations in the "opl"
          // category.
          elements = ((IloRunConfigs) parentElement)
            .getRunConfigByCategory("opl"); //$NON-NLS-1$
        }
        // Every branch goes through the visibility filter, so hidden elements are dropped here.
        return IloProjectElementUtil.getVisibleElements(elements);
      }
    } catch (CoreException e) {
      // The error is logged and the node is shown empty instead of failing the viewer.
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    }

    return IloProjectElement.NO_CHILDREN;
  }

  /**
   * Protected, so subclasses can change which projects appear under the model root.
   */
  protected Object[] getProjects(IloProjectModel om) throws
    IloProjectModelException {
    return om.getProjects();
  }

  private Object[] getNonOplProjects(IloProjectModel om) throws
    IloProjectModelException {
    return om.getNonOplResources();
  }

  public Object getParent(Object element) {
    if (element instanceof IloProjectElement) {
      return ((IloProjectElement) element).getParent();
    } else {
      // Objects that are not OPL elements report no parent.
      return null;
    }
  }

  public boolean hasChildren(Object element) {
    try {
      if (element instanceof IloFileContainer) {
        IloFileContainer container = (IloFileContainer) element;
        // explore children even if container has no IloProjectElement
        // but also linked resources or resources that are not valid
        // IloProjectElement children
        if (container.hasChildren() ||
            container.getOtherResources().length > 0) {
          return true;
        } else {
          return false;
        }
      } else if (element instanceof IloParent) {
        // Both a null and an empty child array count as having no children.
        return !((((IloParent) element).getChildren() == null) ||
                 ((IloParent) element).getChildren().length == 0);
      } else {
        return false;
      }
    } catch (IloProjectModelException e) {
      // On a model error the element is treated as a leaf, with no expand arrow.
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    }
    return false;
  }

  public Object[] getElements(Object inputElement) {
    // An array of projects is already the top-level list and is returned as is, without the
    // visibility filter.
    if (inputElement instanceof IloProject[]) {
      return (Object[]) inputElement;
    }

    return getChildren(inputElement);
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer,
                           Object oldInput, Object newInput) {
    _viewer = (TreeViewer) viewer;
    // Registration follows the input going from null to non-null and back, so switching between
    // two non-null inputs keeps the single existing registration.
    if (oldInput == null && newInput != null) {
      IloOplCorePlugin.addElementChangedListener(this);
    } else if (oldInput != null && newInput == null) {
      IloOplCorePlugin.removeElementChangedListener(this);
    }
  }

  public void init(ICommonContentExtensionSite config) {
  }

  public void restoreState(IMemento memento) {
    // Expansion is restored before selection, both read from the structure saveState writes.
    restoreExpandedElement(memento);
    restoreSelection(memento);
  }

  public void saveState(IMemento memento) {
    saveExpandedElement(memento);
    saveSelection(memento);
  }

  private void saveExpandedElement(final IMemento memento) {
    // Only visible expanded elements are saved; non-OPL entries are skipped below, though the
    // "expanded" child is still written when any element is expanded.
    Object[] expandedElements = _viewer.getVisibleExpandedElements();
    if (0 < expandedElements.length) {
      IMemento expandedMem = memento.createChild(TAG_EXPANDED);
      for (int i = 0; i < expandedElements.length; i++) {
        if (expandedElements[i] instanceof IloProjectElement) {
          IMemento elementMem = expandedMem.createChild(TAG_ELEMENT);
          elementMem.putString(TAG_ID,
                               ((IloProjectElement) expandedElements[i]).
                               getHandleIdentifier());
        }
      }
    }
  }

  private void saveSelection(final IMemento memento) {
    // The cast relies on the tree viewer returning a structured selection.
    Object[] elements = ((IStructuredSelection) _viewer.getSelection())
      .toArray();
    if (0 < elements.length) {
      IMemento selectionMem = memento.createChild(TAG_SELECTION);
      for (int i = 0; i < elements.length; i++) {
        if (elements[i] instanceof IloProjectElement) {
          IMemento elementMem = selectionMem.createChild(TAG_ELEMENT);
          elementMem.putString(TAG_ID,
                               ((IloProjectElement) elements[i]).
                               getHandleIdentifier());
        }
      }
    }
  }

  private void restoreExpandedElement(final IMemento memento) {
    IMemento childMem = memento.getChild(TAG_EXPANDED);
    if (childMem != null) {
      ArrayList elements = new ArrayList();
      IMemento[] elementMem = childMem.getChildren(TAG_ELEMENT);
      for (int i = 0; i < elementMem.length; i++) {
        // Identifiers that no longer resolve come back null and are skipped, so stale entries are
        // silently dropped.
        Object element = IloProjectElementUtil
                         .createFromMemento(elementMem[i].getString(TAG_ID));
        if (element != null) {
          elements.add(element);
        }
      }
      // Replaces the whole current expansion with the restored set.
      _viewer.setExpandedElements(elements.toArray());
    }
  }

  private void restoreSelection(final IMemento memento) {
    IMemento childMem = memento.getChild(TAG_SELECTION);
    if (childMem != null) {
      java.util.ArrayList list = new java.util.ArrayList();
      IMemento[] elementMem = childMem.getChildren(TAG_ELEMENT);
      for (int i = 0; i < elementMem.length; i++) {
        Object element =
          IloProjectElementUtil.
          createFromMemento(elementMem[i].getString(TAG_ID));
        if (element != null) {
          list.add(element);
        }
      }
      _viewer.setSelection(new StructuredSelection(list));
    }
  }

  /**
   * Called to notify that a resource has changed; schedules a refresh
   * of the viewer.
   *
   * @param e The resource change event.
   */
  public void elementChanged(IResourceChangeEvent e) {
    // Events without a delta are ignored, as are events that arrive before any viewer is set or
    // after its control is disposed.
    if (e.getDelta() != null && _viewer != null &&
        !_viewer.getControl().isDisposed()) {
      if (_refreshJob == null) {
        _refreshJob = new UIJob("Update Opl Project in CommonViewer") { //$NON-NLS-1$
          public IStatus runInUIThread(IProgressMonitor monitor) {
            // Checked again because the job runs later on the UI thread, and the control may have
            // been disposed by then.
            if (!_viewer.getControl().isDisposed()) {
              _viewer.refresh();
            }
            return Status.OK_STATUS;
          }
        };
        // A system job, so it does not appear in the progress UI.
        _refreshJob.setSystem(true);
      }
      _refreshJob.schedule();
    }
  }
}
