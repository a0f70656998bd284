/*
 * Template preference page that uses the plugin's preference store, code template store and
 * template context registry. It hides the formatter option and supplies its own preview viewer
 * with the model editor's coloring configuration and partitioner. The setup matches the syntax
 * coloring previewer, except that the document starts empty and colors come straight from the
 * plugin store. The base page puts the selected template's text into this viewer.
 */
package ilog.odms.ide.ui.preferences;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloFastModelPartitionScanner;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

public class IloTemplatePreferencePage extends TemplatePreferencePage {

  public IloTemplatePreferencePage() {
    setPreferenceStore(IloUIPlugin.getPlugin().getPreferenceStore());
    setTemplateStore(IloUIPlugin.getPlugin().getCodeTemplateStore());
    setContextTypeRegistry(IloUIPlugin.getPlugin()
        .getCodeTemplateContextRegistry());
  }

  /**
   * Returning false hides the formatter setting on the page.
   */
  protected boolean isShowFormatterSetting() {
    return false;
  }

  /**
   * The document is connected to the partitioner and installed before it is set on the viewer, so
   * the template text gets comment, scripting and string partitions. The viewer is not editable.
   */
  protected SourceViewer createViewer(Composite parent) {
    SourceViewer viewer =
        new SourceViewer(parent, /* IVerticalRuler */null, SWT.V_SCROLL
          | SWT.H_SCROLL | SWT.BORDER);
    SourceViewerConfiguration configuration =
        new IloModelSourceViewerConfig(null, getPreferenceStore());
    IDocument document = new Document();
    viewer.configure(configuration);

    IloModelDocumentProvider.Partitioner partitioner =
        new IloModelDocumentProvider.Partitioner(
            new IloFastModelPartitionScanner(), new String[] {
                "__model_comment", "__model_scripting", "__model_string" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    partitioner.connect(document);
    document.setDocumentPartitioner(partitioner);
    viewer.setDocument(document);
    viewer.setEditable(false);

    Font font = JFaceResources.getFont(JFaceResources.TEXT_FONT);
    viewer.getTextWidget().setFont(font);

    return viewer;
  }
}
