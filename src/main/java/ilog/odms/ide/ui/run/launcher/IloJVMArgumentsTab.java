/*
 * Provides a launch configuration tab where JVM arguments are edited as free text and kept under
 * the "opl.debugModel.ATTR_JVM_ARGUMENTS" attribute. createControl must run before initializeFrom
 * or performApply, because both use the text widget it creates. Every edit calls
 * updateLaunchConfigurationDialog so the dialog re-reads the tab's state.
 */
package ilog.odms.ide.ui.run.launcher;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * A launch configuration tab for VM arguments
 *
 */
public class IloJVMArgumentsTab extends AbstractLaunchConfigurationTab {
	
	/**
	 * Multi-line text widget holding the arguments. It stays null until createControl builds it.
	 */
	protected Text _argumentsText; 
	
	/**
	 * Returns the current value of the specified text widget with
	 * leading and trailing white space removed. If the resulting
	 * text is an empty string, <code>null</code> is returned.
	 * 
	 * @param text text widget
	 * @return text widget value or <code>null</code>
	 */
	protected String getAttributeValueFrom(Text text) {
		// Example: "  -Xmx1g " becomes "-Xmx1g", while "   " trims to empty and yields null.
		String content = text.getText().trim();
		if (content.length() > 0) {
			return content;
		}
		return null;
	}
	
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// A missing attribute shows as empty text. A CoreException is swallowed, leaving the
			// widget's previous text.
			String vmArgs = configuration.getAttribute("opl.debugModel.ATTR_JVM_ARGUMENTS", ""); //$NON-NLS-1$ //$NON-NLS-2$
			_argumentsText.setText(vmArgs);
		} catch (CoreException ce) {
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Whitespace-only input is stored as null rather than as an empty string.
		configuration.setAttribute("opl.debugModel.ATTR_JVM_ARGUMENTS", getAttributeValueFrom(_argumentsText)); //$NON-NLS-1$
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		//nothing to do
	}	

	public void createControl(Composite parent) {
		Font font = parent.getFont();
		Group group = new Group(parent, SWT.NONE);
		setControl(group);
		GridLayout topLayout = new GridLayout();
		group.setLayout(topLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gd);
		group.setFont(font);
		group.setText(IloMessages.IloLaunchVMArgTab_group);

		_argumentsText = new Text(group, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		// In a multi-line field, Return and Tab normally insert characters. Escape and page
		// traversals always leave the field. Return and Tab traverse only for a single-line style,
		// a disabled widget, or when a modifier is held, for example Ctrl+Tab.
		_argumentsText.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
					e.doit = true;
					break;
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
					if ((_argumentsText.getStyle() & SWT.SINGLE) != 0) {
						e.doit = true;
						break;
					}
					if (!_argumentsText.isEnabled()
							|| (e.stateMask & SWT.MODIFIER_MASK) != 0) {
						e.doit = true;
					}
					break;
				}
			}
		});
		gd = new GridData(GridData.FILL_BOTH);
		// Size hints give the field a minimum height and width inside the filling group.
		gd.heightHint = 40;
		gd.widthHint = 100;
		_argumentsText.setLayoutData(gd);
		_argumentsText.setFont(font);
		_argumentsText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent evt) {
				updateLaunchConfigurationDialog();
			}
		});
	}

	/**
	 * Any argument text, including none, is accepted.
	 */
	public boolean isValid(ILaunchConfiguration config) {
		return true;
	}

	public String getName() {
		return IloMessages.IloLaunchVMArg_label;
	}
	
	public String getId() {
		return "ilog.odms.ide.ui.jvmArgumentsTab"; //$NON-NLS-1$
	}

	public Image getImage() {
		return IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_TAB_ARGS);
	}
}
