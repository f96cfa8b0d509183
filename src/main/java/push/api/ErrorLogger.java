package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

final class ErrorLogger implements e.b.q.d_2<Throwable> {
   public static final ErrorLogger instance;

   @Override
   public final void a(Throwable exception) {
      if(exception instanceof HttpException) {
         StringBuilder builder;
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
