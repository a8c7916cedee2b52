package kodo.jdbc.ide.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belridex.ide.Ide;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opens the IDE's window; needs a display (.ci/run starts Xvfb). The
 * window stays open: closing it ends the VM.
 */
public class ConfigurationIdeTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void opensTheEditorWindow() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = new File(_dir.getRoot(), "ide");
        TestConfigurationIde.start(new String[]{ "-directory", dir.getPath(),
            "-" + TestConfigurationIde.BATCH, "25" });

        assertTrue(Ide.getManager().isInitialized());
        JFrame frame = Ide.getManager().getFrame();
        assertTrue(frame.isShowing());
        assertEquals("Configuration Editor", frame.getTitle());
        assertEquals("Exit", frame.getJMenuBar().getMenu(0).getItem(0).getText());
        JTable table = ConfigurationEditorTest.findTable(frame.getContentPane());
        assertEquals("25", table.getValueAt(ConfigurationEditorTest.row(table,
            TestConfigurationIde.BATCH), 1));
    }
}
