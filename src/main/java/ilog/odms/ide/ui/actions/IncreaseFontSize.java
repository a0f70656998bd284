/*
 * Computes a larger font size, stepping by 1, 2, 4 or 8 once the size reaches 14, 28 and 40; for
 * example, 28 becomes 32.
 */
package ilog.odms.ide.ui.actions;

public class IncreaseFontSize extends ChangeFontSize {

   protected int changeFontSize(int size) {      
      if (size >= 40) {
         return size + 8;
      } else if (size >= 28) {
         return size + 4;
      } else if (size >= 14) {
         return size + 2;
      } else {
         return size + 1;
      }
   }

}
