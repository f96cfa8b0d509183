/*
 * Turns a throwable into a readable message. For a Retrofit HttpException it reads the error body,
 * parses it as ModelError with one shared Gson instance and returns errors.message. Any other
 * throwable, or any failure along that path, yields the throwable's own message.
 */
package push.api;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public final class ErrorParser {
   public static final ErrorParser INSTANCE = new ErrorParser();
   private static final Gson gson = new Gson();

   private ErrorParser() {
   }

   /**
    * A syntax error returns Gson's message. A body without "errors" makes getErrors() null, and
    * the resulting NullPointerException reaches getErrorMessage's catch instead.
    */
   private final String extractMessage(String json) {
      try {
         return gson.fromJson(json, ModelError.class).getErrors().getMessage();
      } catch (JsonSyntaxException exception) {
         return String.valueOf(exception.getMessage());
      }
   }

   public final String getErrorMessage(Throwable e) {
      try {
         // String.valueOf turns a missing message into the text "null", so this path never returns
         // null.
         if (!(e instanceof HttpException)) {
            return String.valueOf(e.getMessage());
         }

         // A missing response or error body fails here and falls back to the exception's message
         Response<?> response = ((HttpException) e).response();
         ResponseBody errorBody = response.errorBody();
         String dataMessage = errorBody.string();
         return extractMessage(dataMessage);
      } catch (Exception exception) {
         return String.valueOf(e.getMessage());
      }
   }

   /**
    * Mirrors an error body shaped like {"errors":{"message":...},"data":...}; only errors.message
    * is ever read.
    */
   public static final class ModelError {
      private ErrorDetail errors;
      private String data;

      public final ErrorDetail getErrors() {
         return this.errors;
      }

      @Override
      public boolean equals(Object other) {
         if(this != other) {
            boolean equal;
            compare: {
               if(other instanceof ModelError) {
                  ModelError error = (ModelError)other;
                  // ErrorDetail has no equals of its own, so errors match only when both are the
                  // same object or both are null.
                  if(Intrinsics.areEqual(this.errors, error.errors) && Intrinsics.areEqual((Object)this.data, (Object)error.data)) {
                     equal = true;
                     break compare;
                  }
               }

               equal = false;
            }

            if(!equal) {
               return false;
            }
         }

         return true;
      }

      @Override
      public int hashCode() {
         ErrorDetail detail = this.errors;
         // Combines as hash(errors)*31 + hash(data), with nulls counting 0; when both are null the
         // result is 0.
         int result = (detail != null?detail.hashCode():0) * 31;
         String dataValue = this.data;
         return result + (dataValue != null?dataValue.hashCode():0);
      }

      @Override
      public String toString() {
         return "ModelError(errors=" + this.errors + ", data=" + this.data + ")";
      }

      public static final class ErrorDetail {
         private String message;

         public final String getMessage() {
            return this.message;
         }
      }
   }
}
