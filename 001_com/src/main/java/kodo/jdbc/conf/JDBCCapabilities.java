/*
 * Registers four JDBC capability bits by name and builds named bundles as bitwise ORs of bits,
 * each tier including all bits of the one before.
 */
package kodo.jdbc.conf;

import com.belridex.rd.kodo.conf.JDOCapabilities;

/**
 * Declares JDBC-specific capabilities.
 */
public class JDBCCapabilities
    extends JDOCapabilities {

    /**
     * Each constant is a distinct power of two, so bundles can OR them without overlap.
     */
    public static final int BATCH           = 128;
    public static final int CUSTOM_DICT     = 1024;
    public static final int ENTERPRISE_DICT = 2048;
    public static final int CUSTOM_MAPPING  = 4096;
    
    public JDBCCapabilities() {
        addCapability(BATCH, "Statement Batching");
        addCapability(CUSTOM_DICT, "Custom DBDictionaries");
        addCapability(ENTERPRISE_DICT, "Enterprise Databases");
        addCapability(CUSTOM_MAPPING, "Custom Mappings");

        // bundles combine capability bits declared here and in JDOCapabilities
        int lite = 8;
		addBundle("Lite Runtime", lite);
        // Each non-Runtime bundle adds bit 0x200 to its Runtime mask, e.g. Lite is 8 | 0x200 =
        // 0x208.
        addBundle("Lite", lite | 0x200);

        int standard = lite | 4 | CUSTOM_DICT | ENTERPRISE_DICT;
		addBundle("Standard Runtime", standard);
        addBundle("Standard", standard | 0x200);

        // Built from standard, so editing standard also changes every later bundle.
        int enterprise = standard | 2 | 0x100 | 0x20 | 0x40;
		addBundle("Enterprise Runtime", enterprise);
        addBundle("Enterprise", enterprise | 0x200);

        int standardEval = standard | 0x10 | 0x200;
        addBundle("Standard Evaluation", standardEval);

        // Evaluation bundles add 0x10 and 0x200 to their tier's mask.
        int enterpriseEval = enterprise | 0x10 | 0x200;
		addBundle("Enterprise Evaluation", enterpriseEval);
    }
}
