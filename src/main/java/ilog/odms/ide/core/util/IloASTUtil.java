package ilog.odms.ide.core.util;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloOplFile;
import ilog.odms.ide.core.IloOplProject;
import ilog.odms.ide.core.IloProjectElement;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTParser;
import ilog.odms.ide.opllang.ast.node.OplNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Gives the syntax trees of the files of a project: the model files' own trees and trees of the
 * element names of the data files.
 */
public final class IloASTUtil {

	/** The file each tree handed out comes from. */
	private static final Map<OplNode, IloOplFile> FILES = new WeakHashMap<>();

	private IloASTUtil() {
		// static only
	}

	/**
	 * Gets the trees of the model and data files of a project. A file that cannot be read is left
	 * out.
	 * @param project the project
	 * @return the trees, model files first
	 */
	public static OplNode[] getProjectASTs(IloOplProject project) {
		List<OplNode> asts = new ArrayList<>();
		if (project == null) {
			return new OplNode[0];
		}
		for (Object element : childrenOfType(project, IloProjectElement.MODEL_FILE)) {
			try {
				OplNode ast = ((IloModelFile) element).getASTParser().getAST();
				remember(asts, ast, (IloOplFile) element);
			} catch (IloProjectModelException e) {
				// unreadable: left out
			}
		}
		for (Object element : childrenOfType(project, IloProjectElement.DATA_FILE)) {
			IloOplFile file = (IloOplFile) element;
			if (file.getResource() instanceof IFile) {
				remember(asts, parseData((IFile) file.getResource()), file);
			}
		}
		return asts.toArray(new OplNode[asts.size()]);
	}

	private static List<?> childrenOfType(IloOplProject project, int type) {
		try {
			List<?> list = project.getChildrenOfType(type, true);
			return list == null ? new ArrayList<>() : list;
		} catch (IloProjectModelException e) {
			return new ArrayList<>();
		}
	}

	private static void remember(List<OplNode> asts, OplNode ast, IloOplFile file) {
		if (ast != null) {
			asts.add(ast);
			synchronized (FILES) {
				FILES.put(ast, file);
			}
		}
	}

	private static OplNode parseData(IFile file) {
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			char[] content = new String(in.readAllBytes(), Charset.forName(file.getCharset())).toCharArray();
			ASTParser parser = new ASTParser();
			parser.setSource(content, file.getLocation() == null ? null : file.getLocation().toOSString());
			parser.parseData();
			return parser.getAST();
		} catch (CoreException | IOException e) {
			return null;
		}
	}

	/**
	 * Maps a tree given by {@link #getProjectASTs(IloOplProject)} back to its file.
	 * @param astRoot a tree
	 * @return its file, or null if unknown
	 */
	public static IloOplFile getAdapter(OplNode astRoot) {
		synchronized (FILES) {
			return FILES.get(astRoot);
		}
	}
}
