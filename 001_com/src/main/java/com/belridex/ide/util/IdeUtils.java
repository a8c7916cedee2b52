package com.belridex.ide.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import org.apache.commons.lang.exception.ExceptionUtils;

import serp.util.Localizer;

/**
 * Static helpers of the IDEs.
 */
public class IdeUtils
{
    /**
     * Return the part of the screen that windows may use.
     */
    public static Rectangle getScreenBounds()
    {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
            getMaximumWindowBounds();
    }

    /**
     * Return the dimension held by the given message, written as
     * <code>width,height</code>.
     */
    public static Dimension getDim(Localizer loc, String key)
    {
        String[] parts = loc.get(key).split(",");
        return new Dimension(Integer.parseInt(parts[0].trim()),
            Integer.parseInt(parts[1].trim()));
    }

    /**
     * Return the given throwable followed by each of its nested causes.
     */
    public static Throwable[] parseThrowable(Throwable t)
    {
        return ExceptionUtils.getThrowables(t);
    }

    /**
     * Whether the given string is null or blank.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.trim().length() == 0;
    }
}
