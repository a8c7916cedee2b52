/*
 * Builds an in-memory schema in which EMPLOYEE.DEPT_ID references DEPT_ID, reverse-maps it into
 * package rev under a temp folder, and checks the class names, the Java types chosen for JDBC
 * types, the reference with its inverse collection, and the written source and identity class.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToManyMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.map.OneToOneMapping;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.Schema;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.io.File;
import java.sql.Types;

import org.junit.Test;

/**
 * Classes, fields and code made from a schema of two tables joined by a
 * foreign key.
 */
public class ReverseMappingToolTest
{
    @Test
    public void testReverseMap ()
        throws Exception
    {
        SchemaGroup group = new SchemaGroup ();
        Schema schema = group.addSchema (null);
        Table dept = schema.addTable ("DEPT");
        Column deptId = column (dept, "DEPT_ID", Types.INTEGER);
        column (dept, "NAME", Types.VARCHAR);
        column (dept, "BUDGET", Types.FLOAT);
        dept.addPrimaryKey ("DEPT_PK").addColumn (deptId);
        Table emp = schema.addTable ("EMPLOYEE");
        emp.addPrimaryKey ("EMP_PK").addColumn (column (emp, "EMP_ID",
            Types.BIGINT));
        column (emp, "HIRED", Types.DATE);
        // This foreign key is the only link between the tables. The tool is expected to derive
        // both the dept reference and the employees collection from it.
        emp.addForeignKey ("EMP_DEPT").join (column (emp, "DEPT_ID",
            Types.INTEGER), deptId);

        // Only the unique name is kept. The tool is expected to write rev/ beneath that path.
        File dir = File.createTempFile ("reverse", "");
        dir.delete ();
        ReverseMappingTool tool = new ReverseMappingTool
            (new SimpleJDBCConfiguration ());
        tool.setSchemaGroup (group);
        tool.setPackageName ("rev");
        tool.setDirectory (dir);
        tool.generateMappings ();

        ClassMapping d = tool.getClassMapping (dept);
        ClassMapping e = tool.getClassMapping (emp);
        assertEquals ("rev.Employee", e.getDescribedType ().getName ());
        // Column names become camel-case fields, so EMP_ID becomes empId, and BIGINT is taken as
        // primitive long.
        assertEquals (long.class, e.getFieldMapping ("empId").getType ());
        assertEquals (java.util.Date.class, e.getFieldMapping ("hired")
            .getType ());
        // JDBC FLOAT is double precision
        assertEquals (double.class, d.getFieldMapping ("budget").getType ());
        // The reference is named after the referenced table, not after the DEPT_ID column. The
        // inverse collection takes the plural of the referencing class.
        OneToOneMapping ref = (OneToOneMapping) e.getFieldMapping ("dept");
        assertSame (d.getDescribedType (), ref.getType ());
        OneToManyMapping coll = (OneToManyMapping) d.getFieldMapping
            ("employees");
        assertSame (e.getDescribedType (), coll.getElementType ());

        tool.writeCode ();
        tool.writeApplicationIdentityCode ();
        assertTrue (new File (dir, "rev/Employee.java").exists ());
        // The identity class of DEPT is named after its single key column DEPT_ID and written
        // beside the entity source.
        assertTrue (new File (dir, "rev/DeptId.java").exists ());
        assertEquals ("rev.DeptId", d.getObjectIdClass ().getName ());
    }

    private static Column column (Table table, String name, int type)
    {
        Column col = table.addColumn (name);
        col.setType (type);
        return col;
    }
}
