/*
 * Shared singleton passed as the error consumer in MainPresenter, so a failed request leaves the
 * badge as it was.
 */
package com.alsalin.android.Page.Main;

import io.reactivex.functions.Consumer;

// Errors from the unread-count request are ignored.
final class NoOpErrorHandler<T> implements Consumer<Throwable> {

    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void accept(Throwable throwable) {
    }

}
