/*
 * Static logging helper: verbose, debug and info only echo to logcat when enabled is set, while
 * warn and error echo to logcat under the same flag and also always append a timestamped line to a
 * per-day text file through writeLog. writeLog picks the log subdirectory, appends the line and
 * then calls deleteOldLogs. deleteOldLogs reads the logDirectory and logExtension values that
 * writeLog uses and prunes the oldest files in that directory. The base directory comes from the
 * external files directory of x.app().
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 记录日志文本记录类
 *
 */
public class FileLogger {

    // 是否连同logcat一起记录
    public static boolean enabled;

    // 最大的日志数
    private static int maxLogFiles = 5;
    /**
     * Set by writeLog on each call and read by deleteOldLogs right afterward; it holds a relative
     * path such as "/bkcontrol/" that is appended to the external files directory.
     */
    private static String logDirectory;

    @SuppressLint({"SdCardPath", "SimpleDateFormat"})

    private static String logExtension = ".txt";

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day stamp used as the log file name, so each calendar day gets its own file and the names
     * sort in date order, which deleteOldLogs relies on.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    public static void verbose(String tag, String msg) {

        if (enabled) {
            // A null or empty message is replaced with a placeholder for the logcat output.
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }

    }

    public static void debug(String tag, String msg) {

        if (enabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void info(String tag, String msg) {

        if (enabled) {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }

    }

    public static void warn(String tag, String msg) {

        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // Runs even when enabled is false; in that case msg was not substituted, so a null msg
        // reaches the file as the text null through string concatenation.
        writeLog("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {

        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeLog("error的日志", tag, msg);
    }

    /**
     * Builds one line of the form "date time type tag msg", resolves the directory, appends the
     * line to today's file and then prunes old files.
     */
    private static void writeLog(String type, String tag, String msg) {
        Date date = new Date();
        String strDay = dayFormat.format(date);
        String mLog = dateTimeFormat.format(date) + " " + type + " " + tag + " " + msg;
        // The switch expression is a fixed string, so every call takes the "cn.bkw_fire_control"
        // case and logDirectory becomes "/bkcontrol/"; the default branch is reached only if no
        // case equals that string.
        switch ("cn.bkw_fire_control") {
            case "com.prisavan_abuilding":
                logDirectory = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logDirectory = "/registaccountantlog/";
                break;
            case "com.prisavan_junioraccountant":
                logDirectory = "/junioraccountantlog/";
                break;
            case "com.prisavan_fire":
                logDirectory = "/firelog/";
                break;
            case "com.prisavan_security":
                logDirectory = "/securitylog/";
                break;
            case "com.prisavan_erjian":
                logDirectory = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logDirectory = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logDirectory = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logDirectory = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logDirectory = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logDirectory = "/banklog/";
                break;
            case "com.prisavan_futures":
                logDirectory = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logDirectory = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logDirectory = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logDirectory = "/costlog/";
                break;
            case "bkw_fire_control":
                logDirectory = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logDirectory = "/bktkabuilding/";
                break;
            case "cn.bkw_fire_control":
                logDirectory = "/bkcontrol/";
                break;
            case "cn.bkw_cpa":
                logDirectory = "/bktkcpa/";
                break;
            case "com.prisavan_abuildingtfw":
                logDirectory = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDirectory = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDirectory = "/registaccountanttfw/";
                break;
            default:
                logDirectory = "/ytklog/";
        }
        File file;
        String path = x.app().getExternalFilesDir("") + logDirectory;
        file = new File(path);
        // Creates the whole directory chain when missing; the result of mkdirs is not checked, so
        // a failure shows up as an IOException from the FileWriter below.
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(path, strDay + logExtension);
        // Append mode keeps the earlier lines of the same day, and try-with-resources closes both
        // writers, which flushes the buffered line.
        try (FileWriter fileWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
             BufferedWriter bufWriter = new BufferedWriter(fileWriter)) {

            bufWriter.write(mLog);
            bufWriter.newLine();
        } catch (IOException e) {

            // A write failure is only printed, and deleteOldLogs still runs afterward.
            e.printStackTrace();

        }
        deleteOldLogs();
    }

    /**
     * 删除过期日志文件
     */
    private static void deleteOldLogs() {
        String dirPath = x.app().getExternalFilesDir("") + logDirectory;

        File dir = new File(dirPath);  //目标文件夹
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            List<String> strFileNames = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String strFileName = files[i].getName();
                    if (strFileName != null && strFileName.length() > 0) {
                        // Only names ending in logExtension are counted, including any .txt file
                        // in the directory that this class did not write.
                        if (strFileName.endsWith(logExtension)) {
                            strFileNames.add(strFileName);
                        }
                    }
                }
            }
            int logCount = strFileNames.size();
            if (logCount > 0) {
                String strFileName;

                Collections.sort(strFileNames);
                // After the ascending sort the yyyyMMdd names put the oldest first, and everything
                // beyond the newest maxLogFiles * 3 = 15 files is deleted. With 17 files, k takes
                // the values 0 and 1, so the two oldest are removed; with 15 or fewer files the
                // loop body never runs.
                for (int k = 0; k < strFileNames.size() - maxLogFiles * 3; k++) {
                    strFileName = strFileNames.get(k);
                    File file = new File(dir, strFileName);
                    // The result of delete is ignored; a file that could not be removed is counted
                    // again on the next call.
                    file.delete();
                }
            }
        }
    }
}
