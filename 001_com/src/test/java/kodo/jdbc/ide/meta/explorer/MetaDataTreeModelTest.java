/*
 * Parses the package.jdo resource into a metadata repository and builds MetaDataTreeModel over it.
 * It checks that the root holds one node per package, with one leaf per class. It then removes
 * every class and re-adds one, checking that the package node goes and comes back with its
 * classes.
 */
package kodo.jdbc.ide.meta.explorer;

import static org.junit.Assert.assertEquals;

import com.belridex.rd.kodo.impl.jdbc.conf.SimpleJDBCConfiguration;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataParser;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;
import com.belridex.rd.kodo.meta.JDOMetaDataRepositoryImpl;

import javax.swing.tree.TreeNode;

import org.junit.Test;

/**
 * The metadata tree of the workbench over the entities' metadata.
 */
public class MetaDataTreeModelTest
{
    @Test
    public void testEntitiesByPackage()
        throws Exception
    {
        SimpleJDBCConfiguration conf = new SimpleJDBCConfiguration();
        JDOMetaDataRepository repos = new JDOMetaDataRepositoryImpl(conf);
        JDOMetaDataParser parser = new JDOMetaDataParser(conf);
        // The parser fills this repository as it parses; the tree model below reads its classes
        // from it.
        parser.setRepository(repos);
        parser.parse(getClass().getResource
            ("/com/ads/axiom/datastore/db/package.jdo"));

        MetaDataTreeModel model = new MetaDataTreeModel(repos);
        TreeNode root = model.root();
        assertEquals(1, root.getChildCount());
        TreeNode pkg = root.getChildAt(0);
        assertEquals("com.ads.axiom.datastore.db", pkg.toString());
        // All the parsed classes lie in this one package, so it has one child per metadata in the
        // repository.
        assertEquals(repos.getMetaDatas().length, pkg.getChildCount());
        assertEquals(MetaDataTreeModel.META, model.getType(pkg.getChildAt(0)));

        // removing every class of the package drops the package node
        ClassMetaData[] metas = repos.getMetaDatas();
        for (int i = 0; i < metas.length; i++)
            model.remove(metas[i]);
        assertEquals(0, root.getChildCount());
        // Adding a single class back recreates its package node.
        model.add(metas[0]);
        assertEquals("com.ads.axiom.datastore.db", root.getChildAt(0).
            toString());
    }
}
