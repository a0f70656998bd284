/*
 * Compiles each selected OPL model, given directly or through a file reference to a model file,
 * and writes the compiled output next to the source with the extension opl. isEnabledForSelection,
 * run on each selection change, enables the action only when every selected item is a model file
 * or a reference to one. Each item gets its own IloEnv, which is ended in a finally block whether
 * compilation succeeds or not. The compiler writes into a memory buffer, which then creates or
 * replaces the workspace file before the project is refreshed.
 */
package ilog.odms.ide.ui.actions;

import ilog.concert.cppimpl.IloEnv;
import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.opl.IloOplCompiler;
import ilog.opl.IloOplModelSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * This class compiles {@link IloModelFile}s and {@link IloFileRef}s contained in the selection.
 *
 *
 */
public class IloCompileModelAction extends SelectionProviderAction {

  protected IloCompileModelAction(ISelectionProvider provider,
      String text) {
    super(provider, text);
  }

  public void run() {
    IStructuredSelection selection = getStructuredSelection();
    // Relies on the enablement check; with assertions off, an empty selection simply runs no
    // iterations.
    assert !selection.isEmpty();
    Iterator elements = selection.iterator();
    while (elements.hasNext()) {
      // A fresh environment is made per item, before next() is called, so the finally block ends
      // it even when the source lookup fails.
      IloEnv env = new IloEnv();
      try {
        Object next = elements.next();
        assert (next instanceof IloModelFile ||
            next instanceof IloFileRef);
        IloModelFile model = null;
        if (next instanceof IloFileRef) {
          IloFileRef modelRef = (IloFileRef) next;
          IloFile file = modelRef.getSource();
          // A reference to a non-model file leaves model null, and the item is skipped.
          if (file.getElementType() == IloProjectElement.MODEL_FILE) {
            model = (IloModelFile) file;
          }
        } else {
          model = (IloModelFile) next;
        }
        if (model != null) {
          IloProject project = model.getProjectElement();
          // The compiler reads the model from its absolute file system location rather than
          // through the workspace.
          IPath absPath = model.getResource().getLocation();
          IloOplCompiler compiler = new IloOplCompiler(env);
          IloOplModelSource source = new IloOplModelSource(env,
              absPath.toPortableString());
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          compiler.compile(source, out);
          // The output path swaps the extension, so dir/model.ext becomes dir/model.opl in the
          // same project.
          IPath path2 = model.getResource().getProjectRelativePath()
              .removeFileExtension().addFileExtension("opl");
          IFile oplFile = project.getProject().getFile(path2);
          InputStream input = new ByteArrayInputStream(out.toByteArray());
          // Existing output is overwritten, and FORCE lets the write go ahead even when the
          // workspace is out of sync with the file system.
          if (oplFile.exists()) {
            oplFile.setContents(input, IResource.FORCE, null);
          } else {
            oplFile.create(input, IResource.FORCE, null);
          }
          // Refreshes the whole project tree after the write.
          project.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
        }
      } catch (CoreException e) {
        // A failure on one item is logged, and the loop moves on to the next item.
        IloUIPlugin.getPlugin()
          .getLogStatusHandler().handle(e);
      } finally {
        env.end();
      }
    }
  }

  /**
   * Called on each selection change so the enabled state always matches the current selection.
   */
  public void selectionChanged(IStructuredSelection selection) {
    setEnabled(isEnabledForSelection(selection));
  }


  /**
   * Whether the current selection is accepted by this action.
   *
   * @param selection an {@link IStructuredSelection} object
   * @return whether the current selection is accepted by this action.
   */
  public static final boolean isEnabledForSelection(IStructuredSelection selection) {
    Iterator elements = selection.iterator();
    while (elements.hasNext()) {
      Object next = elements.next();
      // Any object that is not a project element, or an element that is neither a model file nor a
      // file reference, disables the action.
      if (!(next instanceof IloProjectElement)) {
        return false;
      }
      IloProjectElement element = (IloProjectElement) next;
      if (!(element.getElementType() == IloProjectElement.MODEL_FILE ||
          element.getElementType() == IloProjectElement.FILE_REF)) {
        return false;
      }
      // File references must point to a model file, so a reference to a data file disables the
      // action.
      if (element.getElementType() == IloProjectElement.FILE_REF) {
        IloFileRef ref = (IloFileRef) element;
        if (ref.getSourceType() != IloProjectElement.MODEL_FILE) {
          return false;
        }
      }
    }
    // An empty selection passes the loop and returns true.
    return true;
  }
}
