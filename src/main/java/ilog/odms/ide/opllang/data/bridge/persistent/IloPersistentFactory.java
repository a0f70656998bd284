package ilog.odms.ide.opllang.data.bridge.persistent;

import ilog.odms.ide.opllang.data.bridge.IloDataElementBridge;
import ilog.odms.ide.opllang.data.bridge.IloDataModelBridge;
import ilog.odms.ide.opllang.data.bridge.IloElementData;
import ilog.odms.ide.opllang.data.bridge.persistent.factory.IPersistentFactory;
import ilog.odms.ide.opllang.interfaces.IModelBridge;
import ilog.odms.ide.opllang.interfaces.IModelElementBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Saves the model of a run into a revision folder of the solution history, and reads it back.
 */
public class IloPersistentFactory implements IPersistentFactory {

	/** Name of the file of the model in a revision folder. */
	static final String FILE_NAME = "model.bridge"; //$NON-NLS-1$

	private final File _file;

	private IloPersistentFactory(File file) {
		_file = file;
	}

	/**
	 * @param revisionPath
	 *            the file-system path of a revision folder
	 * @return the factory of the model saved there
	 */
	public static IPersistentFactory createPersistentFactory(String revisionPath) {
		return new IloPersistentFactory(new File(revisionPath, FILE_NAME));
	}

	/**
	 * Saves the model of a run into a revision folder.
	 *
	 * @param model
	 *            the model of the run
	 * @param revisionPath
	 *            the file-system path of the revision folder
	 * @throws IOException
	 *             when the file cannot be written
	 */
	public static void save(IloDataModelBridge model, String revisionPath) throws IOException {
		ArrayList<IloElementData> elements = new ArrayList<IloElementData>();
		for (IModelElementBridge element : model.getElements()) {
			elements.add(((IloDataElementBridge) element).getData());
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(revisionPath, FILE_NAME)))) {
			out.writeInt(model.getFlags());
			out.writeObject(elements);
		}
	}

	/**
	 * @return the saved model; an empty model that is not ok when it cannot be read
	 */
	@Override
	@SuppressWarnings("unchecked")
	public IModelBridge createModelBridge() {
		try (FileInputStream fileIn = new FileInputStream(_file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			int flags = in.readInt();
			return new IloPersistentModelBridge((List<IloElementData>) in.readObject(), flags);
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			return new IloPersistentModelBridge(Collections.<IloElementData> emptyList(), 0);
		}
	}
}
