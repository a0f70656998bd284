package ilog.odms.ide.core.parsers;

/**
 * The content types of the partitions of model text.
 */
public interface IOplPartitions {

	/**
	 * Content type of comments.
	 */
	String MODEL_COMMENT = "__model_comment"; //$NON-NLS-1$

	/**
	 * Content type of the bodies of script blocks.
	 */
	String MODEL_SCRIPTING = "__model_scripting"; //$NON-NLS-1$

	/**
	 * Content type of strings.
	 */
	String MODEL_STRING = "__model_string"; //$NON-NLS-1$
}
