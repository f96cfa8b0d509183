package push.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import j.y.b.k;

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
      new Companion(null);
   }

   public final DpCheckApi getDpCheckService() {
      return this.dpCheckService;
   }

   public final PushGearsService getGearsService() {
      return this.gearsService;
   }

   public PushClient() {
      c.c.a.e_2.e_3 loggingBuilder = new c.c.a.e_2.e_3();
      loggingBuilder.b(false);
      loggingBuilder.a(c.c.a.c_2.BASIC);
      loggingBuilder.a(4);
      loggingBuilder.a("LogRequest");
      loggingBuilder.b("LogResponse");
      loggingBuilder.a("version", "1.1.3");
      c.c.a.e_2 loggingInterceptor = loggingBuilder.a();
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      clientBuilder.a(this.connectTimeoutSeconds, TimeUnit.SECONDS);
      clientBuilder.b(this.readTimeoutSeconds, TimeUnit.SECONDS);
      clientBuilder.a(UrlPathInterceptor.instance);
      clientBuilder.b(ResponseCloseInterceptor.instance);
      clientBuilder.a(loggingInterceptor);
      OkHttpClient client = clientBuilder.build();
      httpClient = client;
      GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.b();
      Gson gson = gsonBuilder.create();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      retrofitBuilder.addConverterFactory(k.a());
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
      retrofitBuilder.baseUrl("https://push.example/sv_app_noti/api/");
      retrofitBuilder.client(httpClient);
      Retrofit builtRetrofit = retrofitBuilder.build();
      retrofit = builtRetrofit;
      Object service = builtRetrofit.create(PushGearsService.class);
      gearsService = (PushGearsService)service;
      retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl("https://dpcheck.example/");
      retrofitBuilder.client(httpClient);
      retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
      retrofitBuilder.addConverterFactory(k.a());
      retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      builtRetrofit = retrofitBuilder.build();
      retrofit = builtRetrofit;
      service = builtRetrofit.create(DpCheckApi.class);
      dpCheckService = (DpCheckApi)service;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
