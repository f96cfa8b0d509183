/*
 * Shared success consumer that discards the response, used where only failures matter, as with
 * add_device.
 */
package push.api;

import push.model.UnreadResponse;

final class NoOpSuccess implements io.reactivex.functions.Consumer<UnreadResponse> {
   public static final NoOpSuccess instance;

   NoOpSuccess() {
   }

   @Override
   public final void accept(UnreadResponse response) {
   }

   static {
      NoOpSuccess noOp = new NoOpSuccess();
      instance = noOp;
   }
}
