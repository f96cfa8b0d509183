/*
 * Keeps one DeviceToken in Hawk under "HAWK_PROFILE". getProfile returns null when nothing is
 * stored, and clear removes the entry so hasProfile turns false.
 */
package app.storage;

import com.orhanobut.hawk.Hawk;

import org.jetbrains.annotations.NotNull;

import push.model.DeviceToken;

public final class ProfileStore {
	public final void clear() {
		Hawk.delete("HAWK_PROFILE");
	}

	public final DeviceToken getProfile() {
		return (DeviceToken) Hawk.get("HAWK_PROFILE");
	}

	@NotNull
	public final DeviceToken getProfileOrEmpty() {
		DeviceToken profile = getProfile();
		// The fresh empty token is returned but not saved.
		return profile != null ? profile : new DeviceToken();
	}

	public final boolean hasProfile() {
		return getProfile() != null ? true : false;
	}

	public final void saveProfile(@NotNull DeviceToken profile) {
		Hawk.put("HAWK_PROFILE", profile);
	}
}
