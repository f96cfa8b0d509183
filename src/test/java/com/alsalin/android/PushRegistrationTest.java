package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import push.api.ErrorParser;
import push.api.PushRegistration;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @After
    public void restoreApiUrl() throws Exception {
        // The 404 test repoints the API base URL, so it is put back for the tests that follow.
        System.setProperty("push.api.url", Console.url("/sv_app_noti/api/"));
    }

    @Test
    public void existingUserAnswering400StillGetsTheDeviceAndNoProfileSendsNothing() throws Exception {
        AppHost.serve(0);
        PushRegistration.registrar.registerInfluencer();

        MainActivityTest.signIn("r1");
        // Creating the user first makes the app's own create call get a 400.
        Console.post("/sv_app_noti/api/application_user/create_new_user", "unique_id", "user_r1", "type_user", "Marketer");
        PushRegistration.registrar.registerInfluencer();

        // The device list must hold exactly one token of word characters.
        assertTrue(AppHost.waitFor(() -> Console.user("user_r1").matches(".*\"devices\":\\[\"\\w+\"].*")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Error: The user user_r1 already exists.")));
        assertFalse(Console.user("user_").contains("unique_id"));
    }

    @Test
    public void otherErrorIsLoggedWithTheMessageFromTheErrorBody() throws Exception {
        System.setProperty("push.api.url", Console.url("/sv_app_noti/api/gone/"));
        MainActivityTest.signIn("r2");

        PushRegistration.registrar.registerMarketer();

        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.equals("Error: No such call: POST gone/application_user/create_new_user"))));
        assertFalse(Console.user("user_r2").contains("unique_id"));
    }

    @Test
    public void errorParserFallsBackForBodiesItCannotRead() {
        // A non-JSON body yields Gson's parse message; an IOException yields its own message.
        HttpException notJson = new HttpException(Response.error(500, ResponseBody.create(null, "oops")));
        assertTrue(ErrorParser.INSTANCE.getErrorMessage(notJson).contains("Expected BEGIN_OBJECT"));
        assertEquals("offline", ErrorParser.INSTANCE.getErrorMessage(new IOException("offline")));
    }
}
