/*
 * Network interceptor that forwards the request, reads the response body's content type when a
 * body is present, and returns the response unchanged without reading the body itself.
 */
package push.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class ResponseCloseInterceptor implements Interceptor {
   public static final ResponseCloseInterceptor instance;

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      Response response = chain.proceed(chain.request());
      ResponseBody body = response.body();
      if(body != null) {
         body.contentType();
      }

      return response;
   }

   ResponseCloseInterceptor() {
   }

   static {
      ResponseCloseInterceptor interceptor = new ResponseCloseInterceptor();
      instance = interceptor;
   }
}
