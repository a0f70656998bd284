package ilog.odms.ide.ui.editors.model.outline;

import ilog.concert.IloException;
import ilog.odms.ide.opllang.IloOplLangPlugin;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.node.OplNode;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.model.IloModelDocumentProvider;
import ilog.odms.ide.ui.run.IloOplErrorHandlerBridge;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;

/**
 * 
 * This class allows to manage the model outline items and elements.
 *
 */
public class IloModelOutlineModel {
    /**
     * Null until buildRoots or buildErrorRoot runs. getRoot, isRoot, getRoots and removeEmptyRoots
     * all need it set.
     */
    private ArrayList<IloModelOutlineElement> _roots = null;
    private boolean _isOk=true;
    private final IPath _modelPath;
    
    /**
     * Keyed by the absolute source path. It also stores paths that did not resolve, mapped to
     * themselves.
     */
    private final Map<IPath, String> _resolvedRelativePathCache = new HashMap<IPath, String>(); 

    private ASTParser _parser;
    
    /**
     * Constructor
     * @param modelPath the full path of the edited model.
     */
    public IloModelOutlineModel(IPath modelPath) {
        this._modelPath = modelPath;
    }

    /**
     * Remove the empty roots.
     */
    public void removeEmptyRoots() {
        ArrayList<IloModelOutlineElement> newRoots = new ArrayList<IloModelOutlineElement>();
        // The "using" root is always kept because it carries the engine or error label. Other
        // roots are kept only when they have content.
        for (int idx=0, len = this._roots.size(); idx<len; idx++) {
            IloModelOutlineElement root = this._roots.get(idx);
            int type = root.getType();
            if (type == IloModelOutlineElement.USING) {
                newRoots.add(root);
            } else if (root.getChildren().size() != 0) {
                newRoots.add(root);
            } else {
                // This relies on the hasMain and hasObjective flags set by buildModel. Calling it
                // before they are set drops these two roots when they have no children.
                if (type==IloModelOutlineElement.FLOWCONTROLROOT&&root.hasMain()) {
                    newRoots.add(root); 
                } else if (type==IloModelOutlineElement.OBJECTIVE&&root.hasObjective()) {
                	newRoots.add(root);
                } 
            }
        }
        // The empty roots are dropped from the list, so a later getRoot for one of them returns
        // null.
        this._roots = newRoots;
    }

    /**
     * Get the Model's resource full path
     * @return the resource full path 
     */
    public IPath getModelPath() {
        return this._modelPath;
    }

    /**
     * @return the root elements
     */
    public Object[] getRoots() {
        return _roots.toArray();
    }
    
    /**
     *Return whether the built operation was successful or not.
     * @return true if the  build was successful
     */
    public boolean isOk() {
        return _isOk;
    }

    /**
     * Return the root item of the given type, if it exists.
     * 
     * @param rootType Type of the root.
     * 
     * @return the node if it exists null otherwise..
     */
    public IloModelOutlineElement getRoot(int rootType) {
        // A linear search returning the first root of that type. It returns null when
        // buildErrorRoot created only the "using" root.
        for (int idx=0;idx<this._roots.size();idx++) {
            IloModelOutlineElement item=_roots.get(idx);
            if (item.getType()==rootType) return item;
        }
        return null;
    }

    /**
     * Return wether the given element is a root.
     * 
     * @param element Element to be tested.
     * 
     * @return wether the given element is a root.
     */
    public boolean isRoot(IloModelOutlineElement element) {
        // This compares by identity, not equals.
        for (int idx=0;idx<this._roots.size();idx++) {
            IloModelOutlineElement item=_roots.get(idx);
            if (item==element) return true;
        }
        return false;
    }

    /**
     * Add a new element to the tree.
     * @param element the new element to be added.
     * @param parent the parent of the new element.
     */
    public void addElement(IloModelOutlineElement element, IloModelOutlineElement parent) {
       parent.addChild(element);
    }

