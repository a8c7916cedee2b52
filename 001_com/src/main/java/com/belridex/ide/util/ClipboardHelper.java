package com.belridex.ide.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/**
 * The clipboard the IDE copies to and pastes from: the system one, or
 * a clipboard of its own where there is no display.
 */
public class ClipboardHelper
{
    private final Clipboard _clipboard;

    public ClipboardHelper()
    {
        if (GraphicsEnvironment.isHeadless())
            _clipboard = new Clipboard("ide");
        else
            _clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public Clipboard getClipboard()
    {
        return _clipboard;
    }
}
