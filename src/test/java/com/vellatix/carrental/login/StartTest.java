/*
 * Shows the splash routing. With no saved login it opens the login screen. Once a login has stored
 * account id 1, a restart opens the main screen and sets the push alias again.
 */
package com.vellatix.carrental.login;

import static org.junit.Assert.assertEquals;

import com.vellatix.carrental.MainActivity_;

import org.junit.Test;

public class StartTest extends AccountFlows {

    @Test
    public void splashOpensLoginScreenUntilALoginIsSaved() throws Exception {
        assertEquals(LoginActivity_.class.getName(), start().getComponent().getClassName());
        login();
        waitUntil(() -> "1".equals(AccountManager.getInstance().getId()));

        assertEquals(MainActivity_.class.getName(), restart().getComponent().getClassName());
        waitUntil(() -> pushAlias("company_1"));
    }
}
