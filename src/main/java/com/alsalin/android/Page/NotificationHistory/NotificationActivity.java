/*
 * Shows the push-message history for the saved profile. onCreate connects the RecyclerView to the
 * adapter and starts the fetch. loadMessages asks the push service for the user's list on an IO
 * thread and hands the result to the adapter on the main thread. A tap fetches that message by id
 * and opens MainActivity with its type and link. Every subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.alsalin.android.Page.NotificationHistory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notifications.NotificationAdapter;
import app.storage.Storage;

import co.th.alsalin.android.R;

import com.alsalin.android.Core.BaseActivity;
import com.alsalin.android.Page.Main.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import push.api.ErrorLogger;
import push.api.PushClient;
import push.model.NotificationList;

/**
 * Lists the signed-in user's push messages; a click marks one read and opens its link.
 */
public final class NotificationActivity extends BaseActivity implements NotificationAdapter.OnItemClickListener {

    /**
     * Collects the list and per-tap requests so that they can all be cancelled together in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        adapter = new NotificationAdapter(this, this);
        RecyclerView list = findViewById(R.id.list_notifications);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        // The push server's user id is a string resource followed by the profile's token, so a
        // different token reads a different history.
        String user = getString(R.string.push_gears_user_id_prefix) + Storage.accessors.getProfileStore().getProfileOrEmpty().getToken();
        disposables.add(new PushClient().getGearsService().listPushMessages(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NotificationList>() {
                    @Override
                    public void accept(NotificationList notifications) {
                        // This runs on the main thread because of the observeOn above; the adapter
                        // drives views and must not be touched from the IO thread.
                        adapter.setItems(notifications);
                    }
                }, ErrorLogger.instance));
    }

    @Override
    public void onItemClick(View view, int id, String code, String link) {
        // There is no observeOn here: the response is only closed, which needs no main thread, and
        // the navigation below starts at once without waiting for the request.
        disposables.add(new PushClient().getGearsService().getPushMessage(id)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) {
                        // The body is closed without being read, which releases its connection.
                        body.close();
                    }
                }, ErrorLogger.instance));
        // Type and URL are the same extra keys that SplashScreenActivity and DeepLinkActivity hand
        // to MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Type", code);
        intent.putExtra("URL", link);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels pending calls, so their consumers never touch the adapter
        // after the screen is gone.
        disposables.dispose();
        super.onDestroy();
    }
}