    /**
     * Build the root items in the case of an error
     * during parsing.
     */
    public void buildErrorRoot() {
        // Only the "using" root exists after this, and it is the one labelled with outline_errors.
        _roots = new ArrayList<IloModelOutlineElement>();
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.USING, "using"));
    }


    /**
     * Build the root items (in the case of a normal parsing).
     */
    public void buildRoots() {
        // Every root the listener may target is created here. removeEmptyRoots later trims the
        // unused ones.
        _roots = new ArrayList<IloModelOutlineElement>();
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.USING, "using"));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.PRETYPESROOT, IloMessages.outline_types));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.PREDATAINTROOT, IloMessages.outline_dataint));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.PREDATAEXTROOT, IloMessages.outline_dataext));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.PRESCRIPTSROOT, IloMessages.outline_scripts));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.DVARROOT, IloMessages.outline_decision_variables));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.DEXPRROOT, IloMessages.outline_decision_expressions));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.OBJECTIVE, IloMessages.outline_objective));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.CONSTRAINTROOT, IloMessages.outline_constraints));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.POSTTYPESROOT, IloMessages.outline_postprocessing_types));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.POSTDATAROOT, IloMessages.outline_postprocessing_data));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.POSTSCRIPTSROOT,IloMessages.outline_postprocessing_scripts));
        _roots.add(new IloModelOutlineElement(this, IloModelOutlineElement.FLOWCONTROLROOT,IloMessages.outline_flowcontrol));
    }
    
    /**
     * return the project enclosing the model resource
     * @param modelPath the model's full path
     * @return the project enclosing the model resource
     */
    protected IResource getEnclosingProject(IPath modelPath) {
        IFile file = IloUIPlugin.getWorkspace().getRoot().getFileForLocation(modelPath);
        // Returns null when the location is not a workspace file.
        if (file!=null) return file.getProject();
        return null;
    }

    /**
     * Build the model using the parser.
     * @param monitor the progress monitor.
     * @param document the model document.
     * @param modelPath the resource full path
     */
    public void buildModel(IProgressMonitor monitor, 
                    IDocument document,
                    IPath modelPath,
                    boolean isDetailed) {
        IloOplFactory oplF = null;
        IloOplErrorHandlerBridge handler = null ;
        IloModelOutlineListener listener = null;
        try {
            IloOplLangPlugin.getPlugin();
            oplF = new IloOplFactory();
            IResource modelResource = IloUIPlugin.getWorkspace().getRoot().getFileForLocation(modelPath);
            // Errors reported by this handler go to the named outline problem marker type.
            handler =  new IloOplErrorHandlerBridge(oplF, modelResource, "opl.outline.problemmarker");
            String contents = document.get();
            // The portable path string is also given to the listener as the model name. The same
            // string lets it tell locations in this document apart from imported sources.
            IloOplModelSource source = oplF.createOplModelSourceFromString(contents, modelPath.toPortableString());
            IloOplSettings settings = oplF.createOplSettings(handler);
            settings.setWithWarnings(true);
            IloOplModelDefinition def = oplF.createOplModelDefinition(source, settings);
            // The listener is created with def before def.read(), so the definitions read are
            // reported to it.
            listener = new IloModelOutlineListener(this,
                                                         monitor,
                                                         handler,
                                                         document,
                                                         oplF,
                                                         def,
                                                         modelPath.toPortableString(),
                                                         isDetailed);          
            boolean noexception=true ;
            // Any failure of read, not only IloException, is caught here, so the error labelling
            // below still runs.
            try { 
            	def.read();
            } catch(Throwable e) {
            	if (e instanceof IloException) {
            		handler.handleException((IloException)e);
            	} else {
            		IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
            	}
            	noexception=false ;
            }

            IloModelOutlineElement usingElement = getRoot(IloModelOutlineElement.USING);
            IloModelOutlineElement flowControl = getRoot(IloModelOutlineElement.FLOWCONTROLROOT);
            IloModelOutlineElement objective = getRoot(IloModelOutlineElement.OBJECTIVE);
            // The roots are filled with the engine, main and objective flags only when both the
            // handler and read succeeded. Otherwise the outline is marked with errors.
            if (handler.ok()&&noexception) {
                   usingElement.setName(IloMessages.outline_using);
                   usingElement.setUsingCplex(def.isUsingCplex());
                   flowControl.setHasMain(def.hasMain());
                   objective.setHasObjective(def.hasObjective());
                   IDocumentPartitioner partitioner = document.getDocumentPartitioner();
                   // Only the model editor's own partitioner is told whether CP is used. Other
                   // partitioners are left untouched.
                   if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
                       IloModelDocumentProvider.Partitioner mpartitioner = (IloModelDocumentProvider.Partitioner)partitioner;
                       mpartitioner.setIsUsingCP(def.isUsingCP());
                   }
                   listener.processDexprs();
            } else {
                _isOk = false;
                usingElement.setName(IloMessages.outline_errors);
            }
        } catch(Throwable e) {
        		if (e instanceof IloException) {
            		handler.handleException((IloException)e);
            	} else {
            		IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
            	}
        } finally {
            try {
                if (listener != null) listener.end();
                if (oplF != null) oplF.end();
            } catch(Throwable e) {
                IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
            }
        }
    }

    
    /**
     * @return the OPL ASTParser instance.
     */
    private ASTParser getASTParser() {
      if (this._parser == null) {
        this._parser = new ASTParser();
      }
      return this._parser;
    }
    

    /**
     * Build the model using the AST parser.
     * @param monitor the progress monitor.
     * @param document the model document.
     * @param modelPath the resource full path
     * @throws Exception on failure
     */
    public void buildModelUsingAST(IProgressMonitor monitor, 
                                   IDocument document,
                                   IPath modelPath,
                                   boolean isDetailed) throws Exception {

        IResource modelResource = IloUIPlugin.getWorkspace().getRoot().getFileForLocation(modelPath);
        String filename = (modelResource != null) ? modelResource.getLocation().toOSString() : modelPath.toOSString();
        OplNode ast = null;
        IloModelOutlineElement usingElement = getRoot(IloModelOutlineElement.USING);
        // The AST path always starts with the CPLEX engine shown, before parsing.
        usingElement.setUsingCplex(true);
        ModelOutlineASTListener listener = new ModelOutlineASTListener(this, filename, isDetailed);
        this.getASTParser().setSource(document.get().toCharArray());
        this.getASTParser().addASTListener(listener);
        this.getASTParser().parse();
        ast = this.getASTParser().getAST();
        // A null AST is treated as a parse failure, and the "using" root is relabelled with
        // outline_errors.
        if (ast != null) {
            IDocumentPartitioner partitioner = document.getDocumentPartitioner();
            if (partitioner instanceof IloModelDocumentProvider.Partitioner) {
                IloModelDocumentProvider.Partitioner mpartitioner = (IloModelDocumentProvider.Partitioner)partitioner;
                mpartitioner.setIsUsingCP(listener.isUsingCP());
            }
        } else {
            _isOk = false;
            getRoot(IloModelOutlineElement.USING).setName(IloMessages.outline_errors);
        }
    }

    /*
     * Resolves source to its project-relative path when it lies in the model's project
     * @param absoluteSourcePath
     * @return the resolved path, or the given path otherwise
     */
    protected String resolvePath(String absoluteSourcePath)  {
    	/*
    	 * look the path up in the cache
    	 */
		final IPath key = new Path(absoluteSourcePath);
		String resolvePath = _resolvedRelativePathCache.get(key);
		
		// On a cache miss, the path defaults to the given absolute path. It is replaced only when
		// both files are in the same workspace project.
		if (resolvePath == null){
			/*
			 * not in the cache
			 */
			resolvePath = absoluteSourcePath;
			
			/*
			 * resolve and cache
			 */
			final IPath includedModelPath = new Path(absoluteSourcePath);
			final IPath modelPath = getModelPath();
			final IFile modelFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(modelPath);
			final IFile includedModelFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(includedModelPath);
			if (
					modelFile != null &&
					includedModelFile != null && 
					modelFile.getProject().equals(includedModelFile.getProject())
				){
				final IPath includedRelative = includedModelFile.getProjectRelativePath();
				// For example, an included file in a "sub" folder of the model's project resolves
				// to "sub/a.mod".
				resolvePath = includedRelative.toString();
				
			}
			
			// Unresolved paths are cached too, so each source is looked up in the workspace only
			// once.
			_resolvedRelativePathCache.put(key, resolvePath);
		}
		
		return resolvePath;
    }

	/**
	 * True for any path passed to resolvePath before, whether or not it resolved to a
	 * project-relative path.
	 */
	boolean hasImportedSource(IPath path) {
		return _resolvedRelativePathCache.containsKey(path);
	}
}
