/*
 * Presenter for the main screen's notification badge. It uses the stored profile to decide whether
 * the badge shows, fetches the unread count through PushClient, and passes results to MainView.
 */
package com.alsalin.android.Page.Main;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import push.model.UnreadResponse;
import push.api.PushClient;
import app.storage.Storage;

import co.th.alsalin.android.R;

import com.alsalin.android.Core.Application;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class MainPresenter implements MainEvents {

    private final MainView view;

    public MainPresenter(Activity a, FragmentManager fragmentManager, MainView view) {
        this.view = view;
        new CompositeDisposable();
    }

    /**
     * With a stored profile, the button is shown and the count is requested using a user id made
     * of the push_gears_user_id_prefix string followed by the profile token. The request runs on
     * io and the result arrives on the main thread. A null response or null count leaves the badge
     * unchanged. Without a profile, the button is hidden and the count is reset to 0.
     */
    public void loadNotificationCount() {
        if (Storage.accessors.getProfileStore().hasProfile()) {
            view.setNotificationVisible(true);
            Disposable disposable = new PushClient().getGearsService().getApplicationUser(Application.Companion.getContext().getString(R.string.push_gears_user_id_prefix) + Storage.accessors.getProfileStore().getProfile().getToken()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<UnreadResponse>() {
                @Override
                public final void accept(UnreadResponse unreadResponse) {
                    if (unreadResponse != null) {
                        Number unreadCount = unreadResponse.getUnreadCount();
                        if (unreadCount != null) {
                            view.setNotificationCount(unreadCount.intValue());
                        }
                    }
                }
            }, NoOpErrorHandler.INSTANCE);
            new CompositeDisposable().add(disposable);
            return;
        }
        view.setNotificationVisible(false);
        view.setNotificationCount(0);
    }

}
