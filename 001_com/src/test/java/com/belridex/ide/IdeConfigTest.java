package com.belridex.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import serp.util.Options;

public class IdeConfigTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void refusesADirectoryThatIsAFile() throws Exception {
        File file = _dir.newFile("notadir");
        Options opts = new Options();
        opts.setFromCmdLine(new String[]{ "-directory", file.getPath() });
        try {
            new IdeConfig().validate(opts);
            fail("a file was taken as the IDE directory");
        } catch (IdeConfig.IdeConfigException ice) {
            assertTrue(ice.getMessage(), ice.getMessage().indexOf("notadir") != -1);
        }
    }

    @Test
    public void makesTheStorageDirectory() throws Exception {
        File sto = new File(_dir.getRoot(), "storage");
        Options opts = new Options();
        opts.setFromCmdLine(new String[]{ "-d", _dir.getRoot().getPath(),
            "-storage", sto.getPath() });
        IdeConfig config = new IdeConfig();
        config.validate(opts);
        assertTrue(sto.isDirectory());
        assertEquals(sto, config.getStorageDir());
    }
}
