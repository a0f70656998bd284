/*
 * Computes completions for words of the form prefix, separator, suffix, such as "x.y" with '.' as
 * separator. computeProposals reads the word before the caret with findPreviousWord, which keeps
 * separator characters inside the word. It splits that word at its last separator, asks
 * getProposals for candidates for the prefix, and turns the candidates that match the suffix into
 * proposals that replace only the suffix. When the word has no separator, or getProposals yields
 * null, the inherited proposals are returned instead. isUsingCP reports the flag of a model
 * partitioner attached to the document, and true otherwise.
 */
package ilog.odms.ide.ui.editors.common.completion;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;

/**
 * Completion participants that makes use of a first segment to compute
 * proposals to complete the second part.
 *
 */
public class SeparatorCompletionParticipant extends DefaultCompletionParticipant {
    
    /**
     * Must not be null: computeProposals and findPreviousWord unbox it without a check.
     */
    private Character _separator;

    public SeparatorCompletionParticipant(Character separator,
                                          Image image,
                                          String description) {
        super (image, description);
        _separator = separator;
    }


    /**
     * Leaves the image and description to the superclass no-argument constructor.
     */
    public SeparatorCompletionParticipant(Character separator) {
        _separator = separator;
    }
    
    public Character getSeparator() {
        return _separator;
    }


    /**
     * Retrieve the proposals given a begin of word string.
     * @param document The current document.
     * @param prefix The first segment of the word to complete.
     * @param offset The current document offset.
     * @return A array of all the proposals, or null if no proposal was computed.
     */
    public String[] getProposals(IDocument document,
                                 String            prefix,
                                 int               offset) {
        // Returning null makes computeProposals fall back to the superclass, so this class adds no
        // proposals of its own until this method is overridden.
        return null;
    }


    public ICompletionProposal[] computeProposals(IDocument document,
                                                  int offset) {
        String word = findPreviousWord(document, offset);
        
        // The last separator is used, so for "a.b.c" the prefix is "a.b" and the suffix is "c"; a
        // word starting with the separator gives an empty prefix.
        int pos = word.lastIndexOf(_separator.charValue());
        if (pos != -1) {
            String prefix = word.substring(0, pos);
            String[] proposalCandidates = getProposals(document, prefix, offset);
            if (proposalCandidates != null) {
                
                // Skips the separator itself; for word "x.y" with the caret at 5, the suffix is
                // "y" and each proposal replaces the 1 character at offset 4 with the full
                // candidate.
                String suffix = word.substring(prefix.length() + 1);
                String[] matches = match(suffix, proposalCandidates);
                int len = matches.length;
                ICompletionProposal[] proposals = new ICompletionProposal[len];
                
                for (int idx = 0; idx < len; idx++) {
                    String replace = matches[idx];
                    proposals[idx] = new IloDecoratedCompletionProposal(replace,
                                                                        offset - suffix.length(),
                                                                        suffix.length(),
                                                                        replace.length(),
                                                                        getImage(),
                                                                        getDescription());
                }
                
                return proposals;
                
            } 
        }
        return super.computeProposals(document, offset);
    }
    
    /**
     * Computes the previous word, accepting separator in it.
     */
    protected String findPreviousWord(IDocument document,
                                      int       offset) {
        try {
            if (offset == 0) return "";
            char c = document.getChar(offset - 1);
            // Whitespace just before the caret means there is no word, so nothing is completed.
            if (c == ' ' || c == '\n') return "";
            
            if (! Character.isUnicodeIdentifierPart(c) &&
                c != _separator.charValue()) {
                return "";
            }
            int pos;
            // Walks left until a character that is neither an identifier part nor the separator;
            // pos ends on that character, or at -1 at the document start, so start is never
            // negative. Example: in "a x.y" with the caret at 5, the scan stops on the space at 1
            // and returns "x.y".
            for (pos = offset - 1; pos >= 0; pos--) {
                c = document.getChar(pos);
                if (! Character.isUnicodeIdentifierPart(c) &&
                    c != _separator.charValue()) {
                    break;
                }
            }
            int start = pos + 1;
            int end = offset;
            return (start > -1 && end > -1) ? document.get(start, end - start) : "";
        } catch (BadLocationException e) {
            // A location failure is logged and treated as an empty word.
            IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
            return ""; //$NON-NLS-1$
        }
    }
    
    protected boolean isUsingCP(IDocument document) {
        IDocumentPartitioner partitioner = document.getDocumentPartitioner();
        // Any other partitioner, or none at all, counts as using CP.
        if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
            return ((IloModelDocumentProvider.Partitioner)partitioner).isUsingCP();
        }
        else {
            return true;
        }
    }
    
}
