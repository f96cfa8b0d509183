/*
 * Shared RxJava error consumer that logs an HTTP error's parsed server message through
 * AppSettings; any other throwable is dropped without a log line.
 */
package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

public final class ErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
   public static final ErrorLogger instance;

   @Override
   public final void accept(Throwable exception) {
      if(exception instanceof HttpException) {
         StringBuilder builder;
         // A 400 and every other status produce the same "Error: " line.
         if(((HttpException)exception).code() == 400) {
            builder = new StringBuilder();
         } else {
            builder = new StringBuilder();
         }

         AppSettings.log(builder.append("Error: ").append(ErrorParser.INSTANCE.getErrorMessage(exception)).toString());
      }

   }

   ErrorLogger() {
   }

   static {
      ErrorLogger logger = new ErrorLogger();
      instance = logger;
   }
}
