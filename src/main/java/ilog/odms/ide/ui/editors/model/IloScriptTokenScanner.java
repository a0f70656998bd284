/*
 * Colors the scripting partitions by running the script lexer and mapping each token to a keyword,
 * OPL word, identifier, number or default color. Attributes are read from the preference store
 * once in the constructor. Script keywords use the "script." attribute rather than the model's
 * "keyword." one.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.parsers.AbstractTokenScanner;
import ilog.odms.ide.core.parsers.ScriptTokenScanner;

import lpg.runtime.IMessageHandler;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;

public class IloScriptTokenScanner extends IloAbstractTokenScanner {
  private final IToken _keywordToken;
  private final IToken _oplWordToken;
  private final IToken _identifierToken;
  private final IToken _numberToken;
  private final IToken _defaultToken;
  
  public IloScriptTokenScanner(ISourceViewer sourceViewer, IPreferenceStore store) {
    super(sourceViewer);

    TextAttribute keywordAttribute = IloModelSourceViewerConfig.getAttribute(store, "script.");
    TextAttribute wordAttribute = IloModelSourceViewerConfig.getAttribute(store, "function.");
    TextAttribute identifierAttribute = IloModelSourceViewerConfig.getAttribute(store, "identifier.");
    // Numbers reuse the attribute of model integers.
    TextAttribute numberAttribute = IloModelSourceViewerConfig.getAttribute(store, "int.");
    TextAttribute defaultAttribute = IloModelSourceViewerConfig.getAttribute(store, "default.");
    
    _keywordToken = new Token(keywordAttribute);
    _oplWordToken = new Token(wordAttribute);
    _identifierToken = new Token(identifierAttribute);
    _numberToken = new Token(numberAttribute);
    _defaultToken = new Token(defaultAttribute);
  }

  @Override
  protected AbstractTokenScanner createTokenScanner(char[] contents, IMessageHandler handler) {
    return new ScriptTokenScanner(contents, handler);
  }

  @Override
  protected IToken getDefaultToken() {
    return _defaultToken;
  }
  
  /**
   * Only keywords are tested for being OPL words, and only tokens the lexer reports as floats get
   * the number color. The cast matches the ScriptTokenScanner built by createTokenScanner. Every
   * branch assigns result, so EOF is never returned.
   */
  @Override
  public IToken getToken(AbstractTokenScanner scanner) {
  	IToken result = Token.EOF;
  	if (scanner.isKeyword()) {
  		if (((ScriptTokenScanner)scanner).isOplWord())
  			result = _oplWordToken;
  		else 
  			result = _keywordToken;	
  	} else if (scanner.isIdentifier()) {
  		result = _identifierToken;
  	} else if (scanner.isFloat()) {
  		result = _numberToken;
  	} else { 
  		result = _defaultToken;
  	}
  	return result;
  }
}
