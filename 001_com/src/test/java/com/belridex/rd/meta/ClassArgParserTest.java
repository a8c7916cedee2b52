package com.belridex.rd.meta;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.jdo.JDOUserException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Class arguments of the tools: names, source, class and metadata files.
 */
public class ClassArgParserTest
{
    @Test
    public void testArguments()
        throws IOException
    {
        ClassArgParser cap = new ClassArgParser();
        cap.setClassLoader(getClass().getClassLoader());

        assertEquals(ClassArgParser.class,
            cap.parseClasses(ClassArgParser.class.getName())[0]);

        File cls = new File(ClassArgParser.class.getProtectionDomain().
            getCodeSource().getLocation().getPath(),
            "com/belridex/rd/meta/ClassArgParser.class");
        assertEquals(ClassArgParser.class,
            cap.parseClasses(cls.getPath())[0]);

        File dir = new File("target/cap-test");
        dir.mkdirs();
        File java = new File(dir, "ClassArgParserTest.java");
        write(java, "// x\npackage com.belridex.rd.meta;\nclass Y {}\n");
        assertEquals(getClass(), cap.parseClasses(java.getPath())[0]);

        File jdo = new File(dir, "package.jdo");
        write(jdo, "<jdo><package name=\"com.belridex.rd.meta\">"
            + "<class name=\"ClassArgParser\"/><class name=\"SourceTracker\"/>"
            + "</package></jdo>");
        Class[] classes = cap.parseClasses(jdo.getPath());
        assertEquals(2, classes.length);
        assertEquals(SourceTracker.class, classes[1]);

        try
        {
            cap.parseClasses("no.such.Type");
            fail();
        }
        catch (JDOUserException jue)
        {
        }
    }

    private static void write(File file, String text)
        throws IOException
    {
        Writer out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
