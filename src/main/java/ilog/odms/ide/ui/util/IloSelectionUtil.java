package ilog.odms.ide.ui.util;

import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigBuilder;
import ilog.odms.ide.core.util.IloProjectElementUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Utilitary class dedicated to selection and element selected.
 * 
 * 
 */
public class IloSelectionUtil {

	/**
	 * Checks if a selection is adequate for a run configuration.
	 * 
	 * @param selection
	 *            the selection to check
	 * @param target
	 *            the target run configuration.
	 * @return <code>true</code> if the selection is adequate for the given run
	 *         configuration.
	 */
	public static boolean isSelectionOkForRunConfig(
			IStructuredSelection selection, IloRunConfig target)
			throws IloProjectModelException {
		// A null selection is rejected. An empty one passes the loop and is judged by the builder
		// with no file refs.
		if (selection == null) {
			return false;
		}
		// A single non-project element rejects the whole selection before any builder is created.
		for (Iterator objs = selection.iterator(); objs.hasNext();) {
			Object elem = objs.next();
			if (!(elem instanceof IloProjectElement)) {
				return false;
			}
		}
		// Builds the run configuration corresponding to the selection and check
		// whether it is valid or not.
		IloProjectElement[] elts = (IloProjectElement[]) selection
				.toList().toArray(new IloProjectElement[0]);
		IloRunConfigBuilder rcBuilder = IloRunConfigBuilder.create(target);
		rcBuilder.addFileRefs(elts);
		return rcBuilder.isValid();
	}

