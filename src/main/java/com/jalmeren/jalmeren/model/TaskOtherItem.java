package com.jalmeren.jalmeren.model;

/**
 * An extra item of a task. No caller reads or fills one yet.
 */
public class TaskOtherItem {
}
