package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

final class InfluencerError implements e.b.q.d_2<Throwable> {
    final String userId;

    @Override
    public final void a(Throwable exception) {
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
