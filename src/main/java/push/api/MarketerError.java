/*
 * Error handler for the Marketer sign-up call. On HTTP 400 it still registers the device token for
 * userId, as success would, and then logs. Other HTTP codes are only logged, and non-HTTP
 * throwables are ignored.
 */
package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

final class MarketerError implements io.reactivex.functions.Consumer<Throwable> {
   final String userId;

    @Override
    public final void accept(Throwable exception) {

        if(exception instanceof HttpException) {
            StringBuilder builder;
            if(((HttpException) exception).code() == 400) {
                PushRegistration.Registrar.accessSubscribeToken(PushRegistration.registrar, this.userId);
                builder = new StringBuilder();
            } else {
                builder = new StringBuilder();
            }

            AppSettings.log(builder.append("Error: ").append(ErrorParser.INSTANCE.getErrorMessage(exception)).toString());
        }
    }

    MarketerError(String userId) {
      this.userId = userId;
   }
}
