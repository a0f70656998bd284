package ilog.odms.ide.core.util;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

/**
 * Version of the modeling language support.
 */
public final class IloVersionUtil {

	private IloVersionUtil() {
	}

	/**
	 * @return the version of this build ("major.minor.micro" of the bundle), used by code
	 *         templates
	 */
	public static String getOPLVersion() {
		Bundle bundle = FrameworkUtil.getBundle(IloVersionUtil.class);
		Version v = bundle == null ? Version.emptyVersion : bundle.getVersion();
		return v.getMajor() + "." + v.getMinor() + "." + v.getMicro(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
