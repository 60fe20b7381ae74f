/*
 * Dialog priority levels; ShowQueuePool treats only High specially, queueing it first.
 */
package com.m4399.dialog;

/**
 * 任务优先级
 */
public enum Priority {
    Normal,
    Low,
    High
}
