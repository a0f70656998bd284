package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class represents the registry that keeps track of all contributions to
 * the dataviews extension point.
 *
 */
public class DataviewContributionRegistry {

	/**
	 * Id of the extension point, looked up under the "ilog.odms.ide.ui" namespace.
	 */
	private static final String EXTENSION_DATAVIEW_ID = "dataviews";  // $NON-NLS-1$
	
	/** Contains every contributed extension point. */
	private List<IDataviewContribution> _contributions = new ArrayList<IDataviewContribution>();
	
	/** The instance of the registry */
	private static DataviewContributionRegistry _registry = new DataviewContributionRegistry();
	
	/**
	 * @return the instance of the registry
	 */
	public static DataviewContributionRegistry getRegistry()
	{
		// The single instance is built when the class loads, so the extension registry is read
		// once and later contributions are not picked up.
		return _registry;
	}
	
	/**
	 * Creates a new instance of the registry, and builds the available <code>IDataViewContribution</code>s
	 */
	public DataviewContributionRegistry()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		IExtensionPoint point = registry.getExtensionPoint("ilog.odms.ide.ui", EXTENSION_DATAVIEW_ID); // $NON-NLS-1$
		
		IExtension[] extensions = point.getExtensions();
		
		if(extensions != null)
		{
			for(int i = 0; i < extensions.length ; i++)
			{
				IExtension ext = extensions[i];
				
				IConfigurationElement[] configElements = ext.getConfigurationElements();
				
				for(int j = 0; j < configElements.length; j++)
				{
					IConfigurationElement config = configElements[j];
					
					// Every element of every extension is passed on; parseDataviews ignores those
					// that are not "dataview".
					parseDataviews(_contributions, config, ext.getContributor());
				}
			}
		}
	}

	/**
	 * Parses the available dataviews
	 * @param contributions a <code>List</code> that will be filled with the available 
	 * <code>IDataviewContributions</code>.
	 * @param config the configuration element
	 * @param contributor the contributor
	 */
	private void parseDataviews(List<IDataviewContribution> contributions, 
			IConfigurationElement config, IContributor contributor) {
		
		if("dataview".equals(config.getName())) // $NON-NLS-1$
		{
			try {
				// An object that does not implement IDataviewContribution is dropped without any
				// message.
				Object ext = config.createExecutableExtension("class"); //$NON-NLS-1$
				
				if(ext instanceof IDataviewContribution)
				{
					IDataviewContribution dataview = (IDataviewContribution) ext;
					
					dataview.setId(config.getAttribute("id")); //$NON-NLS-1$
					dataview.setLabel(config.getAttribute("label")); //$NON-NLS-1$
					dataview.setImagePath(config.getAttribute("image")); //$NON-NLS-1$
					
					
					String overrideId = config.getAttribute("overrideId"); //$NON-NLS-1$
					
					// A missing overrideId stays null, which getOverrides reads as "overrides
					// nothing".
					if(overrideId != null)
						dataview.setOverrideId(overrideId);
					
					String priority = config.getAttribute("priority"); //$NON-NLS-1$
					
					// A missing priority becomes 0. A non-numeric value such as "high" throws
					// NumberFormatException, which is caught below and drops the whole
					// contribution.
					if(priority != null)
						dataview.setPriority(Integer.parseInt(priority));
					else
						dataview.setPriority(0);
					
					dataview.setContributor(contributor.getName());
					
					contributions.add(dataview);
				}
			} catch (Exception e) {
				// A failure in one element only skips that element; the others are still
				// registered.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an <code>IDataviewContribution[]</code> that contains all the
	 * available <code>IDataviewContributions</code>.
	 * @return an <code>IDataviewContribution[]</code> with all the
	 * available <code>IDataviewContributions</code>.
	 */
	public IDataviewContribution[] getContributions()
	{
		return _contributions.toArray(new IDataviewContribution[_contributions.size()]);
	}
	
	/**
	 * Returns an <code>IDataviewContribution[]</code> that contains the
	 * <code>IDataviewContributions</code> that have been accepted by the given
	 * <code>IModelElementBridge</code>.
	 * @param element the element
	 * @return an <code>IDataviewContribution[]</code> that contains the
	 * <code>IDataviewContributions</code> that have been accepted by the given
	 * <code>IModelElementBridge</code>.
	 */
	public IDataviewContribution[] getAcceptedContributions(IModelElementBridge element)
	{
		List<IDataviewContribution> list = new ArrayList<IDataviewContribution>();
		
		for(IDataviewContribution contribution : _contributions)
		{
			if(contribution.accept(element))
			{
				list.add(contribution);
			}
		}
		
		// Overrides are taken only from the accepted contributions, so an override that rejects
		// the element removes nothing.
		IDataviewContribution[] overrides = getOverrides(list);
		
		for(IDataviewContribution contribution : overrides)
		{
			String overrideId = contribution.getOverrideId();
			
			// The overrides array is fixed before any removal, so a contribution removed by one
			// override still removes its own target. With A overriding B and B overriding C, both
			// B and C go.
			IDataviewContribution contrib = getContribution(list, overrideId);
			
			if(contrib != null)
			{
				list.remove(contrib);
			}
		}
		
		IDataviewContribution[] contribs = list.toArray(new IDataviewContribution[list.size()]);
		
		// Reverse natural order puts the greatest first, and the first one becomes the eagerly
		// built tab. With two or more entries, the contributions must implement Comparable or this
		// throws ClassCastException.
		Arrays.sort(contribs, Collections.reverseOrder());
		
		return contribs;
	}
	
	/**
	 * Returns an <code>IDataviewContribution[]</code> that contains the 
	 * overriding <code>IDataviewContribution</code>s
	 * @param list the list of <code>IDataviewContribution</code>
	 * @return an <code>IDataviewContribution[]</code> that contains the 
	 * overriding <code>IDataviewContribution</code>s
	 */
	public IDataviewContribution[] getOverrides(List<IDataviewContribution> list) {
		List<IDataviewContribution> list2 = new ArrayList<IDataviewContribution>();
		
		for(IDataviewContribution contrib : list)
		{
			// A null override id means the contribution replaces nothing.
			if(contrib.getOverrideId() != null)
			{
				list2.add(contrib);
			}
		}
		
		return list2.toArray(new IDataviewContribution[list2.size()]);
	}
	
	/**
	 * Returns an <code>IDataviewContribution</code> that has an <code>id</code>
	 * such that it is equal to the second parameter.
	 * @param list the list of <code>IDataviewContribution</code>
	 * @param id the id to find in the list of <code>IDataviewContribution</code>s
	 * @return an <code>IDataviewContribution</code> that has an <code>id</code>
	 * such that it is equal to the second parameter.
	 */
	public IDataviewContribution getContribution(List<IDataviewContribution> list, String id)
	{
		for(IDataviewContribution contribution : list)
		{
			// Every contribution in the list needs a non-null id. Only the first match is
			// returned, so duplicates after it stay in the list.
			if(contribution.getId().equals(id))
			{
				return contribution;
			}
		}
		
		return null;
	}
}
