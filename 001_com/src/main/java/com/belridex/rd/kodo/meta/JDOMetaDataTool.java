package com.belridex.rd.kodo.meta;

import com.belridex.rd.conf.Configurations;
import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.conf.SimpleJDOConfiguration;
import com.belridex.rd.meta.ClassArgParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import serp.util.Localizer;
import serp.util.Options;

/**
 * Generates metadata data files for Java classes.
 *
 */
public class JDOMetaDataTool {
    private static Localizer _loc =
        Localizer.forPackage(JDOMetaDataTool.class);

    /**
     * Run the tool. Takes the following arguments:
     * <ul>
     * <li><b>-file/-f</b>: The metadata file to read/write; use
     * <code>stdout</code> to write to standard out.</li>
     * <li><b>-verbose/-v</b>: Verbose output.</li>
     * <li><b>Class name</b>: The names of the classes to generate
     * metadata for.</li>
     * </ul>
     */
    public static void main(String[] args)
        throws IOException {
        Options opts = new Options();
        // Only the arguments that are not options remain, and they are taken as class names.
        args = opts.setFromCmdLine(args);
        if (opts.containsKey("help") || opts.containsKey("-help")) {
            System.out.println(_loc.get("tool-usage"));
            return;
        }

        boolean verbose = opts.removeBooleanProperty("verbose", "v", false);
        String fileName = opts.removeProperty("file", "f", null);
        // Mapping "stdout" to null makes run write to standard out.
        if ("stdout".equals(fileName))
            fileName = null;

        JDOConfiguration conf = new SimpleJDOConfiguration();
        // verbose and file are removed first, so only the remaining options reach the
        // configuration.
        Configurations.populateConfiguration(conf, opts);
        ClassLoader loader =
            conf.getClassResolver().getClassLoader(null, null);
        File file = Configurations.getFile(fileName, loader);

        if (!run(conf, args, verbose, file, loader))
            System.err.println(_loc.get("tool-usage"));
    }

    /**
     * Run the tool on the given arguments. Output goes to the given file,
     * or standard out if the file is null. If the file is non-null and exists,
     * the file is parsed as existing metadata and any new metadata is added.
     */
    public static boolean run(JDOConfiguration conf, String[] args,
        boolean verbose, File file, ClassLoader loader)
        throws IOException {
        // This returns before any writer is opened, so an existing file is never truncated when no
        // classes are given.
        if (args.length == 0)
            return false;

        JDOMetaDataRepository repos = null;
        Writer out;
        if (file == null) {
            out = new PrintWriter(System.out);
        } else {
            if (file.exists()) {
                repos = new JDOMetaDataRepositoryImpl(conf);
                repos.getParser().setClassLoader(loader);
                // The existing file must be parsed before the FileWriter is created, because
                // opening the writer empties the file.
                repos.getParser().parse(file);
            }
            // The metadata is written to the file only once it is all made, so a refused licence
            // or a bad class name leaves an existing file as it was.
            out = new StringWriter();
            if (!run(conf, args, verbose, out, repos, loader))
                return false;
            Writer fileOut = new FileWriter(file);
            try {
                fileOut.write(out.toString());
            } finally {
                fileOut.close();
            }
            return true;
        }
        return run(conf, args, verbose, out, repos, loader);
    }

    /**
     * Run the tool on the given arguments. Output goes to the given
     * writer.
     */
    public static boolean run(JDOConfiguration conf, String[] args,
        boolean verbose, Writer out, ClassLoader loader)
        throws IOException {
        return run(conf, args, verbose, out, null, loader);
    }

    /**
     * Run the tool on the given arguments.
     */
    private static boolean run(JDOConfiguration conf, String[] args,
        boolean verbose, Writer out, JDOMetaDataRepository repos,
        ClassLoader loader)
        throws IOException {
        // This check runs before the argument check, so it applies even when no classes are given.
        conf.getLicense().assertCapabilities(512);

        if (args.length == 0)
            return false;

        // parse and generate the metadata for all the given classes
        ClassArgParser cap = new ClassArgParser();
        cap.setClassLoader(loader);
        JDOMetaDataGenerator gen = new JDOMetaDataGenerator(conf);
        Collection metas = new LinkedList();
        for (int i = 0; i < args.length; i++) {
            // A single argument can name several classes.
            Class[] classes = cap.parseClasses(args[i]);
            for (int j = 0; j < classes.length; j++)
                metas.add(gen.generateMetaData(classes[j]));
        }

        // serialize the metadata
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(conf);
        ser.setVerbose(verbose);
        // Metadata from the existing file is added before the newly generated metadata, so both
        // are written out together.
        if (repos != null)
            ser.addMetaDatas(repos);
        for (Iterator itr = metas.iterator(); itr.hasNext();)
            ser.addMetaData((ClassMetaData) itr.next());

        ser.serialize(out, true);
        return true;
    }
}
