package ilog.odms.ide.core.util;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.internal.core.IloProjectModelManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Helpers on project elements.
 */
public final class IloProjectElementUtil {

	/** The launch configuration type of runs. */
	private static final String LAUNCH_TYPE = "opl.launchType"; //$NON-NLS-1$
	private static final String ATTR_PROJECT = "opl.debugModel.ATTR_PROJECT"; //$NON-NLS-1$
	private static final String ATTR_RUN_CONFIG = "opl.debugModel.ATTR_RUN_CONFIG"; //$NON-NLS-1$

	private IloProjectElementUtil() {
	}

	/**
	 * @param a an array, may be null
	 * @param b an array, may be null
	 * @return the elements of a followed by those of b
	 */
	public static Object[] concatenate(Object[] a, Object[] b) {
		if (a == null) {
			a = new Object[0];
		}
		if (b == null) {
			b = new Object[0];
		}
		Object[] result = new Object[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * @param memento a handle identifier, may be null
	 * @return the element it identifies, or null if it identifies none
	 */
	public static IloProjectElement createFromMemento(String memento) {
		return IloProjectModelManager.getProjectModelManager().createFromMemento(memento);
	}

	/**
	 * @param o an element or a resource
	 * @return its name
	 */
	public static String getName(Object o) {
		if (o instanceof IloProjectElement) {
			return ((IloProjectElement) o).getElementName();
		}
		if (o instanceof IResource) {
			return ((IResource) o).getName();
		}
		return o == null ? IloMessages.element_unknown : o.toString();
	}

	/**
	 * Removes the hidden elements and resources (those whose name starts with a dot, such as the
	 * project descriptor and the solution history folder).
	 *
	 * @param elements elements and resources, may be null
	 * @return the visible ones
	 * @throws IloProjectModelException never in this implementation
	 */
	public static Object[] getVisibleElements(Object[] elements) throws IloProjectModelException {
		if (elements == null) {
			return IloProjectElement.NO_CHILDREN;
		}
		List<Object> visible = new ArrayList<Object>(elements.length);
		for (Object o : elements) {
			IResource resource = null;
			if (o instanceof IResource) {
				resource = (IResource) o;
			} else if (o instanceof IloProjectElement) {
				resource = ((IloProjectElement) o).getUnderlyingResource();
			}
			if (resource != null && resource.getType() != IResource.PROJECT
					&& resource.getName().startsWith(".")) { //$NON-NLS-1$
				continue;
			}
			visible.add(o);
		}
		return visible.toArray();
	}

	/**
	 * @param o an object
	 * @return whether it is a workspace project or a project element
	 */
	public static boolean isProject(Object o) {
		return o instanceof IProject || o instanceof IloProject;
	}

	/**
	 * Proposes a run configuration name not used yet in a project: the default name followed by
	 * the first free number; for a copy, the name of the copied run configuration if it is free
	 * there (copy into another project), else that name without its trailing digits followed by the
	 * first free number ("Configuration1" gives "Configuration2" when free).
	 *
	 * @param container the project
	 * @param copyFrom the run configuration copied, or null
	 * @return the name
	 * @throws IloProjectModelException if the project cannot be read
	 */
	public static String getUniqueRunConfigName(IloRunConfigContainer container, IloRunConfig copyFrom)
			throws IloProjectModelException {
		String base = IloMessages.runConfig_defaultName;
		if (copyFrom != null) {
			base = copyFrom.getElementName();
			if (container.getRunConfig(base) == null) {
				return base;
			}
			String stripped = base.replaceFirst("\\d+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (stripped.length() > 0) {
				base = stripped;
			}
		}
		int i = 1;
		String name = base + i;
		while (container.getRunConfig(name) != null) {
			i++;
			name = base + i;
		}
		return name;
	}

	/**
	 * @param project a project
	 * @param runConfigName a run configuration name
	 * @return the launch configurations that run that run configuration of that project
	 * @throws CoreException if the launch configurations cannot be read
	 */
	public static ILaunchConfiguration[] getOplLaunchConfigurations(IloProject project, String runConfigName)
			throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(LAUNCH_TYPE);
		List<ILaunchConfiguration> result = new ArrayList<ILaunchConfiguration>();
		if (type != null) {
			for (ILaunchConfiguration config : manager.getLaunchConfigurations(type)) {
				if (project.getElementName().equals(config.getAttribute(ATTR_PROJECT, "")) //$NON-NLS-1$
						&& runConfigName.equals(config.getAttribute(ATTR_RUN_CONFIG, ""))) { //$NON-NLS-1$
					result.add(config);
				}
			}
		}
		return result.toArray(new ILaunchConfiguration[result.size()]);
	}
}
