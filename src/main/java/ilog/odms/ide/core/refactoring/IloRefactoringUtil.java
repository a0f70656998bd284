package ilog.odms.ide.core.refactoring;

import ilog.odms.ide.core.parsers.IloKeywordsHelper;

import java.util.List;

import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Helpers of the refactorings of projects and models.
 */
public class IloRefactoringUtil {

	private IloRefactoringUtil() {
	}

	/**
	 * Groups changes under one named change.
	 * 
	 * @param changes the changes, performed in their order
	 * @param name the name of the group
	 * @return a composite change holding the changes
	 */
	public static Change createChangeFromList(List<Change> changes, String name) {
		return new CompositeChange(name, changes.toArray(new Change[changes.size()]));
	}

	/**
	 * Returns the project natures whose refactoring participants take part in the refactorings
	 * of project elements. The projects of the modeling language have no nature of their own, so
	 * the list is empty.
	 * 
	 * @return the nature ids
	 */
	public static String[] getProjectNatureRefactoringParticipants() {
		return new String[0];
	}

	/**
	 * Tells whether a name can be the name of an element of a model: it starts with a letter or
	 * an underscore, goes on with letters, digits and underscores, and is not a keyword of the
	 * language.
	 * 
	 * @param name the name
	 * @return whether it is a valid identifier
	 */
	public static boolean isValidIdentifier(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		char first = name.charAt(0);
		if (!(isAsciiLetter(first) || first == '_')) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!(isAsciiLetter(c) || (c >= '0' && c <= '9') || c == '_')) {
				return false;
			}
		}
		return !contains(IloKeywordsHelper.getKeywordsModel(), name)
				&& !contains(IloKeywordsHelper.getKeywordsModelCP(), name);
	}

	private static boolean isAsciiLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static boolean contains(String[] words, String name) {
		if (words != null) {
			for (String word : words) {
				if (name.equals(word)) {
					return true;
				}
			}
		}
		return false;
	}
}
