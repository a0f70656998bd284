package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.editors.common.completion.SeparatorCompletionParticipant;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

/**
 * A specific implementation of SeparatorCompletionParticipant to support the
 * completion proposals with the "." separator. The proposals for each prefix
 * are read from the completion properties, using the keys ending with the given
 * suffix.
 *
 */
public class ScriptDotCompletionParticipant extends SeparatorCompletionParticipant {
	private Hashtable<String, String[]> _completions;

	public ScriptDotCompletionParticipant(String suffix, Image image, String description) {
		super(Character.valueOf('.'), image, description);
		readProperties(suffix);
	}

	protected void readProperties(String suffix) {
		_completions = new Hashtable<String, String[]>();
		Enumeration<String> keys = CompletionReader.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			// With suffix "_methods", the key "cp_methods" stores its list under the prefix "cp".
			// Keys without the suffix are ignored.
			if (key.endsWith(suffix)) {
				String prefix = key.substring(0, key.length() - suffix.length());
				String allMethods = CompletionReader.getString(key);
				if (allMethods != null) {
					// split drops trailing empty strings, so a value made only of separators gives
					// a zero-length array.
					String[] methods = allMethods.split(CompletionReader.SEPARATOR);
					_completions.put(prefix, methods);
				}
			}
		}

	}

	@Override
	public String[] getProposals(final IDocument document, final String prefix) {
		if (_completions == null) {
			return null;
		}
		// The lookup is exact, so a prefix with no matching key returns null.
		String[] proposals = _completions.get(prefix);
		// an empty entry falls back to the generic members list
		if (proposals != null && proposals.length == 0) {
			// A zero-length list is replaced by the "members" entry, which may itself be null.
			return _completions.get("members");
		}
		return proposals;
	}
	

}
