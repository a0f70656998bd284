package ilog.odms.ide.ui.template;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.instrumentation.SegmentClient;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Code generation utility methods.
 * 
 * 
 * 
 */
public class IloCodeGeneration {

  /**
   * Get model file content.
   * 
   * @return  the model file content
   */
  public static String getModelFileContent() throws CoreException {
    // These instrumentation calls run on every request for new model content, before any template
    // is evaluated. The data variant makes no such calls.
    SegmentClient.getClient().createModel();
    SegmentClient.getClient().identifyAnonymousAndUser();
    // The file comment comes from its own template first and is then injected as the modelcomment
    // variable of the new-model template.
    return getModelFileContent(getFileComment(IloCodeTemplateContextType.MODELCOMMENT_ID));
  }

  /**
   * Get data file content.
   * 
   * @return  the data file content
   */
  public static String getDataFileContent() throws CoreException {
    return getDataFileContent(getFileComment(IloCodeTemplateContextType.DATACOMMENT_ID));
  }

  /**
   * Get model file content.
   * 
   * @param  modelComment  the model comment
   * @return  the model file content
   */
  public static String getModelFileContent(final String modelComment) throws CoreException {
    Template template = getCodeTemplate(IloCodeTemplateContextType.NEWMODEL_ID); // template
                                                                         // to
                                                                         // be
                                                                         // used
                                                                         // for
                                                                         // creating
                                                                         // the
                                                                         // statements
                                                                         // of
                                                                         // the
                                                                         // new
                                                                         // model
    if (template == null) {
      // When no new-model template is registered, callers get null instead of an exception.
      return null;
    }
    // The context uses the template's own context type id, so only the resolvers registered for
    // that type are available.
    TemplateContext context =
      new IloCodeTemplateContext(template.getContextTypeId());
    // A null comment, as returned when the comment template is missing, becomes an empty string so
    // the variable still resolves.
    context.setVariable(IloCodeTemplateContextType.MODEL_COMMENT,
                        (modelComment != null) ? modelComment : ""); //$NON-NLS-1$

    return evaluateTemplate(context, template);
  }

  /**
   * Get data file content.
   * 
   * @param  dataComment  the data comment
   * @return  the data file content
   */
  public static String getDataFileContent(final String dataComment) throws CoreException {
    Template template = getCodeTemplate(IloCodeTemplateContextType.NEWDATA_ID); // template
                                                                        // to
                                                                        // be
                                                                        // used
                                                                        // for
                                                                        // creating
                                                                        // the
                                                                        // statements
                                                                        // of
                                                                        // the
                                                                        // new
                                                                        // data
    if (template == null) {
      return null;
    }
    TemplateContext context =
      new IloCodeTemplateContext(template.getContextTypeId());
    // A null comment becomes an empty string, as for the model comment.
    context.setVariable(IloCodeTemplateContextType.DATA_COMMENT,
                        (dataComment != null) ? dataComment : ""); //$NON-NLS-1$

    return evaluateTemplate(context, template);
  }

  /**
   * Get the file comment.
   * 
   * @param  templateID  the template ID
   * @return  the file comment
   */
  public static String getFileComment(final String templateID) throws CoreException {
    // Comment templates are evaluated with no extra variables set, only the resolvers of their
    // context type.
    Template template = getCodeTemplate(templateID); // template to be used for
                                                     // creating the file
                                                     // comment
    if (template == null) {
      return null;
    }
    TemplateContext context =
      new IloCodeTemplateContext(template.getContextTypeId());

    return evaluateTemplate(context, template);
  }

  /**
   * Get the code template for the specified template ID
   * 
   * @param templateID  the template ID
   * @return  the template if found, or <CODE>null</CODE>
   */
  protected static Template getCodeTemplate(final String templateID) {
    // Looks the id up in the plugin's template store. The result is null for an unknown id.
    return IloUIPlugin.getPlugin().getCodeTemplateStore().findTemplateById(templateID);
  }

  /**
   * Evaluate the template with the given template context and return the resulting text.
   * 
   * @param  context   the template context
   * @param  template  the template to be evaluated
   * @return  the evaluated text, or <CODE>null</CODE>
   */
  public static String evaluateTemplate(final TemplateContext context, final Template template)
    throws CoreException {
    try {
      // Any exception from evaluation, checked or runtime, reaches callers only as a CoreException
      // carrying Status.CANCEL_STATUS.
      TemplateBuffer buffer = context.evaluate(template);
      // A null buffer is passed through as a null result.
      if (buffer == null) {
        return null;
      }
      return buffer.getString();
    } catch (Exception e) {
      throw new CoreException(Status.CANCEL_STATUS);
    }
  }


}
