/*
 * Contribution that accepts every editor input.
 */
package ilog.odms.ide.ui.views.problembrowser.investigation;

import ilog.odms.ide.opllang.interfaces.IModelBridge;

import org.eclipse.ui.IEditorInput;

/**
 * Default implementation of a contribution.
 */
public class DefaultContribution extends ProblemBrowserContributionAdapter {

	@Override
	public boolean accept(IEditorInput input) {
		return true;
	}

	@Override
	public IEditorInput getEditorInput(IModelBridge model) {
		// A new investigation input around the given model, which
		// IloProblemBrowserInvestigationPart casts back to read the model.
		return new IloProblemBrowserInvestigationInput(model);
	}
}
