package push.api;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

final class TokenRegistrationListener implements OnSuccessListener<InstanceIdResult> {
   final String userId;

   @Override
   public final void onSuccess(InstanceIdResult result) {
      PushGearsService service = (new PushClient()).getGearsService();
      String id = userId;
      String token = result.getToken();
      e.b.o.b_2 disposable = service.addDevice(id, token).a(e.b.n.b.a_2.a()).b(e.b.u.b_2.b()).a(NoOpSuccess.instance, ErrorLogger.instance);
      (new e.b.o.a_2()).c(disposable);
   }

   TokenRegistrationListener(String userId) {
      this.userId = userId;
   }
}
