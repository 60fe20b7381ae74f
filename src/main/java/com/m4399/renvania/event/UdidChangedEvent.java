package com.m4399.renvania.event;

/**
 * Posted when the device id has been fetched or has changed; it carries nothing.
 */
public class UdidChangedEvent {
}
