/*
 * Supplies hover text for the code and scripting partitions by looking up the syntax-tree node
 * under the mouse. For a name whose declaration is in the same file, it shows that declaration's
 * full source line. If a run can be browsed, it then appends the current value of the model
 * element with the same name. getHoverInfo delegates to getElementHover, and the hover region
 * comes unchanged from the inherited hover.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.run.IRunController;
import ilog.odms.ide.core.run.IloRunSingleton;
import ilog.odms.ide.opllang.ast.ASTUtils;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.opllang.ast.node.expression.SimpleName;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.DefaultTextHover;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

public class IloModelTextHoverAST extends DefaultTextHover implements
        ITextHoverExtension {

    private final String _contentType;
    private final ITextEditor _editor;

    IloModelTextHoverAST(ITextEditor editor, ISourceViewer sourceViewer, String contentType) {
	    super(sourceViewer);
	    _editor = editor;
	    _contentType = contentType;
    }

    public String getContentType() {
	    return _contentType;
    }

    /**
     * Linear search by exact name over the running model's elements. It returns the first match,
     * or null when none match or the element array is null.
     */
    private IModelElementBridge findElement(String word, IRunController rc) {
        IModelBridge bridge = rc.getOplModelBridge();
        IModelElementBridge[] elements = bridge.getElements();
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                if (word.equals(elements[i].getName()))
                    return elements[i];
            }
            return null;
        }
        return null;
    }

    /**
     * Returns null only when the region or viewer is missing or the syntax tree cannot be
     * obtained; otherwise it returns an empty string when nothing is found. The editor must be an
     * IloModelEditor, because it is cast to that type to get the tree.
     */
    public String getElementHover(ITextViewer textViewer, IRegion hoverRegion) {
        if (hoverRegion == null || textViewer == null)
            return null;
        final IDocument document = textViewer.getDocument();

        final int offset = hoverRegion.getOffset();

        OplNode ast = null;
		try {
			ast = ((IloModelEditor) _editor).getAST();
		} catch (IloProjectModelException e) {
			return null;
		}
        final StringBuilder result = new StringBuilder();

            // Only names produce hover text; any other node kind at the offset leaves the result
            // empty.
            OplNode node = ASTUtils.findNode(ast, offset);
            if (node != null && node instanceof SimpleName) {
            	final SimpleName sname = (SimpleName) node;

    			final String filename = node.getFileName();

            	final OplNode lookup = sname.getDeclaration();
            	if (lookup != null) {
            		final String filenameDecl = lookup.getFileName();

            		// Declarations in another file are skipped, because the declaration offset is
            		// looked up in this editor's document.
            		if (filename.equals(filenameDecl)) {
            			String text = null;
            			try {
	            			// The whole line containing the start of the declaration is shown: a
	            			// declaration at the start of "int n = 10;" yields that full line, not
	            			// just the name.
	            			int line = document.getLineOfOffset(lookup.getStartLocation().getOffset());
	            			text = document.get(document.getLineOffset(line), document.getLineInformation(line).getLength());
            			} catch(BadLocationException e) {
            				// ignore
            			}
            			if (text != null) {
            				result.append(text);
            			}
            		}
            	}
            	// if running, search for the identifier in the model 
                if (IloRunSingleton.getInstance().canBrowse()) {
                    final IRunController rc = IloRunSingleton.getInstance()
                            .getRunController();
                    if (rc != null) {
                        final IModelElementBridge element = findElement(
                                sname.getName(), rc);
                        if (element != null) {
                        	// The newline goes in only when a declaration line is already present,
                        	// so a lone value has no leading blank line.
                        	if (result.length() > 0)
                        		result.append('\n');
                            result.append(element.getValue());
                        }
                    }
                }
            }
            return result.toString();
    }

    public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
    	return getElementHover(textViewer, hoverRegion);
    }

	@Override
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		return super.getHoverRegion(textViewer, offset);
	}
	
	/**
	 * Hover text appears in a plain default information control.
	 */
	public IInformationControlCreator getHoverControlCreator() {
		return new IInformationControlCreator() {
			public IInformationControl createInformationControl(
					Shell parent) {
				return new DefaultInformationControl(parent);
			}
		};
	}
}
