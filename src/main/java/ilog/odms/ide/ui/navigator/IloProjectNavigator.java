/*
 * Common Navigator view for OPL projects. getInitialInput maps the page input to its OPL model
 * element where one exists. selectReveal first converts the incoming selection to existing OPL
 * elements through convertSelection and convertElement. It then adds the selected elements to the
 * expanded set and selects them with reveal. getAdapter answers help requests with a context
 * provider that is created once and reused.
 */
package ilog.odms.ide.ui.navigator;

import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.navigator.CommonNavigator;

public class IloProjectNavigator
    extends CommonNavigator
    {

  /**
   * The viewer id
   */

  public static final String ID_OPL_PROJECT_NAVIGATOR =
      "ilog.odms.ide.ui.navigator.OplProjectExplorer";

  protected IAdaptable getInitialInput() {
    // A workspace input maps to the model of its root. A container maps to its OPL element when
    // that element exists, or else stays the raw container. Any other input, including null, falls
    // back to the model of the workspace root.
    IAdaptable input = getSite().getPage().getInput();
    if (input instanceof IWorkspace) {
      return IloOplCorePlugin.create(((IWorkspace) input).getRoot());
    } else if (input instanceof IContainer) {
      IloProjectElement element =
        IloOplCorePlugin.create((IContainer) input);
      if (element != null && element.exists()) {
        return element;
      }
      return input;
    }
    return IloOplCorePlugin.create(IloUIPlugin.getWorkspace().getRoot());
  }

  public void selectReveal(final ISelection s) {
    Control ctrl = getCommonViewer().getControl();
    // Nothing is done once the viewer control is gone.
    if (ctrl == null || ctrl.isDisposed()) {
      return;
    }
    // the original selection could involve an IResource or an IloProjectElement
    // (and direct realization) but reveal will also make sure the selected
    // element(s) are visible by expanding their ancestors.
    final ISelection convertedSelection = convertSelection(s);
    if (convertedSelection instanceof IStructuredSelection) {
      Object[] newSelection = ((IStructuredSelection) convertedSelection).toArray();
      // the expanded elements are in general Ilo::Elements
      Object[] expandedElements = getCommonViewer().getExpandedElements();
      // The existing expansion is kept and the selected elements are appended, so selected
      // containers also open; duplicates are not removed.
      Object[] newExpandedElements =
          new Object[newSelection.length + expandedElements.length];
      System.arraycopy(
          expandedElements, 0, newExpandedElements, 0, expandedElements.length);
      System.arraycopy(newSelection, 0, newExpandedElements,
                       expandedElements.length, newSelection.length);
      getCommonViewer().setExpandedElements(newExpandedElements);
    }
    // The second argument asks the viewer to reveal the selection by scrolling it into view.
    getCommonViewer().setSelection(convertedSelection, true);
  }

  /**
   * Convert a selection to IloProjectElement
   */
  public ISelection convertSelection(ISelection s) {
    if (!(s instanceof IStructuredSelection)) {
      return s;
    }
    Object[] elements = ((IStructuredSelection) s).toArray();
    boolean changed = false;
    for (int i = 0; i < elements.length; i++) {
      Object convertedElement = convertElement(elements[i]);
      // Uses an identity test, so a new selection is built only when at least one element was
      // actually replaced; otherwise the caller's object is returned.
      changed = changed || (convertedElement != elements[i]);
      elements[i] = convertedElement;
    }
    return changed ? new StructuredSelection(elements) : s;
  }

  /**
   * Convert an element to IloProjectElement
   */
  private Object convertElement(final Object original) {
    // An OPL element is returned as is, whether or not its project exists.
    if (original instanceof IloProjectElement) {
      IloProjectElement oe = (IloProjectElement) original;
      IloProject project = oe.getProjectElement();
      return (project != null && project.exists()) ? (Object) oe : original;
    } else if (original instanceof IResource) {
      // A resource becomes its OPL element only when both that element and its project exist;
      // otherwise the resource itself is returned.
      IloProjectElement oe = IloOplCorePlugin.create((IResource) original);
      if (oe != null && oe.exists()) {
        IloProject project = oe.getProjectElement();
        return (project != null && project.exists()) ? (Object) oe : original;
      }
    } else if (original instanceof IAdaptable) {
      IAdaptable adaptable = (IAdaptable) original;

      // For other adaptables, a direct OPL adapter is tried first, then the resource adapter. When
      // only a resource is found, the resource is returned in place of the adaptable.
      IloProjectElement oe = adaptable
          .getAdapter(IloProjectElement.class);
      if (oe != null && oe.exists()) {
        return oe;
      }

      IResource r = adaptable
          .getAdapter(IResource.class);
      if (r != null) {
        oe = IloOplCorePlugin.create(r);
        if (oe != null && oe.exists()) {
          return oe;
        } else {
          return r;
        }
      }
    }

    return original;
  }

  // Use of help system for opl navigator.
  public static String HELP_CONTEXT =
      "ilog.odms.ide.help.opl_ide_opl_projects_navigator";

  /**
   * Created on the first IContextProvider request and reused afterwards.
   */
  private IContextProvider _contextProvider;

  public Object getAdapter(Class adapter)
  {
    if (IContextProvider.class.equals(adapter)) {
      if (_contextProvider == null) {
        _contextProvider = new IContextProvider() {
          public IContext getContext(Object target) {
            return HelpSystem.getContext(HELP_CONTEXT);
          }

          public int getContextChangeMask() {
            // NONE: the help context does not change with the selection, and the same context is
            // returned for any target.
            return NONE;
          }

          public String getSearchExpression(Object target) {
            return null;
          }
        };
      }
      return _contextProvider;
    }
    return super.getAdapter(adapter);
  }

}
