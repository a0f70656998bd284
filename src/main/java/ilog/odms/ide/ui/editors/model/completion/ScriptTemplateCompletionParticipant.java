/*
 * Template completion for scripts: every request uses the fixed "script_completion_context"
 * template context, whatever the document or offset.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.TemplateCompletionParticipant;

import org.eclipse.jface.text.IDocument;

public class ScriptTemplateCompletionParticipant extends
		TemplateCompletionParticipant {

	public ScriptTemplateCompletionParticipant() {
	}

	protected String getContext(IDocument document, int offset) {
		return "script_completion_context";
	}

}
