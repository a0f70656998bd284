/*
 * Root of the samples model that collects samples read from samples.xml descriptors and files each
 * one under category names and values. Its children, keyed case-insensitively by id, are
 * IloCategoryName items, each grouping IloCategoryValue items that hold the samples. Each
 * addSamples call parses one descriptor through IloSamples and merges the result only when parsing
 * succeeded. The flat sample list also answers whether a project descriptor lies inside any sample
 * project's folder.
 */
package ilog.odms.ide.ui.samples.model;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * Root of the samples model: holds the loaded samples and groups them by category name and value.
 */
public class IloSampleContainer extends IloParent.IloAbstractParent
{	
	private String _pluginId;
	private IloSampleFilter _filter;
	private List<IloSample> _samples = new ArrayList<IloSample>();
	
	public IloSampleContainer(String pluginId, String path) 
	{
		this(pluginId, path, null);
	}

	public IloSampleContainer(String pluginId, String path, IloSampleFilter filter) 
	{
		// A null path becomes an empty string, so the container's name, and hence its id, is never
		// null.
		super(path != null ? path : "");
		_pluginId = pluginId;
		_filter = filter;
	}
	
	public IloSampleContainer(File rootdir)
	{
		super(rootdir != null ? rootdir.getAbsolutePath() : "");
	}
	
	public IloSample[] getSamples()
	{
		return _samples.toArray(new IloSample[0]);
	}
	
	protected IStatus addSamples(URL descriptor, IPath container)
	{
		IloSamples samples = new IloSamples(_pluginId, descriptor, container, _filter);
		IStatus status = samples.getStatus();
		if (status.isOK())
			updateSamples(samples.getSamples());
		return status;
	}
	
	private void updateSamples(IloSample[] samples)
	{
		for (int i = 0; i < samples.length; i++)
		{
			IloSample sample = samples[i];
			// A sample already in the list (compared with equals) is skipped, so its categories
			// are never filled twice.
			if (!_samples.contains(sample))
			{
				_samples.add(sample);
				updateCategories(sample);
			}
		}
	}
	
	private void updateCategories(IloSample sample)
	{
		if (sample.getAttributes() == null)
			return;
		Set<String> attributeNames = sample.getAttributes().keySet();
		for (String attributeName : attributeNames)
		{
			// Children are keyed case-insensitively, so attribute names such as "Color" and
			// "color" share one category.
			IloItem att = getChildById(attributeName);
			if (att == null)
			{
				att = new IloCategoryName(attributeName);
				addChild(att);
			}
			Assert.isTrue(att instanceof IloCategoryName);
			IloCategoryName categoryName = (IloCategoryName) att;
			List<String> attributeValues = sample.getAttributeValues(attributeName);
			// A sample with several values for one attribute is added under each of those values.
			for(String attributeValue : attributeValues)
			{
				categoryName.addSample(attributeValue,sample);
			}
		}
	}

	public boolean contains(URL oplProjectDescriptor)
	{
		if (oplProjectDescriptor == null)
			return false;
		boolean found = false;
		IPath oplProjectPath = new Path(oplProjectDescriptor.getPath());
		for(int i=0; i<_samples.size();i++)
		{
			IloSample sample = _samples.get(i);
			IloProject[] projects = sample.getProjects();
			for(int j=0; j<projects.length; j++)
			{
				IloProject project = projects[j];
				IPath projectPath = new Path(sample.getOriginalProjectLocation(project.getName()));
				// True when the descriptor path lies under a project location: for a project at
				// /s/p, a descriptor at /s/p/x.project matches; the scan then moves on to the next
				// sample but the result stays true.
				if (projectPath.isPrefixOf(oplProjectPath))
				{
					found = true;
					break;
				}
			}
		}
		return found;
	}
}
