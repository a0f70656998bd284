/*
 * Loads problem browser contributions from the problembrowser.elements extension point of
 * ilog.odms.ide.ui. Each rootElement configuration becomes a root contribution. Each element child
 * under it is created from its class attribute, filled from its attributes, and given the root's
 * id as parent id plus the contributor's name. All children go into one flat list. Callers reach
 * the shared instance through getRegistry and read both lists as arrays.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class IloProblemBrowserInvestigationExtensionRegistry {
	
	
	private static final String EXTENSION_PROBLEM_BROWSER_ELEMENTS_ID = "problembrowser.elements";	

	/**
	 * Built when the class loads, so the platform extension registry must be ready by then. The
	 * public constructor still lets other instances re-read the extensions.
	 */
	private static IloProblemBrowserInvestigationExtensionRegistry _registry = new IloProblemBrowserInvestigationExtensionRegistry();
	
	private List<IProblemBrowserRootContribution> _rootContributions = new ArrayList<IProblemBrowserRootContribution>();
	
	private List<IProblemBrowserContribution> _contributions = new ArrayList<IProblemBrowserContribution>();
	
	/**
	 * Reads the problem browser contributions from the extension registry. 
	 */
	public IloProblemBrowserInvestigationExtensionRegistry() {
		IExtension[] extensions = Platform.getExtensionRegistry()
		.getExtensionPoint("ilog.odms.ide.ui", EXTENSION_PROBLEM_BROWSER_ELEMENTS_ID)
		.getExtensions();
		if (extensions != null) {
			for (int i = 0; i < extensions.length; i++) {
				IExtension ext = extensions[i];
				IConfigurationElement[] configElements = ext.getConfigurationElements();
				// Top-level configuration elements not named rootElement are passed on but ignored
				// by the parser.
				for (int j = 0; j < configElements.length; j++) {
					IConfigurationElement config = configElements[j];
					parseProblemBrowserRootElements(
						_rootContributions, 
						_contributions, 
						config,
						ext.getContributor());
				}
			}
		}			
	}
	
	/**
	 * Gets the registry.
	 * @return the registry.
	 */
	public static IloProblemBrowserInvestigationExtensionRegistry getRegistry()	{
		return _registry;
	}
	
	private void parseProblemBrowserRootElements(
		List<IProblemBrowserRootContribution> rootContributions, 
		List<IProblemBrowserContribution> contributions,
		IConfigurationElement config, 
		IContributor contributor) {
		if ("rootElement".equals(config.getName())) {
			// Roots always use the default implementation; only child elements get their class
			// from the extension.
			IProblemBrowserRootContribution rootElement = new DefaultRootContribution();
			rootElement.setId(config.getAttribute("id"));
			rootElement.setName(config.getAttribute("name"));
			rootElement.setImagePath(config.getAttribute("image"));
			rootElement.setContributor(contributor.getName());
			// Only children named element are read, in declaration order, so contributions keep
			// that order within and across roots.
			IConfigurationElement[] children = config.getChildren("element");
			for (int i = 0; i < children.length; i++) {
				IConfigurationElement child = children[i];
				parseProblemBrowserElements(
					contributions,
					rootElement.getId(),
					child,
					contributor);
			}
			// The root is recorded even when none of its children could be created.
			rootContributions.add(rootElement);
		}
	}

	private void parseProblemBrowserElements(
		List<IProblemBrowserContribution> contributions, 
		String parentId,
		IConfigurationElement config, 
		IContributor contributor) {
		if ("element".equals(config.getName())) {
			try {
				// Creates the object named by the class attribute. If that fails, the error is
				// printed and only this element is skipped; loading continues.
				Object ext = config.createExecutableExtension("class");
				// An object that is not a contribution is dropped without notice.
				if (ext instanceof IProblemBrowserContribution) {
					IProblemBrowserContribution element = (IProblemBrowserContribution)ext;
					element.setName(config.getAttribute("name"));
					element.setImagePath(config.getAttribute("image"));
					element.setValue(config.getAttribute("value"));
					element.setEditorId(config.getAttribute("editorId"));
					// Links the contribution to its root through the root's id attribute.
					element.setParentId(parentId);
					element.setContributor(contributor.getName());
					contributions.add(element);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public IProblemBrowserRootContribution[] getRootContributions() {
		// Each call returns a new array, so callers can't change the registry's lists through it.
		return _rootContributions.toArray(
			new IProblemBrowserRootContribution[_rootContributions.size()]);
	}

	public IProblemBrowserContribution[] getContributions() {
		return _contributions.toArray(
			new IProblemBrowserContribution[_contributions.size()]);
	}

}
