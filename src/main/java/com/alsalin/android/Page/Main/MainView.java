/*
 * Callbacks MainPresenter uses to update the notification button and its count badge.
 */
package com.alsalin.android.Page.Main;

public interface MainView {

    void setNotificationCount(int count);

    void setNotificationVisible(boolean visible);

}
