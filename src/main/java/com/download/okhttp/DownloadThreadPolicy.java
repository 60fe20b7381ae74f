/*
 * Recommends a download thread count as the smaller of two limits and never returns less than 1.
 * One limit comes from free heap space, with an extra cap on total live threads for one device
 * brand. The other comes from a static rule table matched against CPU cores and total RAM read
 * from /proc/meminfo. Rules in RULES are tried in order, and the first whose core and memory
 * minimums are met picks the count by file-size bracket.
 */
package com.download.okhttp;

import android.os.Build;

import com.download.constants.DownloadConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadThreadPolicy {

  /**
   * Size thresholds in bytes; the largest, 1,073,741,824, still fits in an int.
   */
  public static final int SIZE_1GB = 1024 * 1024 * 1024;
  public static final int SIZE_500MB = 1024 * 1024 * 500;
  public static final int SIZE_50MB = 1024 * 1024 * 50;
  public static final int SIZE_10MB = 1024 * 1024 * 10;

  /**
   * Heap budgeted per download thread: 1 MB plus 32 KB, which is 1,081,344 bytes.
   */
  public static final int HEAP_UNIT = 1024 * 1024 + 32 * 1024;
  public static final int MIN_THREADS = 2;

  // 规则表
  public static ArrayList<ThreadRule> RULES = new ArrayList<ThreadRule>();

  static {
    // CPU核数，内存数(GB)，文件 >1GB、>500MB、>50MB 时的线程数，其余为1
    // 满足CPU与内存要求的第一条规则生效
    RULES.add(new ThreadRule(8, 8, 4, 3, 2));
    RULES.add(new ThreadRule(8, 6, 4, 3, 2));
    RULES.add(new ThreadRule(8, 4, 4, 3, 2));
    RULES.add(new ThreadRule(6, 6, 4, 3, 2));
    RULES.add(new ThreadRule(6, 4, 4, 3, 2));
    RULES.add(new ThreadRule(6, 3, 4, 3, 2));
    RULES.add(new ThreadRule(4, 4, 4, 2, 2));
    RULES.add(new ThreadRule(4, 3, 4, 2, 2));
    RULES.add(new ThreadRule(4, 2, 4, 2, 2));
    // This final rule has zero minimums, so it catches any device that no earlier rule fits.
    RULES.add(new ThreadRule(0, 0, 3, 2, 2));
  }

  /**
   * Cores and RAM are read on every call. A rule returns -1 when the device falls short, which
   * moves the search on to the next rule.
   */
  private static int threadsForSize(long fileSize) {
    int cpuCore = Runtime.getRuntime().availableProcessors();
    int memGb = totalMemoryGb();
    int count = -1;
    for (ThreadRule rule : RULES) {
      count = rule.resolveThreadCount(fileSize, cpuCore, memGb);
      if (count > 0) {
        return count;
      }
    }
    return MIN_THREADS;
  }

  /**
   * For a 600 MB file on a 6-core 4 GB device, the rule (6, 4, ...) gives 3; if free heap allows
   * 40 threads, the result is min(40, 3) = 3.
   */
  public static int recommendThreadCount(final long fileSize) {
    int byDeviceCapacity = memoryBasedThreads();
    int bySize = threadsForSize(fileSize);
    int finalCount = Math.min(byDeviceCapacity, bySize);
    return Math.max(finalCount, 1);
  }

  /**
   * 总内存
   * 
   * @return GB
   */
  public static int totalMemoryGb() {
    int mem = 0;
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/meminfo"), DownloadConstants.BUFFER_SIZE);
      String memInfo = reader.readLine();
      // The first line is split on whitespace and its second field is taken as kB. Dividing by
      // 1024 twice and rounding up gives GB, so 3,900,000 kB becomes 4.
      String[] pairs = memInfo.split("\\s+");
      long result = Long.parseLong(pairs[1]);
      mem = (int) Math.ceil(result / 1024.0 / 1024.0);
    } catch (Throwable e) {
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
        }
      }
    }
    return mem;
  }

  private static int memoryBasedThreads() {
    int threadCount = MIN_THREADS;
    Runtime runtime = Runtime.getRuntime();
    long maxMem = runtime.maxMemory();
    long usedMem = runtime.totalMemory();
    long free = maxMem - usedMem;
    // Free heap is maxMemory minus the heap already reserved by totalMemory, so 256 MB free gives
    // 268435456 / 1081344 = 248 threads.
    threadCount = (int) (free / HEAP_UNIT);
    // 华为的最大线程数是500
    final int capacity = liveThreadCount();
    // When Build.BRAND matches this name, the process stays under 500 threads. With 480 live
    // threads at most 20 more are allowed, and at 500 or more the minimum of 2 is returned.
    if ("huawei".equalsIgnoreCase(Build.BRAND)) {
      if (capacity > 499) {
        return MIN_THREADS;
      }
      threadCount = Math.min(threadCount, (500 - capacity));
    }
    return Math.max(threadCount, MIN_THREADS);
  }

  public static int liveThreadCount() {
    ThreadGroup group = Thread.currentThread().getThreadGroup();
    if (group == null) {
      return 0;
    }
    ThreadGroup tmp = null;
    // Climbs to the root group so that the recursive enumerate below counts threads in every group
    // under it.
    while ((tmp = group.getParent()) != null) {
      group = tmp;
    }
    int num = 0;
    Thread[] allThread = new Thread[128];
    // enumerate returns how many threads it stored, and a full array may mean some were cut off,
    // so the array is doubled and enumeration repeated.
    while (group.enumerate(allThread, true) == allThread.length) {
      allThread = new Thread[allThread.length * 2];
    }
    for (Thread thread : allThread) {
      if (thread != null) {
        num++;
      }
    }
    return num;
  }

  public static class ThreadRule {

    private int minCores;
    /**
     * minThreads is compared with memGb, so it holds a memory minimum in GB.
     */
    private long minThreads;
    private int threadsAbove1Gb;
    private int threadsAbove500Mb;
    private int threadsAbove50Mb;

    public ThreadRule(int minCores, int minThreads, int threadsAbove1Gb, int threadsAbove500Mb,
        int threadsAbove50Mb) {
      this.minCores = minCores;
      this.minThreads = minThreads;
      this.threadsAbove1Gb = threadsAbove1Gb;
      this.threadsAbove500Mb = threadsAbove500Mb;
      this.threadsAbove50Mb = threadsAbove50Mb;
    }

    /**
     * Size brackets are strict, so a file of exactly 50 MB or smaller gets 1 thread.
     */
    public int resolveThreadCount(long fileSize, long cpuCore, int memGb) {
      if (cpuCore >= minCores && memGb >= minThreads) {
        if (fileSize > SIZE_1GB) {
          return threadsAbove1Gb;
        } else if (fileSize > SIZE_500MB) {
          return threadsAbove500Mb;
        } else if (fileSize > SIZE_50MB) {
          return threadsAbove50Mb;
        } else {
          return 1;
        }
      } else {
        return -1;
      }
    }
  }
}
