package ilog.odms.ide.ui.decorators;

import ilog.odms.ide.core.IloFile;
import ilog.odms.ide.core.IloFileRef;
import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.ui.IloMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;

/**
 * Extension of the <code>ILightweightLabelDecorator</code> interface, to 
 * be aware of the solving engine and main block of models, for model files
 * and for file references whose source is a model file.
 */
public class IloModelMainDecorator implements ILightweightLabelDecorator {

	/**
	 * One parser serves every element, so its flags are read right after each parse call, before
	 * the next parse overwrites them.
	 */
	private final INavigatorParser _parser;
	
	/** 
	 * Creates a new instance of <code>IloModelMainDecorator</code>.
	 */
	public IloModelMainDecorator() {
		_parser = new NavigatorParserAST();
	}
	
	/** 
	 * Adds the label decoration to model files, directly or through a file reference.
	 * A suffix gives the solving engine of the model and, if the model has a
	 * main block, the flow control mark.
	 */
	public void decorate(Object element, IDecoration decoration) {
		if (element instanceof IloProjectElement) {
			IloProjectElement prjElement = (IloProjectElement) element;
			switch (prjElement.getElementType()) {
			// Element type 4 is cast straight to IloModelFile, and type 10 to IloFileRef, so these
			// codes must match those classes.
			case IloProjectElement.MODEL_FILE:
				decorateModel((IloModelFile)element, decoration);
				break;
			case IloProjectElement.FILE_REF:
				IloFileRef ref = (IloFileRef) element;
				// A failure resolving the source, including a null source, leaves the label
				// undecorated instead of breaking the viewer.
				try {
					IloFile file = ref.getSource();
					if (file.getElementType() == IloProjectElement.MODEL_FILE) {
						decorateModel((IloModelFile)file, decoration);
					}
				} catch (Throwable e) {
					// nothing to do
				}
				break;
			default: 
				break;
			}
		}
	}

	/*
	 * Add the running mode label decoration to the model file.
	 */
	private void decorateModel(IloModelFile model, IDecoration decoration) {
		IResource resource = model.getResource();
		// Missing or non-file resources get no suffix, since the parse needs an IFile.
		if (resource.exists() && resource instanceof IFile) {
			IFile file = (IFile) resource;
			try {
				// Suffixes are added only when the parse succeeds; a failed parse shows neither
				// CPLEX nor CP.
				if(_parser.parse(file, model)) {
					// The engine suffix is added first, so a model with a main block reads " :
					// CPLEX - " followed by the flow control message.
					decoration.addSuffix(_parser.isUsingCplex() ? " : CPLEX" : " : CP");
					if (_parser.hasMain()) {
						decoration.addSuffix(new StringBuilder(" - ")
							.append(IloMessages.outline_flowcontrol).toString());
					}
				}
			} catch (Throwable e) {
				// nothing to do
			}
		}
	}

	/**
	 * Adds an handler to an element label decoration changes.
	 */
	public void addListener(ILabelProviderListener listener) {
		// nothing to do
	}

	/** 
	 * Disposes the label decorator.
	 */
	public void dispose() {
		// nothing to do
	}

	/** 
	 * Returns whether the label decoration is affected by a change for the
	 * given property to the given element.
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means no property change triggers a new decoration.
		return false;
	}

	/**
	 * Removes an handler of element label decoration changes.
	 */
	public void removeListener(ILabelProviderListener listener) {
		// nothing to do
	}
}
