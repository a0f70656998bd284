package ilog.odms.ide.core.refactoring;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Tells which refactorings are available on project elements.
 */
public class IloRefactoringAvailabilityTester {

	private IloRefactoringAvailabilityTester() {
	}

	/**
	 * A project element can be renamed when it exists and, for a project, a folder or a file,
	 * when its resource is accessible and not linked into the project from elsewhere.
	 * 
	 * @param element the element
	 * @return whether it can be renamed
	 * @throws CoreException if the element cannot be read
	 */
	public static boolean isRenameAvailable(IloProjectElement element) throws CoreException {
		if (element == null || !element.exists()) {
			return false;
		}
		IResource resource = element instanceof IloProject ? element.getResource() : element.getUnderlyingResource();
		if (resource == null) {
			// run configurations have no resource of their own
			return true;
		}
		return resource.isAccessible() && !resource.isLinked();
	}
}
