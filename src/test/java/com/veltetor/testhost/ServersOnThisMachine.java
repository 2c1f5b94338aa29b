package com.veltetor.testhost;

import com.veltetor.utils.ServerUrlConfig;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that start the browser page: every server address the program builds goes to
 * a port on this machine where nothing listens (the discard port), before the test's own set-up.
 */
public abstract class ServersOnThisMachine {

    @Before
    public void pointServersAtThisMachine() {
        ServerUrlConfig.setDebugHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
    }
}
