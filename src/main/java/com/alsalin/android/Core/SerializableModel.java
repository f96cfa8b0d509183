/*
 * Serializable base class whose toString renders the object as JSON through GsonHolder.
 */
package com.alsalin.android.Core;

import java.io.Serializable;

public class SerializableModel implements Serializable {

    @Override
    public String toString() {
        return GsonHolder.Companion.toJson(this);
    }

}
