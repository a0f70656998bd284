package ilog.odms.ide.ui.editors.common.completion;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloFastModelPartitionScanner;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;
import ilog.odms.ide.ui.views.consoles.ScriptPartitionScanner;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.AbstractInformationControl;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IInformationControlExtension2;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Information control of a template proposal: shows the text of the template coloured as model
 * text, or as script text for the templates of script blocks.
 */
public class IloTemplateInformationControl extends AbstractInformationControl implements IInformationControlExtension2 {

	private final String _symbolicFontName;
	private final boolean _isScript;
	private SourceViewer _viewer;
	private IloModelSourceViewerConfig _configuration;

	/**
	 * Creates the control.
	 *
	 * @param parent the parent shell
	 * @param isResizable whether the user may resize the control
	 * @param symbolicFontName the JFace name of the font of the text
	 * @param statusFieldText the text of the status field, or null for none
	 * @param isScript true to colour the text as the body of a script block
	 */
	public IloTemplateInformationControl(Shell parent, boolean isResizable, String symbolicFontName,
			String statusFieldText, boolean isScript) {
		super(parent, isResizable);
		_symbolicFontName = symbolicFontName;
		_isScript = isScript;
		create();
		if (statusFieldText != null) {
			setStatusText(statusFieldText);
		}
	}

	@Override
	protected void createContent(Composite parent) {
		_viewer = new SourceViewer(parent, null, SWT.READ_ONLY | SWT.MULTI);
		_configuration = new IloModelSourceViewerConfig(null, IloUIPlugin.getPlugin().getPreferenceStore());
		_viewer.configure(_configuration);
		_viewer.setEditable(false);
		final StyledText text = _viewer.getTextWidget();
		text.setFont(JFaceResources.getFont(_symbolicFontName));
		text.setBackground(parent.getBackground());
		text.setForeground(parent.getForeground());
	}

	/**
	 * Shows the given template text.
	 *
	 * @see org.eclipse.jface.text.AbstractInformationControl#setInformation(java.lang.String)
	 */
	@Override
	public void setInformation(String content) {
		final IDocument document = new Document(content == null ? "" : content); //$NON-NLS-1$
		final IPartitionTokenScanner scanner = _isScript ? new ScriptPartitionScanner() : new IloFastModelPartitionScanner();
		final IDocumentPartitioner partitioner = new FastPartitioner(scanner,
				_configuration.getConfiguredContentTypes(_viewer));
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
		_viewer.setDocument(document);
	}

	/**
	 * Shows the given template text.
	 *
	 * @see org.eclipse.jface.text.IInformationControlExtension2#setInput(java.lang.Object)
	 */
	public void setInput(Object input) {
		setInformation(input == null ? null : input.toString());
	}

	/**
	 * Tells whether there is a text to show.
	 *
	 * @see org.eclipse.jface.text.IInformationControlExtension#hasContents()
	 */
	public boolean hasContents() {
		return _viewer.getDocument() != null && _viewer.getDocument().getLength() > 0;
	}

	@Override
	public Point computeSizeHint() {
		final Point size = _viewer.getTextWidget().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		final Rectangle trim = computeTrim();
		size.x += trim.width;
		size.y += trim.height;
		final Point constraints = getSizeConstraints();
		if (constraints != null) {
			size.x = Math.min(size.x, constraints.x);
			size.y = Math.min(size.y, constraints.y);
		}
		return size;
	}

	@Override
	public void setBackgroundColor(Color background) {
		super.setBackgroundColor(background);
		_viewer.getTextWidget().setBackground(background);
	}

	@Override
	public void setForegroundColor(Color foreground) {
		super.setForegroundColor(foreground);
		_viewer.getTextWidget().setForeground(foreground);
	}
}
