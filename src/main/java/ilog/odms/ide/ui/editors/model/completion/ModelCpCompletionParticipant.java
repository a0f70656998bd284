package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.swt.graphics.Image;

/**
 * Content asssist participant for constraint programming in model. As in scripting, it is active by default 
 */
public class ModelCpCompletionParticipant extends KnownWordsCompletionParticipant {

	/**
	 * Creates the model completion participant.
	 * 
	 * @param words
	 *            list of keywords/functions which are to be be proposed as
	 *            completion
	 * @param description
	 *            keywords/functions description that will be displayed in the
	 *            completion pop-up
	 * @param imageFun
	 *            keywords/functions image that will be displayed in the
	 *            completion pop-up
	 */
	public ModelCpCompletionParticipant(String[] words, String description, Image imageFun) {
		super(words, description, imageFun);
	}
	
	/**
	 * Returns true whether the document have a definition of cp_model.
	 * 
	 * @param document
	 *            target document. It must be a model document.
	 * @return true whether the document have a definition of cp_model.
	 */
	public static boolean isUsingCP(IDocument document) {
		// The document must not be null, because its partitioner is read directly.
		IDocumentPartitioner partitioner = document.getDocumentPartitioner();
		
		if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
			return ((IloModelDocumentProvider.Partitioner)partitioner).isUsingCP();
		}
		// Any document without the model partitioner counts as using CP, so CP words are offered
		// by default.
		return true; // default suppose is using CP
	}
	
	@Override
	public String[] getValidChoices(String word, IDocument document, int offset) {
		// When the model partitioner reports no CP, every CP word is suppressed rather than
		// filtered.
		if (isUsingCP(document)) {
			return super.getValidChoices(word, document, offset);	
		}
		// if the model is not using CP, then no Constraint Programming additional modeling tokens are precomputed
		return NO_WORDS;
	}
}
