package ilog.odms.ide.ui.editors.settings.outline;

import ilog.odms.ide.ui.editors.settings.IloSettings;
import ilog.odms.ide.ui.editors.settings.IloSettingsEditorPart;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline of a settings editor: the settings of its model grouped under the CPLEX, CP and
 * language/run folders, each with its value.
 */
public class IloSettingsOutlinePage extends ContentOutlinePage {

	private final IloSettingsEditorPart _editor;

	private IloSettings _input;

	/**
	 * @param editor the settings editor outlined by this page
	 */
	public IloSettingsOutlinePage(IloSettingsEditorPart editor) {
		_editor = editor;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer viewer = getTreeViewer();
		viewer.setContentProvider(new IloSettingsOutlineContentProvider(_editor));
		viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new IloSettingsOutlineLabelProvider()));
		if (_input == null) {
			_input = _editor.getSettingsModel();
		}
		if (_input != null) {
			viewer.setInput(_input);
			viewer.expandAll();
		}
	}

	/**
	 * Shows the given settings, all folders expanded. Before the control exists the settings are
	 * kept until it is created.
	 * 
	 * @param settings the settings model of the editor
	 */
	public void setInput(IloSettings settings) {
		_input = settings;
		TreeViewer viewer = getTreeViewer();
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.setInput(settings);
			viewer.expandAll();
		}
	}
}
