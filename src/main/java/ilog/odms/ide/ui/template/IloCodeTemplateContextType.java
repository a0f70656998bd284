/*
 * Defines the template context types for new model and data files, their comments, and model, data
 * and script completion. registerContextTypes adds seven such types to a registry. Each type gets
 * the same dollar, date, year, time, user, product-name and product-version resolvers. Only the
 * new-model and new-data types add a comment variable whose value comes from the template context.
 * The template ids share one prefix, and the two comment ids reuse the comment variable names as
 * their suffixes.
 */
package ilog.odms.ide.ui.template;

import ilog.odms.ide.core.util.IloVersionUtil;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Context type for OPL Studio code templates.
 * 
 * 
 */
public class IloCodeTemplateContextType extends TemplateContextType {

  /**
   * Only this id and NEWDATA_CONTEXTTYPE make the constructor add a comment variable resolver.
   */
  public static final String NEWMODEL_CONTEXTTYPE = "newmodel_context"; //$NON-NLS-1$

  /** Name of the model comment variable */
  public static final String MODEL_COMMENT = "modelcomment"; //$NON-NLS-1$
  /** Name of the data comment variable */
  public static final String DATA_COMMENT = "datacomment"; //$NON-NLS-1$

  /**
   * {@link org.eclipse.jface.text.templates.TemplateVariableResolver} for model templates.
   * 
   * 
   */
  public static class IloCodeTemplateVariableResolver extends TemplateVariableResolver {

    /**
     * Constructor.
     * 
     * @param type         the variable type
     * @param description  the variable description
     */
    public IloCodeTemplateVariableResolver(final String type, final String description) {
      // Adds no behaviour; the inherited JFace resolve returns the context variable named by the
      // type, so the value is whatever was stored with setVariable before evaluation.
      super(type, description);
    }
  }

  public static final String MODELCOMMENT_CONTEXTTYPE = "modelcomment_context"; //$NON-NLS-1$

  public static final String NEWDATA_CONTEXTTYPE = "newdata_context"; //$NON-NLS-1$

  public static final String DATACOMMENT_CONTEXTTYPE = "datacomment_context"; //$NON-NLS-1$

  public static final String MODEL_OPL_COMPLETION_CONTEXTTYPE = "opl_completion_context"; //$NON-NLS-1$

  public static final String DATA_OPL_COMPLETION_CONTEXTTYPE = "data_completion_context"; //$NON-NLS-1$

  public static final String MODEL_SCRIPT_COMPLETION_CONTEXTTYPE =
    "script_completion_context"; //$NON-NLS-1$

  /**
   * Shared by the four template ids below; changing it changes every id looked up in the template
   * store.
   */
  private static final String CODETEMPLATES_PREFIX = "ilog.odms.ide.ui.text.codetemplates."; //$NON-NLS-1$

  public static final String COMMENT_SUFFIX = "comment"; //$NON-NLS-1$

  public static final String NEWMODEL_ID = CODETEMPLATES_PREFIX + "newmodel"; //$NON-NLS-1$

  /**
   * For example, this yields "ilog.odms.ide.ui.text.codetemplates.modelcomment", the prefix
   * followed by the MODEL_COMMENT variable name.
   */
  public static final String MODELCOMMENT_ID = CODETEMPLATES_PREFIX + MODEL_COMMENT;

  public static final String NEWDATA_ID = CODETEMPLATES_PREFIX + "newdata"; //$NON-NLS-1$

  public static final String DATACOMMENT_ID = CODETEMPLATES_PREFIX + DATA_COMMENT;

  /**
   * Constructor.
   * 
   * @param  id
   *         the context type id
   * @param  description
   *         the context type description
   */
  public IloCodeTemplateContextType(final String id, final String description) {
    // super must run first so the resolvers below are registered on this instance.
    super(id, description);

    // global variables
    addResolver(new GlobalTemplateVariables.Dollar());
    // These JFace global resolvers compute their values when a template is evaluated, not when the
    // type is built.
    addResolver(new GlobalTemplateVariables.Date());
    addResolver(new GlobalTemplateVariables.Year());
    addResolver(new GlobalTemplateVariables.Time());
    addResolver(new GlobalTemplateVariables.User());
    // Product resolvers are added to every type, so opl_name and opl_version are available in all
    // seven contexts.
    addResolver(new ProductName());
    addResolver(new ProductVersion());

    // model context type
    if (NEWMODEL_CONTEXTTYPE.equals(id)) {
      // The resolver type must equal MODEL_COMMENT, the name under which callers store the comment
      // on the context.
      addResolver(new IloCodeTemplateVariableResolver(MODEL_COMMENT,
                                                      IloMessages.CodeTemplateContextType_variable_description_modelcomment));
    }

    // data context type
    if (NEWDATA_CONTEXTTYPE.equals(id)) {
      addResolver(new IloCodeTemplateVariableResolver(DATA_COMMENT,
                                                      IloMessages.CodeTemplateContextType_variable_description_datacomment));
    }
  }

  public static void registerContextTypes(final ContextTypeRegistry registry) {
    // Each type is built through the constructor above, so each gets the global resolvers; only
    // the first and third get a comment resolver.
    registry.addContextType(new IloCodeTemplateContextType(NEWMODEL_CONTEXTTYPE, IloMessages.newmodel_context));
    registry.addContextType(new IloCodeTemplateContextType(MODELCOMMENT_CONTEXTTYPE, IloMessages.modelcomment_context));
    registry.addContextType(new IloCodeTemplateContextType(NEWDATA_CONTEXTTYPE, IloMessages.newdata_context));
    registry.addContextType(new IloCodeTemplateContextType(DATACOMMENT_CONTEXTTYPE, IloMessages.datacomment_context));
    registry.addContextType(new IloCodeTemplateContextType(MODEL_OPL_COMPLETION_CONTEXTTYPE,
                                                           IloMessages.opl_completion_context));
    registry.addContextType(new IloCodeTemplateContextType(DATA_OPL_COMPLETION_CONTEXTTYPE,
                                                           IloMessages.data_completion_context));
    registry.addContextType(new IloCodeTemplateContextType(MODEL_SCRIPT_COMPLETION_CONTEXTTYPE,
                                                           IloMessages.script_completion_context));
  }

  /**
   * Resolves the product name.
   */
  public static class ProductName extends SimpleTemplateVariableResolver {

    /**
     * Constructor.
     */
    public ProductName() {
      super("opl_name", //$NON-NLS-1$
            IloMessages.GlobalVariables_variable_description_opl_name);
      // Fixed text; unlike the version, it does not depend on the runtime.
      setEvaluationString("OPL"); //$NON-NLS-1$
    }
  }

  /**
   * Resolves the OPL version.
   */
  public static class ProductVersion extends SimpleTemplateVariableResolver {

    /**
     * Constructor.
     */
    public ProductVersion() {
      super("opl_version", //$NON-NLS-1$
            IloMessages.GlobalVariables_variable_description_opl_version);
      // Read once per resolver instance, so the version is fixed when the context type is
      // constructed.
      String oplVersion = IloVersionUtil.getOPLVersion();

      // A null version becomes an empty string, so opl_version never evaluates to null.
      setEvaluationString(oplVersion != null ? oplVersion : ""); //$NON-NLS-1$
    }
  }

}
