/*
 * Supplies quick-fix proposals for annotations on an editor's source viewer and never offers
 * general quick assists. computeQuickAssistProposals reads the viewer, caret offset and selection
 * length from the invocation context. computeProposals then walks every annotation in the viewer's
 * annotation model. For each annotation that canFix accepts and whose position covers the offset,
 * it adds one placeholder no-completions proposal. canFix considers only marker annotations and
 * reads their "oplMessageId" attribute.
 */
package ilog.odms.ide.ui.editors.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.TextInvocationContext;
import org.eclipse.ui.internal.texteditor.spelling.NoCompletionsProposal;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * Concrete correction processor based on ICompletionProposal
 */
public class IloCorrectionProcessor implements IQuickAssistProcessor {

  public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
    return false;
  }

  public boolean canFix(Annotation annotation) {

    if (annotation instanceof MarkerAnnotation) {
      MarkerAnnotation markerAnnotation = (MarkerAnnotation) annotation;
      IMarker marker = markerAnnotation.getMarker();
      try {
        // A CoreException from reading the marker attribute is swallowed, and the method falls
        // through to its final return.
        String category = (String) marker.getAttribute("oplMessageId");
        if (category == null) {
          return false;
        }
      } catch (CoreException e) {
      }
    }

    return false;
  }

  public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {

    ISourceViewer theViewer = invocationContext.getSourceViewer();
    int documentOffset = invocationContext.getOffset();

    if (theViewer == null) {
      return null;
    }

    // The y component of the selected range is its length; it goes into a new context so
    // computeProposals sees the offset and the selection together.
    int selectionLength = theViewer.getSelectedRange().y;
    TextInvocationContext context = new TextInvocationContext(theViewer, documentOffset, selectionLength);
    IAnnotationModel model = theViewer.getAnnotationModel();

    if (model == null) {
      return null;
    }

    List<ICompletionProposal> proposals = computeProposals(context, model);

    // Null rather than an empty array is returned when there is nothing to offer, as it is for a
    // missing viewer or model.
    if (proposals.isEmpty()) {
      return null;
    }

    return proposals.toArray(new ICompletionProposal[proposals.size()]);

  }

  private List<ICompletionProposal> computeProposals(IQuickAssistInvocationContext context, IAnnotationModel model) {

    int documentOffset = context.getOffset();
    ArrayList<ICompletionProposal> proposalList = new ArrayList<ICompletionProposal>();

    // iterate all annotations of the model
    for (Iterator iter = model.getAnnotationIterator(); iter.hasNext();) {

      Annotation curr = (Annotation) iter.next();

      if (canFix(curr)) {
        Position pos = model.getPosition(curr);
        if (isAtPosition(documentOffset, pos)) {
          proposalList.add(new NoCompletionsProposal());
        }
      }
    }
    return proposalList;
  }

  private boolean isAtPosition(int documentOffset, Position pos) {
    // The end bound is inclusive, so a caret just after the annotated text still matches: with
    // offset 10 and length 5, offsets 10 through 15 qualify. A null position never matches.
    return pos != null && documentOffset >= pos.getOffset() && documentOffset <= pos.getOffset() + pos.getLength();
  }

  public String getErrorMessage() {
    return null;
  }

}
