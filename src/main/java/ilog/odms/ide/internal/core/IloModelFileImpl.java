package ilog.odms.ide.internal.core;

import ilog.odms.ide.core.IloModelFile;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.opllang.ast.ASTParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * A model file; its syntax tree is parsed on first use and kept by the model manager until the
 * file changes or the editor gives newer contents.
 */
public class IloModelFileImpl extends IloFileImpl implements IloModelFile {

	IloModelFileImpl(IloElementImpl parent, IFile file) {
		super(parent, file, MODEL_FILE);
	}

	@Override
	public ASTParser getASTParser() throws IloProjectModelException {
		IloProjectModelManager manager = IloProjectModelManager.getProjectModelManager();
		ASTParser parser = manager.getCachedAST(_file);
		if (parser == null) {
			if (!_file.exists()) {
				throw doesNotExist();
			}
			char[] content;
			try (InputStream in = _file.getContents(true)) {
				content = new String(in.readAllBytes(), Charset.forName(_file.getCharset())).toCharArray();
			} catch (CoreException | IOException e) {
				throw new IloProjectModelException(new IloProjectModelStatusImpl(
						IloProjectModelStatusImpl.CANNOT_READ_MODEL, _file.getFullPath().toString(), e));
			}
			parser = parse(content);
			manager.putAST(_file, parser);
		}
		return parser;
	}

	@Override
	public void updateAST(char[] content) throws IloProjectModelException {
		IloProjectModelManager.getProjectModelManager().putAST(_file, parse(content));
	}

	private ASTParser parse(char[] content) {
		ASTParser parser = new ASTParser();
		// the file's location names the tree: references and rename open the file by that name
		parser.setSource(content, _file.getLocation() != null ? _file.getLocation().toOSString() : _file.getName());
		parser.parse();
		return parser;
	}
}
