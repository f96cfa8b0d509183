/*
 * Gathers the view ids that callers look up by name into one holder of constants, whose private
 * constructor keeps it from being instantiated.
 */
package app.shared.core;

import co.th.alsalin.android.R;

/**
 * The view ids that the screens, the dialog and the notification rows look up.
 */
public final class ViewIds {
    public static final int btn_notification = R.id.btn_notification;
    /**
     * The bell badge uses three texts: txt_noti_0 when signed in with no unread messages,
     * txt_noti_2_digit for a count such as 5, and txt_noti_3_digit, which the tests show reading
     * 99+ after 120 messages.
     */
    public static final int txt_noti_0 = R.id.txt_noti_0;
    public static final int txt_noti_2_digit = R.id.txt_noti_2_digit;
    public static final int txt_noti_3_digit = R.id.txt_noti_3_digit;
    public static final int txt_message = R.id.txt_message;
    public static final int txt_title = R.id.txt_title;
    public static final int txt_desc = R.id.txt_desc;
    public static final int txt_detail = R.id.txt_detail;
    public static final int txt_datetime = R.id.txt_datetime;
    public static final int btn_positive = R.id.btn_positive;
    public static final int btn_negative = R.id.btn_negative;

    private ViewIds() {
    }
}
