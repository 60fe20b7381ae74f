package com.m4399.renvania.letv.skin.callback;

/**
 * What the host of the Letv skin is called back for; the skin only keeps it.
 */
public interface IActionCallback {
}
