/*
 * Stores a UUID string in Hawk under "HAWK_UUID". hasUuid treats a missing entry and a saved empty
 * string alike, as absent.
 */
package app.storage;

import com.orhanobut.hawk.Hawk;
import com.alsalin.android.Core.BaseStore;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UuidStore extends BaseStore {
  public final boolean hasUuid() {
    return !Intrinsics.areEqual(Hawk.get("HAWK_UUID", ""), "");
  }

  public final void saveUuid(@NotNull String s) {
    Hawk.put("HAWK_UUID", s);
  }
}
