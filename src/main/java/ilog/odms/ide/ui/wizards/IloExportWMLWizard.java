/*
 * Wraps a single-page export wizard around one project element. The page created in addPages
 * collects the checked run-config names and a destination folder name, and callers read them
 * through this wizard's getters. performFinish does no work and always returns true, so finishing
 * keeps the page's last validated values.
 */
package ilog.odms.ide.ui.wizards;

import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.jface.wizard.Wizard;

public class IloExportWMLWizard extends Wizard {
	
	private IloProjectElement _element;
	private IloExportWMLWizardPage _page;
	
	public IloExportWMLWizard(IloProjectElement element) {
		setDefaultPageImageDescriptor(IloUIPluginImages.DESC_WIZBAN_EXPORTDATA);
		setHelpAvailable(false);
		setWindowTitle(IloMessages.wml_wizard_title);
		_element = element;
	}
	
	/**
	 * The page calls this to get the project whose configurations fill its table.
	 */
	public IloProject getProject(){
		return _element.getProjectElement();
	}
	
	public void addPages() {
		_page = new IloExportWMLWizardPage(this);
		addPage(_page);
	}

	public boolean performFinish() {
		return true;
	}
	
	/**
	 * _page exists only after addPages, so these getters need the pages created first.
	 */
	public String[] getConfigNames()
	{
		return _page.getConfigNames();
	}
	
	public String getDestinationFolder()
	{
		return _page.getDestinationFolder();
	}
}
