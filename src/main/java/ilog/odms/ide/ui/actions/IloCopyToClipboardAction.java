package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloParentChecker;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.util.IloProjectElementUtil;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.util.IloProjectElementTransfert;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * The action to copy to clipboard.
 * <p>
 * It can copy OPL model elements or projects, element or folders. For each,
 * both as text (just their name) or as transfer data (binary transfer).
 */
public class IloCopyToClipboardAction extends IloSelectionDispatchAction {
	private Clipboard _clipboard;
	private boolean _autoRepeatOnFailure = false;

	/**
	 * Constructs a new copy-to-clipboard action.
	 * 
	 * @param site The site for this action.
	 * @param clipboard The target clipboard.
	 */
	public IloCopyToClipboardAction(IWorkbenchSite site, Clipboard clipboard) {
		super(site);
		setText(IloMessages.CopyToClipboardAction_text);
		setDescription(IloMessages.CopyToClipboardAction_description);
		Assert.isNotNull(clipboard);
		_clipboard = clipboard;
		ISharedImages workbenchImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setDisabledImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
		setImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		setHoverImageDescriptor(workbenchImages
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		update(getSelection());
	}

	/**
	 * Sets to attempt to autorepeat if the copy operation fails because the
	 * clipboard cannot be set. This can happen if another application opens
	 * and retains the clipboard.
	 * 
	 * @param autorepeatOnFailure	true to retry on failure.
	 */
	public void setAutoRepeatOnFailure(boolean autorepeatOnFailure) {
		_autoRepeatOnFailure = autorepeatOnFailure;
	}

	/*
	 * @see IloSelectionDispatchAction#selectionChanged(IStructuredSelection)
	 */
	@Override
	public void selectionChanged(IStructuredSelection selection) {
		try {
			List elements = selection.toList();
			IResource[] resources = IloSelectionUtil.getResources(selection
					.toArray());
			IloProjectElement[] oplElements = IloSelectionUtil.getOplElements(selection
					.toArray());
			// Every selected item must be either a resource or an OPL element. If the counts
			// differ, something else is selected and copy is disabled.
			if (elements.size() != resources.length + oplElements.length) {
				setEnabled(false);
			} else
				setEnabled(canEnable(resources, oplElements));
		} catch (IloProjectModelException e) {
			// A model error while inspecting the selection is logged and leaves the action
			// disabled instead of propagating.
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
			setEnabled(false);
		}
	}

	/*
	 * @see IloSelectionDispatchAction#run(IStructuredSelection)
	 */
	@Override
	public void run(IStructuredSelection selection) {
		try {
			List elements = selection.toList();
			IResource[] resources = IloSelectionUtil.getResources(selection
					.toArray());
			IloProjectElement[] oplElements = IloSelectionUtil.getOplElements(selection
					.toArray());
			// Enablement is checked again at run time. An invalid selection does nothing, with no
			// message.
			if (elements.size() == resources.length + oplElements.length)
				if (canEnable(resources, oplElements))
					doRun(resources, oplElements);	
		} catch (CoreException e) {
			// Only CoreException is handled here. An SWTError thrown by the clipboard copier
			// propagates to the caller.
			MessageDialog.openError(getShell(),
					IloMessages.CopyToClipboardAction,
					IloMessages.CopyToClipboardAction_error);
			IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
		}
	}

	private void doRun(IResource[] resources,
			IloProjectElement[] oplElements) throws CoreException {
		new ClipboardCopier(resources,oplElements, _clipboard, getShell(),
				_autoRepeatOnFailure).copyToClipboard();
	}

	/**
	 * Checks if all <tt>resources</tt> and <tt>oplElements</tt> can be
	 * enabled for copy to clipboard.
	 * 
	 * @param resources
	 *            the resources to check
	 * @param oplElements
	 *            the oplElements to check
	 * @return true if all resources and oplElements support to be copied to the
	 *         clipboard
	 */
	private boolean canEnable(IResource[] resources,
			IloProjectElement[] oplElements) throws IloProjectModelException {
		return new CopyToClipboardEnablementPolicy(resources, oplElements)
				.canEnable();
	}

	/*
	 * the real clipboard copier
	 */
	private static class ClipboardCopier {
		private final boolean _autoRepeatOnFailure;
		private final IResource[] _resources;
		private final IloProjectElement[] _elements;
		private final Clipboard _clipboard;
		private final Shell _shell;

		/*
		 * @param resources The resources to copy, must not be null @param
		 * oplElements The OPL elements to copy, must not be null @param
		 * clipboard The target clipboard. Must not be null @param shell
		 * owner @param autoRepeatOnFailure flag to repeat on failure
		 */
		private ClipboardCopier(final IResource[] resources,
				final IloProjectElement[] oplElements, final Clipboard clipboard,
				final Shell shell, boolean autoRepeatOnFailure) {
			Assert.isNotNull(resources);
			Assert.isNotNull(oplElements);
			Assert.isNotNull(clipboard);
			Assert.isNotNull(shell);
			
			// Resources behind the OPL elements join the resource block, so those elements are
			// also copied as resources and files. The element block holds only what
			// getOnlyElements keeps.
			IResource[] oplElementResources = IloSelectionUtil.getUnderlyingResources(oplElements);
			_resources = IloSelectionUtil.union(resources, oplElementResources);
			_elements = IloSelectionUtil.getOnlyElements(oplElements);
			_clipboard = clipboard;
			_shell = shell;
			_autoRepeatOnFailure = autoRepeatOnFailure;
		}

		/*
		 * Copies the given resources and OPL elements into the clipboard. This is done
		 * as two independent blocks.
		 * 
		 * @exception SWTError(ERROR_CANNOT_SET_CLIPBOARD) when the clipboard
		 *            cannot be accessed
		 */
		public void copyToClipboard() throws CoreException {
			// Each block is skipped when empty, so an empty block writes nothing to the clipboard.
			if (_resources.length > 0) {
				// A set is used, so two resources at the same location give one path, and paths
				// come out in no fixed order.
				Set fileNames = new HashSet(_resources.length);
				StringBuffer namesBuf = new StringBuffer();
				processResources(fileNames, namesBuf);
				String[] fileNameArray = (String[]) fileNames
						.toArray(new String[fileNames.size()]);
				copyToClipboard(_resources, fileNameArray, namesBuf.toString(), 0);

			}
			
			if (_elements.length > 0) {
				Set eltNames = new HashSet(_elements.length);
				StringBuffer namesBuf = new StringBuffer();
				processElements(eltNames, namesBuf);
				String[] eltNameArray = (String[]) eltNames.toArray(new String[eltNames
						.size()]);
				copyToClipboard(_elements, eltNameArray, namesBuf.toString(), 0);
			}
		}

		/*
		 * Helper method to process resources.
		 */
		private void processResources(Set fileNames, StringBuffer namesBuf) {
			for (int i = 0; i < _resources.length; i++) {
				IResource resource = _resources[i];
				addFileName(fileNames, resource);
				// Names are newline-separated with no trailing newline, e.g. "a.mod\nb.dat".
				if (i > 0)
					namesBuf.append('\n');
				namesBuf.append(resource.getName());
			}
		}

		// Helper method to add a file's absolute path to the given collection.
		// The path is added only if the resource has a known location.
		private static void addFileName(Set fileName, IResource resource) {
			if (resource == null)
				return;
			IPath location = resource.getLocation();
			// A resource with no local location adds its name and resource data but no file path.
			// If none has a location, FileTransfer is left out.
			if (location != null)
				fileName.add(location.toOSString());
		}

		/*
		 * Helper method to process Project elements.
		 */
		private void processElements(Set eltNames, StringBuffer namesBuf) {
			for (int i = 0; i < _elements.length; i++) {
				IloProjectElement elt = _elements[i];
				eltNames.add(elt.getHandleIdentifier());
				if (i > 0)
					namesBuf.append('\n');
				namesBuf.append(elt.getElementName());
			}
		}

		/*
		 * Copies a collection of IResources and file names to the clipboard. If
		 * the clipboard cannot be set, retry.
		 */
		private void copyToClipboard(IResource[] resources,
				String[] fileNames, String names, int repeat) {
			try {
				_clipboard.setContents(createDataArray(resources, fileNames,
						names), createDataTypeArray(resources, fileNames));
			} catch (SWTError e) {
				// Only the cannot-set-clipboard error is retried. Any other SWTError is thrown to
				// the caller, and so is the failure at repeat 10, making 11 attempts at most.
				if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD || repeat >= 10)
					throw e;
				if (_autoRepeatOnFailure) {
					try {
						// With auto-repeat there are up to 10 waits of 500 ms, about 5 seconds in
						// all, before the error is thrown.
						Thread.sleep(500);
					} catch (InterruptedException ex) {
					}
				}
				// Without auto-repeat the user decides. Answering no drops the copy without any
				// further message.
				if (_autoRepeatOnFailure
						|| MessageDialog
								.openQuestion(
										_shell,
										IloMessages.CopyToClipboardAction_problemCopying,
										IloMessages.CopyToClipboardAction_problemRetry))
					copyToClipboard(resources, fileNames, names, repeat + 1);
			}
		}

		private static Object[] createDataArray(IResource[] resources,
				String[] fileNames, String names) {
			List result = new ArrayList(3);
			// The data array and the transfer array must stay parallel: same conditions, same
			// order, so entry i of one matches entry i of the other.
			if (resources.length != 0)
				result.add(resources);
			if (fileNames.length != 0)
				result.add(fileNames);
			// Text is always offered last, so plain-text targets receive the names.
			result.add(names);
			return result.toArray();
		}

		private static Transfer[] createDataTypeArray(IResource[] resources,
				String[] fileNames) {
			List result = new ArrayList(3);
			if (resources.length != 0)
				result.add(ResourceTransfer.getInstance());
			if (fileNames.length != 0)
				result.add(FileTransfer.getInstance());
			result.add(TextTransfer.getInstance());
			return (Transfer[]) result
					.toArray(new Transfer[result.size()]);
		}

		/*
		 * Copies a collection of IloProjectElements to the clipboard.
		 */
		private void copyToClipboard(IloProjectElement[] elements,
				String[] eltIds, String names, int repeat) {
			try {
				_clipboard.setContents(createDataArray(elements, eltIds, names),
						createDataTypeArray(elements, eltIds));
			} catch (SWTError e) {
				if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD || repeat >= 10)
					throw e;
				if (_autoRepeatOnFailure) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
					}
				}
				if (_autoRepeatOnFailure
						|| MessageDialog
								.openQuestion(
										_shell,
										IloMessages.CopyToClipboardAction_problemCopying,
										IloMessages.CopyToClipboardAction_problemRetry))
					copyToClipboard(elements, eltIds, names, repeat + 1);
			}
		}

		private static Object[] createDataArray(IloProjectElement[] elements,
				String[] eltNames, String names) {
			List result = new ArrayList(2);
			// Kept parallel with createDataTypeArray below: same condition, same order.
			if (elements.length != 0)
				result.add(elements);
			result.add(names);
			return result.toArray();
		}

		private static Transfer[] createDataTypeArray(IloProjectElement[] elements,
				String[] eltNames) {
			List result = new ArrayList(2);
			if (elements.length != 0)
				result.add(IloProjectElementTransfert.getInstance());
			result.add(TextTransfer.getInstance());
			return (Transfer[]) result
					.toArray(new Transfer[result.size()]);
		}
	}

	/*
	 * Enablement policy
	 */ private static class CopyToClipboardEnablementPolicy {
		private final IResource[] _resources;
		private final IloProjectElement[] _oplElements;

		public CopyToClipboardEnablementPolicy(IResource[] resources,
				IloProjectElement[] oplElements) {
			Assert.isNotNull(resources);
			Assert.isNotNull(oplElements);
			_resources = resources;
			_oplElements = oplElements;
		}

		/*
		 * Checks if copy to clipboard is enabled for the given input.
		 */ 
		public boolean canEnable() throws IloProjectModelException {
			// The rules, in order: the selection is non-empty, it does not mix projects with other
			// items, every item is copyable, and all items share a common parent.
			if (_resources.length + _oplElements.length == 0)
				return false;
			if (hasProjects() && hasNonProjects())
				return false;
			if (!canCopyAllToClipboard())
				return false;
			if (!new IloParentChecker(_resources, _oplElements).haveCommonParent())
				return false;
			return true;
		}

		/*
		 * Checks if the selection contains any project (Resource or OPL).
		 */
		private boolean hasProjects() {
			for (int i = 0; i < _resources.length; i++) {
				if (IloProjectElementUtil.isProject(_resources[i])) {
					return true;
				}
			}
			for (int i = 0; i < _oplElements.length; i++) {
				if (IloProjectElementUtil.isProject(_oplElements[i])) {
					return true;
				}
			}
			return false;
		}

		/*
		 * Checks if the selection contains any non-project (Resource or OPL).
		 */
		private boolean hasNonProjects() {
			for (int i = 0; i < _resources.length; i++) {
				if (!IloProjectElementUtil.isProject(_resources[i])) {
					return true;
				}
			}
			for (int i = 0; i < _oplElements.length; i++) {
				if (!IloProjectElementUtil.isProject(_oplElements[i])) {
					return true;
				}
			}
			return false;
		}

		private boolean canCopyAllToClipboard() throws IloProjectModelException {			
			for (int i = 0; i < _resources.length; i++) {
				if (!canCopyToClipboard(_resources[i]))
					return false;
			}
			for (int i = 0; i < _oplElements.length; i++) {
				if (!canCopyToClipboard(_oplElements[i]))
					return false;
			}
			return true;
		}

		// Returns true if the given element can be copied to the clipboard
		private static boolean canCopyToClipboard(IloProjectElement element) throws IloProjectModelException {
			if (element == null || !element.exists())
				return false;
			// Anything that adapts to a project is copyable whatever its element type.
			if (element.getAdapter(IProject.class) != null)
				return true;
			// Otherwise only the element types listed here are copyable.
			switch (element.getElementType()) {
				case IloProjectElement.FOLDER:
				case IloProjectElement.MODEL_FILE:
				case IloProjectElement.COMPILED_MODEL_FILE:
				case IloProjectElement.SETTINGS_FILE:
				case IloProjectElement.DATA_FILE:
				case IloProjectElement.RUN_CONFIGURATION:
				case IloProjectElement.LP_MODEL_FILE:
					return true;
				default:
					break;
			}
			return false;
		}

		// Returns true if the given resource can be copied to the clipboard
		private static boolean canCopyToClipboard(IResource resource) {
			if (resource == null || !resource.exists() || resource.isPhantom())
				return false;
			// The workspace root is never copyable. Any other existing, non-phantom resource is.
			if (resource.getType() != IResource.ROOT)
				return true;

			return false;
		}
	}
}
