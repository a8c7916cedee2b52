/*
 * Runs a desktop editor for a configuration object on top of the Ide framework. main hands a new
 * instance to Ide.main. preinitialize fills the configuration from the parsed command-line
 * options. initialize then builds a class loader and places a ConfigurationEditor in the frame's
 * panel. Resource strings and the configuration class name come from the package Localizer, and
 * static getIde gives other code typed access to the running instance.
 */
package kodo.jdbc.ide.configuration;

import com.belridex.rd.conf.Configuration;
import com.belridex.rd.conf.Configurations;
import com.belridex.ide.Ide;
import com.belridex.ide.IdeException;
import com.belridex.ide.util.IconManager;
import com.belridex.ide.util.IdeUtils;
import com.belridex.ide.util.SplashScreen;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import kodo.jdbc.ide.Icons;

import serp.util.Localizer;
import serp.util.MultiClassLoader;
import serp.util.Options;

/**
 *  IDE to edit {@link Configuration}s.
 */
public class ConfigurationIde
    extends Ide
{

    /**
     * Both lookups key their resources on this class.
     */
    private static Localizer _loc  = Localizer.forPackage(
        ConfigurationIde.class);
    /**
     * Supplies icons looked up relative to this class. The splash and frame icons below use the
     * Icons helper instead.
     */
    private static IconManager _icon = IconManager.forClass(
        ConfigurationIde.class);

    private ConfigurationEditor   _config;
    /**
     * Built in initialize, so getClassLoader returns null until initialize has run.
     */
    private MultiClassLoader      _loader;

    public String getName ()
    {
        return _loc.get ("configuration-name");
    }


    public ImageIcon getSplashScreen ()
    {
        return Icons.getIde().getIcon("kodologobig.gif");
    }


    public ImageIcon getFrameIcon ()
    {
        return Icons.getIde().getIcon("kodosmall.gif");
    }


    protected Configuration newConfiguration ()
    {
        try
        {
            // The class name is read from the "configuration-class" resource and loaded with
            // initialization through the loader of Configuration itself. Any Throwable from
            // lookup, loading or the no-arg constructor is rethrown wrapped in an IdeException.
            Class cls = Class.forName(_loc.get("configuration-class"),
                true, Configuration.class.getClassLoader());
            return (Configuration) cls.newInstance();
        } 
        catch (Throwable t)
        {
            throw new IdeException(t);
        }
    }

    
    public Dimension getDefaultFrameSize ()
    {
        return IdeUtils.getDim(_loc, "configuration-dim");
    }


    public void preinitialize (Options opts, String[] args)
    {
        // Copies the parsed options into the configuration before any UI is built.
        Configurations.populateConfiguration(getConfiguration(), opts);
    }


    public void initialize (JComponent container, SplashScreen splash)
    {
        JPanel pane = (JPanel) container;
        // A 1x1 grid lets the single editor component fill the whole container.
        pane.setLayout(new GridLayout(1, 1));

        // Reports splash progress at 30 while the UI is built.
        splash.update(_loc.get("configuration-splash-ui"), 30);
        // Lets classes resolve through either this class's loader or the calling thread's context
        // loader.
        _loader = new MultiClassLoader();
        _loader.addClassLoader(getClass().getClassLoader());
        _loader.addClassLoader(Thread.currentThread().
            getContextClassLoader());
        
        // Created after _loader is set, so getClassLoader already returns the combined loader
        // while the editor is built.
        _config = new ConfigurationEditor(this);
        pane.add(_config.getComponent());
    }


    protected void shutdown ()
    {
    }


    public ClassLoader getClassLoader ()
    {
        return _loader;
    }


    public static ConfigurationIde getIde ()
    {
        Ide ide = Ide.getManager().getIde();
        // Fails with the running IDE's class name as the message when another kind of IDE is
        // active.
        if (!(ide instanceof ConfigurationIde))
            throw new IllegalArgumentException(ide.getClass().getName());
        return (ConfigurationIde) ide;
    }

    
    public static void main (String[] args)
    {        
        ConfigurationIde ide = new ConfigurationIde();
        Ide.main(ide, args);
    }

}
