/*
 * Runs Analytics against a Robolectric application. After init, send and logString append CSV rows
 * to a log file under the external cache dir. Init also removes old log files and empty folders. A
 * missing cache dir, or a plain file where the log root should be, makes every write do nothing
 * without throwing. Log files are found through one device folder and then one day folder, so the
 * tests expect a single folder at each level.
 */
package com.drateria.sdk.analytics;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes the first device folder and its first day folder, and returns the file whose name ends
     * with the suffix, or null if there is none. It throws if those folders were never created.
     */
    private File logFile(String suffix) {
        File[] devices = new File(context.getExternalCacheDir(), "Veridium/LOGDATA").listFiles();
        File[] days = devices[0].listFiles();
        for (File f : days[0].listFiles()) {
            if (f.getName().endsWith(suffix)) return f;
        }
        return null;
    }

    @Test
    public void sendAndLogStringWriteCsvRows() throws Exception {
        Analytics.init(context);
        Analytics.send("4FF", "export", "SUCCESS");
        Analytics.logString(Analytics.Verbosity.INFO, "4FF", "enrol", "{\"a\" : 1, \"b\" : 2}");
        Analytics.send("4FF", "exception", null);

        String csv = new String(Files.readAllBytes(logFile("_default_logfile.csv").toPath()));
        assertTrue(csv, csv.contains(",ANALYTICS,4FF,export,SUCCESS,"));
        // The comma inside the JSON comes back as a semicolon, so the message does not add a
        // column to the row.
        assertTrue(csv, csv.contains(",INFO,4FF,enrol,{\"a\" : 1; \"b\" : 2},"));
        // A null message is written as the text null.
        assertTrue(csv, csv.contains(",ANALYTICS,4FF,exception,null,"));
        assertNotNull(logFile("_default_datafile.dat"));
    }

    @Test
    public void initPrunesOldLogFilesAndEmptyDirs() throws Exception {
        File root = new File(context.getExternalCacheDir(), "Veridium/LOGDATA/dev");
        File day = new File(root, "old_default");
        File empty = new File(root, "empty");
        assertTrue(day.mkdirs() && empty.mkdirs());
        File old = new File(day, "a_logfile.csv");
        File oldOther = new File(day, "a_notes.txt");
        File recent = new File(day, "b_datafile.dat");
        for (File f : new File[]{old, oldOther, recent}) {
            Files.write(f.toPath(), "x".getBytes());
        }
        // This is just over six days old, while the recent file is exactly five days old, so the
        // pruning cutoff lies between them.
        long sixDays = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6) - 1000;
        assertTrue(old.setLastModified(sixDays) && oldOther.setLastModified(sixDays));
        recent.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(5));

        Analytics.init(context);

        // Only the old logfile.csv goes. The equally old .txt file stays, so pruning depends on
        // the file name as well as its age.
        assertFalse(old.exists());
        assertTrue(oldOther.exists());
        assertTrue(recent.exists());
        // A day folder with nothing in it is removed as well.
        assertFalse(empty.exists());
    }

    @Test
    public void noExternalStorageOrNoLogDirWritesNothing() throws Exception {
        // The wrapper returns itself as the application context, so init sees a null external
        // cache dir, and send must then not throw.
        Analytics.init(new ContextWrapper(context) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        Analytics.send("4FF", "export", "SUCCESS");

        // A plain file named like the log root stops the directory from being created. The later
        // send must not throw or replace the file.
        File blocker = new File(context.getExternalCacheDir(), "Veridium");
        Files.write(blocker.toPath(), "x".getBytes());
        Analytics.init(context);
        Analytics.send("4FF", "export", "SUCCESS");
        assertTrue(blocker.isFile());
    }
}
