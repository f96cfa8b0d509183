/*
 * Stand-in for the LoggingInterceptor library (com.ihsanbal.logging, not served here): an OkHttp
 * interceptor that adds the builder's headers to each request and, when loggable, logs the request
 * and the response through android.util.Log with the given tags and priority.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        Request request = requestBuilder.build();
        // Logs only the method and URL, plus headers at HEADERS, and never a body; the library's
        // BASIC also logs headers and bodies.
        if (builder.loggable) {
            Log.println(builder.priority, builder.requestTag, request.method() + " " + request.url()
                    + (builder.level == Level.HEADERS ? "\n" + request.headers() : ""));
        }
        Response response = chain.proceed(request);
        // Logs only status code and URL, with no body or elapsed time, unlike the library.
        if (builder.loggable) {
            Log.println(builder.priority, builder.responseTag, response.code() + " " + request.url()
                    + (builder.level == Level.HEADERS ? "\n" + response.headers() : ""));
        }
        return response;
    }

    public static class Builder {

        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
