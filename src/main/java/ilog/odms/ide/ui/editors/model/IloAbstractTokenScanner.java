/*
 * Adapts a parser-backed AbstractTokenScanner from a subclass to Eclipse's ITokenScanner for a
 * document range. setRange must run first: it creates the scanner once, wiring its messages to an
 * AnnotationMessageHandler, and later resets it with the new range's text. nextToken pulls tokens,
 * and getTokenOffset/getTokenLength report them in document coordinates by adding the range start.
 * When two consecutive tokens map to the same IToken with a gap between them, the gap is returned
 * first as the default token and the held token on the next call. Parser errors and warnings
 * become deduplicated annotations, and clearAnnotations removes those two types in or beside a
 * damaged region.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.core.parsers.AbstractMessageHandler;
import ilog.odms.ide.core.parsers.AbstractTokenScanner;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;

import java.util.Iterator;

import lpg.runtime.IMessageHandler;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Abstract implementation of an ITokenScanner that provides the common
 * implementation for ITokenScanners. This implementation is intended to be
 * extended by concrete scanners.
 */
@SuppressWarnings("all")
public abstract class IloAbstractTokenScanner implements ITokenScanner {

	private AbstractTokenScanner _scanner;

	/** The offset of the specified range */
	private int _offset = 0;

	/**
	 * Stores the token returned at the previous call of the scanner.
	 * 
	 */
	private IToken _lastResult;

	/**
	 * Stores the end offset of the last token returned.
	 */
	private int _lastEndOffset;

	/**
	 * The offset of the gap between two consecutive tokens of the same kind.
	 */
	private int _separatorOffset;

	/**
	 * The length of the gap between two consecutive tokens of the same kind.
	 */
	private int _separatorLength;

	/**
	 * Stores the default token.
	 */
	private IToken _defaultToken;

	/** The source viewer to which to add the annotations */
	private final ISourceViewer _sourceViewer;

	/** Annotation types */
	public static final String WARNING_TYPE = "ilog.odms.ide.ui.editors.warning"; //$NON-NLS-1$

	public static final String ERROR_TYPE = "ilog.odms.ide.ui.editors.error"; //$NON-NLS-1$

	/**
	 * The viewer may be null; annotations are then not recorded.
	 */
	protected IloAbstractTokenScanner(final ISourceViewer sourceViewer) {
		_sourceViewer = sourceViewer;
	}

	/**
	 * Called once per instance, on the first setRange; the given handler turns the scanner's
	 * messages into annotations.
	 */
	protected abstract AbstractTokenScanner createTokenScanner(
			final char[] contents, final IMessageHandler messageHandler);

	protected abstract IToken getDefaultToken();

	/**
	 * nextToken compares results with ==, so returning one shared IToken per kind is what makes
	 * the gap handling apply to same-kind neighbours.
	 */
	protected abstract IToken getToken(AbstractTokenScanner scanner);

