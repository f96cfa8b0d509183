/*
 * Application interceptor that forwards a rebuilt copy of each request with no fields changed, so
 * the URL, headers and body reach the next interceptor exactly as Retrofit built them.
 */
package push.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class UrlPathInterceptor implements Interceptor {
   public static final UrlPathInterceptor instance;

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      Request originalRequest = chain.request();
      return chain.proceed(originalRequest.newBuilder().build());
   }

   UrlPathInterceptor() {
   }

   static {
      UrlPathInterceptor interceptor = new UrlPathInterceptor();
      instance = interceptor;
   }
}
