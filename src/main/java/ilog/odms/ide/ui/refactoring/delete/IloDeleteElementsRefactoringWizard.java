/*
 * Drives the confirmation step for deleting project elements through the LTK refactoring
 * framework. The constructor wraps an IloDeleteElementsProcessor holding the elements in a
 * DeleteRefactoring, and addUserInputPages gets that same processor back by adapting the
 * refactoring and hands it to the single input page. The page shows a question icon next to a
 * message that names the element when there is one, or gives the count otherwise. Its finish step
 * also counts as done when the processor reports that it was canceled.
 */
package ilog.odms.ide.ui.refactoring.delete;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.ltk.core.refactoring.participants.DeleteRefactoring;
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
 * Wizard for the delete element(s) refactoring.
 * 
 */
public class IloDeleteElementsRefactoringWizard extends RefactoringWizard {

	/**
	 * Constructor.
	 * 
	 * @param elements
	 *            The OPL elements to delete.
	 */
	public IloDeleteElementsRefactoringWizard(Object[] elements) {
		// WIZARD_BASED_USER_INTERFACE makes LTK show the input page and any later pages as a
		// multi-page wizard instead of a single dialog.
		super(new DeleteRefactoring(new IloDeleteElementsProcessor(elements)),
				RefactoringWizard.WIZARD_BASED_USER_INTERFACE);
		setDefaultPageTitle(IloMessages.IloDeleteElementsWizard_title);
	}

	@Override
	protected void addUserInputPages() {
		// The refactoring adapts to the processor given in the constructor, so the page reads the
		// same element array that will be deleted.
		IloDeleteElementsProcessor processor = getRefactoring().getAdapter(
				IloDeleteElementsProcessor.class);
		addPage(new DeleteElementsRefactoringPage(processor));
	}

	/**
	 * Page for the refactoring wizard for elements delete.
	 * 
	 */
	public class DeleteElementsRefactoringPage extends UserInputWizardPage {

		private final IloDeleteElementsProcessor _refactoringProcessor;

		public DeleteElementsRefactoringPage(IloDeleteElementsProcessor processor) {
			super("DeleteElementsRefactoringPage"); //$NON-NLS-1$
			_refactoringProcessor = processor;
		}

		@Override
		public void createControl(Composite parent) {
			initializeDialogUnits(parent);

			Point defaultSpacing = LayoutConstants.getSpacing();

			Composite composite = new Composite(parent, SWT.NONE);
			// Two columns: the icon goes in the first, the message in the second, and the support
			// area below spans both.
			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.horizontalSpacing = defaultSpacing.x * 2;
			gridLayout.verticalSpacing = defaultSpacing.y;
			composite.setLayout(gridLayout);
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			composite.setFont(parent.getFont());

			Image image = parent.getDisplay().getSystemImage(SWT.ICON_QUESTION);
			Label icon = new Label(composite, SWT.NONE);
			icon.setBackground(image.getBackground());
			icon.setImage(image);
			icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));

			Object[] elements = _refactoringProcessor.getElements();
			Label label = new Label(composite, SWT.WRAP);
			label.setFont(composite.getFont());
			// With one element, the message is bound to its type name and its name; an element
			// that is not an IloProjectElement gives an empty type. Any other count, zero
			// included, uses the plural message bound to that count, for example 3 selected
			// elements give confirmN with 3.
			if (elements.length == 1) {
				Object element = elements[0];
				String type = (element instanceof IloProjectElement) ? ((IloProjectElement) element)
						.getElementTypeName() : ""; //$NON-NLS-1$
				label.setText(NLS.bind(IloMessages.DeleteElementAction_confirmElement1, type,
						IloProjectElementUtil.getName(element)));
			} else {
				label.setText(NLS.bind(IloMessages.DeleteElementAction_confirmN, elements.length));
			}
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
			// The fixed width hint of 300 dialog units makes the SWT.WRAP label wrap at that width
			// instead of stretching to the length of its text.
			data.widthHint = convertHorizontalDLUsToPixels(300);
			label.setLayoutData(data);

			// No widgets are added to this one-column area here; it only reserves a full-width row
			// beneath the icon and message.
			Composite supportArea = new Composite(composite, SWT.NONE);
			supportArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			gridLayout = new GridLayout(1, false);
			gridLayout.horizontalSpacing = defaultSpacing.x * 2;
			gridLayout.verticalSpacing = defaultSpacing.y;
			supportArea.setLayout(gridLayout);

			setControl(composite);
		}

		@Override
		protected boolean performFinish() {
			// Returns true when the finish succeeded or when the processor was canceled, so a
			// cancellation lets the wizard close instead of staying open; only a failure without
			// cancellation returns false.
			boolean result = super.performFinish();
			if (result || getDeleteProcessor().wasCanceled())
				return true;
			return false;
		}

		private IloDeleteElementsProcessor getDeleteProcessor() {
			return _refactoringProcessor;
		}
	}

}
