/*
 * Holds one shared Gson instance and exposes it, plus a toJson shortcut, through the single
 * Companion object. The private constructor keeps Companion the only instance.
 */
package com.alsalin.android.Core;

import com.google.gson.Gson;

public class GsonHolder {

    public static final JsonCompanion Companion = new JsonCompanion();
    private static final Gson gson = new Gson();

    public static final class JsonCompanion {

        private JsonCompanion() {
        }

        public final Gson getGson() {
            return gson;
        }

        public final String toJson(Object obj) {
            String json = getGson().toJson(obj);
            return json;
        }

    }

}
