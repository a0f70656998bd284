package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProjectModelException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Error status of the project model; its message is derived from its code.
 */
public class IloProjectModelStatusImpl extends Status {

	/** An element does not exist (argument: its name). */
	public static final int DOES_NOT_EXIST = IloProjectModelException.DOES_NOT_EXIST;
	/** A project descriptor is malformed (argument: the full message). */
	public static final int MALFORMED = 970;
	/** A project descriptor cannot be read (argument: its path). */
	public static final int CANNOT_READ = 971;
	/** A project descriptor cannot be written (argument: its path). */
	public static final int CANNOT_WRITE = 972;
	/** A file cannot be referenced by a run configuration (argument: its name). */
	public static final int NOT_REFERENCEABLE = 973;
	/** A workspace project is closed or has no descriptor (argument: its name). */
	public static final int NOT_A_PROJECT = 974;
	/** A model file cannot be read (argument: its path). */
	public static final int CANNOT_READ_MODEL = 975;
	/** A sample project has no .project file (argument: its path). */
	public static final int NO_PROJECT_DESCRIPTION = 981;
	/** An old project has an unsupported version (argument: the version name). */
	public static final int UNSUPPORTED_VERSION = 994;

	/**
	 * @param code a status code of this class
	 * @param argument the argument of the message
	 */
	public IloProjectModelStatusImpl(int code, String argument) {
		this(code, argument, null);
	}

	/**
	 * @param code a status code of this class
	 * @param argument the argument of the message
	 * @param cause the cause, or null
	 */
	public IloProjectModelStatusImpl(int code, String argument, Throwable cause) {
		super(IStatus.ERROR, IloOplCorePlugin.PLUGIN_ID, code, message(code, argument), cause);
	}

	private static String message(int code, String argument) {
		String template;
		switch (code) {
		case DOES_NOT_EXIST:
			template = IloMessages.status_doesNotExist;
			break;
		case MALFORMED:
			return argument;
		case CANNOT_READ:
			template = IloMessages.status_cannotReadDescriptor;
			break;
		case CANNOT_WRITE:
			template = IloMessages.status_cannotWriteDescriptor;
			break;
		case NOT_REFERENCEABLE:
			template = IloMessages.status_notReferenceable;
			break;
		case NOT_A_PROJECT:
			template = IloMessages.status_notAProject;
			break;
		case CANNOT_READ_MODEL:
			template = IloMessages.status_cannotReadModel;
			break;
		case NO_PROJECT_DESCRIPTION:
			template = IloMessages.status_noProjectDescription;
			break;
		case UNSUPPORTED_VERSION:
			template = IloMessages.status_unsupportedVersion;
			break;
		default:
			template = IloMessages.status_error;
		}
		return NLS.bind(template, argument);
	}
}
