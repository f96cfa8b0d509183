package push.api;

import push.model.UnreadResponse;

final class MarketerSuccess implements e.b.q.d_2<UnreadResponse> {
   final String userId;

    @Override
    public final void a(UnreadResponse response) {
        PushRegistration.Registrar.accessSubscribeToken(PushRegistration.registrar, this.userId);
    }

   MarketerSuccess(String userId) {
      this.userId = userId;
   }
}
