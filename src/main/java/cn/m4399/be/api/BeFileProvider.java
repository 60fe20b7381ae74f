/*
 * Adds nothing to the support FileProvider and only gives the SDK its own class.
 */
package cn.m4399.be.api;

import android.support.v4.content.FileProvider;

public class BeFileProvider extends FileProvider {
}
