/*
 * Sets up the Eclipse text editor for data files. The constructor installs the data source viewer
 * configuration and document provider before the editor builds its viewer. Decoration support adds
 * bracket-pair highlighting on top of the inherited decorations. getAdapter lazily creates a
 * single outline page per editor and reuses it on later requests.
 */
package ilog.odms.ide.ui.editors.data;

import ilog.odms.ide.ui.editors.common.IloCommonEditor;
import ilog.odms.ide.ui.editors.data.outline.IloDataOutlinePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.DefaultCharacterPairMatcher;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class IloDataEditor extends IloCommonEditor {
  public static final String EDITOR_ID = "ilog.odms.ide.ui.editors.DataEditor";
  public static final String DATAEXT_ID = "ilog.odms.ide.ui.editors.data.extension.definition";
  
  private IloDataOutlinePage _outlinePage;

  public IloDataEditor() {
    // The configuration receives this editor and its preference store, so syntax colors and
    // content assist read the same store the editor uses.
    setSourceViewerConfiguration(new IloDataSourceViewerConfig(this,getPreferenceStore()));
    setDocumentProvider(new IloDataDocumentProvider());
  }
  
  @Override
  protected void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support) {
    super.configureSourceViewerDecorationSupport(support);
    IPreferenceStore ps = getPreferenceStore();
    support.install(ps);    
    // Each adjacent pair is an opening and closing character, so the matcher pairs ( with ), {
    // with }, [ with ] and < with >.
    char[] chars = new char[] { '(', ')', '{', '}', '[', ']', '<', '>' };
    support.setCharacterPairMatcher(new DefaultCharacterPairMatcher(chars));
    // These two keys are looked up in the preference store installed above to decide whether
    // matching brackets are painted and in which color.
    support.setMatchingCharacterPainterPreferenceKeys(
        "matchPairPreference","matchPairColorPreference"
    );
  }

  @Override
  public Object getAdapter(Class required) {
    if (required == IContentOutlinePage.class) {
      // The page is created on the first outline request and cached in _outlinePage, so later
      // requests return the same page. Input is set only when the editor already has one.
      if (_outlinePage == null) {
        _outlinePage = new IloDataOutlinePage(this);
        if (getEditorInput() != null) {
          _outlinePage.setInput(getEditorInput());
        }
      }
      return _outlinePage;
    }
    return super.getAdapter(required);
  }      
}
