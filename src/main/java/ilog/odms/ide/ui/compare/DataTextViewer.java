/*
 * Shows data files in the compare editor with data-aware highlighting. The merge viewer gets a
 * partitioner that splits text into comment, string, value and connect regions. Each source pane
 * is configured with the data source viewer configuration, built over the plug-in preference store
 * that is fetched once and cached.
 */
package ilog.odms.ide.ui.compare;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.data.IloDataPartitionScanner;
import ilog.odms.ide.ui.editors.data.IloDataSourceViewerConfig;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Composite;

/**
 * Text merge viewer used for data files
 */
public class DataTextViewer extends TextMergeViewer {
	
	private IPreferenceStore _preferenceStore; 
	
	public DataTextViewer(Composite parent, CompareConfiguration configuration) {
		super(parent, configuration);
	}

	public DataTextViewer(Composite parent, int style,
			CompareConfiguration configuration) {
		super(parent, style, configuration);
		
	}

	@Override
	public String getTitle() {
		return IloMessages.DataMergeViewer_title;
	}

	@Override
	protected IDocumentPartitioner getDocumentPartitioner() {
		// FastPartitioner only records partitions whose type appears in this array, so a new
		// partition kind produced by the scanner must also be listed here.
		return new FastPartitioner(new IloDataPartitionScanner(),
				new String[] { 	
				"__data_comment",
				"__data_string",
				"__data_value",
				"__data_connect",
				IDocument.DEFAULT_CONTENT_TYPE });
	}
	
	@Override
	protected void configureTextViewer(TextViewer textViewer) {
		// Panes that are plain text viewers rather than source viewers get no configuration and
		// keep the default rendering.
		if (textViewer instanceof ISourceViewer) {
			SourceViewerConfiguration configuration= new IloDataSourceViewerConfig (null,getPreferenceStore());
			((ISourceViewer)textViewer).configure(configuration);							
		}
	}
	
	private IPreferenceStore getPreferenceStore(){
		// The store is looked up on first use and then reused for every pane this viewer
		// configures.
		if(_preferenceStore == null){
			_preferenceStore = IloUIPlugin.getPlugin().getPreferenceStore();
		}
		return _preferenceStore;
	}
}
