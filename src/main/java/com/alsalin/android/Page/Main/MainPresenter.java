package com.alsalin.android.Page.Main;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import push.model.UnreadResponse;
import app.shared.core.network.RequestClient;
import app.storage.Storage;

import co.th.alsalin.android.R;

import com.alsalin.android.Core.Application;

import e.b.q.d_2;

public final class MainPresenter implements MainEvents {

    private final MainView view;

    public MainPresenter(Activity a, FragmentManager fragmentManager, MainView view) {
        this.view = view;
        new e.b.o.a_2();
    }

    public void loadNotificationCount() {
        if (Storage.accessors.getProfileStore().isLoggedIn()) {
            view.setNotificationVisible(true);
            e.b.o.b_2 disposable = new RequestClient().apiPushGears().getUnread(Application.Companion.getContext().getString(R.string.push_gears_user_id_prefix) + Storage.accessors.getProfileStore().getProfile().getId()).a(e.b.n.b.a_2.a()).b(e.b.u.b_2.b()).a(new d_2<UnreadResponse>() {
                @Override
                public final void a(UnreadResponse unreadResponse) {
                    if (unreadResponse != null) {
                        Number unreadCount = unreadResponse.getUnreadCount();
                        if (unreadCount != null) {
                            view.setNotificationCount(unreadCount.intValue());
                        }
                    }
                }
            }, NoOpErrorHandler.INSTANCE);
            new e.b.o.a_2().c(disposable);
            return;
        }
        view.setNotificationVisible(false);
        view.setNotificationCount(0);
    }

}
