/*
 * Builds the HTTP stack for the push endpoints: one OkHttpClient shared by two Retrofit instances,
 * one exposing PushGearsService and one exposing DpCheckApi. Callers create a fresh PushClient per
 * request, so each call gets its own client, interceptors and services. The retrofit field ends up
 * holding the second instance.
 */
package push.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class PushClient {
   private final long readTimeoutSeconds = 10L;
   private final long connectTimeoutSeconds = 30L;
   private final OkHttpClient httpClient;
   private Retrofit retrofit;
   private final PushGearsService gearsService;
   private final DpCheckApi dpCheckService;

   static {
      // Creates and discards a Companion, which holds no state.
      new Companion(null);
   }

   public final DpCheckApi getDpCheckService() {
      return this.dpCheckService;
   }

   public final PushGearsService getGearsService() {
      return this.gearsService;
   }

   public PushClient() {
      LoggingInterceptor.Builder loggingBuilder = new LoggingInterceptor.Builder();
      // loggable(false) keeps the logging interceptor from printing requests or responses.
      loggingBuilder.loggable(false);
      loggingBuilder.setLevel(Level.BASIC);
      loggingBuilder.log(Log.INFO);
      loggingBuilder.request("LogRequest");
      loggingBuilder.response("LogResponse");
      loggingBuilder.addHeader("version", "1.1.3");
      LoggingInterceptor loggingInterceptor = loggingBuilder.build();
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      clientBuilder.connectTimeout(this.connectTimeoutSeconds, TimeUnit.SECONDS);
      clientBuilder.readTimeout(this.readTimeoutSeconds, TimeUnit.SECONDS);
      // Application interceptors run in the order they are added, so the URL interceptor sees each
      // request before logging does. The network interceptor runs nearer the wire, once per
      // network exchange.
      clientBuilder.addInterceptor(UrlPathInterceptor.instance);
      clientBuilder.addNetworkInterceptor(ResponseCloseInterceptor.instance);
      clientBuilder.addInterceptor(loggingInterceptor);
      httpClient = clientBuilder.build();
      GsonBuilder gsonBuilder = new GsonBuilder();
      // Lenient parsing accepts slightly malformed JSON from the push server.
      gsonBuilder.setLenient();
      Gson gson = gsonBuilder.create();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      // Scalars goes first, so String and primitive bodies use it; every other type falls through
      // to Gson.
      retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
      // The push.api.url system property, when set, replaces the default base URL.
      retrofitBuilder.baseUrl(System.getProperty("push.api.url", "https://push.example/sv_app_noti/api/"));
      retrofitBuilder.client(httpClient);
      retrofit = retrofitBuilder.build();
      gearsService = retrofit.create(PushGearsService.class);
      retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(System.getProperty("dp.check.url", "https://dpcheck.example/"));
      retrofitBuilder.client(httpClient);
      // Gson comes first here, and because its converter accepts any type, it handles every body
      // of this service.
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
      retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
      retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      retrofit = retrofitBuilder.build();
      dpCheckService = retrofit.create(DpCheckApi.class);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
