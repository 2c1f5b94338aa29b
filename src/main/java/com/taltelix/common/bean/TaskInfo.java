package com.taltelix.common.bean;

/**
 * One task of the planet plugin's task list, as the plugin reports it.
 */
public class TaskInfo {
}
