package com.belridex.ide;

import java.io.File;

import javax.swing.UIManager;

import serp.util.Localizer;
import serp.util.Options;

/**
 * Configuration object for the {@link Ide}.
 */
public class IdeConfig
{
    private static final Localizer _loc = Localizer.forPackage
        (IdeConfig.class);

    /**
     * Null means fall back to the home directory.
     */
    private File _storage;
    private File _directory;
    private String _ui;

    /**
     * Set the home directory for the IDE.
     */
    public void setDirectory(String path)
    {
        // A relative path resolves against the working directory.
        File f = new File(path);
        _directory = f;
    }

    /**
     * Return the home directory for the IDE.
     */
    public File getDirectory()
    {
        return _directory;
    }
    
    public void setStorageDir(String path) {
        if(path == null) {
            _storage = null;
        } else {
            _storage = new File(path);
        }
    }
    
    /**
     * Return the storage directory, falling back to the home directory.
     */
    public File getStorageDir() {
        if(_storage == null) {
            return getDirectory();
        } else {
            return _storage;
        }
    }    

    /**
     * Return the UI class name to use.
     */
    public String getUI()
    {
        return _ui;
    }

    /** @deprecated */
    public void setUi(String ui)
    {
        setUI(ui);
    }

    /**
     * Set the UI class name to use.
     */
    public void setUI(String ui)
    {
        _ui = ui;
    }

    /**
     * Validate these config options against the given ones, setting any
     * defaults that must be set.
     */
    public void validate(Options opts)
        throws IdeConfigException
    {
        // check via options, falling back to defaults
        String dir = opts.removeProperty("directory", "d", System.
            getProperty("user.dir"));
        setDirectory(dir);
        // Defaults to the platform look and feel class, which begin later passes to
        // UIManager.setLookAndFeel.
        setUI(opts.removeProperty("ui", "UI", UIManager.
            getSystemLookAndFeelClassName()));
        String sto = opts.removeProperty("storage", "s", null);
        setStorageDir(sto);

        // make sure there is a proper IDE directory
        if (_directory.exists() && !_directory.isDirectory())
            throw new IdeConfigException(_loc.get("idedir-notdir",
                _directory));
        // mkdir creates only the last path element, and its result is ignored. The exists check
        // below decides, so a missing parent ends in idedir-failed.
        if (!_directory.exists()) {
            try {
                _directory.mkdir();
            } catch (SecurityException se) {
                throw new IdeConfigException(_loc.get("idedir-security",
                    _directory), se);
            }
            if (!_directory.exists())
                throw new IdeConfigException(_loc.get("idedir-failed",
                    _directory));
        }
        
        // Without a storage option this checks the home directory again, which already passed.
        if(getStorageDir().exists() && !getStorageDir().isDirectory()) {
            throw new IdeConfigException(_loc.get("storage-notdir",
                getStorageDir()));
        }
        
        // Reached only when a storage option was given, since the home directory exists by now. So
        // _storage in these messages is never null.
        if(!getStorageDir().exists()) {
            try {
                getStorageDir().mkdir();
            } catch(SecurityException se) {
                throw new IdeConfigException(_loc.get("storage-security",
                    _storage), se);                
            }

            if(!getStorageDir().exists()) {
                throw new IdeConfigException(_loc.get("storage-failed",
                    _storage));
            }
        }
    }

    /**
     * Exception thrown on invalid configurations.
     */
    public static class IdeConfigException
        extends IdeException
    {
        public IdeConfigException(String msg)
        {
            super(msg);
        }

        public IdeConfigException(Throwable t)
        {
            super(t);
        }

        public IdeConfigException(String msg, Throwable t)
        {
            super(msg, t);
        }
    }
}
