/*
 * Creates model documents with a partitioner that splits their text into comment, scripting,
 * string and default content types using IloFastModelPartitionScanner. The nested Partitioner
 * extends FastPartitioner and adds four things: a stored CP flag, access to its scanner, a
 * fallback that turns any partitioning failure into a single default region, and a debug dump of
 * all partitions.
 */
package ilog.odms.ide.ui.editors.model;

import ilog.odms.ide.ui.IloUIDebugOptions;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.IloOplFileDocumentProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TypedRegion;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

public class IloModelDocumentProvider extends IloOplFileDocumentProvider {

  @Override
  protected IDocument createDocument(Object element) throws CoreException {

    IDocument document = super.createDocument(element);

    if (document != null) {
      // The four content types match the token data strings the scanner produces.
      IDocumentPartitioner partitioner = new Partitioner(new IloFastModelPartitionScanner(), new String[] {
          "__model_comment", "__model_scripting", "__model_string",
          "__dftl_partition_content_type"});
      // connect lets the partitioner compute its initial partitions on the document before the
      // document is set to use it.
      partitioner.connect(document);
      document.setDocumentPartitioner(partitioner);
      if (IloUIDebugOptions.DEBUG_PARTITIONS) {
        System.out.println("--- Start partitions " + getClass().getName());
        ((Partitioner) partitioner).printPartitions(document);
        System.out.println("--- Done partitions " + getClass().getName());
      }
    }
    return document;
  }

  public static class Partitioner extends FastPartitioner {
    /**
     * The flag is only stored and read back through the accessors; nothing in this class acts on
     * it.
     */
    private boolean _isUsingCP = false;

    public Partitioner(IPartitionTokenScanner scanner, String[] legalContentTypes) {
      super(scanner, legalContentTypes);
    }

    public void setIsUsingCP(boolean value) {
      _isUsingCP = value;
    }

    public boolean isUsingCP() {
      return _isUsingCP;
    }

    public IPartitionTokenScanner getPartitionTokenScanner() {
      // fScanner is the scanner FastPartitioner was constructed with, which for documents created
      // above is an IloFastModelPartitionScanner.
      return fScanner;
    }

    private String toString(Position position) {
      return "P[" + position.getOffset() + "+" + position.getLength() + "]";
    }

    @Override
    public ITypedRegion[] computePartitioning(int offset, int length, boolean includeZeroLengthPartitions) {

      try {
        return super.computePartitioning(offset, length, includeZeroLengthPartitions);
      } catch (Throwable e) {
        // log and fall back to a single default partition
        String arguments = toString(new Position(offset, length));
        // The requested range is logged with the error, for example offset 40 and length 12 as
        // P[40+12]. The whole range then becomes one default region, so callers still get
        // partitions covering it.
        IloUIPlugin.getPlugin().getLogStatusHandler().handleError(arguments, e);
        TypedRegion[] regions = new TypedRegion[1];
        regions[0] = new TypedRegion(offset, length, "__dftl_partition_content_type");
        return regions;
      }
    }

    void printPartitions(IDocument doc) {

      StringBuffer buffer = new StringBuffer();

      // This goes through the document's current partitioner, so the fallback above can apply here
      // too.
      ITypedRegion[] partitions = doc.getDocumentPartitioner().computePartitioning(0, doc.getLength());

      for (int i = 0; i < partitions.length; i++) {

        // A BadLocationException for one partition leaves out that partition's text, and the loop
        // moves on to the next one.
        try {

          buffer.append("Partition #" + i + " type: " + partitions[i].getType() + ", offset: "
              + partitions[i].getOffset() + ", length: " + partitions[i].getLength());
          buffer.append("\n");
          buffer.append(doc.get(partitions[i].getOffset(), partitions[i].getLength()));
          buffer.append("\n---------------------------\n");
        } catch (BadLocationException e1) {
        }
      }

      System.out.print(buffer);
    }

  }

}
