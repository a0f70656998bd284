package ilog.odms.ide.ui.views.consoles;

import ilog.odms.ide.core.parsers.DefaultMessageHandler;
import ilog.odms.ide.core.parsers.IOplPartitions;
import ilog.odms.ide.core.parsers.OplPartitionTokenScanner;
import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Partition scanner that implements a nested partition scheme. This is done by using an
 * <code>OplPartitionTokenScanner</code>, which reports whether it found comments, scripts,
 * strings or default text. This information is then used in {#nextToken} to decide what token to return.
 */
public class ScriptPartitionScanner implements IPartitionTokenScanner, IOplPartitions {

	/**
	 * The token data strings must equal the content types that setPartialRange compares against,
	 * because the document passes those same strings back as contentType.
	 */
	private final IToken _commentToken = new Token("__model_comment");
	private final IToken _scriptToken = new Token("__model_scripting");
	private final IToken _stringToken = new Token("__model_string");
	private final IToken _defaultToken = new Token(IDocument.DEFAULT_CONTENT_TYPE);
	private OplPartitionTokenScanner _scanner = null;
	private int _partitionCount;
	private int _offset;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#setPartialRange(org.eclipse.jface.text.IDocument, int, int, java.lang.String, int)
	 */
	public void setPartialRange(IDocument document, int offset, int length, String contentType, int previousOffset) {
		if (IloUIDebugOptions.DEBUG_EDIT) {
			System.err.println("partial range "+previousOffset+" "+offset+"|"+(offset+length)+" "+contentType);
		}

		// At offset zero, or with no known content type, the range is scanned in scripting mode
		// instead.
		if (offset!=0 && contentType != null) {
			/*
			 * This has to handle when the partition offsets change due to editing.
			 */
			if (previousOffset>-1) {
				// This is how far the requested offset lies past the start of the partition being
				// resumed. For example, previousOffset 100, offset 120 and length 30 give a rescan
				// of 100..150, with length + dof = 50.
				int dof = offset-previousOffset;
	
				/*
				 * if the previous offset is less than offset then the previous offset should be the beginning,
				 */
				if (dof>=0) {
					if (("__model_scripting".equals(contentType))) {
						// A scripting partition is rescanned up to the end of the document, since
						// an edit inside it can change where it ends.
						setRange(document,previousOffset, document.getLength()-previousOffset);
						_scanner.startInsideScripting();
					} else if ("__model_comment".equals(contentType)) {
						setRange(document,previousOffset, length + dof);
						_scanner.startInsideComment();
					} else if ("__model_string".equals(contentType)) {
						setRange(document,previousOffset, length + dof);
						_scanner.startInsideString();
					} else {
						/*
						 * a partition starting right after a newline that belongs
						 * to a scripting partition continues the scripting block.
						 */
						if (isInsideScriptingOnNewline(document, previousOffset)) {
							setRange(document,previousOffset, document.getLength()-previousOffset);
							_scanner.startInsideScripting();
						} else {
							setRange(document,previousOffset, length + dof);
							_scanner.startInsideDefault();
						}
					}
					// Returning here keeps the default-mode fallback below from resetting the
					// range just set.
					return;
				}
			}
			/*
			 * otherwise scan the given range starting in default mode.
			 */
			if (IloUIDebugOptions.DEBUG_EDIT) {
				System.err.println("partial range fallthrough "+offset+"|"+(offset+length)+" "+contentType);
			}
			setRange(document,offset, length);
			_scanner.startInsideDefault();
			return;
		}
		setRange(document,offset, length);
		_scanner.startInsideScripting();
	}

	/**
	 * Returns true only when the character before newZeroOffset is '\n' and that newline lies in a
	 * scripting partition. At offset 0 the lookup at -1 fails and gives false.
	 */
	private boolean isInsideScriptingOnNewline(IDocument document, int newZeroOffset) {
		try {
			if (document.getChar(newZeroOffset-1) == '\n') {
				ITypedRegion oldRegion = document.getPartition(newZeroOffset-1);
				String oldType = oldRegion.getType();
				if (!"__model_scripting".equals(oldType)) {
					return false;
				}
			} else {
				return false;
			}
	 	} catch (BadLocationException e) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getTokenLength()
	 */
	public int getTokenLength() {
		return _scanner.getLength();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getTokenOffset()
	 */
	public int getTokenOffset() {
		// Scanner offsets count from the start of the extracted text, so _offset converts them to
		// document offsets.
		return _offset + _scanner.getOffset();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getLastScannedTokenEnd()
	 */
	public int getLastScannedTokenEnd() {
		return _offset + _scanner.getLastScannedTokenEnd();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#nextToken()
	 */
	public IToken nextToken() {
		// EOF is also returned when the scanner throws. The error is logged and scanning of this
		// range ends.
		IToken result = Token.EOF;
		try {
			if (_scanner.nextPartition()) {
				if (_scanner.isScripting()) {
					result = _scriptToken;
				} else if (_scanner.isComment())  {
					result = _commentToken;
				} else if (_scanner.isString())  {
					result = _stringToken;
				} else {
					result = _defaultToken;
				}
				if (IloUIDebugOptions.DEBUG_EDIT) {
					System.out.println("partition #"+_partitionCount+" "+result.getData()+" "+getTokenOffset()+"|"+(getTokenOffset()+getTokenLength()));
				}
				_partitionCount++;
			}
	 	} catch (Throwable e) {
			IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
		}
		// The scanned text is released once the end is reached, so setRange must be called before
		// scanning again.
		if (result.isEOF()) {
			_scanner.releaseContent();
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#setRange(org.eclipse.jface.text.IDocument, int, int)
	 */
	public void setRange(IDocument document, int offset, int length) {
		// Partition numbering restarts for each range and is only used for debug output.
		_scanner = null;
		_partitionCount = 0;
		_offset = offset;
		try {
			if (_scanner==null) {
				_scanner = new OplPartitionTokenScanner(document.get(offset,length).toCharArray(),new DefaultMessageHandler());
			} else {
				_scanner.reset(document.get(offset,length).toCharArray());
			}
		} catch (BadLocationException e) {
			// nothing to do here.
		}
	}
	public IToken getScriptToken() {
		return _scriptToken;
	}
	public IToken getCommentToken() {
		return _commentToken;
	}
}
