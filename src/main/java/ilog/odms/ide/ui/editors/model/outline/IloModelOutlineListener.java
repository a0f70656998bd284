/*
 * Receives callbacks from the OPL model reader and turns each reported definition, script block,
 * assertion, objective and constraint into nodes under the root elements of an
 * IloModelOutlineModel. Each definition is filed under a root chosen from its kind and from
 * whether preprocessing has closed. customNotifyClosePreProcessing signals that close by setting a
 * flag that every later callback reads. Constraints nest through a stack that starts at the
 * constraints root, so push and pop callbacks must come in matching pairs. Decision expressions
 * are collected while reading and are only marked as used in the objective when processDexprs is
 * called afterwards.
 */
package ilog.odms.ide.ui.editors.model.outline;

import ilog.odms.ide.opllang.interfaces.IModelElementBridge;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.run.IloOplErrorHandlerBridge;
import ilog.opl.IloCustomOplOutlineListener;
import ilog.opl.IloOplDecisionExprDefinition;
import ilog.opl.IloOplElementDefinition;
import ilog.opl.IloOplElementDefinitionType.Type;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplTupleSchemaDefinition;

import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.osgi.util.NLS;

/**
 * This class creates outline items from an outline's model definition.
 *
 */
public class IloModelOutlineListener extends IloCustomOplOutlineListener {
    private final IloModelOutlineModel _model;
    private final IloOplModelDefinition _def;
    private final String _modelName;
    /**
     * False until customNotifyClosePreProcessing runs; it decides between pre-processing and
     * post-processing roots for types, data and scripts.
     */
    private boolean _isPost;
    /**
     * Chain of open constraints; its bottom is the constraints root pushed in the constructor.
     */
    private final Stack<IloModelOutlineElement> _constraintStack;
    private final IDocument _modelDocument;
    /**
     * Counters that number unnamed execute and assert blocks; both start at 1.
     */
    private int _anonymousExec;
    private int _anonymousAssert;
    /**
     * Sentinel meaning that no constraint has yet been pushed after preprocessing closed; it is
     * replaced once, by the line of the first such constraint.
     */
    private int _firstPostProcessingLine = 100000000 ;
    /**
     * Created lazily by addDexprName, so it stays null when no scalar decision expression was
     * reported.
     */
    private ArrayList<IloModelOutlineElement> _dexprs;
    /**
     * Checked at the start of the definition, execute, objective and assert callbacks, so that
     * work stops on cancellation.
     */
    private final IProgressMonitor _monitor;
    private final IloOplErrorHandlerBridge _handler;
    /**
     * Matches a tab, a newline, or a run of two or more spaces; each match is deleted to keep
     * definition text on one line.
     */
    private static Pattern PATTERN = Pattern.compile("[\t\n]| {2,}");//$NON-NLS-1$
    /**
     * Constructor.
     * 
     * @param model
     *            the IloModelOutlineModel
     * @param monitor
     *            the IProgressMonitor
     * @param handler
     *            the IloOplErrorHandlerBridge
     * @param modelDocument
     *            the Document
     * @param oplF
     *            the IloOplFactory
     * @param def
     *            the IloOplModelDefinition
     * @param modelname
     *            the model Name
     * @param detailed 
     *            Include model data in outline
     */
    public IloModelOutlineListener(IloModelOutlineModel model,
                              IProgressMonitor monitor,
                              IloOplErrorHandlerBridge handler,
                              IDocument modelDocument,
                              IloOplFactory oplF,
                              IloOplModelDefinition def,
                              String modelname,
                              boolean detailed) {
        super (oplF, def, detailed);
        _model=model;
        _def=def;
        _modelName=modelname;
        _modelDocument=modelDocument;
        _isPost=false;
        _constraintStack=new Stack<IloModelOutlineElement>();
        // Seeds the stack so that top-level constraints become children of the constraints root.
        _constraintStack.push(model.getRoot(IloModelOutlineElement.CONSTRAINTROOT));
        _anonymousExec=1;
        _anonymousAssert=1;
        _monitor=monitor;
        _handler=handler;
    }
    /**
     * Return the model outline's model.
     * @return the model.
     */
    public IloModelOutlineModel getOutlineModel() {return _model;}
    /**
     * add a new Dexpr name to build the used in objective
     * @param dexpr the name.
     */
    public void addDexprName(IloModelOutlineElement dexpr) {
      // Created on first use.
      if (_dexprs==null) {
        _dexprs= new ArrayList<IloModelOutlineElement>();
      }
      _dexprs.add(dexpr);
    }
    
