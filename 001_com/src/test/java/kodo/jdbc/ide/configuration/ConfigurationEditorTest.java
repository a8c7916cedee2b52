package kodo.jdbc.ide.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationEditorTest {

    private static final String URL = TestConfigurationIde.URL;
    private static final String BATCH = TestConfigurationIde.BATCH;

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void loadsChangesAndWritesBack() throws Exception {
        File file = write("jdbc:mariadb://127.0.0.1:3306/test", "20");
        ConfigurationEditor editor = new ConfigurationEditor(new TestConfigurationIde());
        editor.open(file);
        JTable table = findTable(editor.getComponent());
        assertEquals("20", table.getValueAt(row(table, BATCH), 1));

        table.setValueAt("jdbc:postgresql://127.0.0.1:5432/test", row(table, URL), 1);
        editor.save(file);

        Properties back = read(file);
        assertEquals("jdbc:postgresql://127.0.0.1:5432/test", back.getProperty(URL));
        assertEquals("20", back.getProperty(BATCH));
    }

    @Test
    public void refusesABadNumberAndKeepsTheFile() throws Exception {
        File file = write("jdbc:mariadb://127.0.0.1:3306/test", "20");
        ConfigurationEditor editor = new ConfigurationEditor(new TestConfigurationIde());
        editor.open(file);
        JTable table = findTable(editor.getComponent());
        table.setValueAt("many", row(table, BATCH), 1);
        try {
            editor.save(file);
            fail("a bad number was saved");
        } catch (IllegalArgumentException iae) {
            assertTrue(iae.getMessage(), iae.getMessage().indexOf(BATCH) != -1);
        }
        assertEquals("20", read(file).getProperty(BATCH));
    }

    private File write(String url, String batch) throws Exception {
        Properties props = new Properties();
        props.setProperty(URL, url);
        props.setProperty(BATCH, batch);
        File file = new File(_dir.getRoot(), "kodo.properties");
        OutputStream out = new FileOutputStream(file);
        props.store(out, null);
        out.close();
        return file;
    }

    private static Properties read(File file) throws Exception {
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        return props;
    }

    static JTable findTable(Component comp) {
        if (comp instanceof JTable)
            return (JTable) comp;
        if (comp instanceof Container) {
            Component[] comps = ((Container) comp).getComponents();
            for (int i = 0; i < comps.length; i++) {
                JTable table = findTable(comps[i]);
                if (table != null)
                    return table;
            }
        }
        return null;
    }

    static int row(JTable table, String property) {
        for (int i = 0; i < table.getRowCount(); i++)
            if (property.equals(table.getValueAt(i, 0)))
                return i;
        throw new AssertionError(property);
    }
}
