package ilog.odms.ide.ui.template;

import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.jface.text.templates.TemplateTranslator;

/**
 * Context in which the code templates of the plug-in are evaluated: the variables of a template
 * are resolved by the context type registered under the given id (see
 * {@link IloCodeTemplateContextType}) and by the values set on the context.
 */
public class IloCodeTemplateContext extends TemplateContext {

	/**
	 * Creates a context of the given context type.
	 *
	 * @param contextTypeId the id of a context type of the plug-in's registry
	 */
	public IloCodeTemplateContext(String contextTypeId) {
		super(IloUIPlugin.getPlugin().getCodeTemplateContextRegistry().getContextType(contextTypeId));
	}

	/**
	 * Resolves the variables of the template.
	 *
	 * @see org.eclipse.jface.text.templates.TemplateContext#evaluate(org.eclipse.jface.text.templates.Template)
	 */
	@Override
	public TemplateBuffer evaluate(Template template) throws BadLocationException, TemplateException {
		if (!canEvaluate(template)) {
			return null;
		}
		final TemplateBuffer buffer = new TemplateTranslator().translate(template);
		getContextType().resolve(buffer, this);
		return buffer;
	}

	/**
	 * Tells whether the template belongs to the context type of this context.
	 *
	 * @see org.eclipse.jface.text.templates.TemplateContext#canEvaluate(org.eclipse.jface.text.templates.Template)
	 */
	@Override
	public boolean canEvaluate(Template template) {
		return getContextType() != null && getContextType().getId().equals(template.getContextTypeId());
	}
}
