package com.belridex.rd.kodo.conf;

import com.belridex.rd.license.SimpleCapabilities;

/**
 *  Capabilities for Kodo distributions.<br />
 *
 *  @see SimpleCapabilities 
 */
public class JDOCapabilities extends SimpleCapabilities
{
    /** An Enterprise Edition license. */
    public static final int CAPABILITY_ENTERPRISE           = 2;
    /** An Standard Edition license. */
    public static final int CAPABILITY_STANDARD             = 4;
    /** An Lite Edition license. */
    public static final int CAPABILITY_LITE                 = 8;
    /** An Evaluation Edition license. */
    public static final int CAPABILITY_EVALUATION           = 16;
    /** Query extensions. */
    public static final int CAPABILITY_QUERYEXT             = 32;
    /** Datacache plug-in. */
    public static final int CAPABILITY_DATACACHE            = 64;

    /** Managed environment. */
    public static final int CAPABILITY_MANAGED              = 256;
    /** Kodo Developer Tools. */
    public static final int CAPABILITY_DEVELOPER            = 512;
	/** Custom Result Object Provider Support*/
    public static final int CAPABILITY_CUSTOM_ROP           = 8192;
    
    /**
     * Registers a display name for each capability constant. Every constant is a distinct power of
     * two (2 to 8192), so each occupies its own bit. Values 1, 128 and 1024 to 4096 are not used
     * here, so a new capability needs a bit that is still free.
     */
    public JDOCapabilities ()
    {
        addCapability (CAPABILITY_ENTERPRISE,           "Kodo Enterprise Edition");
        addCapability (CAPABILITY_STANDARD,             "Kodo Standard Edition");
        addCapability (CAPABILITY_LITE,                 "Kodo Lite Edition");
        addCapability (CAPABILITY_EVALUATION,           "Kodo Evaluation Edition");

        addCapability (CAPABILITY_QUERYEXT,             "Query Extensions");
        addCapability (CAPABILITY_DATACACHE,            "Datacache Plug-in");

        addCapability (CAPABILITY_MANAGED,              "Managed Environment");
        addCapability (CAPABILITY_CUSTOM_ROP,			"Custom Result Object Providers");
        addCapability (CAPABILITY_DEVELOPER,            "Developer Tools");
    }
}
