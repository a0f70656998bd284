/*
 * Labels a JFace template proposal with the template name and description, drawn in a registry
 * color, then a qualifier marking it as a template. Its hover control is built by
 * IloTemplateInformationControlCreator, which is told whether the context is the script completion
 * context.
 */
package ilog.odms.ide.ui.editors.common.completion;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Template completion proposal. Provides a description based on the template info.
 */
public class IloTemplateCompletionProposal
		extends
			TemplateProposal
		implements
			ICompletionProposalExtension6 {
	/**
	 * All instances share this styler; the foreground comes from the JFace color registry entry
	 * under this key, and no background color is given.
	 */
	private static final StyledString.Styler _styler = StyledString.createColorRegistryStyler("COUNTER_COLOR", null);

	public IloTemplateCompletionProposal(
			final Template template,
			final TemplateContext context,
			final IRegion region,
			final Image image) {
		super(template, context, region, image);
	}

	@Override
	public IInformationControlCreator getInformationControlCreator() {
		// Only a context type id equal to this string sets the flag; any other id gives false.
		final boolean isScript = getContext().getContextType()
				.getId()
				.equals("script_completion_context");
		return new IloTemplateInformationControlCreator(isScript);
	}

	public String getDisplayString() {
		// The plain label comes from the styled one, so the comparator in
		// IloCommonCompletionProcessor sorts on the text that is shown.
		return getStyledDisplayString().getString();
	}

	public StyledString getStyledDisplayString() {
		final StyledString string = new StyledString();
		final String d = getTemplate().getDescription();
		string.append(getTemplate().getName(), _styler);
		string.append(" (", _styler);
		// A null or empty description falls back to the generic message, so a template named "for"
		// shows "for (" + completion_nodesc + ")".
		string.append((d == null || "".equals(d)) ? IloMessages.completion_nodesc : d, _styler);
		string.append(")", _styler);
		string.append(" - ", StyledString.QUALIFIER_STYLER);
		string.append(IloMessages.completion_template, StyledString.QUALIFIER_STYLER);
		return string;
	}

}
