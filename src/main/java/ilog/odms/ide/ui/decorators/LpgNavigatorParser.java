package ilog.odms.ide.ui.decorators;

import java.io.InputStream;

/**
 * Navigator parser that returns fixed results for LPG models.
 */
public class LpgNavigatorParser extends AbstractNavigatorParser {

   /**
    * Never reads the stream and always reports failure, so no model flags are set.
    */
   public boolean parse(InputStream in, String name) {
      return false;
   }

}
