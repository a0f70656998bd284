/*
 * Computes a smaller font size, with bigger steps for bigger sizes; for example, 30 becomes 26.
 */
package ilog.odms.ide.ui.actions;

public class DecreaseFontSize extends ChangeFontSize {

   protected int changeFontSize(int size) {      
      if (size > 40) {
         return size - 8;
      } else if (size > 28) {
         return size - 4;
      } else if (size > 14) {
         return size - 2;
      } else if (size > 6) {
         return size - 1;
      } else {
         // Sizes of 6 or less are not shrunk further.
         return size;
      }
   }

}
