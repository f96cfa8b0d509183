package push.api;

import co.th.alsalin.android.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alsalin.android.Core.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.storage.Storage;

public final class PushRegistration {
   public static final PushRegistration.Registrar registrar = new PushRegistration.Registrar((DefaultConstructorMarker)null);

   public static final class Registrar {
      private final void subscribeToken(String userId) {
         FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TokenRegistrationListener(userId));
      }

      private final String getUserIdPrefix() {
          return Storage.Companion.getInstance().getUser().getId();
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
         String appId = Application.Companion.getCoreContext().getString(R.string.push_gears_app_id);
         String appSecret = Application.Companion.getCoreContext().getString(R.string.push_gears_app_secret);
         String userId = Application.Companion.getCoreContext().getString(R.string.push_gears_user_id_prefix) + getUserIdPrefix();
         if (getUserIdPrefix().length() > 0) {
            e.b.o.b_2 disposable = PushGearsService.Defaults.createNewUser(new PushClient().getGearsService(), appId, appSecret, userId, "Influencer",
                    Application.Companion.getCoreContext().getString(R.string.environment_key), null, 32, null).a(e.b.n.b.a_2.a())
                    .b(e.b.u.b_2.b()).a(new InfluencerSuccess(userId), new InfluencerError(userId));
            new e.b.o.a_2().c(disposable);
         }
      }

      public final void registerMarketer() {
         String appId = Application.Companion.getCoreContext().getString(R.string.push_gears_app_id);
         String appSecret = Application.Companion.getCoreContext().getString(R.string.push_gears_app_secret);
         String userId = Application.Companion.getCoreContext().getString(R.string.push_gears_user_id_prefix) + getUserIdPrefix();
         if (getUserIdPrefix().length() > 0) {
            e.b.o.b_2 disposable = PushGearsService.Defaults.createNewUser(new PushClient().getGearsService(), appId, appSecret, userId, "Marketer",
                    Application.Companion.getCoreContext().getString(R.string.environment_key), null, 32, null).a(e.b.n.b.a_2.a())
                    .b(e.b.u.b_2.b()).a(new MarketerSuccess(userId), new MarketerError(userId));
            new e.b.o.a_2().c(disposable);
         }
      }
   }
}
