// Plain stand-in for the hyphenate chat SDK (not served; an outside service not rebuilt), written
// from the app's callers. The
// options that init() takes; the local client needs none.
package com.hyphenate.chat;

public class EMOptions {
}
