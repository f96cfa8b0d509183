/*
 * Makes HTTP calls to the served host from outside the app, playing the push console and a
 * browser. Every path is turned into a full URL from AppHost's server. post and get share call,
 * which runs the request synchronously on the calling thread and returns the body text. user and
 * send wrap the push API's user and message endpoints.
 */
package com.alsalin.android;

import host.AppHost;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Calls to the stand-in server made outside the app: the push console's and a browser's. */
final class Console {

    /**
     * One client is shared by every call and by tests that build their own requests.
     */
    static final OkHttpClient http = new OkHttpClient();

    static String url(String path) throws Exception {
        // Each call asks AppHost for the server and prefixes its url to the path.
        return AppHost.serve(0).url() + path;
    }

    /** POST with form fields given as name, value, name, value... */
    static String post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are read in pairs, so post("/p", "a", "1", "b", "2") sends a=1 and b=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url(url(path)).post(form.build()).build());
    }

    static String get(String path) throws Exception {
        return call(new Request.Builder().url(url(path)).build());
    }

    /** The push server's view of a user; "" while it can't be read. */
    static String user(String id) {
        try {
            // Failures give the empty string, so callers that poll with contains simply see no
            // match until the user can be read.
            return get("/sv_app_noti/api/application_user/" + id);
        } catch (Exception e) {
            return "";
        }
    }

    static String send(String user, String title, String type, String targetUrl) throws Exception {
        // The body text is built from the title, so the title "Message 3" is sent with the body
        // "Body of Message 3".
        return post("/sv_app_noti/api/push_message", "user", user, "title", title, "body", "Body of " + title,
                "type", type, "target_url", targetUrl);
    }

    private static String call(Request request) throws IOException {
        // try-with-resources closes the response. The body is returned as text whatever the status
        // code.
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
