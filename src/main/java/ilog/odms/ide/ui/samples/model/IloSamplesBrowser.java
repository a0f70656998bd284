/*
 * Finds every samples.xml file under a path of a plugin bundle and loads each into one
 * IloSampleContainer, all during construction. Each descriptor is parsed with its own folder as
 * the sample root, and descriptors that fail are gathered into one error status.
 */
package ilog.odms.ide.ui.samples.model;

import ilog.odms.ide.ui.samples.IloMessages;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * Class to browse the samples.xml descriptors contained under a path of a plugin bundle.
 */
public class IloSamplesBrowser 
{	
	private String _pluginId;

	private IloSampleContainer _samplesContainer;
	
	private IStatus _browserStatus = Status.OK_STATUS;

	public IloSamplesBrowser(String pluginId, String path) 
	{
		this(pluginId, path, null);
	}

	public IloSamplesBrowser(String pluginId, String path, IloSampleFilter filter) 
	{
		_pluginId = pluginId;
		_samplesContainer = new IloSampleContainer(pluginId, path, filter);
		browse(path);
	}
	
	private void browse(String path)
	{
		Bundle bundle = Platform.getBundle(_pluginId);
		if (bundle != null)
		{
			// The search is recursive, so descriptors in any subfolder under the path are found;
			// with no bundle, the container stays empty and the status OK.
			Enumeration<URL> samplesFiles = bundle.findEntries(path, IloSamples.SAMPLES_DESCRIPTOR, true);
			List<IStatus> status = new ArrayList<IStatus>();
			if (samplesFiles != null)
			{
				while (samplesFiles.hasMoreElements())
				{
					URL sampleURL = samplesFiles.nextElement();
					IPath samplePath = new Path(sampleURL.getPath());
					// Dropping the file name gives the descriptor's folder, which serves as the
					// samples' root directory and the resource bundle location.
					IPath container = samplePath.removeLastSegments(1);
					IStatus addSamplesStatus = _samplesContainer.addSamples(sampleURL, container);
					if (!addSamplesStatus.isOK())
						status.add(addSamplesStatus);
				}
			}
			// The status stays OK unless at least one descriptor failed; failures are wrapped, not
			// thrown.
			if (!status.isEmpty())
				_browserStatus = new MultiStatus(
						_pluginId, 
						992,
						status.toArray(new IStatus[0]), 
						NLS.bind(IloMessages.IloSampleSelectionPage_status_error_loading_samples, _pluginId), 
						null);
		}
	}
	
	public IStatus getStatus()
	{
		return _browserStatus;
	}
	
	public IloSampleContainer getSampleContainer()
	{
		return _samplesContainer;
	}
}
