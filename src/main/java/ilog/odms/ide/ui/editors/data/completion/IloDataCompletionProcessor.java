/*
 * Builds content assist for data editors by registering participants in order: templates and
 * keywords (only outside strings), then the file and range participant, then one known-words
 * participant for each extension contributed under the data-extension point. Typing a comma starts
 * assist automatically.
 */
package ilog.odms.ide.ui.editors.data.completion;

import ilog.odms.ide.ui.editors.common.completion.IloCommonCompletionProcessor;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;
import ilog.odms.ide.ui.editors.common.completion.TemplateCompletionParticipant;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;

public class IloDataCompletionProcessor extends IloCommonCompletionProcessor {

	public IloDataCompletionProcessor(IEditorPart editor, boolean insideString) {
		super(editor);
		// Inside a string only file and range names make sense, so templates and keywords are left
		// out.
		if(!insideString)
		{
			registerCompletionParticipant(new TemplateCompletionParticipant("data_completion_context")); //$NON-NLS-1$
			registerCompletionParticipant(new DataKeywordsCompletionParticipant());
		}
		registerCompletionParticipant(new DataComplexCompletionParticipant(insideString));
		registerCompletionExtensionParticipants();
	}

	public void registerCompletionExtensionParticipants() {
	
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"ilog.odms.ide.ui.editors.data.extension.definition");
		
		for(IConfigurationElement e: config)
		{
			// The keywords attribute is split on commas without trimming, so "a, b" gives "a" and
			// " b".
			String[] keywords = e.getAttribute("keywords").split(",");
			String desc = e.getAttribute("description");
			// No image is passed, so extension keywords are shown without an icon.
			KnownWordsCompletionParticipant participant = new KnownWordsCompletionParticipant(keywords, desc, null);
			registerCompletionParticipant(participant);
		}
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[]{','};
	}
}
