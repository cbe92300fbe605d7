package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vellatix.carrental.AppTest;
import com.vellatix.carrental.MainActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void splashEndsOnLoginScreenAndSeededAccountLogsIn() {
        launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        assertEquals(LoginActivity_.class.getName(), waitForStarted().getComponent().getClassName());

        MainActivity_ main = login();
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(main.getClass() == MainActivity_.class);
    }
}
