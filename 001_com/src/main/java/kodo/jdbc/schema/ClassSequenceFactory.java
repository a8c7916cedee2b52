package kodo.jdbc.schema;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.meta.ClassArgParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.sql.DataSource;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.SequenceFactory;
import kodo.meta.JDOEntityResolver;
import kodo.util.FatalUserException;

import serp.util.Localizer;
import serp.util.Options;

/**
 * A sequence factory that allows you to specify different sequences
 * per class. {@link PersistenceCapable} classes can declare the
 * <code>jdbc-sequence-name</code> extension to specify the sequence in their
 * metadata. This factory also accepts a base
 * sequence name that will be used for classes with no extension value.
 */
public class ClassSequenceFactory
    implements SequenceFactory {

    public static final String SEQUENCE_EXT = "jdbc-sequence-name";

    private static Localizer _loc = Localizer.forPackage(
        ClassSequenceFactory.class);

    private String _seqName = "JDOSEQUENCE";
    private String _dual = "DUAL";
    private String _format = "select {0}.NEXTVAL from {1}";

    /**
     * The table name hosting the sequence. Defaults to <i>DUAL</i>.
     */
    public String getTableName() {
        return _dual;
    }

    public void setTableName(String name) {
        _dual = name;
    }

    /**
     * The sequence query format. The first placeholder will be the sequence
     * name; the second will be the table name. Defaults to
     * <i>select {0}.NEXTVAL from {1}</i>.
     */
    public String getFormat() {
        return _format;
    }

    public void setFormat(String messageFormat) {
        _format = messageFormat;
    }

    /**
     * The name of the base sequence to use when no extension value is present.
     * Defaults to <i>JDOSEQUENCE</i>.
     */
    public String getSequenceName() {
        return _seqName;
    }

    /**
     * The name of the base sequence to use when no extension value is present.
     */
    public void setSequenceName(String seqName) {
        _seqName = seqName;
    }

    /**
     * This factory takes no settings from the configuration.
     */
    public void setConfiguration(JDBCConfiguration conf) {
    }

    public void addSchema(ClassMapping mapping, SchemaGroup group) {
    }

    /**
     * Synchronized, so calls on one instance run one at a time. Each call takes and closes its own
     * connection from ds.
     */
    public synchronized long getNext(ClassMapping mapping, DataSource ds)
        throws SQLException {
        String seq = null;
        // Checks the class, then each persistent superclass, and the first extension found wins. A
        // subclass's own sequence therefore overrides an inherited one. A null mapping skips the
        // loop and uses the base sequence.
        while (seq == null && mapping != null) {
            seq = mapping.getStringExtension("jdbc-sequence-name");
            mapping = mapping.getPCSuperclassMapping();
        }
        if (seq == null)
            seq = getSequenceName();

        // MessageFormat treats single quotes as escapes, so any literal quote in the format must
        // be doubled. With the defaults this yields "select JDOSEQUENCE.NEXTVAL from DUAL".
        String sql = MessageFormat.format(getFormat(),
            new Object[]{ seq, getTableName() });

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = ds.getConnection();
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            // Only the first column of the first row is read. An empty result is a user error that
            // names the SQL.
            if (rs.next())
                return rs.getLong(1);
            throw new FatalUserException(_loc.get("invalid-seq-sql", sql));
        } finally {
            if (rs != null) {
                try { rs.close(); }
                catch (SQLException se) {}
            }
            if (ps != null) {
                try { ps.close(); }
                catch (SQLException se) {}
            }
            if (conn != null) {
                try { conn.close(); }
                catch (SQLException se) {}
            }
        }
    }

    /**
     * Invoke the incremental sequence as a command line tool.
     */
    public static void main(String[] args)
        throws SQLException {
        Options opts = new Options();
        args = opts.setFromCmdLine(args);
        JDBCConfiguration conf = new SimpleJDBCConfiguration();
        try {
            if (!run(conf, args, opts))
                System.out.println(_loc.get("cls-seq-usage"));
        } finally {
            // The configuration is closed even if run throws.
            conf.close();
        }
    }

    /**
     * Invoke the incremental sequence as a command line tool.
     *
     * @return false if the command line is malformed, true otherwise
     */
    public static boolean run(JDBCConfiguration conf, String[] args,
        Options opts)
        throws SQLException {
        // Returning false makes main print the usage text.
        if (opts.containsKey("help") || opts.containsKey("-help"))
            return false;

        Configurations.populateConfiguration(conf, opts);
        MappingRepository repos = conf.getMappingRepository();
        ClassLoader loader = conf.getClassResolverInstance().
            getClassLoader(ClassSequenceFactory.class, null);
        run(conf, args, repos, loader);
        return true;
    }

    public static void run(JDBCConfiguration conf, String[] args,
        MappingRepository repos, ClassLoader loader)
        throws SQLException {
        ClassSequenceFactory seq = new ClassSequenceFactory();
        ClassArgParser classParser = new ClassArgParser();
        classParser.setClassLoader(loader);
        classParser.setEntityResolver(new JDOEntityResolver());
        DataSource ds = conf.getDataSource2(null);

        for (int i = 0; i < args.length; i++) {
            Class[] parsed = classParser.parseClasses(args[i]);
            for (int j = 0; j < parsed.length; j++) {
                // Each named class draws and prints one value, so running the tool consumes
                // sequence values.
                long next = seq.getNext(repos.getMapping(parsed[j], null, true),
                    ds);
                System.out.println(parsed[j].getName() + ": " + next);
            }
        }
        // With no class arguments, one value is drawn from the base sequence.
        if (args.length == 0)
            System.out.println(seq.getNext(null, ds));
    }
}
