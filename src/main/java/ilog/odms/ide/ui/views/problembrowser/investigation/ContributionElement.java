/*
 * Tree element backed by a contribution and a model. The contribution supplies the name, text,
 * image and custom-view flag. It also computes the value against the stored model each time the
 * value is requested.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.ui.views.problembrowser.IloProblemBrowserElement;

import org.eclipse.swt.graphics.Image;

public class ContributionElement extends IloProblemBrowserElement {
	
	private IProblemBrowserContribution _contribution;
	
	private IModelBridge _model;
	
	public ContributionElement(IProblemBrowserContribution contribution, IModelBridge model) {
		// The superclass gets the name once, but getName and getText ask the contribution again,
		// so later name changes show through.
		super(contribution.getName(), null);
		_contribution = contribution;
		_model = model;
	}
	
	@Override
	public String getName() {
		return _contribution.getName();
	}
	
	@Override
	public String getValueContents() {
		// Recomputed on every call; nothing is cached here.
		return _contribution.getValue(_model);
	}
	
	public IProblemBrowserContribution getContribution() {
		return _contribution;
	}

	@Override
	public String getText() {
		return _contribution.getName();
	}
	
	@Override
	public boolean hasCustomView() {
		return _contribution.hasCustomView();
	}
	
	@Override
	public Image getImage() {
		return _contribution.getImage();
	}
	
	public boolean isDecorating() {
		return false;
	}
}
