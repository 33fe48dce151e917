package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;

import com.intel.context.auth.AuthCallback;
import com.intel.context.auth.AuthInternal;
import com.intel.context.auth.Provider;
import com.intel.context.auth.Token;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private CloudFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new CloudFixture();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void initExchangesTheAccountTokenAndReleaseForgetsIt() throws Exception {
        assertTrue(fx.authorize());
        Auth auth = Auth.getInstance(fx.activity);
        assertTrue(auth.isInit());
        assertTrue(auth.isInit("client-1", "secret-1", "context:all"));
        assertEquals("Bearer", AuthInternal.getInstance(fx.app).getAccessToken().getTokenType());

        auth.release();
        assertFalse(auth.isInit());
    }

    @Test
    public void aMalformedAssertionIsRefusedAndReported() throws Exception {
        final ContextError[] error = new ContextError[1];
        Auth.getInstance(fx.activity).init("client-1", "secret-1", "http://localhost/cb", "context:all",
                new Token("", Provider.GOOGLE), new AuthCallback() {
                    public void onSuccess() { }
                    public void onError(ContextError e) { error[0] = e; }
                    public void onExpired() { }
                });
        CloudFixture.await(() -> error[0] != null);
        assertEquals(ErrorCode.CLOUD_SERVICE_ERROR, error[0].getCode());
        assertFalse(Auth.getInstance(fx.activity).isInit());
    }

    @Test
    public void missingArgumentsOrAccountAreRefused() throws Exception {
        try {
            Auth.getInstance(fx.activity).init("client-1", "", "http://localhost/cb", "context:all", null);
            fail("an empty client secret was taken");
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid clientSecret parameter", expected.getMessage());
        }
        shadowOf(AccountManager.get(fx.app)).removeAllAccounts();
        assertFalse(fx.authorize());
        assertEquals(ErrorCode.INVALID_PARAMETER, fx.error.getCode());
    }
}
