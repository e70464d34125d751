/*
 * Base type for units of work that subclasses run through execute.
 */
package com.qihoo.itag.util;

/**
 *
 * 模板类
 *
 */
public abstract class AbstractTask {

    public abstract void execute();

}
