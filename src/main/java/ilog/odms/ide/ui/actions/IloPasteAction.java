/*
 * Pastes clipboard contents into the selected workbench elements by trying up to three delegates
 * in a fixed order: whole open projects, workspace resources, then project elements such as run
 * configurations. At run time the action reads the clipboard's available types and keeps each
 * delegate whose canEnable finds a matching transfer. It then asks each kept delegate in turn
 * whether it can paste on the selection, and the first that agrees does the paste. The paste
 * target is the single selected element or, for a larger selection, the common parent of the
 * selected resources and project elements. Clipboard reads go through the shell's display thread.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileContainer;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloOplProjectElement;
import ilog.odms.ide.core.IloParentChecker;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigContainer;
import ilog.odms.ide.core.IloRunConfigs;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.operations.IloCopyRunConfigOperation;
import ilog.odms.ide.ui.util.IloProjectElementTransfert;
import ilog.odms.ide.ui.util.IloSelectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.actions.CopyProjectOperation;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * An IloPasteAction is initialized with a workbench site and a SWT Clipboard.
 * When run, this action dispatches the paste to its delegates.
 */
public class IloPasteAction extends IloSelectionDispatchAction {

  /**
   * Clipboard handed to every delegate built in createEnabledPasters; the constructor rejects
   * null.
   */
  private Clipboard _clipboard;

  /**
   * Base for the paste delegates; it holds the shell and clipboard that each subclass reads
   * through the accessors.
   */
  private abstract static class Paster {

    private final Shell _shell;
    private final Clipboard _clipboard;

    protected Paster(Shell shell, Clipboard clipboard) {
      _shell = shell;
      _clipboard = clipboard;
    }

    protected final Shell getShell() {
      return _shell;
    }

    protected final Clipboard getClipboard() {
      return _clipboard;
    }

    /**
     * Decides from the clipboard's types alone whether this delegate takes part; run queries
     * canPasteOn only on delegates for which this returned true.
     */
    public abstract boolean canEnable(TransferData[] availableDataTypes) throws IloProjectModelException;

    public abstract boolean canPasteOn(IloProjectElement[] oplElements, IResource[] resources)
    throws IloProjectModelException;

    public abstract void paste(IloProjectElement[] oplElements, IResource[] resources,
        TransferData[] availableTypes)
    throws IloProjectModelException, InterruptedException, InvocationTargetException;

    /**
     * Returns null without touching the clipboard when none of the available types matches the
     * given transfer, so callers treat null as "no such content".
     */
    protected final Object getClipboardContents(TransferData[] availableDataTypes, Transfer transfer) {
      if (isAvailable(transfer, availableDataTypes)) {
        return getContents(_clipboard, transfer, getShell());
      }
      return null;
    }
  }

  /**
   * Handles a clipboard holding only open projects and copies each one through the platform's
   * copy-project dialog; the selection plays no part, because the copy does not depend on where it
   * is pasted.
   */
  private static class ProjectPaster extends Paster {

    protected ProjectPaster(Shell shell, Clipboard clipboard) {
      super(shell, clipboard);
    }

    @Override
    public boolean canEnable(TransferData[] availableDataTypes) {
      boolean resourceTransfer = isAvailable(ResourceTransfer.getInstance(), availableDataTypes);
      // Both checks are needed: the resource transfer must be offered, and every resource it holds
      // must be an open project; otherwise the resource paster gets its chance instead.
      if (resourceTransfer) {
        return canPasteSimpleProjects(availableDataTypes);
      }
      return false;
    }

    @Override
    public void paste(IloProjectElement[] oplElements, IResource[] resources, TransferData[] availableTypes) {
      pasteProjects(availableTypes);
    }

    private void pasteProjects(TransferData[] availableTypes) {
      pasteProjects(getProjectsToPaste(availableTypes));
    }

    private void pasteProjects(IProject[] projects) {
      Shell shell = getShell();
      // One CopyProjectOperation per project, each prompting with the same shell.
      for (int i = 0; i < projects.length; i++) {
        new CopyProjectOperation(shell).copyProject(projects[i]);
      }
    }

