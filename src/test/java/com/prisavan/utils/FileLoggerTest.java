/*
 * Checks FileLogger's two outputs. Logcat is written only while the static enabled flag is set. A
 * day file named yyyyMMdd.txt under bkcontrol in the app's external files dir gets warn and error
 * lines whatever the flag is. The second test shows that writing that file trims the folder to the
 * newest fifteen .txt files and leaves other extensions alone.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "bkcontrol");

    @Test
    public void warnAndErrorGoToTheDayFileAndLogcatOnlyWhenEnabled() throws Exception {
        // With enabled off, neither info nor warn reaches logcat, yet the warn line still reaches
        // the day file, as its two lines show.
        FileLogger.enabled = false;
        FileLogger.info("T", "quiet");
        FileLogger.warn("T", "first");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        FileLogger.enabled = true;
        FileLogger.debug("T", "");
        FileLogger.error("T", "second");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(2, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        // An empty message is logged to logcat as "msg is null".
        assertEquals("msg is null", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);

        // info and debug lines are not written to the file, so only the warn and error lines
        // remain. Each one ends with the level text, the tag and the message.
        File day = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(day.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" warn的日志 T first"));
        assertTrue(lines.get(1).endsWith(" error的日志 T second"));
    }

    @Test
    public void keepsTheNewestFifteenTextFiles() throws Exception {
        assertTrue(dir.mkdirs());
        // Files 20000101 to 20000116 plus today's file make 17 .txt files. Keeping fifteen removes
        // 20000101 and 20000102.
        for (int i = 1; i <= 16; i++) {
            assertTrue(new File(dir, String.format("200001%02d.txt", i)).createNewFile());
        }
        assertTrue(new File(dir, "19990101.log").createNewFile());
        FileLogger.warn("T", "17th file");
        String[] names = dir.list();
        Arrays.sort(names);
        // 16 names are 15 .txt files plus the .log file, which is not pruned.
        assertEquals(16, names.length);
        assertEquals("19990101.log", names[0]);
        assertEquals("20000103.txt", names[1]);
        assertFalse(new File(dir, "20000102.txt").exists());
    }
}
