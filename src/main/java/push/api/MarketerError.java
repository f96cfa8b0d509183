package push.api;

import app.location.AppSettings;

import retrofit2.HttpException;

final class MarketerError implements e.b.q.d_2<Throwable> {
   final String userId;

    @Override
    public final void a(Throwable exception) {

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
