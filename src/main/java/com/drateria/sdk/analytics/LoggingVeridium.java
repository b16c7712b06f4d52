/*
 * Writes analytics events as CSV rows and binary payloads as Base64 blocks into a per-device,
 * per-day, per-label directory under the app's external cache dir. The constructor first prunes
 * old or oversized log files and empty directories, then computes the current directory. The log
 * and data files are created lazily on the first write and reused until set_log_label or split_log
 * recomputes the directory and drops both file handles. Each write opens its file in append mode
 * and closes it again.
 */
package com.drateria.sdk.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LoggingVeridium implements IAnalytics {

    private final String LOG_TAG = LoggingVeridium.class.getSimpleName();
    private final Context analyticsContext;
    private final String android_id;
    private final String device_model;
    /**
     * Relative path that is joined to the external cache dir by string concatenation, so it needs
     * its leading slash.
     */
    private static final String log_root = "/Veridium/LOGDATA";
    /**
     * Age limit in whole days; a .csv or .dat file is deleted at cleanup once its age exceeds it.
     */
    private static final int day_log_limit = 5;
    /**
     * 200,000,000 bytes; a larger .csv or .dat file is deleted at cleanup, which runs only in the
     * constructor.
     */
    private static final long max_log_size_bytes = 200000000l;

    private File log_dir;
    private File logFile;
    private File dataFile;
    private String log_label = "default";

    /**
     * android_id and device_model must be set before updateLogDir, because the directory path is
     * built from them.
     */
    public LoggingVeridium(Context context) {
        analyticsContext = context;
        // Used both as a directory name part and as the last column of every CSV row.
        android_id = Settings.Secure.getString(analyticsContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_model = deviceIDString();
        cleanLogs();
        updateLogDir();
    }

    private Long getTimeNow(){
        Date date = Calendar.getInstance().getTime();
        return date.getTime();
    }

    /**
     * Hex of epoch milliseconds, e.g. 4096 ms gives "1000"; used as the file-name prefix and
     * inside data identifiers.
     */
    private String getTimeNowHex(){
        return Long.toHexString(getTimeNow());
    }

    private String getDateString(){
        Date date = Calendar.getInstance().getTime();
        // A fixed locale keeps the date text the same whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        return sdf.format(date);
    }

    private String getDateAndTimeString(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.UK);
        return sdf.format(date);
    }

    /**
     * Path example: <external cache>/Veridium/LOGDATA/<manufacturer>_<model>_<android
     * id>/<yyyy-MM-dd>_<label>/.
     */
    private void updateLogDir() {
        String logDirExt = log_root+ "/"
                + device_model + "_" + android_id
                + "/" + this.getDateString()
                + "_" + this.log_label
                + "/";
        File sdcard = this.analyticsContext.getExternalCacheDir();
        // Without external storage there is no log dir, and nothing is written.
        this.log_dir = sdcard == null ? null : new File(sdcard.getAbsolutePath() + logDirExt);
        // Clearing both handles makes the next write create fresh files in the new directory.
        logFile = null;
        dataFile = null;
    }

    /**
     * Removes spaces and parentheses from both parts, e.g. a MODEL of "X 1 (5G)" becomes "X15G",
     * and joins them as manufacturer_model.
     */
    private String deviceIDString(){
        String model = android.os.Build.MODEL;
        model = model.replaceAll(" ", "");
        model = model.replaceAll("[(]", "");
        model = model.replaceAll("[)]", "");
        String manufacturer = android.os.Build.MANUFACTURER;
        manufacturer = manufacturer.replaceAll(" ", "");
        manufacturer = manufacturer.replaceAll("[(]", "");
        manufacturer = manufacturer.replaceAll("[)]", "");
        return manufacturer + "_" + model;
    }

    @Override
    public void provide_credentials(String identity, String secret) {

    }

    @Override
    public void send(String severity, String subjectId, String message) {
        // "ANALYTICS" fills the first field (Verbosity in the header), the given severity the
        // second and subjectId the third.
        this.log_string("ANALYTICS", severity, subjectId, message);
    }

    /**
     * Returns without creating anything when there is no directory or mkdirs fails, and the
     * writers then skip because their handle is still null. A file is recreated only if its handle
     * is null or the file has vanished, and a pair created together shares one hex prefix.
     */
    private void maybe_create_log_files() {
        if (this.log_dir == null) return;
        if (!this.log_dir.exists() && !this.log_dir.mkdirs()) return;

        String timeNowHex = getTimeNowHex();
        String infoString = "veridium log file created " + this.getDateAndTimeString()
                + "\nlabel:" + this.log_label;

        if (this.logFile == null || !this.logFile.exists()) {
            String fName = timeNowHex + "_" + this.log_label + "_logfile.csv";
            this.logFile = new File(log_dir, fName);
            // Asks the media scanner to index the path; this is sent before any content is
            // written.
            analyticsContext.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(this.logFile))
            );
            try (FileWriter fWriter = new FileWriter(logFile, true)) {
                fWriter.write(infoString + "\n");
                fWriter.write("Time, Verbosity, Component, Tag, Message, Model, Unique ID\n");
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not write to log file" , e);
            }

        }

        if (this.dataFile == null || !this.dataFile.exists()) {
            String fName = timeNowHex + "_" + this.log_label + "_datafile.dat";
            this.dataFile = new File(log_dir, fName);
            analyticsContext.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(this.dataFile))
            );

            try (FileWriter fWriter = new FileWriter(dataFile, true)) {
                fWriter.write(infoString + "\n");
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not write to log file" , e);
            }
        }
    }

    /**
     * Deletes only directories that were already empty when listed; files are never touched.
     * Because the listing happens before recursing, a parent emptied during this pass survives
     * until the next run: with LOGDATA/dev/day/ empty, day is removed but dev stays.
     */
    void deleteEmptyRecursive(File f) throws RuntimeException {
        if (f.isDirectory()) {
            File[] children_files = f.listFiles();
            // listFiles returns null on an I/O error, so the subtree is skipped.
            if (children_files == null) return;
            if (children_files.length == 0){
                Log.d(LOG_TAG, "removing empty log dir " + f.getName());
                f.delete();
                return;
            }
            for (File child : children_files)
                deleteEmptyRecursive(child);
        }
    }

    /**
     * Only .csv and .dat files are deleted, and directories are left for deleteEmptyRecursive.
     */
    public void removeLogsRecursive(File f) throws RuntimeException {
        if (!f.exists()) return;
        File[] children_files = f.listFiles();
        if (children_files == null) return;
        for (File child : children_files) {
            if (child.isDirectory())
                this.removeLogsRecursive(child);
            else {
                if (child.getName().endsWith(".dat") || child.getName().endsWith(".csv")) {
                    Date childDate = new Date(child.lastModified());
                    long diff = getTimeNow() - childDate.getTime();
                    // Age is truncated to whole days: a file modified 5 days and 23 hours ago
                    // gives 5, which is not above the limit, so it is kept.
                    long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                    if ((diffDays > day_log_limit) || (child.length() > max_log_size_bytes)) {
                        Log.d(LOG_TAG, "removing log file " + child.getName());
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * A RuntimeException from file access is logged and swallowed, so a failed cleanup never stops
     * construction.
     */
    private void cleanLogs() {
        try {
            File sdcard = analyticsContext.getExternalCacheDir();

            if (sdcard != null) {
                File target = new File(sdcard.getAbsolutePath() + log_root);
                removeLogsRecursive(target);
                deleteEmptyRecursive(target);
            }
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Exception trying to remove old log files", e);
        }
    }

    @Override
    public void log_data(byte[] message, String severity, String subjectId, String identifier, String description) {
        // Called before log_string so that dataFile exists for the write below; the second call
        // made through logString finds both files already there.
        maybe_create_log_files();

        String timeNowHex = getTimeNowHex();
        description = description.replaceAll(",",";");
        String identString = timeNowHex + "_" + description;
        // The CSV message gets the hex time twice: with hex "abc" and description "a,b",
        // identString is "abc_a;b", the CSV message is "abcabc_a;b", and the data file gets
        // "message:{abc_a;b}".
        this.log_string(severity, subjectId, identifier, timeNowHex + identString);
        // No data file when the log dir could not be made.
        if (dataFile == null) return;
        try (FileWriter fWriter = new FileWriter(dataFile, true)) {
            // NO_WRAP keeps each block on a single line.
            String b64 = Base64.encodeToString(message, Base64.NO_WRAP);
            fWriter.write("message:{"+identString+"}\n");
            fWriter.write("block:{" + b64 + "}\n");
        } catch (IOException e) {
            Log.e(LOG_TAG,"Could not write to data log file", e);
        }
    }

    @Override
    public void log_string(String severity, String subjectId, String identifier, String description) {
        // Commas become semicolons in every field, so no field adds CSV columns.
        severity = severity.replaceAll(",",";");
        subjectId = subjectId.replaceAll(",",";");
        identifier = identifier.replaceAll(",",";");
        description = description.replaceAll(",",";");
        // The columns follow the header written in maybe_create_log_files: time, three caller
        // fields, message, model, id.
        String logString = this.getDateAndTimeString() + "," +
                severity + "," + subjectId + "," + identifier + "," + description +"," +
                this.device_model + "," + this.android_id;
        this.logString(logString);
    }

    private void logString(String string) {
        this.maybe_create_log_files();
        // No log file when the log dir could not be made.
        if (logFile == null) return;
        try (FileWriter fWriter = new FileWriter(logFile, true)) {
            fWriter.write(string + "\n");
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not write to string log file", e);
        }
    }

    /**
     * The label becomes part of the directory name and of both file names.
     */
    @Override
    public void set_log_label(String logLabel) {
        this.log_label = logLabel;
        this.updateLogDir();
    }

    @Override
    public void split_log() {
        // With the same date and label, the directory is the same, but the new files get a new hex
        // time prefix.
        this.updateLogDir();
    }
}
