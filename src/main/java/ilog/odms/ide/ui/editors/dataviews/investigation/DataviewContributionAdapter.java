/*
 * Base for dataview contributions that keeps the descriptive attributes passed to the interface
 * setters and returns them from the getters. The image is built on request from the contributor
 * and image path, and comparing adapters by priority puts lower priority values first.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.ui.util.IloWorkbenchUtil;

import org.eclipse.swt.graphics.Image;

/**
 * Abstract OPL Studio dataview contribution holding the contribution's
 * descriptive attributes; contributions are ordered by priority.
 */
public abstract class DataviewContributionAdapter
	implements IDataviewContribution, Comparable<DataviewContributionAdapter> {
	private String _label;
	private String _id;
	private String _imagePath;
	private String _contributor;
	private String _overrideId;
	/**
	 * Sort key read by compareTo; it stays 0 until setPriority is called.
	 */
	private int _priority;
	
	@Override
	public String getId() {
		return this._id;
	}
	 
	@Override
	public String getLabel() {
		return this._label;
	}
	
	@Override
	public String getOverrideId() {
		return this._overrideId;
	}
	
	@Override
	public int getPriority() {
		return _priority;
	}
	
	@Override
	public Image createImage() {
		return IloWorkbenchUtil.createImage(_contributor, _imagePath);
	}
	
	@Override
	public void setId(String id) {
		this._id = id;
	}
	
	@Override
	public void setLabel(String label) {
		this._label = label;
	}
	
	@Override
	public void setOverrideId(String id) {
		_overrideId = id;
	}
	
	@Override
	public void setPriority(int priority) {
		_priority = priority;		
	}

	@Override
	public void setImagePath(String imagePath) {
		this._imagePath = imagePath;
	}

	@Override
	public void setContributor(String contributor) {
		this._contributor = contributor;
	}

	@Override
	public int compareTo(DataviewContributionAdapter other) {
		// For example, priority 1 against 5 returns -4, so the priority-1 contribution sorts
		// first.
		return _priority - other._priority;
	}
}
