/*
 * Cycles a download task through resolver types and host variants, keeping the current position in
 * two task parameters. tune clears the DNS cache and advances the DNS type. Only after wrapping
 * past the last DnsType does it advance the HostKind and apply that kind's HostChanger to the
 * task. shouldTuneHost rules out tuning for some URLs, MIME types, test environments and tasks
 * that opt out.
 */
package com.download.okhttp.dns;

import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.DownloadTask;
import com.download.okhttp.kidnaps.KidnapHelper;
import com.framework.config.SysConfigKey;
import com.framework.config.ConfigFacade;

public class DnsKidnapTuner {

  /**
   * 对下载的 dns 与域名进行切换：先切换 dns 类型，dns 类型轮完一遍后再切换 HostKind
   * 
   * @param dns
   * @param config
   * @return 是否进行了切换且还未轮回到默认域名
   */
  public static boolean tune(CachingDns dns, DownloadTask config) {
    if (dns == null || config == null) {
      return false;
    }
    if (!shouldTuneHost(config)) {
      return false;
    }
    // The cache is cleared first so the next lookup queries again with the new type instead of
    // returning a cached address.
    dns.clearCache();
    // 先切dns
    int host = config.getParamOrDefault("download.dns.kidnap.host.key",
        HostKind.DefaultHost.getValue());
    int dnsType = config.getParamOrDefault("download.open.http.dns", DnsType.LocalDns.getValue());
    boolean tune = true;
    // From LocalDns (0), successive calls move to TXDns (1) and then ALDns (2); the call after
    // that wraps to 0 and moves to the next enabled host kind.
    dnsType++;
    if ((dnsType >= DnsType.values().length)) {
      dnsType = DnsType.LocalDns.getValue();
      // 然后换域名
      final int kidnapLen = HostKind.values().length;
      // Skips disabled kinds; the loop stops at kidnapLen, so host can end one past the last
      // value.
      do {
        host++;
      } while (!HostKind.enable(host) && (host < kidnapLen));
      // Running past the last kind resets to DefaultHost, whose changer restores the original
      // URLs, and false is returned to signal that the cycle has ended.
      if (host >= HostKind.values().length) {
        host = HostKind.DefaultHost.getValue();
        tune = false;
      }
      HostKind kind = HostKind.valueOf(host);
      if (kind != null) {
        kind.getHostChanger().changeHost(config);
      }
    }
    // Both positions are saved on every path past the early returns, so the next call resumes from
    // them.
    config.setParam("download.dns.kidnap.host.key", host);
    config.setParam("download.open.http.dns", dnsType);
    return tune;
  }

  public static boolean shouldTuneHost(DownloadTask config) {

    String url = config.getUrl();

    if (TextUtils.isEmpty(url)) {
      return false;
    }
    url = url.toLowerCase();
    // Only the end of the lowercased URL is checked, so a URL ending in .MP4 matches but one
    // ending in .mp4?x=1 does not.
    String[] disableSuffix = {"mp4", "png", "gif", "jpeg", "jpg", "opus", "ogg"};
    for (String suffix : disableSuffix) {
      if (url.endsWith(suffix)) {
        return false;
      }
    }

    String[] disablePre = new String[0];
    for (String suffix : disablePre) {
      if (url.startsWith(suffix)) {
        return false;
      }
    }
    String file = config.getMimeType();
    if (!TextUtils.isEmpty(file)) {
      file = file.toLowerCase();
      // Any MIME type containing one of these words, such as image/png, disables tuning.
      String[] disableFileName = {"text", "image", "video", "audio"};
      for (String suffix : disableFileName) {
        if (file.contains(suffix)) {
          return false;
        }
      }
    }

    // The test environments never switch hosts.
    Object environment = ConfigFacade.get(SysConfigKey.HTTP_ENVIRONMENT);
    if ("test".equals(environment) || "t2".equals(environment)) {
      return false;
    } 
    // Tuning stays on unless the task sets download.task.change.host.dns to false.
    boolean result = config.getParamOrDefault("download.task.change.host.dns", true);
    if (!result) {
      return false;
    }
    return true;
  }

  public enum HostKind {
    DefaultHost(0, new HostChanger() {

      @Override
      public void changeHost(DownloadTask config) {
        KidnapHelper.restoreOriginalUrls(config);
      }
    }), EnableHTTPS(1, new HostChanger() {

      @Override
      public void changeHost(DownloadTask config) {
        KidnapHelper.redirectToMirror(config);
      }
    }), EnableBakHost(2, new HostChanger() {
      @Override
      public void changeHost(DownloadTask config) {
        KidnapHelper.useKidnapHost(config);
      }
    });
    private int mValue = 0;
    HostChanger mHostChanger;

    HostKind(int type, HostChanger changer) {
      mValue = type;
      mHostChanger = changer;
    }

    public static HostKind valueOf(int type) {
      switch (type) {
        case 0:
          return DefaultHost;

        case 1:
          return EnableHTTPS;

        case 2:
          return EnableBakHost;

        default:
          return null;
      }
    }

    public static boolean enable(int type) {
      switch (type) {
        case 0:
        case 1:
          return true;
        case 2:
          // EnableBakHost depends on a configuration flag that is read on each call.
          return (Boolean) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_ENABLE_BAK_HOST);
        default:
          return false;
      }
    }

    public HostChanger getHostChanger() {
      return mHostChanger;
    }

    public int getValue() {
      return mValue;
    }

    @Override
    public String toString() {
      switch (mValue) {
        case 0:
          return "DefaultHost";
        case 1:
          return "EnableHTTPS";
        case 2:
          return "EnableBakHost";
        default:
          return "";
      }
    }
  }

  public interface HostChanger {
    void changeHost(DownloadTask config);
  }
}