    private IProject[] getProjectsToPaste(TransferData[] availableTypes) {
      IResource[] resources = (IResource[]) getClipboardContents(availableTypes, ResourceTransfer.getInstance());
      // The set drops duplicate entries, so a project listed twice on the clipboard is copied
      // once.
      Set<IResource> result = new HashSet<IResource>();
      if (resources != null) {
        result.addAll(Arrays.asList(resources));
      }
      // Relies on canEnable having found at least one project, so an empty clipboard fails this
      // assertion; the cast to IProject[] also relies on canPasteSimpleProjects having confirmed
      // that every entry is a project.
      Assert.isTrue(result.size() > 0);
      return result.toArray(new IProject[result.size()]);
    }

    @Override
    public boolean canPasteOn(IloProjectElement[] oplElements, IResource[] resources) {
      // Always true, and this paster is placed first, so a clipboard of open projects is pasted
      // whatever the selection.
      return true;
    }

    private boolean canPasteSimpleProjects(TransferData[] availableDataTypes) {
      IResource[] resources = (IResource[]) getClipboardContents(availableDataTypes, ResourceTransfer.getInstance());
      // Null covers a missing resource transfer. Example: a clipboard with one open project and
      // one file passes the first entry and returns false at the file; a closed project also
      // fails.
      if (resources == null || resources.length == 0) {
        return false;
      }

      for (int i = 0; i < resources.length; i++) {
        if (resources[i].getType() != IResource.PROJECT || !((IProject) resources[i]).isOpen()) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Copies clipboard files and folders into a workspace container; it is an inner class because it
   * calls the action's getTarget.
   */
  private class ResourcePaster extends Paster {

    private TransferData[] _availableTypes;

    protected ResourcePaster(Shell shell, Clipboard clipboard) {
      super(shell, clipboard);
    }

    @Override
    public boolean canEnable(TransferData[] availableTypes) {
      // Keeps the types so canPasteOn, which receives none, can read the clipboard. canPasteOn
      // must therefore run after canEnable on the same instance, as createEnabledPasters and run
      // arrange.
      _availableTypes = availableTypes;
      return isAvailable(ResourceTransfer.getInstance(), availableTypes);
    }

    @Override
    public boolean canPasteOn(IloProjectElement[] oplElements, IResource[] resources)
    throws IloProjectModelException {
      IResource[] clipboardResources = (IResource[]) getClipboardContents(_availableTypes, ResourceTransfer.getInstance());
      if (clipboardResources == null) {
        clipboardResources = new IResource[0];
      }
      Object destination = IloPasteAction.this.getTarget(oplElements, resources);
      // Accepts a container target, or a project file when it is the only selected project
      // element; a lone selected plain file resource is rejected because it is neither a container
      // nor an IloFile.
      boolean canPasteOn = destination instanceof IloFileContainer || destination instanceof IContainer ||
          (destination instanceof IloFile && oplElements.length == 1 && destination.equals(oplElements[0]));
      return canPasteOn;
    }

    @Override
    public void paste(IloProjectElement[] oplElements, IResource[] resources, TransferData[] availableTypes)
    throws IloProjectModelException, InterruptedException, InvocationTargetException {
      IResource[] clipboardResources = (IResource[]) getClipboardContents(availableTypes, ResourceTransfer.getInstance());
      if (clipboardResources == null) {
        clipboardResources = new IResource[0];
      }
      Object destination = IloPasteAction.this.getTarget(oplElements, resources);
      IContainer container = null;
      // Maps the target to a workspace container using the same three cases canPasteOn accepts: a
      // container directly, an IloFileContainer through its resource, or a single selected IloFile
      // through its parent's resource.
      if (destination instanceof IContainer) {
        container = (IContainer) destination;
      } else if (destination instanceof IloFileContainer) {
        container = (IContainer) ((IloProjectElement) destination).getResource();
      } else if (destination instanceof IloFile && oplElements.length == 1 && destination.equals(oplElements[0])) {
        // a single selected file: paste into its parent
        container = (IContainer) ((IloProjectElement) destination).getParent().getResource();
      }
      if (container != null) {
        // The platform copy operation receives the clipboard array, which may be empty, and the
        // resolved container.
        new CopyFilesAndFoldersOperation(getShell()).copyResources(clipboardResources, container);
      }

    }
  }

  /**
   * Copies project elements from the custom element transfer into the IloOplProject that owns the
   * paste target.
   */
  private class OplElementPaster extends Paster {

    private TransferData[] _availableTypes;

    protected OplElementPaster(Shell shell, Clipboard clipboard) {
      super(shell, clipboard);
    }

    @Override
    public boolean canEnable(TransferData[] availableTypes) throws IloProjectModelException {
      // Same pattern as the resource paster: the types are kept for the later canPasteOn call on
      // this instance.
      _availableTypes = availableTypes;
      return isAvailable(IloProjectElementTransfert.getInstance(), availableTypes);
    }

    @Override
    public boolean canPasteOn(IloProjectElement[] oplElements, IResource[] resources)
    throws IloProjectModelException {
      IloProjectElement[] clipboardElts = (IloProjectElement[]) getClipboardContents(_availableTypes, IloProjectElementTransfert.getInstance());
      if (clipboardElts == null) {
        clipboardElts = new IloProjectElement[0];
      }
      Object destination = IloPasteAction.this.getTarget(oplElements, resources);
      // Accepts either run-configuration collection type as target, or exactly one selected run
      // configuration.
      boolean canPasteOn = destination instanceof IloRunConfigs || destination instanceof IloRunConfigContainer ||
          (destination instanceof IloRunConfig && oplElements.length == 1 &&
          destination.equals(oplElements[0]));
      return canPasteOn;
    }

    @Override
    public void paste(IloProjectElement[] oplElements, IResource[] resources, TransferData[] availableTypes)
    throws IloProjectModelException, InterruptedException, InvocationTargetException {
      IloProjectElement[] clipboardElts = (IloProjectElement[]) getClipboardContents(availableTypes, IloProjectElementTransfert.getInstance());
      if (clipboardElts == null) {
        clipboardElts = new IloProjectElement[0];
      }
      Object destination = IloPasteAction.this.getTarget(oplElements, resources);
      IloOplProject container = null;
      // A target that is not an IloOplProjectElement leaves container null and nothing is copied;
      // otherwise the target's owning project element is cast to IloOplProject.
      if (destination instanceof IloOplProjectElement) {
        container = (IloOplProject) ((IloOplProjectElement) destination).getProjectElement();
      }
      if (container != null) {
        new IloCopyRunConfigOperation(getShell()).copyRunConfig(clipboardElts, container);
      }

    }
  }

  /**
   * Creates a new paste action for the given workbench site.
   *
   * @param site the workbench site to which we have access.
   * @param clipboard the system wide clipboard for data transfer.
   */
  public IloPasteAction(IWorkbenchSite site, Clipboard clipboard) {
    super(site);
    // Fails fast on a null clipboard, since every paste reads from it.
    Assert.isNotNull(clipboard);
    _clipboard = clipboard;
    setText(IloMessages.PasteAction_text);

    setDescription(IloMessages.PasteAction_description);

    // Reuses the workbench's shared paste icons for the normal, hover and disabled states.
    ISharedImages workbenchImages = PlatformUI.getWorkbench().getSharedImages();
    setDisabledImageDescriptor(workbenchImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
    setImageDescriptor(workbenchImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
    setHoverImageDescriptor(workbenchImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
  }

  @Override
  public void selectionChanged(IStructuredSelection selection) {
    // enablement is evaluated in the run method
  }

  @Override
  public void run(IStructuredSelection selection) {
    try {
      // Types are read once and passed to both canEnable and paste, so every delegate works from
      // the same snapshot of formats.
      TransferData[] availableTypes = _clipboard.getAvailableTypes();
      // The selection is split into plain resources and project elements; getTarget and the
      // delegates use both arrays.
      IResource[] resources = IloSelectionUtil.getResources(selection.toArray());
      IloProjectElement[] oplElements = IloSelectionUtil.getOplElements(selection.toArray());

      Paster[] pasters = createEnabledPasters(availableTypes);

      // The first delegate whose canPasteOn agrees does the paste and ends the run; the order
      // comes from createEnabledPasters.
      for (int i = 0; i < pasters.length; i++) {
        if (pasters[i].canPasteOn(oplElements, resources)) {
          pasters[i].paste(oplElements, resources, availableTypes);
          return;
        }
      }
      // Reached when no delegate is enabled or none accepts the target; zero resources plus zero
      // elements selects the no-selection text.
      String msg = (resources.length + oplElements.length) == 0
      ? IloMessages.PasteAction_cannot_no_selection
          : IloMessages.PasteAction_cannot_selection;

          MessageDialog.openError(IloUIPlugin.getActiveWorkbenchShell(), IloMessages.PasteAction, msg);
          return;

    } catch (IloProjectModelException e) {
      MessageDialog.openError(getShell(), IloMessages.PasteAction, IloMessages.PasteAction_error);
      IloUIPlugin.getPlugin().getLogStatusHandler().handle(e);
    } catch (InvocationTargetException e) {
      MessageDialog.openError(getShell(), IloMessages.PasteAction, IloMessages.PasteAction_error);
      IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
    } catch (InterruptedException e) {
      // user has cancelled
    }
  }

  // create only enabled paste delegates
  private Paster[] createEnabledPasters(TransferData[] availableDataTypes) throws IloProjectModelException {
    Shell shell = getShell();
    List<Paster> result = new ArrayList<Paster>();
    // order is important, project paste needs to be before resource paste
    Paster paster = new ProjectPaster(shell, _clipboard);
    if (paster.canEnable(availableDataTypes)) {
      result.add(paster);
    }
    // A clipboard of projects also enables this paster, since it matches the same transfer. It
    // only gets to paste when the project paster is absent, that is, when some clipboard resource
    // is not an open project.
    paster = new ResourcePaster(shell, _clipboard);
    if (paster.canEnable(availableDataTypes)) {
      result.add(paster);
    }
    paster = new OplElementPaster(shell, _clipboard);
    if (paster.canEnable(availableDataTypes)) {
      result.add(paster);
    }
    // May be empty, in which case run skips the loop and shows the cannot-paste message.
    return result.toArray(new Paster[result.size()]);
  }

  // reads the clipboard contents on the display thread
  private static Object getContents(final Clipboard clipboard, final Transfer transfer, Shell shell) {
    // The one-element array lets the runnable hand back its result; syncExec blocks until the
    // display thread has run it, so the value is set before the return.
    final Object[] result = new Object[1];
    shell.getDisplay().syncExec(new Runnable() {
      public void run() {
        result[0] = clipboard.getContents(transfer);
      }
    });
    return result[0];
  }

  private static boolean isAvailable(Transfer transfer, TransferData[] availableDataTypes) {

    // True as soon as any offered type is supported by the transfer; an empty type array gives
    // false.
    for (int i = 0; i < availableDataTypes.length; i++) {
      if (transfer.isSupportedType(availableDataTypes[i]))
        return true;
    }
    return false;

  }

  /**
   * Returns the target of the IloPasteAction: the selected element if only one
   * is selected, otherwise the common parent of the selection.
   */
  private Object getTarget(IloProjectElement[] oplElements, IResource[] resources) {
    // Example: one selected file yields that file; a file and a folder together yield their common
    // parent from IloParentChecker.
    if ((oplElements.length + resources.length) == 1) {
      // only one element selected
      if (oplElements.length == 1)
        return oplElements[0];
      else
        return resources[0];
    } else {
      return getCommonParent(oplElements, resources);
    }
  }

  private Object getCommonParent(IloProjectElement[] oplElements, IResource[] resources) {

    return new IloParentChecker(resources, oplElements).getCommonParent();
  }

}
