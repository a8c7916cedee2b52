/*
 * Stand-in for serp.util.Options, which the served serp jar does not hold: written for this
 * project from the calls its code makes.
 */
package serp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Command-line options: each <code>-key value</code> pair becomes a property (the key without its
 * first dash); a flag followed by another flag or by nothing gets the value <code>true</code>.
 */
public class Options extends Properties {

    /**
     * Read the options from the given command line.
     *
     * @return the words that are not options, in their order
     */
    public String[] setFromCmdLine(String[] args) {
        List rest = new ArrayList();
        if (args == null)
            return new String[0];
        for (int i = 0; i < args.length; i++) {
            if (args[i].length() > 1 && args[i].charAt(0) == '-') {
                String key = args[i].substring(1);
                String val = "true";
                if (i + 1 < args.length && !isFlag(args[i + 1]))
                    val = args[++i];
                setProperty(key, val);
            } else
                rest.add(args[i]);
        }
        return (String[]) rest.toArray(new String[rest.size()]);
    }

    private static boolean isFlag(String arg) {
        return arg.length() > 1 && arg.charAt(0) == '-'
            && !Character.isDigit(arg.charAt(1));
    }

    /**
     * Remove the option given under its key or, failing that, under its short alias.
     *
     * @return the option's value, or the default when neither is given
     */
    public String removeProperty(String key, String alias, String def) {
        if (key != null && containsKey(key))
            return (String) remove(key);
        if (alias != null && containsKey(alias))
            return (String) remove(alias);
        return def;
    }

    public boolean removeBooleanProperty(String key, String alias, boolean def) {
        String val = removeProperty(key, alias, null);
        if (val == null)
            return def;
        return Boolean.valueOf(val.trim()).booleanValue();
    }
}