	/*
	 * (non-Javadoc)
	 * 
	 */
	public int getTokenLength() {
		// A pending gap takes priority over the scanner's current token, matching the default
		// token just returned by nextToken.
		if (_separatorLength > 0) {
			return _separatorLength;
		} else {
			return _scanner.getLength();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 */
	public int getTokenOffset() {
		// Scanner offsets are relative to the range text, so the range start is added; for
		// example, range start 100 and scanner offset 7 give 107.
		if (_separatorOffset > 0) {
			return _offset + _separatorOffset;
		} else {
			return _offset + _scanner.getOffset();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 */
	public IToken nextToken() {
		// A gap was reported on the previous call, so now the held same-kind token is returned;
		// the scanner is not advanced, and the offset and length getters fall back to its current
		// token.
		if (_separatorOffset > 0 || _separatorLength > 0) {
			_separatorOffset = 0;
			_separatorLength = 0;

			final IToken result = _lastResult;
			_lastResult = null;
			return result;
		}

		IToken result = Token.EOF;
		try {
			if (_scanner.nextToken()) {
				result = getToken(_scanner);
				// Same kind as the previous token: the gap starts one past its end offset. For
				// example, end offset 4 and next start 8 give a gap offset of 5 and a length of 3,
				// returned now as the default token.
				if (_lastResult != null && _lastResult == result) {

					_separatorOffset = _lastEndOffset + 1;
					_separatorLength = _scanner.getOffset() - _separatorOffset;
					if (_separatorLength > 0) {
						_lastResult = result;
						_lastEndOffset = _scanner.getEndOffset();
						return _defaultToken;
					} else {
						// Adjacent tokens with no gap are returned directly, and the separator
						// state is cleared.
						_separatorOffset = 0;
						_separatorLength = 0;
					}
				}
				_lastResult = result;
				_lastEndOffset = _scanner.getEndOffset();
			}
		} catch (final Throwable e) {
			// If the scanner throws before a token is obtained, result stays EOF, which ends the
			// scan for this range.
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		if (result.isEOF()) {
			// Content is released at EOF, so scanning again needs another setRange.
			_scanner.releaseContent();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 */
	public void setRange(final IDocument document, final int offset,
			final int length) {
		// The default token is fetched from the subclass on the first call and then cached.
		if (_defaultToken == null) {
			_defaultToken = getDefaultToken();
		}
		// Cleared so that the first token of a new range is never treated as the same kind as the
		// last token of the previous one.
		_lastResult = null;
		_offset = offset;
		try {
			if (_scanner == null) {
				final AnnotationMessageHandler errorHandler = new AnnotationMessageHandler();
				_scanner = createTokenScanner(document.get(offset, length)
						.toCharArray(), errorHandler);
			} else {
				_scanner.reset(document.get(offset, length).toCharArray());
			}

			_scanner.reset(document.get(offset, length).toCharArray());
		} catch (final BadLocationException e) {
		}
	}

	/**
	 * Receives scanner messages with offsets relative to the scanned range and records them as
	 * error or warning annotations.
	 */
	protected class AnnotationMessageHandler extends AbstractMessageHandler {

		protected void handleError(final String message, final int offset,
				final int length) {
			addAnnotation(ERROR_TYPE, message, offset, length);
		}

		protected void handleWarning(final String message, final int offset,
				final int length) {
			addAnnotation(WARNING_TYPE, message, offset, length);
		}

		/**
		 * Performs a linear scan of the whole model; an annotation counts as a duplicate when its
		 * type, text, offset and length all match an existing one.
		 */
		private boolean isNewAnnotation(
				final IAnnotationModel annotationModel,
				final Annotation newAnnotation, final Position newPosition) {
			// Find out if the annotation has been already included
			// (otherwise if it's repainted is duplicated)
			Iterator iter = annotationModel.getAnnotationIterator();
			while (iter.hasNext()) {
				Annotation annotation = (Annotation) iter.next();
				Position position = annotationModel.getPosition(annotation);
				if (equals(newAnnotation, annotation)
						&& equals(newPosition, position))
					return false;
			}
			return true;
		}

		private boolean equals(final Annotation annotation,
				final Annotation other) {
			if (other == null)
				return false;
			if (annotation.getType().equals(other.getType())
					&& annotation.getText().equals(other.getText()))
				return true;
			return false;
		}

		private boolean equals(final Position position, final Position other) {
			if (other == null)
				return false;
			if (position.getOffset() == other.getOffset()
					&& position.getLength() == other.getLength())
				return true;
			return false;
		}

		private void addAnnotation(final String type, final String message,
				final int offset, final int length) {
			if (_sourceViewer == null) {
				return;
			}

			// Converts a range-relative offset to a document offset; for example, a message at 3
			// in a range starting at 100 is placed at 103.
			int start = offset + _offset;

			IAnnotationModel annotationModel = _sourceViewer
					.getAnnotationModel();
			if (annotationModel != null) {
				Annotation newAnnotation = new Annotation(type, false, message);
				Position newPosition = new Position(start, length);
				if (isNewAnnotation(annotationModel, newAnnotation,
						newPosition)) {
					annotationModel.addAnnotation(newAnnotation, newPosition);
				}
			} else {
				// With no annotation model, the message is only printed, and only when edit
				// debugging is on.
				if (IloUIDebugOptions.DEBUG_EDIT) {
					System.out.println("*** ANNOTATION " + message + " at "
							+ start + "+" + length);
				}
			}
		}
	}

	/**
	 * Only the position's start is tested, inclusive at both ends. For region offset 10 and length
	 * 5, starts 10 through 15 count, but 16 does not; a position starting at 9 and overlapping the
	 * region does not count either.
	 */
	private boolean inside(final IRegion region, final Position position) {
		if (position == null)
			return false;

		int regionStart = region.getOffset(); // start of region
		int regionEnd = regionStart + region.getLength(); // end of region

		int posStart = position.getOffset(); // start of position

		// the position is inside if it starts within the region's boundaries
		if (regionStart <= posStart && posStart <= regionEnd) {
			return true;
		}

		return false;
	}

	/**
	 * When asked, the check is widened to the partitions holding the character just before and the
	 * one just after the region. For a 100-character document and region 20 to 30, those are the
	 * partitions at 19 and at 31.
	 */
	private boolean inside(final IRegion region, final Position position,
			final boolean checkAdjacentRegions) {
		if (inside(region, position)) {
			return true;
		}

		if (checkAdjacentRegions) {
			// also test the partitions just before and after the damaged region
			int damagedRegionStart = region.getOffset(); // start of damaged region
			int damagedRegionEnd = damagedRegionStart + region.getLength(); // end of damaged region
			// This path needs the viewer to have a document.
			int dLength = _sourceViewer.getDocument().getLength(); // end of document

			if (damagedRegionStart > 0) {
				// now check beforeDamagedRegion

				try {
					IRegion beforeDamagedRegion = _sourceViewer
							.getDocument().getPartition(
									damagedRegionStart - 1);
					if (inside(beforeDamagedRegion, position)) {
						return true;
					}
				} catch (BadLocationException exp) {
					IloUIPlugin.getPlugin().getLogStatusHandler()
							.handleError(exp);
				}
			}

			if (damagedRegionEnd < dLength - 1) {
				// now check afterDamagedRegion
				try {
					IRegion afterDamagedRegion = _sourceViewer
							.getDocument().getPartition(
									damagedRegionEnd + 1);
					if (inside(afterDamagedRegion, position)) {
						return true;
					}
				} catch (BadLocationException exp) {
					IloUIPlugin.getPlugin().getLogStatusHandler()
							.handleError(exp);
				}
			}
		}
		return false;
	}

	/**
	 * Clears all warning and error annotations in this region
	 * 
	 * @param region
	 */
	public void clearAnnotations(final IRegion region) {
		// Only annotations of this scanner's two types are removed; others in the model are left
		// untouched.
		IAnnotationModel annotationModel = _sourceViewer.getAnnotationModel();
		if (annotationModel != null) {
			Iterator iter = annotationModel.getAnnotationIterator();
			int count = 0;
			while (iter.hasNext()) {
				Annotation annotation = (Annotation) iter.next();
				Position position = annotationModel.getPosition(annotation);
				if ((IloAbstractTokenScanner.WARNING_TYPE.equals(annotation
						.getType()) || IloAbstractTokenScanner.ERROR_TYPE
						.equals(annotation.getType()))
						&& inside(region, position, true)) {
					annotationModel.removeAnnotation(annotation);
					if (IloUIDebugOptions.DEBUG_EDIT) {
						System.out.println("*** DELETED ANNOTATION #"
								+ count++ + " " + annotation.getText()
								+ " at " + position.getOffset() + "+"
								+ position.getLength());
					}
				}

			}
		}
	}
}
