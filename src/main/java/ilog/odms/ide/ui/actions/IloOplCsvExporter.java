/*
 * Writes each external-data tuple or tuple-set element of an OPL model to its own CSV file in an
 * output directory, and records the elements it cannot convert. run optionally generates the
 * model, prepares the directory, then walks the model's elements: tuple and tuple-set elements go
 * to exportAsCsv, which writes a quoted header from the schema and one line per tuple via
 * computeCsvHeader and asCsvLine, while other element types are rejected at once. A column type
 * that neither method can render raises ConversionException, which exportAsCsv turns into a
 * RejectedElement. Callers read the rejections from getUnconvertedElements after run, since each
 * run replaces that list.
 */
package ilog.odms.ide.ui.actions;

import ilog.concert.IloTuple;
import ilog.concert.IloTupleSchema;
import ilog.concert.IloTupleSet;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplElementType.Type;
import ilog.opl.IloOplModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IloOplCsvExporter {

	public enum RejectReason {
		ELEMENT_TYPE_NOT_SUPPORTED,
		COLUMN_TYPE_NOT_SUPPORTED
	}

	private IloOplModel _model;

	private File _outputDirectory;

	private boolean _autoGenerate;
	
	/**
	 * Replaced with a fresh list at the start of every run, so a list obtained before a run does
	 * not see that run's rejections.
	 */
	private List<RejectedElement> _unconverted = null;

	/**
	 * Carries the unsupported column type's name so exportAsCsv can store it in the
	 * RejectedElement.
	 */
	private static class ConversionException extends Exception {

		private static final long serialVersionUID = 4043868469214335864L;

		private String _columnType;

		ConversionException(String message, String columnType) {
			super(message);
			_columnType = columnType;
		}

		public String getColumnType() {
			return _columnType;
		}
	}

	public static class RejectedElement {
		String name;
		RejectReason reason;
		String rejectedType;

		public RejectedElement(String name, RejectReason reason,
				String rejectedType) {
			this.name = name;
			this.reason = reason;
			this.rejectedType = rejectedType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public RejectReason getReason() {
			return reason;
		}

		public void setReason(RejectReason reason) {
			this.reason = reason;
		}

		public String getRejectedType() {
			return rejectedType;
		}

		public void setRejectedType(String rejectedType) {
			this.rejectedType = rejectedType;
		}

	}

	/**
	 * Uses auto-generation; the rejection list is not reported, as the exporter instance is
	 * discarded after run.
	 */
	public static void export(IloOplModel model, File outputDirectory)
			throws IOException {
		IloOplCsvExporter exporter = new IloOplCsvExporter(model,
				outputDirectory);
		exporter.run();
	}

	public IloOplCsvExporter(IloOplModel oplModel, File outputDirectory) {
		this(oplModel, outputDirectory, true);
	}
	
	public IloOplCsvExporter(IloOplModel oplModel, File outputDirectory,
			boolean autoGenerate) {
		_model = oplModel;
		_outputDirectory = outputDirectory;
		_autoGenerate = autoGenerate;
		_unconverted = new ArrayList<RejectedElement>();
	}

	public List<RejectedElement> getUnconvertedElements() {
		return _unconverted;
		
	}

	/**
	 * Synchronized so concurrent runs on one exporter do not interleave their updates to
	 * _unconverted.
	 */
	public synchronized void run() throws IOException {
		_unconverted = new ArrayList<RejectedElement>();
		// When autoGenerate is false the model is exported in whatever state it is in.
		if (!_model.isGenerated() && _autoGenerate) {
			_model.generate();
		}
		// A path that already exists as a regular file is left alone by this branch and is
		// rejected by the check below.
		if (!_outputDirectory.exists()) {
			_outputDirectory.mkdirs();
		}
		if (_outputDirectory.exists() && !_outputDirectory.isDirectory()) {
			throw new IOException(String.format(
					"Output directory %s is not a directory", _outputDirectory
							.getAbsolutePath()));
		}

		for (Iterator<?> it = _model.getElementIterator(); it.hasNext();) {
			IloOplElement e = (IloOplElement) it.next();
			// Only external-data elements that are not post-processing are considered; others are
			// skipped without being recorded as rejected.
			if (!e.isPostProcessing() && e.isExternalData()) {
				Type t = e.getElementType();
				if (t == Type.TUPLE || t == Type.SET_TUPLE) {
					exportAsCsv(_model, e, _outputDirectory);
				} else {
					addRejectedElement(e.getName(),
							RejectReason.ELEMENT_TYPE_NOT_SUPPORTED, t
									.toString());
				}
			}
		}
	}

	/**
	 * Each plain column name is wrapped in double quotes, e.g. columns a and b give "a","b"; the
	 * first collection or inner-tuple column throws and no header is returned.
	 */
	String computeCsvHeader(IloTupleSchema schema) throws ConversionException {
		StringBuffer headerBuf = new StringBuffer();
		for (int i = 0; i < schema.getSize(); i++) {
			if (schema.isIntCollection(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: int collection",
						"IntCollection");
			} else if (schema.isNumCollection(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: num collection",
						"NumCollection");
			} else if (schema.isTuple(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: inner tuple",
						"Tuple");
			} else {
				headerBuf.append('"');
				headerBuf.append(schema.getColumnName(i));
				headerBuf.append('"');
			}
			// No comma after the last column, so n columns give n-1 separators.
			if (i != schema.getSize() - 1) {
				headerBuf.append(',');
			}
		}
		return headerBuf.toString();
	}

	/**
	 * Wraps s in double quotes and doubles each embedded quote, e.g. a"b becomes "a""b"; an empty
	 * s appends just two quotes, since the loop body runs once with index -1 and then start equals
	 * end.
	 */
	static void appendCSVEscapedString(StringBuffer buf, String s) {
		buf.append('"');
		int start = 0;
		int end = s.length();
		int index;

		do {
			index = s.indexOf('"', start);
			if (index == -1) {
				buf.append(s.subSequence(start, end));
				start = end;
			} else {
				// append the substring from start to index (excluded)
				// the '"' char at index is converted
				// to a sequence of 2 chars, then we go next
				buf.append(s.subSequence(start, index));
				buf.append("\"\"");
				start = index + 1;
			}
		} while (start < end);
		buf.append('"');
	}

	/**
	 * Prints two escaped samples to standard output; in the second, each of the adjacent quotes is
	 * doubled separately.
	 */
	@SuppressWarnings("unused")
	static void testAppendCSVEscapedString() {
		StringBuffer buf = new StringBuffer();
		appendCSVEscapedString(buf, "toto");
		System.out.println(buf);

		buf = new StringBuffer();
		appendCSVEscapedString(buf, "toto\"titi123\"\"foo");
		System.out.println(buf);
	}

	/**
	 * Ints and nums are appended as Java renders them and symbols go through
	 * appendCSVEscapedString; a column matching none of these branches yields an empty field, and
	 * a collection or inner-tuple column throws, dropping the partial line.
	 */
	String asCsvLine(IloTuple tuple) throws ConversionException {
		StringBuffer buf = new StringBuffer();
		IloTupleSchema schema = tuple.getSchema();
		int size = tuple.getSchema().getSize();

		for (int i = 0; i < size; i++) {
			if (schema.isInt(i)) {
				buf.append(tuple.getIntValue(i));
			} else if (schema.isNum(i)) {
				buf.append(tuple.getNumValue(i));
			} else if (schema.isSymbol(i)) {
				appendCSVEscapedString(buf, tuple.getStringValue(i));
			} else if (schema.isIntCollection(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: int collection",
						"IntCollection");
			} else if (schema.isNumCollection(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: num collection",
						"NumCollection");
			} else if (schema.isTuple(i)) {
				throw new ConversionException(
						"Don't know how to convert column type: inner tuple",
						"Tuple");
			}
			if (i != size - 1) {
				buf.append(',');
			}
		}
		return buf.toString();
	}

	private void addRejectedElement(String name, RejectReason reason,
			String rejectedType) {
		_unconverted.add(new RejectedElement(name, reason, rejectedType));
	}

	/**
	 * Builds the path as the directory, a slash, the element name and .csv; FileOutputStream
	 * overwrites any existing file with that name.
	 */
	private void exportAsCsv(IloOplModel opl, IloOplElement element,
			File outputDir) throws IOException {
		String outputFile = outputDir + "/" + element.getName() + ".csv";
		Type t = element.getElementType();
		try {
			if (t == Type.TUPLE) {
				IloTuple tuple = element.asTuple();
				IloTupleSchema schema = tuple.getSchema();
				PrintWriter writer = new PrintWriter(new FileOutputStream(
						outputFile));
				try {
					writer.println(computeCsvHeader(schema));
					writer.println(asCsvLine(tuple));
				} finally {
					writer.close();
				}
				// PrintWriter does not throw on write failures, so checkError after close is where
				// they surface as an IOException.
				if (writer.checkError()) {
					throw new IOException(String.format(
							"Error while writing file %s", outputFile));
				}
			} else if (t == Type.SET_TUPLE) {
				IloTupleSet tupleSet = element.asTupleSet();
				IloTupleSchema schema = tupleSet.getSchema();
				// The header is computed before the file is opened, so an unsupported column in
				// the schema creates no file.
				String header = computeCsvHeader(schema);
				PrintWriter writer = new PrintWriter(new FileOutputStream(
						outputFile));
				writer.println(header);
				for (Iterator<?> it = tupleSet.iterator(); it.hasNext();) {
					IloTuple tuple = (IloTuple) it.next();
					writer.println(asCsvLine(tuple));
				}
				writer.close();
				if (writer.checkError()) {
					throw new IOException(String.format(
							"Error while writing file %s", outputFile));
				}
			}
		} catch (ConversionException e) {
			addRejectedElement(element.getName(),
					RejectReason.COLUMN_TYPE_NOT_SUPPORTED, e.getColumnType());
		}
	}
}
