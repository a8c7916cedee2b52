package com.belridex.ide;

import serp.util.Localizer;

/**
 * Words the IDEs share in menus and buttons, read from this package's messages.
 */
public class IdeConstants
{
    private static final Localizer _loc = Localizer.forPackage
        (IdeConstants.class);

    public static final String FILE = _loc.get("const-file");
    public static final String NEW = _loc.get("const-new");
    public static final String OPEN = _loc.get("const-open");
    public static final String SAVE = _loc.get("const-save");
    public static final String SAVE_AS = _loc.get("const-saveas");
}
