/*
 * Success handler for the Influencer sign-up call: it ignores the response and starts registering
 * this device's token for userId.
 */
package push.api;

import push.model.UnreadResponse;

final class InfluencerSuccess implements io.reactivex.functions.Consumer<UnreadResponse> {
    final String userId;

    @Override
    public final void accept(UnreadResponse response) {
        PushRegistration.Registrar.accessSubscribeToken(PushRegistration.registrar, this.userId);
    }

    InfluencerSuccess(String userId) {
        this.userId = userId;
    }
}
