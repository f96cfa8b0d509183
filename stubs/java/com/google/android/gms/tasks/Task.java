/*
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not served
 * here): the result of a finished call, handed to its listeners as soon as they are added.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Calls the listener immediately; Play services delivers it on the main thread.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (successful) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
