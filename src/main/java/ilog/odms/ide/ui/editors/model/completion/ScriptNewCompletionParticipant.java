/*
 * Completes class names typed after the word new in script code. It reads the current line up to
 * the caret, finds the last "new " that starts the line or follows a space, and takes the word
 * typed after it. The inherited match picks names from a fixed class list, and these are returned
 * sorted without regard to case. If there is no such "new ", nothing matches, or an offset is out
 * of range, the default participant's proposals are returned instead.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.DefaultCompletionParticipant;
import ilog.odms.ide.ui.editors.common.completion.IloDecoratedCompletionProposal;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ScriptNewCompletionParticipant extends DefaultCompletionParticipant {
	
	public static final String[] _completions = { "String", "IloOplCplexBasis",
		   "IloOplModelDefinition", "IloCP", "IloOplDataElements", "Date",
		   "IloOplModelSource", "Object", "IloOplOutputFile",
		   "IloOplCplexVectors", "Array", "IloOplInputFile", "IloOplProject",
		   "IloOplRunConfiguration", "Boolean", "Number", "IloOplOutputString",
		   "IloOplModel", "IloOplDataSource", "IloCplex", "IloOplFile",
		   "IloCPSolution", "IloCplexBasis" };
	
	public String getDescription() {
		return "class";
	}

	public ICompletionProposal[] computeProposals(IDocument document, int offset) {
		try {
			IRegion region = document.getLineInformationOfOffset(offset);
			int startLineOffset = region.getOffset();
			String line = document.get(startLineOffset, offset - startLineOffset);
			int startNewOffset = line.lastIndexOf("new ");
			// The "new " must start the line or follow a space, so "renew " is rejected because
			// the character before "new" is 'e'; only the last occurrence before the caret is
			// examined.
			if(startNewOffset != -1 && (startNewOffset == 0 || line.charAt(startNewOffset - 1) == ' ')) {
				String remaining = line.substring(startNewOffset + 4, line.length());
				int index;
				// Skips extra spaces after "new ", so for "x = new   Ilo" with the caret at the
				// end, the word starts at 'I' and is "Ilo".
				for(index = 0; index < remaining.length() && remaining.charAt(index) == ' '; index++);
				int startWordOffset = startLineOffset + startNewOffset + 4 + index;
				String word = document.get(startWordOffset, offset - startWordOffset);
				String[] matches = match(word, _completions);
				int len = matches.length;
				if(len > 0) {
					// The case-insensitive comparator orders proposals by display string, and the
					// TreeSet drops any proposal whose display string differs from another only in
					// case.
					Collection<ICompletionProposal> result = new TreeSet<ICompletionProposal>(new Comparator<ICompletionProposal>() {
						public int compare(ICompletionProposal o1, ICompletionProposal o2) {
							return o1.getDisplayString().compareToIgnoreCase(o2.getDisplayString());
						}
					});
					// Each proposal replaces the typed prefix: the replacement starts where the
					// word starts and spans the word's length.
					int replaceOffset = offset - word.length();
					for(int idx = 0; idx < len; idx++) {
						String matchWord = matches[idx];
						result.add(new IloDecoratedCompletionProposal(matchWord, replaceOffset, word.length(), matchWord.length(), getImage(), getDescription()));
					}
					return result.toArray(new ICompletionProposal[result.size()]);
				}
			}
		} catch (BadLocationException e) {}
		return super.computeProposals(document, offset);
	}
}
