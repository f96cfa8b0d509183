/*
 * Shows an alert dialog with an optional title, an optional description and up to two buttons.
 * Each button runs a callback that receives the dialog. Builder gathers the text and callbacks and
 * calls Factory.create. Factory.create puts the title and description in the arguments bundle and
 * the button actions in fields. onCreateView then reads both to fill or hide each view and wire
 * the clicks, so the arguments and both actions must be set before the view is created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.shared.core.ViewIds;

import co.th.alsalin.android.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import push.dialog.DialogModel;

public final class AlertDialogFragment extends DialogFragment {
  /**
   * The single Factory instance; Builder.build creates every fragment through it.
   */
  public static final AlertDialogFragment.Factory factory = new AlertDialogFragment.Factory();

  private View rootView;
  /**
   * A null action hides its button, and a click on that button then does nothing.
   */
  private DialogModel positiveAction, negativeAction;
  private HashMap viewCache;

  public final void setPositiveAction(DialogModel dialogModel) {
    positiveAction = dialogModel;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.dialog_alert, container, false);
    Dialog dialog = getDialog();
    // Taps outside the dialog no longer dismiss it; when getDialog returns null there is no
    // dialog, so this step is skipped.
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(false);
    }

    // The arguments must be set, as Factory does. Bundle.getString returns "" for both a missing
    // and a null value, so a null title is also hidden.
    if (!Intrinsics.areEqual(getArguments().getString("title", ""), "")) {
      TextView titleView = (TextView) rootView.findViewById(ViewIds.txt_title);
      titleView.setText(getArguments().getString("title", ""));
      titleView.setVisibility(View.VISIBLE);
    } else {
      TextView titleView = (TextView) rootView.findViewById(ViewIds.txt_title);
      titleView.setVisibility(View.GONE);
    }

    if (!Intrinsics.areEqual(getArguments().getString("desc", ""), "")) {
      TextView descView = (TextView) rootView.findViewById(ViewIds.txt_desc);
      descView.setText(getArguments().getString("desc", ""));
      descView.setVisibility(View.VISIBLE);
    } else {
      TextView descView = (TextView) rootView.findViewById(ViewIds.txt_desc);
      descView.setVisibility(View.GONE);
    }

    if (positiveAction != null) {
      Button positiveButton = (Button) rootView.findViewById(ViewIds.btn_positive);
      positiveButton.setVisibility(View.VISIBLE);
      String positiveText;
      // A string resource id takes precedence over the plain text; Builder always passes a null
      // id, so its buttons show their text.
      if (positiveAction.getRes() != null) {
        Context context = getContext();
        positiveText = context.getString(positiveAction.getRes().intValue());
      } else {
        positiveText = positiveAction.getText().toString();
      }

      positiveButton.setText(positiveText);
    } else {
      Button positiveButton = (Button) rootView.findViewById(ViewIds.btn_positive);
      positiveButton.setVisibility(View.GONE);
    }

    if (negativeAction != null) {
      Button negativeButton = (Button) rootView.findViewById(ViewIds.btn_negative);
      negativeButton.setVisibility(View.VISIBLE);
      String negativeText;
      // Same choice as for the positive label: resource id first, then the text.
      if (negativeAction.getRes() != null) {
        Context context = getContext();
        negativeText = context.getString(negativeAction.getRes().intValue());
      } else {
        negativeText = negativeAction.getText().toString();
      }

      negativeButton.setText(negativeText);
    } else {
      Button negativeButton = (Button) rootView.findViewById(ViewIds.btn_negative);
      negativeButton.setVisibility(View.GONE);
    }

    ((Button) rootView.findViewById(ViewIds.btn_positive)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // Listeners are set even on hidden buttons, and this null check turns such a click into a
        // no-op. Nothing here dismisses the dialog, so a callback that should close it must
        // dismiss the Dialog it is given.
        if (positiveAction != null) {
          Function1<Dialog, Unit> callback = positiveAction.getCallback();
          Dialog shownDialog = getDialog();
          // Without a dialog the click throws a NullPointerException instead of running the
          // callback.
          if (shownDialog == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          callback.invoke(shownDialog);
        }

      }
    });
    ((Button) rootView.findViewById(ViewIds.btn_negative)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        if (negativeAction != null) {
          Function1<Dialog, Unit> callback = negativeAction.getCallback();
          Dialog shownDialog = getDialog();
          if (shownDialog == null) {
            Intrinsics.throwNpe();
            throw null;
          }

          callback.invoke(shownDialog);
        }

      }
    });
    return rootView;
  }

  /**
   * Null is accepted and hides the negative button.
   */
  public final void setNegativeAction(@Nullable DialogModel dialogModel) {
    negativeAction = dialogModel;
  }

  /**
   * Nothing is cleared while no cache map exists.
   */
  public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  public static final class Factory {
    /**
     * Only the enclosing class can construct it, and the shown code does so once, for the static
     * field.
     */
    private Factory() {
    }

    /**
     * Example: create("Oops", null, okModel, null) stores "Oops" and null, so the view shows the
     * title, hides the description and shows only the positive button.
     */
    public final AlertDialogFragment create(String title, String body, DialogModel button1, DialogModel button2) {
      AlertDialogFragment fragment = new AlertDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("title", title);
      bundle.putString("desc", body);
      fragment.setArguments(bundle);
      fragment.setPositiveAction(button1);
      fragment.setNegativeAction(button2);
      return fragment;
    }
  }

  public static class Builder {
    /**
     * Both default to empty, so a title or description that is never set is hidden.
     */
    private String title = "";
    private String desc = "";
    private DialogModel positiveAction, negativeAction;

    /**
     * Each call returns a new fragment, so setters called afterwards do not change fragments
     * already built.
     */
    public final AlertDialogFragment build() {
      return factory.create(title, desc, positiveAction, negativeAction);
    }


    @NotNull
    public final Builder setDesc(@NotNull String str) {
      desc = str;
      return this;
    }

    @NotNull
    public final Builder setNegative(@NotNull CharSequence str, @NotNull Function1<? super Dialog, Unit> func) {
      // A null resource id makes the dialog show str as the button label.
      negativeAction = new DialogModel(null, str, func);
      return this;
    }

    @NotNull
    public final Builder setPositive(@NotNull CharSequence str, @NotNull Function1<? super Dialog, Unit> func) {
      positiveAction = new DialogModel(null, str, func);
      return this;
    }

    @NotNull
    public final Builder setTitle(@NotNull String str) {
      title = str;
      return this;
    }
  }
}
