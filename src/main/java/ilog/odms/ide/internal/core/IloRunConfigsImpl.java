/*
 * Groups a project's run configurations under one node whose parent must be an IloOplProjectImpl,
 * since project() casts _parent. Its children and its existence come from that project on each
 * call. The handle appends "#runconfigs" to the project's handle; if that handle is "/demo", the
 * result "/demo#runconfigs" is split by createFromMemento at '#' into project "demo" and this
 * node.
 */
package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloMessages;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * The "Run Configurations" node of a project.
 */
public class IloRunConfigsImpl extends IloElementImpl implements IloRunConfigs {

	IloRunConfigsImpl(IloOplProjectImpl project) {
		super(project);
	}

	IloOplProjectImpl project() {
		return (IloOplProjectImpl) _parent;
	}

	@Override
	public int getElementType() {
		return RUN_CONFIGURATIONS;
	}

	@Override
	public String getElementName() {
		return IloMessages.runConfigs_name;
	}

	@Override
	public String getHandleIdentifier() {
		return _parent.getHandleIdentifier() + IloProjectModelManager.RUNCONFIGS_SUFFIX;
	}

	@Override
	public IResource getResource() {
		return project().getProject();
	}

	@Override
	public boolean exists() {
		return project().exists();
	}

	@Override
	public boolean isDeletable() {
		return false;
	}

	@Override
	public IloProjectElement[] getChildren() throws IloProjectModelException {
		return project().getRunConfigs();
	}

	@Override
	public boolean hasChildren() throws IloProjectModelException {
		return getChildren().length > 0;
	}

	@Override
	public IloRunConfig[] getRunConfigByCategory(String category) throws IloProjectModelException {
		List<IloRunConfig> result = new ArrayList<IloRunConfig>();
		for (IloRunConfig rc : project().getRunConfigs()) {
			// The argument is the receiver of equals here, so a null category matches no run
			// configuration.
			if (rc.getCategory().equals(category)) {
				result.add(rc);
			}
		}
		return result.toArray(new IloRunConfig[result.size()]);
	}

	@Override
	public IloRunConfig createRunConfiguration(String name, String category) {
		return new IloOplRunConfigImpl(this, name, category);
	}
}
