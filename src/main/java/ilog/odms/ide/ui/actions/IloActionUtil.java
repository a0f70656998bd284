package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class for actions.
 *
 * This class provides a facility to handle "no operation" and text decoration.
 *
 */
public class IloActionUtil {

  public final static IloNoOpAction NOOP_ACTION = new IloNoOpAction();

  /**
   * Returns the run configuration's name, framed by the default prefix and suffix when it is the
   * default one. If that status cannot be read, the plain name is returned.
   */
  public static String decorate(IloRunConfig rc) {
    String rcName = rc.getElementName();
    try {
      if (rc.isDefault()) {
        rcName = NLS.bind(IloMessages.menuRunConfigurationName,
            new Object[] {
                IloMessages.defaultRunConfigurationPrefixDecoration,
                rc.getElementName(),
                IloMessages.defaultRunConfigurationSuffixDecoration });
      }
    } catch (IloProjectModelException e) {
      //ignore
    }
    return rcName;
  }

}
