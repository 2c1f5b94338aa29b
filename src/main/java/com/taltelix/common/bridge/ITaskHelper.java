package com.taltelix.common.bridge;

/**
 * Plugin side of the work on single tasks; each TaskWrap goes through it.
 */
public interface ITaskHelper {
}