    /**
     * Get the model definition
     * @return the model definition
     */
    public IloOplModelDefinition getModelDefinition() {return _def;}
    /**
     * build the used in Objective information
     */
    public void processDexprs() {
      if (_dexprs!=null) {
        for (int idx=0;idx<_dexprs.size();idx++) {
          IloModelOutlineElement element = _dexprs.get(idx);
          String name= element.getName();
          // Each collected element is looked up by its name in the model definition and flagged
          // when its decision expression is used in the objective; elements that are not used keep
          // their current flag.
          IloOplElementDefinition def = getModelDefinition().getElementDefinition(name);
          IloOplDecisionExprDefinition dexpr= def.asDecisionExpression();
          if (dexpr.isUsedInObjective()) {
            element.setIsUsedInObjective(true);
          }
        }
        }
        
    }
    /**
     * according to the definition type, return the root item usable
     * to place the outline definition.
     * @param def the definition
     * @return the root element where to place the outline definition.
     */
    public IloModelOutlineElement getRoot(IloOplElementDefinition def) {
        Type type= def.getElementDefinitionType();
        // The leaf type from def.getLeaf() matters only in the ARRAY branch, where it hides
        // constraint arrays and sends function arrays under decision expressions.
        Type leafType= def.getLeaf().getElementDefinitionType();
        IloModelOutlineElement parent= null;
        boolean isInOutline=true;
        if (def.isDecisionVariable()) {
            parent = getOutlineModel().getRoot(IloModelOutlineElement.DVARROOT); 
        } else if (def.isDecisionExpression()){
            parent = getOutlineModel().getRoot(IloModelOutlineElement.DEXPRROOT); 
        } else if (type==Type.TUPLE_SCHEMA) {
            // The phase decides whether tuple schemas are listed as pre-processing or
            // post-processing types.
            parent = getOutlineModel().getRoot(!isInPost() ? IloModelOutlineElement.PRETYPESROOT : IloModelOutlineElement.POSTTYPESROOT);
        } else if (type==Type.CUMUL_FUNCTION||type==Type.STATE_FUNCTION) {
            parent = getOutlineModel().getRoot(IloModelOutlineElement.DEXPRROOT);
        } else if (type==Type.CONSTRAINT) {
            // Setting isInOutline to false makes the method return null, which keeps constraint
            // definitions out of the tree by this path.
            isInOutline=false;
        } else if (type==Type.ARRAY) {
            if (leafType == Type.CONSTRAINT) {
                isInOutline=false;
            }
            if (leafType==Type.CUMUL_FUNCTION||leafType==Type.STATE_FUNCTION) {
                parent = getOutlineModel().getRoot(IloModelOutlineElement.DEXPRROOT);
            }
        }
        // Anything not placed above falls to a data root: post-processing data once preprocessing
        // has closed, otherwise internal or external data. For example, an integer array declared
        // after the close goes under POSTDATAROOT. A pre-phase definition that is neither internal
        // nor external gets null and is dropped by the caller.
        if (parent==null&&isInOutline) {
            if (isInPost()) {
                parent = getOutlineModel().getRoot(IloModelOutlineElement.POSTDATAROOT);
            } else {
                boolean isInternal=def.isInternalData();
                boolean isExternal=def.isExternalData();
                if (isInternal) {
                    parent = getOutlineModel().getRoot(IloModelOutlineElement.PREDATAINTROOT);
                } else if (isExternal){
                    parent = getOutlineModel().getRoot(IloModelOutlineElement.PREDATAEXTROOT);
                }
            }
        }
        return parent;
    }

