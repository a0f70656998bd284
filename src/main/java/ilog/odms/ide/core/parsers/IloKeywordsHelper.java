package ilog.odms.ide.core.parsers;

/**
 * The words of the modeling language, of its data files and of its script blocks, as the colouring
 * and the completion of the editors use them. Every method returns a new array, so callers may
 * change what they get.
 */
public final class IloKeywordsHelper {

	/**
	 * Keywords of the model language. "subject", "to" and "not" are separate words here; the
	 * completion shows "subject to" and "not in".
	 */
	private static final String[] KEYWORDS_MODEL = { "all", "and", "assert", "boolean", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"constraint", "constraints", "CP", "CPLEX", "diff", "div", "dexpr", "dvar", "else", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"execute", "false", "float", "forall", "from", "if", "in", "include", "infinity", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"int", "inter", "invoke", "key", "main", "max", "maximize", "maxint", "min", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"minimize", "mod", "not", "or", "ordered", "piecewise", "prepare", "prod", "range", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"reversed", "setof", "sorted", "stepwise", "string", "subject", "sum", "symdiff", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"to", "true", "tuple", "union", "using", "with" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * Keywords of the constraint programming part of the model language.
	 */
	private static final String[] KEYWORDS_MODEL_CP = { "cumulFunction", "interval", "intervals", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"optional", "pulse", "sequence", "size", "stateFunction", "types" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * Functions of the model language.
	 */
	private static final String[] FUNCTIONS_MODEL = { "abs", "acos", "asin", "asSet", "atan", "card", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"ceil", "cos", "distToInt", "dual", "exp", "first", "floor", "frac", "ftoi", "item", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"last", "lg", "ln", "log", "maxl", "minl", "next", "nextc", "ord", "pow", "prev", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"prevc", "round", "sgn", "sin", "sqrt", "srand", "tan", "trunc" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * Functions and constraints of the constraint programming engine.
	 */
	private static final String[] FUNCTIONS_MODEL_CP = { "allDifferent", "allMinDistance", //$NON-NLS-1$ //$NON-NLS-2$
			"allowedAssignments", "alternative", "alwaysConstant", "alwaysEqual", "alwaysIn", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"alwaysNoState", "before", "count", "element", "endAtEnd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"endAtStart", "endBeforeEnd", "endBeforeStart", "endEval", "endOf", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"forbiddenAssignments", "forbidEnd", "forbidExtent", "forbidStart", "heightAtEnd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"heightAtStart", "inverse", "isomorphism", "lengthEval", "lengthOf", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"lex", "noOverlap", "pack", "presenceOf", "sizeEval", "sizeOf", "span", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"standardDeviation", "startAtEnd", "startAtStart", "startBeforeEnd", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"startBeforeStart", "startEval", "startOf", "step", "stepAt", "stepAtEnd", "stepAtStart", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"synchronize", "typeOfNext", "typeOfPrev", "endOfNext", "endOfPrev", "startOfNext", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"startOfPrev", "sizeOfNext", "sizeOfPrev", "lengthOfNext", "lengthOfPrev" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * Functions of the mathematical programming engine.
	 */
	private static final String[] FUNCTIONS_MODEL_CPLEX = { "reducedCost", "slack", "staticLex" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Keywords of the script language.
	 */
	private static final String[] KEYWORDS_SCRIPT = { "break", "case", "catch", "continue", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"default", "delete", "do", "else", "false", "finally", "for", "function", "if", "in", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"Infinity", "NaN", "new", "null", "return", "switch", "this", "throw", "true", "try", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"typeof", "undefined", "var", "void", "while", "with" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * Predefined objects, classes and functions of the script language.
	 */
	private static final String[] WORDS_SCRIPT = { "Array", "Boolean", "cp", "cplex", "Date", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"fail", "IloCP", "IloCplex", "IloOplCplexBasis", "IloOplCplexVectors", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"IloOplDataElements", "IloOplDataSource", "IloOplErrorHandler", "IloOplInputFile", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"IloOplModel", "IloOplModelDefinition", "IloOplModelSource", "IloOplOutputFile", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"IloOplProject", "IloOplRunConfiguration", "IloOplSettings", "isNaN", "Math", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"Number", "Object", "Opl", "parseFloat", "parseInt", "String", "stop", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"thisOplModel", "write", "writeln" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Keywords of data files.
	 */
	private static final String[] KEYWORDS_DATA = { "DBConnection", "DBExecute", "DBRead", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"DBUpdate", "from", "include", "infinity", "invoke", "maxint", "prepare", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"SheetConnection", "SheetRead", "SheetWrite", "to" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private IloKeywordsHelper() {
	}

	/**
	 * Returns the keywords of the model language.
	 *
	 * @return the model keywords
	 */
	public static String[] getKeywordsModel() {
		return KEYWORDS_MODEL.clone();
	}

	/**
	 * Returns the keywords of the constraint programming part of the model language.
	 *
	 * @return the CP keywords
	 */
	public static String[] getKeywordsModelCP() {
		return KEYWORDS_MODEL_CP.clone();
	}

	/**
	 * Returns the functions of the model language.
	 *
	 * @return the model functions
	 */
	public static String[] getFunctionsModel() {
		return FUNCTIONS_MODEL.clone();
	}

	/**
	 * Returns the functions and constraints of the constraint programming engine.
	 *
	 * @return the CP functions
	 */
	public static String[] getFunctionsModelCP() {
		return FUNCTIONS_MODEL_CP.clone();
	}

	/**
	 * Returns the functions of the mathematical programming engine.
	 *
	 * @return the math programming functions
	 */
	public static String[] getFunctionsModelCplex() {
		return FUNCTIONS_MODEL_CPLEX.clone();
	}

	/**
	 * Returns the keywords of the script language.
	 *
	 * @return the script keywords
	 */
	public static String[] getKeywordsScript() {
		return KEYWORDS_SCRIPT.clone();
	}

	/**
	 * Returns the predefined objects, classes and functions of the script language.
	 *
	 * @return the script words
	 */
	public static String[] getWordsScript() {
		return WORDS_SCRIPT.clone();
	}

	/**
	 * Returns the keywords of data files.
	 *
	 * @return the data keywords
	 */
	public static String[] getKeywordsData() {
		return KEYWORDS_DATA.clone();
	}
}
