/*
 * Starts the backend as a separate java process once per test run and stops it when the run ends.
 * The process is held in a static field so that testRunFinished can reach the one that
 * testRunStarted launched. testRunStarted returns only once the backend accepts TCP connections on
 * both port 80 and port 443.
 */
package com.info.apnasewakendra;

import java.io.File;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in backend (stubs/) as its own process for the test run and stops it after.
 * Its output, where its SMS gateway writes each OTP, goes to target/stand-in/out.log.
 */
public class StandInRun extends RunListener {

    static Process process;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // The single source file is run with the launcher of the JVM running the tests, so no
        // separate compile step is needed.
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "stubs/StandInBackend.java", "stubs/store.txt",
                "target/stand-in/server.p12", "changeit")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in/out.log"))
                .start();
        // The shutdown hook kills the backend even when the JVM ends without testRunFinished, so
        // the ports are not left taken.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // One 60-second budget covers both ports, and each refused connection is retried after 200
        // ms. A backend process that has already exited fails the run at once instead of waiting
        // out the budget.
        long deadline = System.currentTimeMillis() + 60000;
        for (int port : new int[]{80, 443}) {
            while (true) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException("the stand-in backend did not start", e);
                    }
                    Thread.sleep(200);
                }
            }
        }
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        // Waiting for the exit means the process is gone before the run is reported finished.
        process.destroy();
        process.waitFor();
    }
}