    /**
     * Gets the bridge type corresponding to the  type of a definition.
     * @param type the definition type
     * @return the bridge type.
     */
    public IModelElementBridge.Type getBridgeTypeFromType(Type type) {
        // Maps the OPL type to the bridge enum one for one; any other type, such as TUPLE_SCHEMA
        // or CONSTRAINT, yields UNKNOWN.
        if(type==Type.INTEGER) { return IModelElementBridge.Type.INTEGER ;
        } else if(type==Type.BOOLEAN) { return IModelElementBridge.Type.BOOLEAN ;
        } else if(type==Type.FLOAT) { return IModelElementBridge.Type.FLOAT ;
        } else if(type==Type.STRING) { return IModelElementBridge.Type.STRING ;
        } else if(type==Type.SET) { return IModelElementBridge.Type.SET ;
        } else if(type==Type.TUPLE) { return IModelElementBridge.Type.TUPLE ;
        } else if(type==Type.ARRAY) { return IModelElementBridge.Type.ARRAY ;
        } else if(type==Type.RANGE) { return IModelElementBridge.Type.RANGE ;
        } else if(type==Type.SEQUENCE) { return IModelElementBridge.Type.SEQUENCE ;
        } else if(type==Type.CUMUL_FUNCTION) { return IModelElementBridge.Type.CUMUL_FUNCTION ;
        } else if(type==Type.INTERVAL) { return IModelElementBridge.Type.INTERVAL ;
        } else if(type==Type.STATE_FUNCTION) { return IModelElementBridge.Type.STATE_FUNCTION ;
        } else { 
          return IModelElementBridge.Type.UNKNOWN;
        }
    }
    
    
    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyElementDefinition(ilog.opl.IloOplElementDefinition)
     */
    @Override
	public void customNotifyElementDefinition(IloOplElementDefinition def) {
        // On cancellation the error handler is aborted and nothing is added.
        if (_monitor.isCanceled()) {
            this._handler.abort();
            return;
        }
        String name = def.getName();
        Type type = def.getElementDefinitionType();
        String description=null;
        // Tuple schemas are described through their schema view; every other definition uses its
        // own display string.
        if (type==Type.TUPLE_SCHEMA) {
            IloOplTupleSchemaDefinition schema = def.asTupleSchema();
            description = schema.toStringDisplay();
        } else {
            description = def.toStringDisplay();
        }
        IloModelOutlineElement element = new IloModelOutlineElement(getOutlineModel(), IloModelOutlineElement.OTHER, name);
        element.setOplType(type);
        if (description!=null) {
            // Example: "range r = 1..3;" keeps its single spaces, loses the trailing semicolon and
            // becomes "range r = 1..3". A tab or a double space is removed outright, not replaced
            // by one space.
            description = PATTERN.matcher(description).replaceAll(""); //$NON-NLS-1$
            if (description.endsWith(";")) { //$NON-NLS-1$
                description = description.substring(0,description.length() - 1).trim();
            }
            element.setDescription(description);
        }
        String source= def.getLocation().getSource();
        Position position= null;
        // Only definitions whose source is null or equals the model's portable path string get a
        // document position. Definitions from any other source record that source instead, and the
        // label provider can show it after the name.
        if (source==null||source.compareTo(_modelName)==0) {
        	position=getPositionFromLocation(_modelDocument,def.getLocation());
        	element.setPosition(position);
        } else {
            element.setSource(source);
        }
        if (def.isExternalData()) {
          element.setIsExternalData(true);
        } else if (def.isInternalData()) 
          element.setIsInternalData(true);
        // Arrays of decision expressions are not queued, so processDexprs only checks scalar ones.
        if (type!=Type.ARRAY&&def.isDecisionExpression()) {
           addDexprName(element);
        }
        IloModelOutlineElement parent = getRoot(def); 
        // A null root means the definition has no place in the outline, and the element is
        // discarded.
        if (parent!=null) getOutlineModel().addElement(element, parent);
    }

    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyExecute(java.lang.String, ilog.opl.IloOplLocation)
     */
    @Override
	public void customNotifyExecute(String name, IloOplLocation location) {
        if (_monitor.isCanceled()) {
            this._handler.abort();
            return;
        }
        Position position = getPositionFromLocation(_modelDocument,location);
        // The main block is not listed as a script; it only gives the flow control root its
        // position.
        if ("main".equals(name)) { //$NON-NLS-1$
            getOutlineModel().getRoot(IloModelOutlineElement.FLOWCONTROLROOT).setPosition(position);
            return;
        }
        // Scripts keep a position even when they come from another source; that source is recorded
        // as well.
        IloModelOutlineElement element = new IloModelOutlineElement(getOutlineModel(), IloModelOutlineElement.SCRIPT, getExecuteName(name),position);
        element.setDescription(IloMessages.outline_script);
        String source= location.getSource();
        if (source!=null&&source.compareTo(_modelName)!=0) {
            element.setSource(source);
        }
        IloModelOutlineElement parent = null;
        if (isInPost()) {
            parent = getOutlineModel().getRoot(IloModelOutlineElement.POSTSCRIPTSROOT);
        } else {
            parent = getOutlineModel().getRoot(IloModelOutlineElement.PRESCRIPTSROOT);
        }
        if (parent!=null) getOutlineModel().addElement(element, parent);
    }
    

    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyObjective(boolean, boolean, ilog.opl.IloOplLocation)
     */
    @Override
	public void customNotifyObjective(boolean simple, boolean minimize, IloOplLocation location) {
        if (_monitor.isCanceled()) {
            this._handler.abort();
            return;
        }  
        Position position = getPositionFromLocation(_modelDocument,location);
        // The objective is stored on the objective root itself rather than as a child, so a later
        // objective callback would overwrite these values.
        IloModelOutlineElement root = getOutlineModel().getRoot(IloModelOutlineElement.OBJECTIVE); 
        root.setPosition(position);
        root.setDescription(simple? IloMessages.outline_simpleobj:IloMessages.outline_complexobj);
        root.setisMinimize(minimize);
     }

    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyAssert(java.lang.String, ilog.opl.IloOplLocation)
     */
    @Override
	public void customNotifyAssert(String name, IloOplLocation location) {
        if (_monitor.isCanceled()) {
            this._handler.abort();
            return;
        }  
        Position position =getPositionFromLocation(_modelDocument, location);
        IloModelOutlineElement element = new IloModelOutlineElement(getOutlineModel(), IloModelOutlineElement.ASSERT,
                        getAssertName(name),
                        position);
        element.setDescription(IloMessages.outline_assert);
        String source= location.getSource();
        if (source!=null&&source.compareTo(_modelName)!=0) {
            element.setSource(source);
        }
        IloModelOutlineElement parent = null; 
        if (isInPost()) {
            parent = getOutlineModel().getRoot(IloModelOutlineElement.POSTSCRIPTSROOT);
        } else 
          parent = getOutlineModel().getRoot(IloModelOutlineElement.PRESCRIPTSROOT);
        if (parent!=null) getOutlineModel().addElement(element, parent);
    }
    /**
     * Gets the  position from the symbol location given in the OPL definitions.
     * @param document the model's document.
     * @param loc the Location
     * @return the position in the document.
     */
    public Position getPositionFromLocation(IDocument document,IloOplLocation loc) {
        assert document!=null;
        try {
            int start = document.getLineOffset(loc.getLine()-1) + loc.getColumn() - 1 ;
			int end = document.getLineOffset(loc.getEndLine()-1) + loc.getEndColumn() - 1;
			// A location outside the document raises BadLocationException, and the method returns
			// null, so callers may store a null position.
			return new Position(start, end - start);
        } 
        catch (BadLocationException e) { return null;}
    }
    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyClosePreProcessing()
     */
    @Override
	public void customNotifyClosePreProcessing() {
        // All later placement uses post-processing roots; nothing here resets the flag.
        _isPost=true;
    }
    /**
     * Return true if currently in post processing phase.
     * @return true if currently in post processing phase. 
     */
    public boolean isInPost() {
       return _isPost;
    }
    private  String getExecuteName(String name) {
        // An unnamed block gets a message bound with a running counter, so the first two anonymous
        // executes are numbered 1 and 2. Named blocks use no number.
        return name!=null?name:NLS.bind(IloMessages.outline_anonymousexec, Integer.valueOf(_anonymousExec++));
    }
    
