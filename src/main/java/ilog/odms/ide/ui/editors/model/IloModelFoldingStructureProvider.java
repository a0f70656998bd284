package ilog.odms.ide.ui.editors.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;

public class IloModelFoldingStructureProvider {

   private IloModelEditor _editor;
   
   /**
    * Create an instance of an IloModelFoldingStructureProvider
    * @param editor The editor where are the folding implementations
    */
   public IloModelFoldingStructureProvider(
         IloModelEditor    editor){
      _editor = editor;
   }
   
   /**
    * Update foldable regions
    */
   public void updateFoldingRegions() {
      // Null when the editor has no projection support; nothing is folded then.
      ProjectionAnnotationModel model=
         (ProjectionAnnotationModel)
         _editor.getAdapter(
               ProjectionAnnotationModel.class);
      if (model == null)
         return;
      
      try {
         
         // Position equality compares offset and length, so a region that is already folded is
         // matched by value in computeDifferences, and duplicate regions collapse into one.
         Set<Position> regions = new HashSet<Position>();
         computeFoldingStructure(regions);
         
         // If this throws BadLocationException, the whole update is dropped and the previous folds
         // stay as they were.
         updateFoldingRegions(model, regions);
         
      } catch (BadLocationException x) {
         // ignore - error with content type partioning
      }
   }
   
   /**
    * Check if a partition is foldable by the editor
    * @param document
    * @param partition
    * @return
    * @throws BadLocationException
    */
   protected boolean isFoldable(
         IDocument    document, 
         ITypedRegion partition) 
   throws BadLocationException {
      String type = partition.getType();
      if (type.equals("__model_comment")){
         int partOffset = partition.getOffset();
      int line = document.getLineOfOffset(partOffset);
      String lineStr =  document.get(partOffset, document.getLineOffset(line) + document.getLineLength(line) - partOffset);
      return lineStr.startsWith("/*");
      } else
      return false;
   }
   
   /**
    * Compute the different partions for the current document
    * @param document
    * @return
    * @throws BadLocationException
    */
   protected ITypedRegion[] computeFoldingPartitions(
         IDocument document)
   throws BadLocationException {
      
      // Partitions span the whole document, starting at offset 0.
      return document.computePartitioning(0, document.getLength());
   }
   
   
      /**
       * Compute the folding structure of the document
       * @param regions The regions of the document
       * @throws BadLocationException
       */
   private void computeFoldingStructure(Set<Position> regions) throws BadLocationException {
      
      IDocument document = _editor.getDocument();
      
      ITypedRegion[] partitions = computeFoldingPartitions(document);
      
      for (int i = 0 ; i < partitions.length ; i++){
         ITypedRegion partition = partitions[i];
         if (isFoldable(document, partition)){
            int partOffset = partition.getOffset();
            int partLength = partition.getLength();
            // Regions are widened to whole lines. Example: a comment at offset 10 with length 20
            // starts on a line that begins at 8. It ends on a line that begins at 25 and is 12
            // long with its delimiter. The result is Position(8, 37 - 8 = 29), which includes the
            // last line's delimiter.
            int line = document.getLineOfOffset(partOffset);
            int endLine = document.getLineOfOffset(partOffset+partLength);
            
            int lineOffset = document.getLineOffset(line);
            int partEnd = document.getLineOffset(endLine)+document.getLineLength(endLine);            
            regions.add(new Position(lineOffset, partEnd - lineOffset));
         }
      }
   }

  
   /**
    * Update the folding regions of the editor
    * @param model The model for the regions
    * @param currentRegions
    */
   private void updateFoldingRegions(
         ProjectionAnnotationModel model,
         Set<Position>             currentRegions) {
      
      // This must run before the additions map is built. computeDifferences removes every region
      // that is already annotated from currentRegions, so only new regions get fresh annotations,
      // and existing ones keep their collapsed state.
      Annotation[] deletions = computeDifferences(model, currentRegions);
      Map<ProjectionAnnotation, Position> additionsMap = new HashMap<ProjectionAnnotation, Position>();
      Iterator<Position> iter = currentRegions.iterator();
      while (iter.hasNext()) {
         additionsMap.put(new ProjectionAnnotation(), iter.next());
      }
      
      // Skip the model call when nothing changed.
      if (deletions.length != 0 || additionsMap.size() != 0)
         model.modifyAnnotations(
               deletions, 
               additionsMap, 
               new Annotation[]{});
   }

   /**
    * Compute the different between current annotations an new ones
    * @param model
    * @param additions
    * @return
    */
   private Annotation[] computeDifferences(
         ProjectionAnnotationModel   model, 
         Set<Position>               additions) {
      
      List<ProjectionAnnotation> deletions = new ArrayList<ProjectionAnnotation>();
      
      Iterator iter = model.getAnnotationIterator();
      while (iter.hasNext()) {
         Object annotation = iter.next();
         // Only projection annotations are compared; any other annotation in the model is left
         // alone.
         if (annotation instanceof ProjectionAnnotation) {
            ProjectionAnnotation pAnnotation = (ProjectionAnnotation)annotation;
            Position position = model.getPosition(pAnnotation);
            if (additions.contains(position)) {
               additions.remove(position);
            } else {
               deletions.add(pAnnotation);
            }
         }
      }
      return deletions.toArray(new Annotation[deletions.size()]);
   }
}
