package com.m4399.renvania.util;

/**
 * Asset reading under the name EmojiParser uses; FileUtils holds it.
 */
public class AssetUtil extends FileUtils {
}