    private  String getAssertName(String name) {
        // Assertions keep their own counter, separate from the execute counter.
        return name!=null?name:NLS.bind(IloMessages.outline_anonymousexec, Integer.valueOf(_anonymousAssert++));
    }
    /**
     * @return Returns the _firstPostProcessingLine.
     */
    public int getPostProcessingStart() {
        // Stays at the sentinel 100000000 when no constraint was pushed after preprocessing
        // closed.
        return _firstPostProcessingLine;
    }
    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyPopConstraint()
     */
    @Override
	public void customNotifyPopConstraint() {
        // Closes the innermost open constraint, so its parent becomes the top again.
        _constraintStack.pop();
    }
    /**
     * {@inheritDoc}
     * @see ilog.opl.IloCustomOplOutlineListener#customNotifyPushConstraint(java.lang.String, ilog.opl.IloOplLocation)
     */
    @Override
	public void customNotifyPushConstraint(String arg0, IloOplLocation location) {
        Position position = getPositionFromLocation(_modelDocument, location);
        // Records the line only for the first constraint pushed in post-processing; the sentinel
        // check stops later constraints from replacing it.
        if (_firstPostProcessingLine==100000000&&_isPost) {
			_firstPostProcessingLine=location.getLine();
		}
        // The new constraint becomes a child of the innermost open constraint, or of the
        // constraints root. It then becomes the parent of nested constraints until the matching
        // pop. Unlike the other callbacks, push and pop do not check for cancellation.
        IloModelOutlineElement top=_constraintStack.peek();
        IloModelOutlineElement child = new IloModelOutlineElement(getOutlineModel(),IloModelOutlineElement.CONSTRAINT,arg0,position); 
        top.addChild(child);
        _constraintStack.push(child);
    }
    

}
