package push.api;

import push.model.UnreadResponse;

final class NoOpSuccess implements e.b.q.d_2<UnreadResponse> {
   public static final NoOpSuccess instance;

   NoOpSuccess() {
   }

   @Override
   public final void a(UnreadResponse response) {
   }

   static {
      NoOpSuccess noOp = new NoOpSuccess();
      instance = noOp;
   }
}
