/*
 * Colors the model's default partition by running the OPL lexer over the text and mapping each
 * lexer token to a colored token: keyword, function, identifier, integer, float or default. Colors
 * come from preference attributes read once in the constructor, so a color change needs a new
 * scanner. Function names form a fixed set built from three keyword lists and are matched against
 * identifier text.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.parsers.AbstractTokenScanner;
import ilog.odms.ide.core.parsers.IloKeywordsHelper;
import ilog.odms.ide.core.parsers.OplTokenScanner;

import java.util.Arrays;
import java.util.HashSet;

import lpg.runtime.IMessageHandler;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;

public class IloModelTokenScanner extends IloAbstractTokenScanner {
    private final IToken _keywordToken;
    private final IToken _functionToken;
    private final IToken _identifierToken;
    private final IToken _intToken;
    private final IToken _floatToken;
    private final IToken _defaultToken;

    /**
     * Union of the general, CP and CPLEX function-name lists; a name that appears in several lists
     * is stored once.
     */
    private final HashSet<String> _functions;
    
    public IloModelTokenScanner(ISourceViewer sourceViewer, IPreferenceStore store) {
	    super(sourceViewer);
	    // Getting the appropriate keyword attributes
	    TextAttribute keywordAtttribute = IloModelSourceViewerConfig.getAttribute(store, "keyword.");
	    // Getting the appropriate function attributes
	    TextAttribute functionAtttribute = IloModelSourceViewerConfig.getAttribute(store, "function.");
	    // Getting the appropriate identifier attributes
	    TextAttribute identifierAtttribute = IloModelSourceViewerConfig.getAttribute(store, "identifier.");
	    // Getting the appropriate int attributes
	    TextAttribute intAtttribute = IloModelSourceViewerConfig.getAttribute(store, "int.");
	    // Getting the appropriate float attributes
	    TextAttribute floatAtttribute = IloModelSourceViewerConfig.getAttribute(store, "float.");
	    // Getting the appropriate default attributes
	    TextAttribute defaultAtttribute = IloModelSourceViewerConfig.getAttribute(store, "default.");

	    // Preparing the Tokens.
	    _keywordToken = new Token(keywordAtttribute);
	    _functionToken = new Token(functionAtttribute);
	    _identifierToken = new Token(identifierAtttribute);
	    _floatToken = new Token(floatAtttribute);
	    _intToken = new Token(intAtttribute);
	    _defaultToken = new Token(defaultAtttribute);
	    
	    // initialize the function set
	    String[] functions = IloKeywordsHelper.getFunctionsModel();
	    _functions = new HashSet<String>();
	    _functions.addAll(Arrays.asList(functions));
	    
	    functions= IloKeywordsHelper.getFunctionsModelCP();
	    _functions.addAll(Arrays.asList(functions));
	    
	    functions= IloKeywordsHelper.getFunctionsModelCplex();
	    _functions.addAll(Arrays.asList(functions));
	    
    }

    @Override
    protected AbstractTokenScanner createTokenScanner(char[] contents, IMessageHandler handler) {
    	return new OplTokenScanner(contents, handler);
    }

    @Override
	protected IToken getDefaultToken() {
    	return _defaultToken;
    }

    @Override
	public IToken getToken(AbstractTokenScanner scanner) {
	    IToken result = Token.EOF;
	    if (scanner.isKeyword()) {
	        result = _keywordToken;
	    } else if (scanner.isIdentifier()) {
	        if (isFunction(scanner.getText())) {
	            result = _functionToken;
	        } else {
	            result = _identifierToken;
	        }
	    } else if (((OplTokenScanner) scanner).isPostfixPlus()) {
	    	result = _keywordToken;
	    } else if (((OplTokenScanner) scanner).isInt()) {
	        result = _intToken;
	    } else if (scanner.isFloat()) {
	        result = _floatToken;
	    } else {
	        result = _defaultToken;
	    }
	    return result;
    }

    private boolean isFunction(String text) {
        return _functions.contains(text);
    }

}
