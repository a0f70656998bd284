/*
 * Shows model files in the compare editor with model-aware highlighting. Text is split into
 * comment, scripting and string partitions by the model partitioner. Each source pane is set up
 * with the model source viewer configuration over the plug-in preference store, which is looked up
 * lazily and kept in a field.
 */
package ilog.odms.ide.ui.compare;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloFastModelPartitionScanner;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.editors.model.IloModelSourceViewerConfig;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.contentmergeviewer.TextMergeViewer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.widgets.Composite;

/**
 * Text merge viewer used for model files
 */
public class ModelTextViewer extends TextMergeViewer {

	private IPreferenceStore _preferenceStore; 
	
	public ModelTextViewer(Composite parent, CompareConfiguration configuration) {
		super(parent, configuration);
	}
	
	public ModelTextViewer(Composite parent, int style, CompareConfiguration configuration) {
		super(parent, style, configuration);
	}
	
	@Override
	public String getTitle() {
		return IloMessages.ModelMergeViewer_title;
	}

	@Override
	protected IDocumentPartitioner getDocumentPartitioner() {
		// Only these three content types are declared as legal partitions, so a region type from
		// the scanner that is not in this array is not recorded as its own partition.
		return new IloModelDocumentProvider.Partitioner(
				new IloFastModelPartitionScanner(),
				new String[] { 	"__model_comment",
				"__model_scripting",
				"__model_string" });
	}
	
	@Override
	protected void configureTextViewer(TextViewer textViewer) {
		// A pane that is not a source viewer cannot take a source viewer configuration and is left
		// as it is.
		if (textViewer instanceof ISourceViewer) {
			SourceViewerConfiguration configuration= new IloModelSourceViewerConfig (null, getPreferenceStore());
			((ISourceViewer)textViewer).configure(configuration);							
		}
	}
	
	private IPreferenceStore getPreferenceStore(){
		// The first call stores the plug-in's store; later calls for the other panes return the
		// same instance.
		if(_preferenceStore == null){
			_preferenceStore = IloUIPlugin.getPlugin().getPreferenceStore();
		}
		return _preferenceStore;
	}
}
