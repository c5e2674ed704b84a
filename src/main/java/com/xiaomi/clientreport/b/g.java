/*
 * Keeps aggregated performance counters in a text file, one line per key in the form
 * "production#clientInterfaceId#reportType#code%%%count#latency". The writer takes an exclusive
 * lock on path + ".lock", reads the existing map with b, merges each report's count and latency
 * into it and rewrites the whole file. The reader takes the same lock, parses each line back into
 * a PerfClientReport, returns them as JSON strings and deletes the lock file. Exceptions are
 * caught and handed to c_2, so a failure ends the call early with whatever was gathered.
 */
package com.xiaomi.clientreport.b;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.a.a.a.c_2;
import com.xiaomi.clientreport.data.PerfClientReport;
import com.xiaomi.push.jo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class g {

    /**
     * Returns null when the key did not parse (report is null) or the value is not numeric, which
     * makes the caller drop that line.
     */
    static private PerfClientReport a(PerfClientReport report, String parseValue) {
        if (report == null) {
            return null;
        }
        long[] perfValues = a(parseValue);
        if (perfValues == null) {
            return null;
        }
        report.perfCounts = perfValues[0];
        report.perfLatencies = perfValues[1];
        return report;
    }

    public static String a(PerfClientReport report) {
        // The field order must match what d splits back out.
        return report.production + "#" + report.clientInterfaceId + "#" + report.reportType + "#" + report.code;
    }

    public static List<String> a(Context ctx, String path) {
        List<String> list = new ArrayList();
        // An empty path or a missing file yields an empty list.
        if (!(TextUtils.isEmpty(path) || !new File(path).exists())) {
            FileLock fileLock = null;
            File file = null;
            RandomAccessFile randomAccessFile = null;
            BufferedReader br = null;
            try {
                file = new File(path + ".lock");
                jo.c(file);
                randomAccessFile = new RandomAccessFile(file, "rw");
                // FileChannel.lock blocks until the exclusive lock is free, so the reader never
                // reads while a writer holds the lock.
                fileLock = randomAccessFile.getChannel().lock();
                br = new BufferedReader(new FileReader(path));
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    // each line is "key%%%count#latency"
                    String[] split = line.split("%%%");
                    // Lines without the separator, or with an empty key or value, are skipped.
                    if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        PerfClientReport perfReport = a(d(split[0]), split[1]);
                        if (perfReport != null) {
                            list.add(perfReport.toJsonString());
                        }
                    }
                }
            } catch (Exception e) {
                c_2.a(e);
            } finally {
                // The lock is released before the lock file is deleted; the data file itself is
                // left in place.
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e2) {
                        c_2.a(e2);
                    }
                }
                jo.a(randomAccessFile);
                jo.a(br);
                if (file != null) {
                    file.delete();
                }
            }
        }
        return list;
    }

    private static void a(String path, HashMap<String, String> hashMap) {
        if (!(TextUtils.isEmpty(path) || hashMap == null || hashMap.size() == 0)) {
            File file = new File(path);
            // The file is deleted and rewritten from the map, and HashMap order means the line
            // order can change between writes.
            if (file.exists()) {
                file.delete();
            }
            BufferedWriter br = null;
            try {
                br = new BufferedWriter(new FileWriter(file));
                for (String key : hashMap.keySet()) {
                    br.write(key + "%%%" + hashMap.get(key));
                    br.newLine();
                }
            } catch (Exception e) {
                c_2.a(e);
            } finally {
                jo.a(br);
            }
        }
    }

    public static void a(String path, com.xiaomi.clientreport.data.a_2[] reports) {
        // Nothing happens for a null or empty array or an empty path.
        if (!(reports == null || reports.length <= 0 || TextUtils.isEmpty(path))) {
            File file;
            RandomAccessFile raf = null;
            FileLock fileLock = null;
            try {
                file = new File(path + ".lock");
                jo.c(file);
                raf = new RandomAccessFile(file, "rw");
                fileLock = raf.getChannel().lock();
                // The existing entries are read only after the lock is held, so the merge starts
                // from the latest stored totals.
                HashMap<String, String> readMap = b(path);
                for (com.xiaomi.clientreport.data.a_2 perfReport : reports) {
                    if (perfReport != null) {
                        // Each element is cast to PerfClientReport to build its key and read its
                        // counters.
                        String performanceKey = a((PerfClientReport) perfReport);
                        long counts = ((PerfClientReport) perfReport).perfCounts;
                        long latencies = ((PerfClientReport) perfReport).perfLatencies;
                        // Reports with a count of zero or less, or a negative latency, are not
                        // merged.
                        if (!TextUtils.isEmpty(performanceKey) && counts > 0 && latencies >= 0) {
                            a(readMap, performanceKey, counts, latencies);
                        }
                    }
                }
                // The file is rewritten even if no report qualified, leaving the earlier entries
                // as they were.
                a(path, readMap);
            } catch (Throwable th) {
                c_2.c("failed to write perf to file ");
            } finally {
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        c_2.a(e);
                    }
                }
                jo.a(raf);
            }
        }
    }

    // Adds the new count and latency to a valid stored value for the key
    private static void a(HashMap<String, String> hashMap, String countReportKey, long newCount, long newLatency) {
        StringBuilder append;
        String old = hashMap.get(countReportKey);
        if (TextUtils.isEmpty(old)) {
            append = new StringBuilder();
        } else {
            long[] oldValue = a(old);
            // Example: a stored "3#120" merged with count 2 and latency 50 becomes "5#170". An
            // unparseable stored value, or one with a count of zero or less, is replaced by the
            // new values alone.
            if (oldValue != null && oldValue[0] > 0 && oldValue[1] >= 0) {
                newCount += oldValue[0];
                newLatency += oldValue[1];
                append = new StringBuilder();
            } else {
                append = new StringBuilder();
            }
        }
        hashMap.put(countReportKey, append.append(newCount).append("#").append(newLatency).toString());
    }

    /**
     * Example: "7#300" gives [7, 300]. A value with fewer than two parts gives [0, 0], and a
     * non-numeric or null value gives null.
     */
    protected static long[] a(String value) {
        long[] results = new long[2];
        try {
            String[] values = value.split("#");
            if (values.length >= 2) {
                results[0] = Long.parseLong(values[0].trim());
                results[1] = Long.parseLong(values[1].trim());
            }
            return results;
        } catch (Exception e) {
            c_2.a(e);
            return null;
        }
    }

    /**
     * Lines are split the same way as in the reader; a later line with the same key replaces the
     * earlier one.
     */
    private static HashMap<String, String> b(String path) {
        HashMap<String, String> results = new HashMap();
        if (!(TextUtils.isEmpty(path) || !new File(path).exists())) {
            String key = null;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(path));
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    String[] split = line.split("%%%");
                    if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                        key = split[0];
                        results.put(key, split[1]);
                    }
                }
            } catch (Exception e) {
                c_2.a(e);
            } finally {
                jo.a(br);
            }
        }
        return results;
    }

    static private String[] c(String value) {
        // Empty or null input gives null, which d treats as a key that cannot be parsed.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.split("#");
    }

    // Key format: production#clientInterfaceId#reportType#code
    static private PerfClientReport d(String value) {
        PerfClientReport report = null;
        try {
            String[] parts = c(value);
            // A key needs at least four non-empty parts; otherwise report stays null.
            if (parts != null && parts.length >= 4 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[2]) && !TextUtils.isEmpty(parts[3])) {
                report = PerfClientReport.getBlankInstance();
                report.production = Integer.parseInt(parts[0]);
                report.clientInterfaceId = parts[1];
                report.reportType = Integer.parseInt(parts[2]);
                report.code = Integer.parseInt(parts[3]);
            }
        } catch (Exception e) {
            c_2.c("parse per key error");
        }
        return report;
    }
}
