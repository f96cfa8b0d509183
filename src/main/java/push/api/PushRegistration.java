/*
 * Signs the current profile up with the push service as an Influencer or Marketer, then links this
 * device's Firebase token to that user. registerInfluencer or registerMarketer posts
 * create_new_user off the main thread. The matching success handler, or the error handler on HTTP
 * 400, calls accessSubscribeToken, which asks Firebase for the instance ID and hands it to
 * TokenRegistrationListener for add_device.
 */
package push.api;

import co.th.alsalin.android.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alsalin.android.Core.Application;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.storage.Storage;

public final class PushRegistration {
   public static final PushRegistration.Registrar registrar = new PushRegistration.Registrar((DefaultConstructorMarker)null);

   public static final class Registrar {
      private final void subscribeToken(String userId) {
         FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenRegistrationListener(userId));
      }

      /**
       * Returns the stored profile's token, which the user ID appends to the prefix resource.
       */
      private final String getUserIdPrefix() {
          return Storage.accessors.getProfileStore().getProfileOrEmpty().getToken();
      }

      private Registrar() {
      }

      public Registrar(DefaultConstructorMarker marker) {
         this();
      }

      // Lets the callback classes reach the private subscribeToken
      public static final void accessSubscribeToken(Registrar registrar, String userId) {
         registrar.subscribeToken(userId);
      }

      public final void registerInfluencer() {
         String appId = Application.Companion.getContext().getString(R.string.push_gears_app_id);
         String appSecret = Application.Companion.getContext().getString(R.string.push_gears_app_secret);
         // The user ID is the prefix resource followed by the profile token; for example, prefix
         // p- and token 42 give p-42.
         String userId = Application.Companion.getContext().getString(R.string.push_gears_user_id_prefix) + getUserIdPrefix();
         // With an empty profile token, nothing is sent and no device token is registered.
         if (getUserIdPrefix().length() > 0) {
            // Mask 32 turns the null device into "android". The request runs on an io thread and
            // the handlers run on the main thread.
            Disposable disposable = PushGearsService.Defaults.createNewUser(new PushClient().getGearsService(), appId, appSecret, userId, "Influencer",
                    Application.Companion.getContext().getString(R.string.environment_key), null, 32, null).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new InfluencerSuccess(userId), new InfluencerError(userId));
            new CompositeDisposable().add(disposable);
         }
      }

      /**
       * Same flow as registerInfluencer, differing only in the "Marketer" user type and its
       * handlers.
       */
      public final void registerMarketer() {
         String appId = Application.Companion.getContext().getString(R.string.push_gears_app_id);
         String appSecret = Application.Companion.getContext().getString(R.string.push_gears_app_secret);
         String userId = Application.Companion.getContext().getString(R.string.push_gears_user_id_prefix) + getUserIdPrefix();
         if (getUserIdPrefix().length() > 0) {
            Disposable disposable = PushGearsService.Defaults.createNewUser(new PushClient().getGearsService(), appId, appSecret, userId, "Marketer",
                    Application.Companion.getContext().getString(R.string.environment_key), null, 32, null).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new MarketerSuccess(userId), new MarketerError(userId));
            new CompositeDisposable().add(disposable);
         }
      }
   }
}
