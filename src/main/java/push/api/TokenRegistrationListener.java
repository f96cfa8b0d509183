/*
 * Firebase success listener that sends the new instance token to add_device for userId. The
 * request runs on an io thread and its results arrive on the main thread. The response is
 * discarded, HTTP failures are logged through ErrorLogger, and each call builds its own
 * PushClient.
 */
package push.api;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

final class TokenRegistrationListener implements OnSuccessListener<InstanceIdResult> {
   final String userId;

   @Override
   public final void onSuccess(InstanceIdResult result) {
      PushGearsService service = (new PushClient()).getGearsService();
      String token = result.getToken();
      Disposable disposable = service.addDevice(userId, token).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(NoOpSuccess.instance, ErrorLogger.instance);
      (new CompositeDisposable()).add(disposable);
   }

   TokenRegistrationListener(String userId) {
      this.userId = userId;
   }
}
