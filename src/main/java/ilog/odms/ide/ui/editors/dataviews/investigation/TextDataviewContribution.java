/*
 * Accepts every element without any check and renders it through a
 * TextDataviewContentContribution.
 */
package ilog.odms.ide.ui.editors.dataviews.investigation;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

public class TextDataviewContribution extends DataviewContributionAdapter {

	@Override
	public boolean accept(final IModelElementBridge element) {
		return true;
	}

	@Override
	public IDataviewContentContribution createContentContribution() {
		return new TextDataviewContentContribution();
	}

}
