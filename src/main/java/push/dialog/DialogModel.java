/*
 * Immutable value holding an optional res, optional text and optional callback taking a Dialog,
 * with equals, hashCode and toString over all three fields. The mask constructor nulls chosen
 * arguments, and the no-argument constructor uses it to leave every field null.
 */
package push.dialog;

import android.app.Dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogModel {

    public final Function1<Dialog, Unit> getCallback() {
        return callback;
    }

    private final Function1<Dialog, Unit> callback;

    private final Integer res;

    public final Integer getRes() {
        return res;
    }

    private final CharSequence text;

    public final CharSequence getText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            boolean equal;
            compare: {
                if (other instanceof DialogModel) {
                    DialogModel model = (DialogModel)other;
                    // All three fields must match, and a null field equals only null.
                    if (Intrinsics.areEqual(this.res, model.res) && Intrinsics.areEqual(this.text, model.text) && Intrinsics.areEqual(this.callback, model.callback)) {
                        equal = true;
                        break compare;
                    }
                }

                equal = false;
            }

            if (!equal) {
                return false;
            }
        }

        return true;
    }

    public DialogModel(Integer res, CharSequence text, Function1<? super Dialog, Unit> callback) {
        this.res = res;
        this.text = text;
        // The cast is sound because a function that accepts any supertype of Dialog also accepts a
        // Dialog.
        this.callback = (Function1<Dialog, Unit>) callback;
    }

    @Override
    public int hashCode() {
        Integer resValue = this.res;
        // Combines as (hash(res)*31 + hash(text))*31 + hash(callback), with nulls counting 0; when
        // all three are null the result is 0.
        int result = (resValue != null ? resValue.hashCode() : 0) * 31;
        CharSequence textValue = this.text;
        result = (result + (textValue != null ? textValue.hashCode() : 0)) * 31;
        Function1<Dialog, Unit> callbackValue = this.callback;
        return result + (callbackValue != null ? callbackValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DialogModel(res=" + this.res + ", text=" + this.text + ", callback=" + this.callback + ")";
    }

    /**
     * Bit 1 nulls res, bit 2 nulls text and bit 4 nulls callback; mask 5 keeps only text.
     */
    public DialogModel(Integer res, CharSequence text, Function1 callback, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : res, (mask & 2) != 0 ? null : text, (mask & 4) != 0 ? null : callback);
    }

    public DialogModel() {
        // Mask 7 sets all three bits, so res, text and callback are all null.
        this((Integer)null, (CharSequence)null, (Function1)null, 7, (DefaultConstructorMarker)null);
    }
}
