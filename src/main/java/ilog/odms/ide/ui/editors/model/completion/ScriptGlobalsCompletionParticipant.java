/*
 * Supplies a fixed list of script global names to the shared known-words completion support. Names
 * that are functions carry trailing parentheses; the list is labelled "global" and shown with the
 * keyword completion image.
 */
package ilog.odms.ide.ui.editors.model.completion;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.common.completion.KnownWordsCompletionParticipant;

public class ScriptGlobalsCompletionParticipant extends
		KnownWordsCompletionParticipant {

	public static final String[] _globals = { "stop()", "IloOplCallJava()",
			"Infinity", "loadFile()", "parseInt()", "eval()",
			"IloOplGetEnv()", "Math", "Ilog", "parseFloat()",
			"IloOplImportJava()", "writeln()", "NaN", "write()" };

	public ScriptGlobalsCompletionParticipant() {
		super(ScriptGlobalsCompletionParticipant._globals, "global", 
				IloUIPlugin.getImage(IloUIPluginImages.DESC_OBJS_COMPLETION_KEYWORD));
	}
}
