/*
 * Holds the menu and button words every IDE shares as static strings, each looked up once by key
 * through the localizer when the class first loads; LINE_SEP instead comes from the running JVM's
 * line.separator property.
 */
package com.belridex.ide;

import serp.util.Localizer;

/**
 * Words the IDEs share in menus and buttons, read from this package's messages.
 */
public class IdeConstants
{
    /**
     * Declared above the constants because static fields initialise in text order, and each get
     * below needs the localizer to exist already.
     */
    private static final Localizer _loc = Localizer.forPackage
        (IdeConstants.class);

    public static final String FILE = _loc.get("const-file");
    public static final String NEW = _loc.get("const-new");
    public static final String OPEN = _loc.get("const-open");
    public static final String SAVE = _loc.get("const-save");
    public static final String SAVE_AS = _loc.get("const-saveas");
    public static final String SELECT = _loc.get("const-select");
    public static final String ADD = _loc.get("const-add");
    public static final String REMOVE = _loc.get("const-remove");
    public static final String INSERT = _loc.get("const-insert");
    public static final String RUN = _loc.get("const-run");
    public static final String LINE_SEP = System.getProperty("line.separator");
}