	/**
	 * Checks whether the selection contains only one element that is of
	 * <code>IIloProjectElement.elementType</code>.
	 * 
	 * @param selection
	 *            the selection
	 * @param elementType
	 *            the type of element
	 * @return <code>true</code> iff the selection contains one element of
	 *         <code>elementType</code>.
	 */
	public static boolean containsOneElement(IStructuredSelection selection,
			int elementType) {
		// Exactly one element is required; larger selections return false even if every element
		// matches.
		if (selection != null && selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IloProjectElement) {
				if (((IloProjectElement) obj).getElementType() == elementType) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the selection contains elements from the same project or at
	 * least that can be considered elements from the same project
	 * (ex:{@link IResource}). The method returns <code>false</code> if the
	 * selection is empty or if it contains other objects than
	 * {@link IloProjectElement} or {@link IResource} elements.
	 * 
	 * @param selection
	 *            the selection
	 * @return <code>true</code> iff the selection contains only
	 *         {@link IloProjectElement} or {@link IResource} objects belonging
	 *         to the same project.
	 */
	public static boolean containsElementsFromTheSameProject(
			IStructuredSelection selection) {

		// Project elements and resources may be mixed. Elements whose project resolves to null are
		// skipped, so a selection where no element has a project still returns true.
		if ((selection != null) && (selection.size() > 0)) {
			Iterator iter = selection.iterator();
			IloProject project = null;
			while (iter.hasNext()) {
				Object object = iter.next();
				IloProject eltProject = null;
				if (object instanceof IloProjectElement) {
					eltProject = ((IloProjectElement) object)
							.getProjectElement();
				} else if (object instanceof IResource) {
					IResource res = (IResource) object;
					IProject eProject = res.getProject();
					eltProject = IloOplCorePlugin.create(eProject);
				} else {
					return false;
				}

				// A null project neither sets the reference nor breaks the comparison.
				if (eltProject != null) {
					if (project == null) {
						project = eltProject;
					} else if (!project.equals(eltProject)) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * @param selection
	 *            the selection
	 * @return <code>null</code> iff no project is found.
	 */
	public static IloProject getEnclosingProject(IStructuredSelection selection) {
		// This can still return null when the first element has no project but later ones do,
		// since only the first element is read.
		if (!containsElementsFromTheSameProject(selection)) {
			return null;
		}

		Object obj = selection.getFirstElement();
		if (obj instanceof IloProjectElement) {
			return ((IloProjectElement) obj).getProjectElement();
		} else if (obj instanceof IResource) {
			return IloOplCorePlugin.create(((IResource) obj)
					.getProject());
		}
		return null;

	}

	/**
	 * Checks if the selection contains {@link IloFileRef} from the same
	 * {@link IloProjectElement} parent. The method returns <code>false</code>
	 * if all the selection's elements don't have the same parent.
	 * 
	 * @param selection
	 *            the selection
	 * @return <code>true</code> iff the selection contains only
	 *         {@link IloFileRef} objects with the same parent.
	 */
	public static boolean containsFileRefsFromTheSameParent(
			IStructuredSelection selection) {

		// Null parents on leading elements are absorbed, and the next parent becomes the
		// reference. A null parent after a non-null one returns false.
		if ((selection != null) && (selection.size() > 0)) {
			Iterator iter = selection.iterator();
			IloProjectElement parent = null;
			while (iter.hasNext()) {
				Object object = iter.next();
				if (object instanceof IloFileRef) {
					IloProjectElement eltParent = ((IloFileRef) object)
							.getParent();
					if (parent == null) {
						parent = eltParent;
					} else if (!parent.equals(eltParent)) {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks if this selection contains a run configuration or its children
	 * 
	 * @param selection
	 *            the selection to test
	 * @return <code>true</code> iff the selection contains a run configuration
	 *         or its children.
	 */
	public static boolean isARunConfigurationOrChildren(
			IStructuredSelection selection) {

		// element type 9: run configuration
		if (!containsOneElement(selection, IloProjectElement.RUN_CONFIGURATION)
				&& !containsFileRefsFromTheSameParent(selection)) {
			// The second branch accepts file refs under any common parent; it does not check that
			// the parent is of type 9.
			return false;
		}
		return true;

	}

	/**
	 * Determines if the given <code>elements</code> are all OPL Project
	 * Elements, and specifically OPL Projects.
	 * 
	 * @param elements
	 *            the elements to be checked
	 * @return Return true if at least one element is contained and all the
	 *         elements are OPL Projects.
	 */
	public static boolean containsOnlyProjects(List<Object> elements) {
		// A null list throws; an empty one is rejected.
		if (elements.isEmpty()) {
			return false;
		}

		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (!IloProjectElementUtil.isProject(element)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Determines if there is at least one element in the list that is an OPL
	 * Project.
	 * 
	 * @param elements
	 *            the elements
	 * @return Return true if at least one element is an OPL Project.
	 */
	public static boolean containsProject(Object[] elements) {
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				if (IloProjectElementUtil.isProject(elements[i])) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Check if all an elements in the given selection are of one of the
	 * <code>types</code>.
	 * 
	 * @param selection
	 *            the selection to check.
	 * @param types
	 *            the only types of elements that may be contained by the
	 *            selection.
	 * @return <code>true</code> if all elements of the given selection are of
	 *         one of the given types.
	 */
	public static boolean allElementsAreOfType(IStructuredSelection selection,
			int[] types) {

		// An empty selection returns true; a null one throws.
		for (Iterator elements = selection.iterator(); elements.hasNext();) {
			Object next = elements.next();
			if (!(next instanceof IloProjectElement)) {
				return false;
			} else {
				IloProjectElement element = (IloProjectElement) next;
				boolean found = false;
				for (int i = 0; i < types.length; i++) {
					if (types[i] == element.getElementType()) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Determine whether an {@link IloProjectElement} is deletable.
	 */
	public static boolean isDeleteAvailable(IloProjectElement element)
			throws IloProjectModelException {
		// Existence is checked first, so isDeletable is only asked of existing elements.
		if (!element.exists()) {
			return false;
		}
		return element.isDeletable();
	}

	/**
	 * Determine whether an {@link IResource} is deletable.
	 */
	public static boolean isDeleteAvailable(IResource resource) {

		if (!resource.exists() || resource.isPhantom()) {
			return false;
		}
		// The workspace root and projects are never deletable through this check.
		if (resource.getType() != IResource.ROOT
				&& resource.getType() != IResource.PROJECT) {
			return true;
		}
		return false;
	}

	/**
	 * Determine whether an selection represents deletable items in the OPL
	 * Model.
	 */
	public static boolean isDeleteAvailable(IStructuredSelection selection)
			throws IloProjectModelException {
		return !selection.isEmpty() && isDeleteAvailable(selection.toArray());
	}

	/**
	 * Determine whether an selection represents deletable items in the OPL
	 * Model.
	 */
	public static boolean isDeleteAvailable(Object[] objects)
			throws IloProjectModelException {
		if (objects == null || objects.length == 0)
			return false;

		// Order matters: a selection of only projects is deletable with no per-item checks, while
		// a project mixed with anything else is refused.
		if (containsOnlyProjects(Arrays.asList(objects)))
			return true;

		if (containsProject(objects))
			return false;

		IResource[] resources = getResources(objects);
		IloProjectElement[] elements = getOplElements(objects);

		// Objects that are neither resources nor project elements make the counts differ, e.g. 3
		// objects with 1 resource and 1 element. An object that is both is counted twice and is
		// also rejected.
		if (objects.length != resources.length + elements.length)
			return false;

		// Resources are checked before project elements, so a failing resource returns false
		// before any element check can throw.
		for (int i = 0; i < resources.length; i++) {
			if (!isDeleteAvailable(resources[i])) {
				return false;
			}
		}

		for (int i = 0; i < elements.length; i++) {
			if (!isDeleteAvailable(elements[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Filters and gets the adequate objects.
	 */
	public static IloProjectElement[] getOplElements(Object[] elements) {
		// Keeps input order and drops everything else.
		List<IloProjectElement> result = new ArrayList<IloProjectElement>();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof IloProjectElement) {
				result.add((IloProjectElement) elements[i]);
			}
		}
		return result.toArray(new IloProjectElement[result.size()]);
	}

	/**
	 * Filters and gets the adequate objects.
	 */
	public static IResource[] getResources(Object[] elements) {
		List<IResource> result = new ArrayList<IResource>();
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof IResource) {
				result.add((IResource) elements[i]);
			}
		}
		return result.toArray(new IResource[result.size()]);
	}

	/**
	 * Gets the resources associated to the array of
	 * {@link IloProjectElement}.
	 * 
	 * @param elements
	 *            the project elements for which we want to get the resources.
	 * @return an array of <code>IResource</code>.
	 */
	public static IResource[] getResources(IloProjectElement[] elements) {
		List<IResource> result = new ArrayList<IResource>();
		for (int i = 0; i < elements.length; i++) {
			// Null resources are kept, so the output lines up index by index with the input.
			result.add(elements[i].getResource());
		}
		return result.toArray(new IResource[result.size()]);
	}

	/**
	 * Gets the underlying resources associated to the array of
	 * {@link IloProjectElement}.
	 */
	public static IResource[] getUnderlyingResources(IloProjectElement[] elements) {
		List<IResource> result = new ArrayList<IResource>();
		for (int i = 0; i < elements.length; i++) {
			// Elements without an underlying resource are dropped here and returned by
			// getOnlyElements instead; the two split the input.
			IResource ur = elements[i].getUnderlyingResource();
			if (ur != null) {
				result.add(ur);
			}
		}
		return result.toArray(new IResource[result.size()]);
	}

	/**
	 * Returns only the project elements that have no resources.
	 */
	public static IloProjectElement[] getOnlyElements(IloProjectElement[] elements) {
		List<IloProjectElement> result = new ArrayList<IloProjectElement>();
		for (int i = 0; i < elements.length; i++) {
			IResource ur = elements[i].getUnderlyingResource();
			if (ur == null) {
				result.add(elements[i]);
			}
		}
		return result.toArray(new IloProjectElement[result.size()]);
	}

	/**
	 * Nulls and equal duplicates are dropped. Order is first occurrence, set1 before set2.
	 */
	public static IResource[] union(IResource[] set1, IResource[] set2) {
		List<IResource> union = new ArrayList<IResource>(
				set1.length + set2.length);

		addAll(getNotNulls(set1), union);
		addAll(getNotNulls(set2), union);

		return union.toArray(new IResource[union.size()]);
	}

	private static void addAll(Object[] array, List list) {
		for (int i = 0; i < array.length; i++) {
			if (!list.contains(array[i])) {
				list.add(array[i]);
			}
		}
	}

	public static IResource[] getNotNulls(IResource[] resources) {

		Collection<IResource> result = new ArrayList<IResource>(
				resources.length);
		for (int i = 0; i < resources.length; i++) {
			IResource resource = resources[i];
			// Duplicates are decided by equals, with a linear scan per element.
			if ((resource != null) && !result.contains(resource)) {
				result.add(resource);
			}
		}
		return result.toArray(new IResource[result.size()]);
	}

	/**
	 * Tries to select the given object in any view or editor that is able to
	 * reveal it.
	 * 
	 * @param object
	 *            to select
	 * @param window
	 *            here to show view
	 */
	public static void selectAndReveal(Object object, IWorkbenchWindow window) {
		{
			// validate the input
			if (window == null || object == null)
				return;
			// Without an active page there is nowhere to reveal, so nothing happens.
			IWorkbenchPage page = window.getActivePage();
			if (page == null)
				return;

			final ISelection selection;
			List<IWorkbenchPart> parts = new ArrayList<IWorkbenchPart>();
			IViewReference[] viewReferences = page.getViewReferences();
			for (int i = 0; i < viewReferences.length; i++) {
				// getPart(false) does not create parts, so only views already instantiated are
				// considered.
				IWorkbenchPart part = ((IWorkbenchPartReference) viewReferences[i]).getPart(false);

				if (part != null) {
					parts.add(part);
				}
			}
			IEditorReference[] editorReferences = page.getEditorReferences();
			for (int i = 0; i < editorReferences.length; i++) {
				// Editors are added after views, so views are scheduled first.
				if (((IWorkbenchPartReference) editorReferences[i]).getPart(false) != null)
					parts.add(((IWorkbenchPartReference) editorReferences[i]).getPart(false));
			}

			selection = new StructuredSelection(object);

			for (Iterator<IWorkbenchPart> itr = parts.iterator(); itr.hasNext();) {
				IWorkbenchPart part = itr.next();
				ISetSelectionTarget target = null;
				if (part instanceof ISetSelectionTarget)
					target = (ISetSelectionTarget) part;
				else
					target = part
							.getAdapter(ISetSelectionTarget.class);

				// The anonymous Runnable needs a final reference to capture the target.
				final ISetSelectionTarget finalTarget = target;

				if (finalTarget != null) {
					// Every capable part receives the selection, not just the first. The reveals
					// run later on the UI thread, after this method has returned.
					window.getShell().getDisplay().asyncExec(new Runnable() {
						public void run() {
							finalTarget.selectReveal(selection);
						}
					});
				}
			}

		}
	}

	/**
	 * @param selection
	 *            the selection
	 * @return the adaptables in the selection.
	 */
	public static IAdaptable[] getAdaptables(IStructuredSelection selection) {

		List<IAdaptable> adaptables = new ArrayList<IAdaptable>();
		// Non-adaptable objects are silently dropped.
		for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof IAdaptable) {
				adaptables.add((IAdaptable) obj);
			}
		}
		return adaptables.toArray(new IAdaptable[adaptables.size()]);
	}

	/**
	 * @param editor
	 *            the text editor
	 * @return the offset of the current text selection, or <code>-1</code>
	 *         if there is none.
	 */
	public static int getCurrentSelectionOffset(ITextEditor editor) {
		if (editor != null) {
			ISelectionProvider provider = editor.getSelectionProvider();
			if (provider != null) {
				ISelection selection = provider.getSelection();
				if (selection instanceof ITextSelection) {
					return ((ITextSelection) selection).getOffset();
				}

			}
		}
		// -1 is returned when there is no editor, no provider or no text selection.
		return -1; // invalid offset
	}
}
