/*
 * Empty subclass of the support-library FileProvider that inherits all of its behaviour unchanged.
 */
package com.renvania.media.im.fileprovider;

import android.support.v4.content.FileProvider;

public class YpSdkFileProvider extends FileProvider {
}
