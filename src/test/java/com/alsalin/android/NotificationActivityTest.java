package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.th.alsalin.android.R;
import com.alsalin.android.Page.Main.MainActivity;
import com.alsalin.android.Page.NotificationHistory.NotificationActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void listsMessagesWithUnreadMarkedAndClickMarksReadAndOpensLink() throws Exception {
        AppHost.serve(0);
        MainActivityTest.signIn("n1");
        Console.send("user_n1", "Old news", "inside", "https://a.example/old");
        Console.send("user_n1", "Sale today", "outside", "https://shop.example/sale");
        // Fetching one message by the id pulled from the send reply marks it read, so only Seen
        // starts out read.
        String read = Console.get("/sv_app_noti/api/push_message/" + Console.send("user_n1", "Seen", "inside", "")
                .replaceAll(".*\"id\":(\\d+).*", "$1"));
        assertTrue(read.contains("\"is_read\":1"));

        NotificationActivity history = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.list_notifications);
        // Rows are bound asynchronously, so the main looper is run until three appear or ten
        // seconds pass.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 3));

        // Newest first: Seen, Sale today, Old news; Seen is read and so has no dot.
        TextView newest = list.getChildAt(0).findViewById(R.id.txt_title);
        assertEquals("Seen", newest.getText().toString());
        TextView unread = list.getChildAt(1).findViewById(R.id.txt_title);
        assertEquals("● Sale today", unread.getText().toString());
        assertEquals("Body of Sale today", ((TextView) list.getChildAt(1).findViewById(R.id.txt_detail)).getText().toString());
        assertFalse(((TextView) list.getChildAt(1).findViewById(R.id.txt_datetime)).getText().toString().isEmpty());

        list.getChildAt(1).performClick();

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("outside", main.getStringExtra("Type"));
        assertEquals("https://shop.example/sale", main.getStringExtra("URL"));
        // Unread falls from two, Sale today and Old news, to one once the tapped row is marked
        // read.
        assertTrue(AppHost.waitFor(() -> Console.user("user_n1").contains("\"unread_count\":1")));
    }
}
