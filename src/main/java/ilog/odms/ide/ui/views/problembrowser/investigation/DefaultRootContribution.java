package ilog.odms.ide.ui.views.problembrowser.investigation;

/**
 * Default implementation of a root contribution.
 * It is used by the registry for each declared root element.
 */
public class DefaultRootContribution extends ProblemBrowserRootElementAdapter {

}
