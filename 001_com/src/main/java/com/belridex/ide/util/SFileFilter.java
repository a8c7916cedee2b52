package com.belridex.ide.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import serp.util.Localizer;

/**
 * A file chooser filter read from messages: the message of the key is
 * the description, the message of the key followed by <code>-ext</code>
 * the accepted extensions, comma-separated. Folders are always shown.
 */
public class SFileFilter
    extends FileFilter
{
    private final String _desc;
    private final String[] _exts;

    public SFileFilter(Localizer loc, String key)
    {
        _desc = loc.get(key);
        _exts = loc.get(key + "-ext").split(",");
        for (int i = 0; i < _exts.length; i++)
            _exts[i] = _exts[i].trim().toLowerCase();
    }

    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        String name = file.getName().toLowerCase();
        for (int i = 0; i < _exts.length; i++)
            if (name.endsWith("." + _exts[i]))
                return true;
        return false;
    }

    public String getDescription()
    {
        return _desc;
    }
}
