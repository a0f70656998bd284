package ilog.odms.ide.ui.samples.model;

import ilog.odms.ide.ui.samples.util.IloUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Class representing a sample in the model.
 */
public class IloSample extends IloItem.IloAbstractItem
{
	private String _pluginId;
	private String _description;
	/**
	 * Both maps are created lazily; null means no projects or attributes.
	 */
	private Map<String, IloProject> _projects = null;
	private Map<String, List<String>> _attributes = null;
	private String _helpContextId;
	private String _rootdir;

	public IloSample(String pluginId,
			String rootdir,
			String name, String id)
	{
		super(name, id);
		_rootdir = rootdir;
		_pluginId = pluginId;
	}
	
	public String getHelpContextId()
	{
		return _helpContextId;
	}

	public void setHelpContextId(String helpContextId)
	{
		this._helpContextId = helpContextId;
	}

	public String getDescription()
	{
		return _description;
	}
	
	public void setDescription(String description)
	{
		this._description = description;
	}
	
	public List<String> getAttributeValues(String attributeName)
	{
		// Returns null both when the sample has no attributes and when this name is unknown.
		return (_attributes == null) ? null : _attributes.get(attributeName);
	}
	
	public IloProject[] getProjects()
	{
		if (_projects == null)
			return new IloProject[0];
		// Backed by a HashMap, so project order is not the order they were added.
		return _projects.values().toArray(new IloProject[0]);
	}
	
	public void addProject(IloProject project)
	{
		if (project == null)
			return;
		if (_projects == null)
			_projects = new HashMap<String, IloProject>();
		// The first project with a given id wins; later duplicates are dropped.
		if (!_projects.containsKey(project.getId()))
			_projects.put(project.getId(), project);
	}
	
	/**
	 * Set an attribute and its value.
	 * 
	 * Delete that attribute if the passed value is null.
	 * @param attributeName the name of the attribute.
	 * @param value the value for the attribute.
	 */
	public void setAttribute(String attributeName, String value)
	{
		// A null value with no map yet is a no-op; the map is only created for a real value.
		if (_attributes == null)
		{
			if (value == null)
				return;
			_attributes = new HashMap<String, List<String>>();
			List<String> values = new ArrayList<String>();
			values.add(value);
			_attributes.put(attributeName, values);
			return;
		}
		
		/*
		 * There is already an attribute key-value map. 
		 */
		if (value == null)
		{
			/*
			 * Delete the attribute.
			 */
			_attributes.remove(attributeName);
			// Dropping the empty map keeps getAttributes returning null when nothing is left.
			if (_attributes.isEmpty())
				/*
				 * No more attributes.
				 */
				_attributes = null;
		} else
		{
			/*
			 * Add an attribute value.
			 */
			List<String> values = _attributes.get(attributeName);
			if (values == null)
				values = new ArrayList<String>();
			// Values accumulate: setting the same name twice keeps both, duplicates included. Only
			// null removes them.
			values.add(value);
			_attributes.put(attributeName, values);
		}
	}
	
	/**
	 * Get all the attributes and their values for this sample.
	 * @return the map of all the attribute values for this sample, null if no attributes.
	 */
	public Map<String, List<String>> getAttributes()
	{
		if (_attributes == null)
			return null;
		Map<String, List<String>> attributes = new HashMap<String, List<String>>();
		/*
		 * Return a copy.
		 */
		attributes.putAll(_attributes);		
		return attributes;
	}
	
	public int projectsCount()
	{
		return (_projects == null) ? 0 : _projects.size();
	}
	
	public IProjectDescription getEclipseProjectDescription(String projectName)
	{
		// The description is read through the plugin from the sample's project folder.
		IPath path = new Path(getOriginalProjectLocation(projectName));
		return IloUtil.getEclipseProjectDescription(_pluginId, path);
	}
	
	public String getOriginalProjectLocation(String pname)
	{
		// Joins root dir and project name, e.g. "demo" under root "r" gives "r/demo", with '/' as
		// separator.
		return new Path(_rootdir + File.separator + pname).toPortableString();
	}
}
