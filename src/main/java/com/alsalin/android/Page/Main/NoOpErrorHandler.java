package com.alsalin.android.Page.Main;

import e.b.q.d_2;

// Errors from the unread-count request are ignored.
final class NoOpErrorHandler<T> implements d_2<Throwable> {

    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void a(Throwable throwable) {
    }

}
