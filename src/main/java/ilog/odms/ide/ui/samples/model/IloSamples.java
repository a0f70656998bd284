/*
 * Parses one samples.xml stream into IloSample objects, translating names, descriptions and
 * attribute keys and values through an optional resource bundle in the descriptor's folder. The
 * constructor does all the work: it loads the bundle, reads every samples/sample node, builds its
 * attributes and projects, and keeps the samples the filter accepts. Failures are recorded in a
 * status that callers check before using getSamples.
 */
package ilog.odms.ide.ui.samples.model;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.samples.util.IloUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Reader for samples described in samples.xml file.
 */
public class IloSamples
{
	protected static final String SAMPLES_DESCRIPTOR = "samples.xml";

	protected static final String SAMPLES_RESOURCE_BUNDLE = "samples";
	
	private String _pluginId;

	private ResourceBundle _resourceBundle;
	
	private ArrayList<IloSample> _samples = new ArrayList<IloSample>();

	private IStatus _samplesLoadingStatus = Status.OK_STATUS;
	
	private IloSampleFilter _filter;
	
	public IloSamples(String pluginId, 
			URL descriptor, IPath container, IloSampleFilter filter)
	{
		// With no descriptor, nothing is read: the status stays OK and the sample list stays
		// empty.
		if (descriptor == null)
			return;
		
		_pluginId = pluginId;
		_filter = filter;
	    try
	    {
	      /*
	       * Search in the descriptor's folder for a resource bundle named 'samples_<locale>.properties'.
	       */
	      String baseName = container.append(SAMPLES_RESOURCE_BUNDLE)
	    		  .toPortableString().replace(File.separatorChar, '.');
	      // A missing bundle is only logged as a warning, leaving the bundle field null; reading
	      // still goes ahead.
	      _resourceBundle = IloUtil.getResourceBundle(_pluginId, baseName);
	    } catch (MissingResourceException mre){
			/*
			 * It is ok if we could not find a localized resource bundle.
			 * This is not fatal if we could not find the corresponding string text for the item. 
			 */
	      IloUIPlugin.getPlugin().getLogStatusHandler().handleWarning(mre);
	    }
	    
	    try{
			/*
			 * We are ready to read the samples.xml descriptor.
			 */
			readSamples(descriptor.openStream(), container.toPortableString());
		}catch(Exception e){
			// Any failure, such as a NullPointerException from a sample without a <name> or
			// <description> element, makes the status ERROR; samples parsed before it remain
			// listed, but IloSampleContainer.addSamples discards them on a non-OK status.
			_samplesLoadingStatus = new Status(IStatus.ERROR, _pluginId, e.getLocalizedMessage(), e);
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}		
	}
	
	public IStatus getStatus()
	{
		return _samplesLoadingStatus;
	}
	
	private void readSamples(InputStream descriptor, String containerPath) throws Exception
	{
		Document dom4jdoc = IloUtil.readXMLDocument(descriptor);	    
	    List nodes = dom4jdoc.selectNodes("samples/sample");
	    for (int i = 0; i < nodes.size(); i++) {
	      Node samplenode = (Node) nodes.get(i);	      
	      String name = getTranslatedText(samplenode.selectSingleNode("name").getText()); // <name>
	      Node nodeId = samplenode.selectSingleNode("id");
	      // The <id> element is optional; with a null id the sample's getId returns its translated
	      // name.
	      String id = nodeId != null ? nodeId.getText() : null; // <id>
	      String description = getTranslatedText(samplenode.selectSingleNode("description").getText()); // <description>

	      IloSample sample = new IloSample(_pluginId, containerPath, name, id);
	      sample.setDescription(description);
	      Node helpNode = samplenode.selectSingleNode("helpContextId");
	      if (helpNode != null) {
	    	  sample.setHelpContextId(helpNode.getText());
	      }
	      List attributesnode = samplenode.selectNodes("attributes/attribute"); // <attributes>/<attribute>
	      for (int j = 0; j < attributesnode.size(); j++) {
	    	Node attribute = (Node) attributesnode.get(j);
	    	if (attribute instanceof DefaultElement)
	    	{
	    		// Missing key or value attributes default to an empty string; the emptiness check
	    		// below runs on the translated results, and a repeated key adds another value to
	    		// that attribute.
	    		String key = getTranslatedText(((DefaultElement)attribute).attributeValue("key","")); // <attribute key="..."
	    		String value = getTranslatedText(((DefaultElement)attribute).attributeValue("value","")); // <attribute value="..."
	    		if ((key.length()>0) && (value.length()>0))
	    			sample.setAttribute(key, value);
	    	}
	      }

	      List projects = samplenode.selectNodes("projects/project"); // <projects>[]<project>
	      for (int j = 0; j < projects.size(); j++) {
	    	  Node projectNode = (Node) projects.get(j);
			  if (projectNode instanceof DefaultElement) {
				  // The project name is the element's text; includes and excludes patterns are set
				  // only when non-empty.
				  IloProject project = new IloProject(projectNode.getText());
				  String includes = ((DefaultElement)projectNode).attributeValue("includes","");
				  String excludes = ((DefaultElement)projectNode).attributeValue("excludes","");
				  if (includes.length() > 0)
					  project.setIncludes(includes);
				  if (excludes.length() > 0)
					  project.setExcludes(excludes);
				  sample.addProject(project);
			  }
		  }
			
	      // With no filter every sample is kept; otherwise only those the filter selects.
	      boolean add = (_filter == null)?true:_filter.select(sample);
	      if (add) {
	    	  _samples.add(sample);
	      }
	    }
	}

	public IloSample[] getSamples()
	{
		return _samples.toArray(new IloSample[0]);
	}	
	
	/**
	 * Get the translated String from the given string.
	 * @param text the string to translate.
	 * @return the translated string if it could be found.
	 */
	private String getTranslatedText(String text)
	{
		return IloUtil.getTranslatedTrimText(_resourceBundle,text);
	}
}
