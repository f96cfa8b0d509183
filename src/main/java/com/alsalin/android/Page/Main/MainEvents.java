/*
 * Empty interface that MainPresenter implements; it declares no operations.
 */
package com.alsalin.android.Page.Main;

public interface MainEvents {

}
