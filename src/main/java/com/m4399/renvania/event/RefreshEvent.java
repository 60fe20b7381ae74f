package com.m4399.renvania.event;

/**
 * Asks the game category page to load its data again; it carries nothing.
 */
public class RefreshEvent {
}
