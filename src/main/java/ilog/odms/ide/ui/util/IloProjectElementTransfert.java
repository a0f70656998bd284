/*
 * Carries arrays of project elements through SWT drag-and-drop and the clipboard as UTF-8 text
 * with one handle identifier per line. javaToNative writes each element's handle identifier
 * followed by a newline, and nativeToJava splits the text back into lines and rebuilds each
 * element with IloProjectElementUtil.createFromMemento. The transfer type is registered once,
 * during class initialization, and the same instance is handed to every caller.
 */
package ilog.odms.ide.ui.util;

import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.util.IloProjectElementUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard transfer of project elements ({@code IloProjectElement[]}), carried as their handle
 * identifiers, one a line.
 */
public class IloProjectElementTransfert extends ByteArrayTransfer {

	private static final String TYPE_NAME = "ilog.odms.ide.projectElements"; //$NON-NLS-1$
	/**
	 * The platform id is obtained once, when the class is initialized, and it is the only id that
	 * getTypeIds reports.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final IloProjectElementTransfert INSTANCE = new IloProjectElementTransfert();

	private IloProjectElementTransfert() {
	}

	/**
	 * @return the single instance
	 */
	public static IloProjectElementTransfert getInstance() {
		return INSTANCE;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		// Any other object, null included, is ignored and nothing is written to the transfer data.
		if (!(object instanceof IloProjectElement[])) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (IloProjectElement e : (IloProjectElement[]) object) {
			// Every identifier gets a trailing newline, so the text for two elements is "A\nB\n".
			text.append(e.getHandleIdentifier()).append('\n');
		}
		super.javaToNative(text.toString().getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		// A null result means no bytes could be read, and it is passed on as null.
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		List<IloProjectElement> elements = new ArrayList<IloProjectElement>();
		// String.split drops trailing empty strings, so the final newline adds no extra memento:
		// "A\nB\n" gives ["A", "B"].
		for (String memento : new String(bytes, StandardCharsets.UTF_8).split("\n")) { //$NON-NLS-1$
			IloProjectElement e = IloProjectElementUtil.createFromMemento(memento);
			// Lines that don't rebuild an element are skipped, which can make the array shorter
			// than the one that was written.
			if (e != null) {
				elements.add(e);
			}
		}
		return elements.toArray(new IloProjectElement[elements.size()]);
	}
}
