/*
 * Splits model-editor text into comment, scripting, string and default partitions by wrapping an
 * OplPartitionTokenScanner. setRange or setPartialRange must run first. Both copy the requested
 * document slice into a new inner scanner and record the slice start in _offset, and
 * setPartialRange also picks the lexical state the inner scanner starts in. nextToken then maps
 * each partition the inner scanner finds to one of four fixed tokens. getTokenOffset and
 * getLastScannedTokenEnd add _offset to turn the inner scanner's slice-relative positions back
 * into document offsets.
 */
package ilog.odms.ide.ui.editors.model;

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

public class IloFastModelPartitionScanner implements IPartitionTokenScanner, IOplPartitions {

  /**
   * The token data strings are the same content types the document provider registers, so the two
   * lists must stay in step.
   */
  private final IToken _commentToken = new Token("__model_comment");
  private final IToken _scriptToken = new Token("__model_scripting");
  private final IToken _stringToken = new Token("__model_string");
  private final IToken _defaultToken = new Token("__dftl_partition_content_type");

  private OplPartitionTokenScanner _scanner = null;

  public void setPartialRange(IDocument document, int offset, int length, String contentType, int partitionOffset) {

    if (IloUIDebugOptions.DEBUG_EDIT) {
      System.err.println("partial range " + partitionOffset + " " + offset + "|" + (offset + length) + " "
          + contentType);
    }

    // Full document or beginning of model
    if (offset == 0 || contentType == null) {

      // Rescanning from the document start, or with no known content type, carries no earlier
      // state, so scanning starts in the default state.
      setRange(document, offset, length);
      _scanner.startInsideDefault();
      return;
    }

    if (partitionOffset > -1) {
      // diff is how far the change starts past the beginning of its partition, and rescanning
      // begins at that partition start: partitionOffset 100, offset 120 and length 30 give diff 20
      // and a range from 100 to 150.
      int diff = offset - partitionOffset;
      if (diff >= 0) {
        // Middle of some token
        if ("__model_scripting".equals(contentType)) {
          // Scripting sections are rescanned up to the document end instead of only over the
          // damaged length.
          setRange(document, partitionOffset, document.getLength() - partitionOffset);
          _scanner.startInsideScripting();
        } else if ("__model_comment".equals(contentType)) {
          setRange(document, partitionOffset, length + diff);
          _scanner.startInsideComment();
        } else if ("__model_string".equals(contentType)) {
          setRange(document, partitionOffset, length + diff);
          _scanner.startInsideString();
        } else if (isInsideScriptingOnNewline(document, partitionOffset)) {
          setRange(document, partitionOffset, document.getLength() - partitionOffset);
          _scanner.startInsideScripting();
        } else {
          setRange(document, partitionOffset, length + diff);
          _scanner.startInsideDefault();
        }
        return;
      }
    }

    if (IloUIDebugOptions.DEBUG_EDIT) {
      System.err.println("partial range fallthrough " + offset + "|" + (offset + length) + " " + contentType);
    }

    // With no partition offset, or one that lies after the change offset, scanning starts at the
    // change itself in the default state.
    setRange(document, offset, length);
    _scanner.startInsideDefault();

  }

  private boolean isInsideScriptingOnNewline(IDocument document, int theOffset) {
    try {
      // When theOffset is 0 this reads position -1, which raises BadLocationException and yields
      // false.
      char theChar = document.getChar(theOffset - 1);

      if (theChar != '\n') {
        return false;
      }

      ITypedRegion theInfo = document.getPartition(theOffset - 1);
      if ("__model_scripting".equals(theInfo.getType())) {
        return true;
      } else if ("__model_comment".equals(theInfo.getType())) {
        return false;
      }

      return false;
    } catch (BadLocationException e) {
      return false;
    }
  }

  /**
   * @return length of the just read token in a partition.
   * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getTokenLength()
   */
  public int getTokenLength() {
    // A length needs no shift by _offset, unlike the two offset getters.
    return _scanner.getLength();
  }

  /**
   * @return offset at which current token starts.
   * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getTokenOffset()
   */
  public int getTokenOffset() {
    // A slice starting at document offset 100 with a token at slice offset 7 reports 107.
    return _offset + _scanner.getOffset();
  }

  /**
   * @see org.eclipse.jface.text.rules.IPartitionTokenScanner#getLastScannedTokenEnd()
   */
  public int getLastScannedTokenEnd() {
    return _offset + _scanner.getLastScannedTokenEnd();
  }

  /**
   * _partitionCount only numbers partitions in debug output and restarts at zero on each setRange.
   */
  private int _partitionCount;
  private int _offset;

  /**
   * Returns the next partition token.
   * 
   * @return the next token in this scanner's range.
   * @see org.eclipse.jface.text.rules.ITokenScanner#nextToken()
   */
  public IToken nextToken() {
    IToken returnToken = Token.EOF;
    try {
      if (_scanner.nextPartition()) {
        // The checks run in a fixed order, so a partition flagged both as scripting and as
        // something else is reported as scripting.
        if (_scanner.isScripting()) {
          returnToken = _scriptToken;
        } else if (_scanner.isComment()) {
          returnToken = _commentToken;
        } else if (_scanner.isString()) {
          returnToken = _stringToken;
        } else {
          returnToken = _defaultToken;
        }
        if (IloUIDebugOptions.DEBUG_EDIT) {
          System.out.println("partition #" + _partitionCount + " " + returnToken.getData() + " " + getTokenOffset()
              + "|" + (getTokenOffset() + getTokenLength()));
        }
        _partitionCount++;
      }
    } catch (Throwable e) {
      IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e);
    }
    if (returnToken.isEOF()) {
      // Once the range is exhausted, the inner scanner's content is released.
      _scanner.releaseContent();
    }
    return returnToken;
  }

  public void setRange(IDocument doc, int offset, int length) {
    _scanner = null;
    _partitionCount = 0;
    _offset = offset;
    try {
      if (_scanner == null) {
        // The inner scanner works on a char array taken from the slice, so all its positions are
        // relative to offset.
        _scanner = new OplPartitionTokenScanner(doc.get(offset, length).toCharArray(), new DefaultMessageHandler());
      } else {
        _scanner.reset(doc.get(offset, length).toCharArray());
      }
    } catch (BadLocationException e) {
    }
  }

  /**
   * @return the token corresponding to a script section.
   */
  public IToken getScriptToken() {
    return _scriptToken;
  }

  /**
   * @return the token corresponding to a comment section.
   */
  public IToken getCommentToken() {
    return _commentToken;
  }

}
