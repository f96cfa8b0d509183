/*
 * Error handler for the Influencer sign-up call. On HTTP 400 it still registers the device token
 * for userId, as the success path does. Every HTTP error is logged, and non-HTTP throwables are
 * ignored.
 */
package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

final class InfluencerError implements io.reactivex.functions.Consumer<Throwable> {
    final String userId;

    @Override
    public final void accept(Throwable exception) {
        if(exception instanceof HttpException) {
            if(((HttpException)exception).code() == 400)
            {
               PushRegistration.Registrar.accessSubscribeToken(PushRegistration.registrar, this.userId);
               AppSettings.log("Error: " + ErrorParser.INSTANCE.getErrorMessage(exception));
            } else {
               AppSettings.log("Error: " + ErrorParser.INSTANCE.getErrorMessage(exception));
            }
        }
    }

    InfluencerError(String userId) {
        this.userId = userId;
    }
}
