/*
 * Offers code templates whose names start with the word before the caret. The context id comes
 * from getContext, which returns the one fixed at construction unless a subclass overrides it.
 * With a null context, or when the template store holds no template for that context, the
 * inherited proposals are returned. Otherwise each template whose name matches the typed word,
 * ignoring case, becomes a proposal; all proposals share one template context and one region
 * covering that word.
 */
package ilog.odms.ide.ui.editors.common.completion;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.template.IloCodeTemplateContext;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.swt.graphics.Image;

/**
 * Completion participant that defines templates completion proposals.
 * 
 */
public class TemplateCompletionParticipant extends DefaultCompletionParticipant {

    /** Our context. */
    private String _context;

    /** Constructor with a fixed context. */
    public TemplateCompletionParticipant(String context) {
        _context = context;
    }

    /** Default constructor. */
    public TemplateCompletionParticipant() {
        // With no fixed context, getContext returns null, so computeProposals always defers to the
        // superclass unless getContext is overridden.
        _context = null;
    }

    /**
     * @param document
     *            The document being edited.
     * @param offset
     *            The context offset.
     */
    protected String getContext(IDocument document, int offset) {
        return _context;
    }

    /**
     * Computes the completion proposals.
     * 
     * @param document
     *            The document being edited.
     * @param offset
     *            The context offset.
     * @return The array of completion proposals found.
     */
    public ICompletionProposal[] computeProposals(IDocument document,
            int offset) {
        String word = findPreviousWord(document, offset);
        if (word != null) {
            // The region spans the typed word, so applying a template replaces it; for word "fo"
            // at offset 10 the region is offset 8, length 2.
            Region region = new Region(offset - word.length(), word.length());
            String context = getContext(document, offset);
            if (context != null) {
                TemplateContext templateContext = new IloCodeTemplateContext(
                        context);
                Template[] templates = IloUIPlugin.getPlugin()
                        .getCodeTemplateStore().getTemplates(context);
                // Once templates exist for the context, this list is the result even when no name
                // matches, so an empty array is returned rather than the inherited proposals.
                if (templates.length > 0) {
                    ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
                    Image image = IloUIPlugin
                            .getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_TEMPLATE);
                    for (int idx = 0; idx < templates.length; idx++) {
                        Template template = templates[idx];
                        // Compares only the first word.length() characters, ignoring case: "FO"
                        // matches a template named "forall", an empty word matches every template,
                        // and a name shorter than the word never matches.
                        if (template.getName().regionMatches(true, 0, word, 0,
                                word.length())) {
                            proposals
                                    .add(new IloTemplateCompletionProposal(
                                            template, templateContext, region,
                                            image));
                        }
                    }
                    return proposals
                            .toArray(new ICompletionProposal[proposals.size()]);
                }
            }
        }
        return super.computeProposals(document, offset);
    }

}
