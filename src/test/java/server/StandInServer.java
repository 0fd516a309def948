/*
 * A JUnit rule that starts a ResultsServer on stubs/data itself, not a copy, before each test and
 * stops it afterwards. get() gives null until before() has run.
 */
package server;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * Runs the results-server stand-in on the shipped data for one test, with the app pointed at it.
 */
public class StandInServer extends ExternalResource {
    private ResultsServer server;

    @Override
    protected void before() throws Exception {
        server = ResultsServer.start(new File("stubs/data"));
        System.setProperty("results.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("results.server");
        server.stop();
    }

    public ResultsServer get() {
        return server;
    }
}
