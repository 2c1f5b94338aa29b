package com.veltetor;

import android.text.TextUtils;

import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.compats.CompatBrowser;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Captures uncaught exceptions and forwards a summarised crash report to the
 * statistics backend before handing the exception to the previous handler.
 *
 * <p>The report includes:
 * <ul>
 *   <li>User ID, IMEI and PassId</li>
 *   <li>The thread that threw</li>
 *   <li>The most recent tracking event name</li>
 *   <li>A trimmed thread dump for pthread_create OOM cases</li>
 * </ul>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String LOG_CATEGORY = "browser";

    /** Previously installed handler – we chain to it after reporting. */
    Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Install the handler as the default uncaught-exception handler.
     */
    public static void install() {
        CrashHandler handler = new CrashHandler();
        // The previous handler is read before this one is set so that chaining can reach it.
        // Calling install twice adds a second layer, and each crash is then reported twice.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Build and submit a crash report for the given throwable.
     */
    private void reportCrash(Thread thread, Throwable error) {
        String report = buildCrashReport(thread, error);
        // The report travels as the message of a new Throwable. The original trace is text inside
        // it, while the wrapper's own trace points here.
        TJUtils.reportException(LOG_CATEGORY, new Throwable(report));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // A failing report must not stop the previous handler from running, so exceptions from
        // reporting are caught and printed.
        try {
            reportCrash(thread, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when no handler was installed before install(); then nothing runs after the
        // report.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        }
    }

    /**
     * Compose the human-readable context block that precedes the stack trace.
     * Format:
     * <pre>
     * _UID_IMEI_PASSID
     * ThreadName:...
     * lastKey:...
     * allThreads:...
     * </pre>
     */
    public static String buildReport(Thread thread, String stackTrace) {
        StringBuilder report = new StringBuilder();
        // Fields follow a leading '_' and are joined with '_', so an empty value leaves two
        // underscores together and positions stay fixed, e.g. "_12__7" when the IMEI is empty. A
        // null value is appended as "null".
        report.append('_')
              .append(CommonTJUtils.getUid(CompatBrowser.getApplication()))
              .append('_')
              .append(CommonTJUtils.getImei(CompatBrowser.getApplication()))
              .append('_')
              .append(AccountPrefs.getInstance().getPassId());

        if (thread != null) {
            report.append('\n').append("ThreadName:").append(thread.getName());
        }
        if (!TextUtils.isEmpty(TJUtils.lastEventName)) {
            report.append('\n').append("lastKey:").append(TJUtils.lastEventName);
        }

        String threadDump = dumpThreads(stackTrace);
        if (!TextUtils.isEmpty(threadDump)) {
            report.append('\n').append("allThreads:\n").append(threadDump);
        }

        return report.toString();
    }

    /**
     * Build the final report: the context block followed by the throwable's stack trace.
     */
    private String buildCrashReport(Thread thread, Throwable error) {
        String stackTrace = stackTraceOf(error);
        StringBuilder report = new StringBuilder();
        report.append('\n').append(buildReport(thread, stackTrace));
        report.append('\n').append(stackTrace);
        return report.toString();
    }

    /**
     * Convert a {@link Throwable}'s stack trace to a string (null-safe, closes its writers).
     */
    public String stackTraceOf(Throwable error) {
        // A null throwable gives an empty trace, which also makes dumpThreads return an empty
        // string.
        if (error == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        error.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    /**
     * For pthread_create OOM crashes, lists the threads whose names have four
     * dash-separated parts with a second part between 100 and 150, together with
     * their stack frames outside {@code java.*}.
     * Returns an empty string for any other error type.
     */
    public static String dumpThreads(String stackTrace) {
        if (TextUtils.isEmpty(stackTrace)) {
            return "";
        }

        StringBuilder report = new StringBuilder();

        // Matching is on trace text, so a "Caused by:" line carrying this message also triggers
        // the dump.
        if (stackTrace.contains("java.lang.OutOfMemoryError: pthread_create")) {
            // Walk up to the root thread group.
            ThreadGroup group = null;
            // Climbing to the root group lets enumerate see every thread, not only those in the
            // current group.
            ThreadGroup parent = Thread.currentThread().getThreadGroup();
            while (parent != null) {
                group = parent;
                parent = parent.getParent();
            }
            if (group == null) {
                return "";
            }

            // activeCount is only an estimate and enumerate silently drops threads that do not
            // fit, so the buffer is doubled to leave room for threads started meanwhile.
            Thread[] buffer = new Thread[group.activeCount() * 2];
            int count = group.enumerate(buffer);
            // This count comes from a second activeCount call and can differ from count.
            report.append("threadCount:" + group.activeCount() + "\n;ThreadName:");
            Thread[] threads = new Thread[count];
            System.arraycopy(buffer, 0, threads, 0, count);
            for (Thread thread : threads) {
                if (thread == null) {
                    continue;
                }
                String name = thread.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Only names with exactly four parts pass. String.split drops trailing empty
                // parts, so "a-120-b-" yields three parts and is skipped.
                String[] parts = name.split("-");
                if (parts == null || parts.length != 4) {
                    continue;
                }
                try {
                    // A non-numeric part throws and is skipped. The range is inclusive: 100 and
                    // 150 pass, 99 does not.
                    int threadSeq = Integer.parseInt(parts[1]);
                    if (threadSeq < 100 || threadSeq > 150) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                report.append(name + "\n");
                for (StackTraceElement element : thread.getStackTrace()) {
                    if (element != null) {
                        String cls = element.getClassName();
                        // Each frame is written as class name and line number only. java.* frames
                        // are left out, but android.* frames are kept.
                        if (!TextUtils.isEmpty(cls) && !cls.startsWith("java.")) {
                            report.append(element.getClassName() + "(" + element.getLineNumber() + ")\n");
                        }
                    }
                }
            }
        }

        return report.toString();
    }
}
