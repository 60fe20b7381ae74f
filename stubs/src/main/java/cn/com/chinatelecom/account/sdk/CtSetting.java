// Plain stand-in for the China Telecom one-click login SDK (not served; an outside sign-in service
// not rebuilt), written from the app's callers. The
// request settings (timeouts) that requestPreLogin takes; the callers pass none.
package cn.com.chinatelecom.account.sdk;

public class CtSetting {
}
