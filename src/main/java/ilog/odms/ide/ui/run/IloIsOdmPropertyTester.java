/*
 * Answers the "isODM" property by comparing expectedValue with the isOdm flag of a run
 * configuration, or of a container's default run configuration. Any other property or receiver, a
 * container with no default configuration, or an IloProjectModelException gives false.
 */
package ilog.odms.ide.ui.run;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;

import org.eclipse.core.expressions.PropertyTester;

public class IloIsOdmPropertyTester extends PropertyTester {

	public static final String PROP_IS_ODM = "isODM";

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (!PROP_IS_ODM.equals(property))
			return false;
		else if (receiver instanceof IloRunConfigContainer) {
			try {
				IloRunConfig rc = ((IloRunConfigContainer) receiver)
						.getDefaultRunConfig();
				return rc != null ? 
						expectedValue.equals(Boolean.valueOf(rc.isOdm())) 
						: false;
			} catch (IloProjectModelException e) {
				return false;
			}
		} else if (receiver instanceof IloRunConfig) {
			try {
				return expectedValue.equals(((IloRunConfig) receiver).isOdm());
			} catch (IloProjectModelException e) {
				return false;
			}
		} else
			return false;
	}

}
