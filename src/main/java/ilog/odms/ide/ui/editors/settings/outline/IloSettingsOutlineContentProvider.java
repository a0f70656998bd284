/*
 * Builds the outline tree for the settings editor. Three fixed roots take one child for each
 * setting in the editor's model: index 0 for isCplex, 1 for isCP, and 2 for isLanguage or isRun.
 * Roots left without children are then dropped. getElements is the only method that creates
 * _roots. buildModifiedSettings indexes that array directly, so it needs getElements to have set
 * it up. Parent and child links come from IloSettingsOutlineElement.
 */
package ilog.odms.ide.ui.editors.settings.outline;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.editors.settings.IloSetting;
import ilog.odms.ide.ui.editors.settings.IloSettings;
import ilog.odms.ide.ui.editors.settings.IloSettingsEditorPart;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class IloSettingsOutlineContentProvider implements ITreeContentProvider {

	/**
	 * Null until getElements runs. After that it holds only the roots that have at least one
	 * child.
	 */
	IloSettingsOutlineElement[] _roots;
	IloSettingsEditorPart _editor;

	public IloSettingsOutlineContentProvider(IloSettingsEditorPart editor) {
		_editor = editor;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getChildren(Object obj) {
		return ((IloSettingsOutlineElement) obj).getChildren().toArray();
	}

	public Object getParent(Object element) {
		return ((IloSettingsOutlineElement) element).getParent();
	}

	public boolean hasChildren(Object element) {
		return !((IloSettingsOutlineElement) element).getChildren().isEmpty();
	}

	/**
	 * Each call replaces _roots with a new array, so the earlier roots and their children are
	 * dropped rather than updated.
	 */
	public Object[] getElements(Object inputElement) {
		// lazy creation of the tree
		_roots = new IloSettingsOutlineElement[3];
		_roots[0] = new IloSettingsOutlineElement(
				IloMessages.settings_outline_cplex);
		_roots[1] = new IloSettingsOutlineElement(
				IloMessages.settings_outline_cp);
		_roots[2] = new IloSettingsOutlineElement(
				IloMessages.settings_outline_language);
		// This must run before removeEmptyRoots. It picks roots by fixed indexes 0 to 2, which
		// match only while all three roots are still present.
		buildModifiedSettings();
		removeEmptyRoots();
		return _roots;
	}

	/**
	 * Keeps the roots in their order. For example, if only the CP and language roots got children,
	 * _roots becomes length 2 with the CP root at index 0.
	 */
	public void removeEmptyRoots() {
		ArrayList<IloSettingsOutlineElement> newRoots = new ArrayList<IloSettingsOutlineElement>();
		for (int idx = 0; idx < _roots.length; ++idx) {
			if (!_roots[idx].getChildren().isEmpty()) {
				newRoots.add(_roots[idx]);
			}
		}
		_roots = newRoots.toArray(new IloSettingsOutlineElement[newRoots.size()]);
	}

	public void buildModifiedSettings() {
		IloSettingsEditorPart editor = _editor;
		IloSettings settingsModel = editor.getSettingsModel();

		Iterator<IloSetting> iter = settingsModel.getIterator();
		while (iter.hasNext()) {
			IloSetting setting = iter.next();
			IloSettingsOutlineElement root = null;
			// The first test that matches wins, so a setting that is both isCplex and isCP goes
			// only under root 0. Settings that match none of the tests are left out of the
			// outline.
			if (setting.isCplex()) {
				root = _roots[0];
			} else if (setting.isCP()) {
				root = _roots[1];
			} else if (setting.isLanguage() || setting.isRun()) {
				root = _roots[2];
			}
			if (root != null) {
				// Each child is a new object, and this class does not override equals. So
				// addChild's contains check never merges two settings, even if their names are the
				// same.
				root.addChild(new IloSettingsOutlineElement(
						setting.getName(),
						setting.getOutlineNameString(),
						setting.getOutlineValueString(),
						setting.getType()));
			}
		}
	}

	public void itemSelected(Object obj) {
	}
}
