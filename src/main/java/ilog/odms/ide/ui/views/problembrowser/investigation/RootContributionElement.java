/*
 * Tree element standing for a root contribution. It passes null name and value to the superclass,
 * takes its text, image and id from the contribution, and has no value contents.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserElement;

import org.eclipse.swt.graphics.Image;

public class RootContributionElement extends IloProblemBrowserElement {
	
	private IProblemBrowserRootContribution _contribution;
	
	public RootContributionElement(IProblemBrowserRootContribution contribution) {
		super(null, null);
		_contribution = contribution;
	}
	
	/**
	 * Child contributions carry this id as their parent id, which ties them to this root.
	 */
	public String getId() {
		return _contribution.getId();
	}
	
	@Override
	public String getText() {
		return _contribution.getName();
	}
	
	@Override
	public Image getImage() {
		return _contribution.getImage();
	}
	
	@Override
	public String getValueContents() {
		return null;
	}
	
	public boolean isDecorating() {
		return false;
	}
}
