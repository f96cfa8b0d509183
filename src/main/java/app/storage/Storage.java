/*
 * Holds a single static ProfileStore and a single static UuidStore, reached through the static
 * accessors object, so every getter call returns the same store.
 */
package app.storage;

public final class Storage {
  public static final Storage.Accessors accessors = new Storage.Accessors();

  private static final ProfileStore profileStore = new ProfileStore();
  private static final UuidStore uuidStore = new UuidStore();

  public static final class Accessors {
    private Accessors() {
    }

    public final ProfileStore getProfileStore() {
      return Storage.profileStore;
    }

    public final UuidStore getUuidStore() {
      return Storage.uuidStore;
    }
  }
}
