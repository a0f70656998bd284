/*
 * Reads a model stream with the native OPL parser and, when reading succeeds, records the
 * definition's hasMain and isUsingCplex flags. parse builds a factory, then a model source, a
 * silent error handler and settings, reads the definition, and takes its result from the handler.
 * Any throwable makes it return false, and a created factory is ended in every case.
 */
package ilog.odms.ide.ui.decorators;

import ilog.opl.IloCustomOplErrorHandler;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;

import java.io.InputStream;

/**
 * Navigator parser that parses the models using the parser provided in Native
 * mode.
 */
public class NativeNavigatorParser extends AbstractNavigatorParser {

   /**
    * Reports nothing to the user: the error and warning callbacks return true, while the fatal
    * callback returns false.
    */
   static class NullErrorHandler extends IloCustomOplErrorHandler {
      public NullErrorHandler(IloOplFactory oplEnv) {
         super(oplEnv);
      }

      public boolean customHandleError(IloOplMessage message,
            IloOplLocation location) {
         return true;
      }

      public boolean customHandleFatal(IloOplMessage message,
            IloOplLocation location) {
         return false;
      }

      public boolean customHandleWarning(IloOplMessage message,
            IloOplLocation location) {
         return true;
      }
   }

   public boolean parse(InputStream in, String name) {
      boolean ret = false;
      IloOplFactory factory = null;
      try {
         factory = new IloOplFactory();    
         IloOplModelSource source = factory.createOplModelSourceFromStream(in,
               name);
         IloOplErrorHandler handler = new NullErrorHandler(factory);
         IloOplSettings settings = factory.createOplSettings(handler);
         IloOplModelDefinition def = factory.createOplModelDefinition(source,
               settings);
         def.read();
         // The result comes from the handler's ok(), and the flags are set only when it is true.
         ret = handler.ok();
         if (ret) {
            setHasMain(def.hasMain());
            setIsUsingCplex(def.isUsingCplex());
         }
      } catch (Throwable e) {
         // Ignored...
      } finally {
         try {
            if (factory != null) {
               // Frees the native factory; a failure here is swallowed, so it cannot replace the
               // result.
               factory.end();
            }
         } catch (Throwable e) {
            // Ignored
         }
      }
      return ret;
   }
}
