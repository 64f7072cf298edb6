package kd.epm.emr.support;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Prints the plain closing line of a test run, which `mvn -q test` would otherwise keep quiet.
 * Counts add up over the runs of one fork, so the last line printed covers them all.
 */
public class SummaryListener extends RunListener {
    private static int run, failed, skipped;

    @Override
    public void testRunFinished(Result result) {
        run += result.getRunCount();
        failed += result.getFailureCount();
        skipped += result.getIgnoreCount();
        System.out.println("Tests: " + (run - failed) + " passed, " + failed + " failed, " + skipped + " skipped");
    }
}
