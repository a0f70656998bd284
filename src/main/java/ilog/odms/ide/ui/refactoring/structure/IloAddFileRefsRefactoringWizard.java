/*
 * Shows a one-page refactoring wizard that asks the user to confirm adding files to a run
 * configuration. The constructor wraps a new IloAddFileRefsRefactoringProcessor in a
 * ProcessorBasedRefactoring and also keeps its own references to the container, run configuration
 * and file list. The inner page reads those fields to build a question icon and a confirmation
 * message. Checking conditions and performing the change is left to the LTK wizard machinery
 * driving the processor.
 */
package ilog.odms.ide.ui.refactoring.structure;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.ui.IloMessages;

import java.util.List;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizard;
import org.eclipse.ltk.ui.refactoring.UserInputWizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A refactoring wizard for adding file references to a run configuration.
 * 
 */
public class IloAddFileRefsRefactoringWizard extends RefactoringWizard
{
	private IloRunConfig _runConfig;

	private IloRunConfigContainer _runConfigContainer = null;

	private List<IloFile> _files = null;

	public IloAddFileRefsRefactoringWizard(
			IloRunConfigContainer runConfigContainer, IloRunConfig rc,
			List<IloFile> files)
	{
		// The same three arguments go both to the processor and to the fields below. The
		// refactoring uses the processor, while the page text uses the fields.
		super(new ProcessorBasedRefactoring(
				new IloAddFileRefsRefactoringProcessor(runConfigContainer, rc,
						files)), RefactoringWizard.WIZARD_BASED_USER_INTERFACE);
		setDefaultPageTitle(IloMessages.IloAddFileRefRefactoringWizard_title);
		this._runConfigContainer = runConfigContainer;
		this._runConfig = rc;
		this._files = files;
	}

	@Override
	protected void addUserInputPages()
	{
		// getAdapter retrieves the processor from the ProcessorBasedRefactoring. The page stores
		// it, but createControl builds its text from the wizard's fields.
		IloAddFileRefsRefactoringProcessor processor = 
			getRefactoring().getAdapter(IloAddFileRefsRefactoringProcessor.class);
		addPage(new AddFileRefsRefactoringPage(processor));
	}

	/**
	 * Add file ref refactoring page.
	 */
	private class AddFileRefsRefactoringPage extends UserInputWizardPage
	{

		private final IloAddFileRefsRefactoringProcessor _refactoringProcessor;

		public AddFileRefsRefactoringPage(
				IloAddFileRefsRefactoringProcessor processor)
		{
			super("AddFileRefsRefactoringPage"); //$NON-NLS-1$
			_refactoringProcessor = processor;
		}

		public void createControl(Composite parent)
		{
			initializeDialogUnits(parent);
			Point defaultSpacing = LayoutConstants.getSpacing();

			Composite composite = new Composite(parent, SWT.NONE);
			// There are two columns, with the icon on the left and the message on the right.
			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.horizontalSpacing = defaultSpacing.x * 2;
			gridLayout.verticalSpacing = defaultSpacing.y;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true));
			composite.setFont(parent.getFont());

			Image image = parent.getDisplay().getSystemImage(SWT.ICON_QUESTION);
			Label imageLabel = new Label(composite, SWT.NONE);
			imageLabel.setBackground(image.getBackground());
			imageLabel.setImage(image);
			imageLabel.setLayoutData(new GridData(
					SWT.CENTER, SWT.BEGINNING,
					false, false));

			Label label = new Label(composite, SWT.WRAP);
			label.setFont(composite.getFont());

			// Exactly one file gets the named form. Any other count, zero included, uses the count
			// form; for example, three files bind 3 and the run configuration name.
			if (_files.size() == 1)
			{
				IloFile file = _files.get(0);
				label.setText(NLS.bind(
						IloMessages.AddFileRefsAction_confirmElement1,
						file.getElementName(), _runConfig.getElementName()));
			}
			else
			{
				label.setText(NLS.bind(
						IloMessages.AddFileRefsAction_confirmElementN, _files
								.size(), _runConfig.getElementName()));
			}

			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
			// A width hint of 300 dialog units gives the wrapping label a width to wrap at instead
			// of widening to one long line.
			gridData.widthHint = convertHorizontalDLUsToPixels(300);
			label.setLayoutData(gridData);

			// Support area
			Composite supportArea = new Composite(composite, SWT.NONE);
			// This area spans both columns below the icon and message, and no controls are added
			// to it here.
			supportArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
					true, 2, 1));
			gridLayout = new GridLayout(1, false);
			gridLayout.horizontalSpacing = defaultSpacing.x * 2;
			gridLayout.verticalSpacing = defaultSpacing.y;
			supportArea.setLayout(gridLayout);

			// setControl registers the composite as the page's top-level control for the wizard.
			setControl(composite);

		}

	}

	/**
	 * Returns the run configuration passed to the constructor.
	 */
	public IloRunConfig getRunConfig() throws IloProjectModelException
	{
		return _runConfig;
	}

}
