package ilog.odms.ide.ui.editors.common;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.preferences.IloPreferenceConstants;

import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.Reconciler;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.spelling.SpellingAnnotation;
import org.eclipse.ui.texteditor.spelling.SpellingReconcileStrategy;
import org.eclipse.ui.texteditor.spelling.SpellingService;

/**
 * Source viewer setup shared by the editors: it builds highlighting attributes from preference
 * prefixes and adds a reconciler that keeps spelling problems only inside the comment partition.
 */
public class IloCommonSourceViewerConfiguration extends
		TextSourceViewerConfiguration implements IPropertyChangeListener
{

	public IloCommonSourceViewerConfiguration(
			ITextEditor pEditor,
			IPreferenceStore pPrefStore)
	{		
		super(pPrefStore);
		fEditor = pEditor;
	}
	public IPreferenceStore getPreferenceStore()
	{
		return fPreferenceStore;
	}
	
	public ITextEditor getEditor()
	{
		return fEditor;
	}
	private ITextEditor fEditor;

	
	// Utility methods for syntax highlighting
	// ----------------------------------------
	
	/**
	 * Get the highlighting style from the preference store for a given preference prefix.
	 * 
	 * @param store the preference store
	 * @param prefPrefix the preference prefix
	 * @return the style
	 */
	public static int getStyle(IPreferenceStore store, String prefPrefix) {
	    
        // Bold is applied by plain assignment, so it must stay the first check; the later flags
        // are OR-ed onto it, and moving it after them would drop their bits.
        int style= SWT.NORMAL;
		if (store.getBoolean(IloPreferenceConstants.getBoldPreference(prefPrefix)))
			style= SWT.BOLD;
		if (store.getBoolean(IloPreferenceConstants.getItalicPreference(prefPrefix)))
			style |= SWT.ITALIC;
		if (store.getBoolean(IloPreferenceConstants.getStrikePreference(prefPrefix)))
		    style |= TextAttribute.STRIKETHROUGH;
		if (store.getBoolean(IloPreferenceConstants.getUnderlinePreference(prefPrefix))) 
		    style |= TextAttribute.UNDERLINE;
		

		return style;
							
	}
	
	/**
	 * Get the text attribute from the preference store for the given preference
	 * prefix.
	 *  
	 * @param pStore the preference store.
	 * @param pPrefPrefix the preference prefix 
	 * @return the text attribute
	 */
	public static TextAttribute getAttribute(IPreferenceStore pStore, String pPrefPrefix) {
	    
		// The background is null, so the viewer's own background shows through; only the
		// foreground and style come from preferences.
		RGB rgb= PreferenceConverter.getColor(pStore, IloPreferenceConstants.getColorPreference(pPrefPrefix));
		Color color= IloUIPlugin.getTextColor(rgb);
		int style= getStyle(pStore, pPrefPrefix);
		return new TextAttribute(color, null, style);							
	}

	/**
	 * Get the text attribute from the preference store for the given preference
	 * prefix. 
	 * 
	 * @param pPrefPrefix the preference prefix
	 * @return the text attribute
	 */
	protected TextAttribute getAttribute(String pPrefPrefix)
	{
		return IloCommonSourceViewerConfiguration.getAttribute(getPreferenceStore(), pPrefPrefix);
	}
	
	
	// IPropertyChangeListener interface 
	// ---------------------------------
	
	/**
	 * Virtual method which handles a color change property event.
	 * @param pEvent the color change event
	 */
	public void handleColorChange(PropertyChangeEvent pEvent)
	{
	}

	/**
	 * Every property change is forwarded, not only color changes, so overrides of
	 * handleColorChange must filter on the event's property name.
	 */
	public void propertyChange(PropertyChangeEvent pEvent)
	{		
		handleColorChange(pEvent);
	}

	//The reconciling strategy for spell checking comments
	class CommentSpellingReconcilingStrategy extends SpellingReconcileStrategy
	{

		private String _commentPartitionName;

		/**
		 * Creates a new strategy for the given source viewer.
		 * 
		 * @param commentPartitionName the name of the comment partition
		 * @param viewer the source viewer
		 * @param spellingService the spelling service to use
		 */
		public CommentSpellingReconcilingStrategy(final String commentPartitionName, final ISourceViewer viewer, final SpellingService spellingService) {
			super(viewer, spellingService);
			_commentPartitionName = commentPartitionName;
		}
		
		@Override
		public void reconcile(final IRegion region) {
			// Spell checking runs first and then annotations outside comments are pruned; the
			// pruning works on the annotations the check has just added, so the order must stay.
			super.reconcile( region);
			deleteUnwantedAnnotations();
		}
		
		//Remove all the annotation which is not in a comment partition.
		private void deleteUnwantedAnnotations()
		{
			// The partitioner is looked up under a partitioning with the same name as the comment
			// content type, matching what getReconciler registers.
			AbstractDocument document = (AbstractDocument) getDocument();
			IDocumentPartitioner docPartitioner = document.getDocumentPartitioner( _commentPartitionName);
			// check each annotation on this document
			IAnnotationModel model = getAnnotationModel();
			if (model != null) {

				Iterator iter=  model.getAnnotationIterator();				
				while(iter.hasNext())
				{
					Annotation annotation = (Annotation) iter.next();
					if (annotation instanceof SpellingAnnotation)
					{							
						SpellingAnnotation spellingAnnotation = (SpellingAnnotation) annotation;
						Position position = model.getPosition( spellingAnnotation);
						// Only the content type at an annotation's start offset counts, and the
						// comparison ignores case.
						String contentType = docPartitioner.getContentType(position.getOffset());
						if( !_commentPartitionName.equalsIgnoreCase(contentType))
							model.removeAnnotation( spellingAnnotation);
					}
				}
			}
		}

		
	}

	/**
	 * Get the name of the comment partition.
	 * This will be used to perform spell check verification.
	 * @return the name of the comment partition
	 */
	public String getCommentPartitionName()
	{
		// Subclasses override this to name their comment partition; the same string also serves as
		// the partitioning id in getReconciler.
		return "none";
	}
	
	
	/* (non-Javadoc)
	 * Method declared on SourceViewerConfiguration
	 */
	public IReconciler getReconciler(ISourceViewer sourceViewer) {
		
		String commentPartitionName = getCommentPartitionName();
		IReconcilingStrategy strategy= new CommentSpellingReconcilingStrategy (commentPartitionName,
				sourceViewer, EditorsUI.getSpellingService());			
		Reconciler reconciler= new Reconciler();
		// The strategy is bound both to the content type and to the partitioning named here, so
		// the editor's partitioner must be installed under that name.
		reconciler.setReconcilingStrategy(strategy, commentPartitionName);
		reconciler.setDocumentPartitioning(commentPartitionName);
		return reconciler;
	}
	

}
