package ilog.odms.ide.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * In-memory copy of some keys of a preference store, edited by a preference page and written back
 * to the parent store only by {@link #propagate()}.
 */
public class IloOverlayPreferenceStore extends PreferenceStore {

	/**
	 * Type of a key: a value read and written as a boolean.
	 */
	public static final TypeDescriptor BOOLEAN = new TypeDescriptor();

	/**
	 * Type of a key: a value read and written as a string.
	 */
	public static final TypeDescriptor STRING = new TypeDescriptor();

	/**
	 * The type of an overlaid key.
	 */
	public static final class TypeDescriptor {
		private TypeDescriptor() {
		}
	}

	/**
	 * A key of the parent store to overlay, with its type.
	 */
	public static final class OverlayKey {

		private final TypeDescriptor _type;

		private final String _key;

		/**
		 * @param type {@link IloOverlayPreferenceStore#BOOLEAN} or {@link IloOverlayPreferenceStore#STRING}
		 * @param key the preference key
		 */
		public OverlayKey(TypeDescriptor type, String key) {
			_type = type;
			_key = key;
		}
	}

	private final IPreferenceStore _parent;

	private final OverlayKey[] _keys;

	/**
	 * @param parent the store whose keys are overlaid
	 * @param keys the overlaid keys
	 */
	public IloOverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] keys) {
		_parent = parent;
		_keys = keys;
	}

	/**
	 * Copies the defaults and the current values of the keys from the parent store.
	 */
	@Override
	public void load() {
		for (OverlayKey key : _keys) {
			if (key._type == BOOLEAN) {
				setDefault(key._key, _parent.getDefaultBoolean(key._key));
				setValue(key._key, _parent.getBoolean(key._key));
			} else {
				setDefault(key._key, _parent.getDefaultString(key._key));
				setValue(key._key, _parent.getString(key._key));
			}
		}
	}

	/**
	 * Sets every key back to its default value (in this store only).
	 */
	public void loadDefaults() {
		for (OverlayKey key : _keys) {
			setToDefault(key._key);
		}
	}

	/**
	 * Writes the values of the keys to the parent store.
	 */
	public void propagate() {
		for (OverlayKey key : _keys) {
			if (key._type == BOOLEAN) {
				_parent.setValue(key._key, getBoolean(key._key));
			} else {
				_parent.setValue(key._key, getString(key._key));
			}
		}
	}
}
