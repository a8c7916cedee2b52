package kodo.jdbc.ide.meta.explorer;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.JDOMetaDataRepository;

import serp.util.Localizer;
import serp.util.Strings;

/**
 * A tree model for meta-data objects.
 *
 */
class MetaDataTreeModel
    extends DefaultTreeModel
{
    /**
     * Localized labels for this package; only the root label is read here.
     */
    private static final Localizer _loc = Localizer.forPackage
        (MetaDataTreeModel.class);

    /**
     * Type tokens returned by getType; MetaTreeCellRenderer picks an icon by them.
     */
    public static final int ROOT = 0;
    public static final int PACKAGE = 1;
    public static final int META = 2;

    private JDOMetaDataRepository _repos;
    private Map _pkgMap;

    /**
     * Constructor. Supply repository information.
     */
    public MetaDataTreeModel(JDOMetaDataRepository repos) {
        // The root's user object is the localized label, which the tree shows as the root text.
        super(new DefaultMutableTreeNode(_loc.get("meta-tree-root")));
        _repos = repos;
        init();
    }

    /**
     * Return the root node.
     */
    DefaultMutableTreeNode root() {
        return (DefaultMutableTreeNode) getRoot();
    }

    /**
     * Builds one Package node per distinct package and puts each meta-data under the node whose
     * name equals its package name. Every package scans the whole meta-data list.
     */
    private void init() {
        _pkgMap = new HashMap();

        // collect all meta-datas and the sorted set of their packages
        ClassMetaData[] metas = _repos.getMetaDatas();
        // TreeSet drops duplicate package names and orders them, so root children start out
        // alphabetical.
        SortedSet pkgs = new TreeSet();
        Collection toProcess = new LinkedList();
        for (int i = 0; i < metas.length; i++) {
            toProcess.add(metas[i]);
            pkgs.add(Strings.getPackageName
                (metas[i].getDescribedType()));
        }

        // for each meta-data, figure out its package, and add it to the 
        // proper packagemeta group
        Iterator i = pkgs.iterator();
        while (i.hasNext()) {
            Package pkg = new Package(this, i.next().toString());
            // Keyed by package name so add and remove find the node without walking the tree.
            _pkgMap.put(pkg.getPackage(), pkg);
            root().add(pkg);

            Iterator j = toProcess.iterator();
            while (j.hasNext()) {
                ClassMetaData meta = (ClassMetaData) j.next();
                String name = Strings.getPackageName(meta.getDescribedType());
                if (pkg.getPackage().equals(name))
                    pkg.add(new MetaData(this, meta));
            }
        }
    }

    /**
     * Return the type token for the given node.
     */
    public int getType(TreeNode node) {
        // Any node that is neither a Package nor a MetaData, including the root, counts as ROOT.
        if (node instanceof Package)
            return PACKAGE;
        if (node instanceof MetaData)
            return META;
        return ROOT;
    }

    /**
     * Add a new meta data to our tree model.
     */
    public synchronized void add(ClassMetaData meta) {
        // A package created here is appended after the existing ones, not in sorted position.
        // There is no duplicate check: adding the same type twice gives two nodes.
        boolean newPackage = false;
        String name = Strings.getPackageName(meta.getDescribedType());
        Package pkg = (Package) _pkgMap.get(name);
        if (pkg == null) {
            // add package to list
            newPackage = true;
            pkg = new Package(this, name);
            _pkgMap.put(pkg.getPackage(), pkg);
            root().add(pkg);
        }

        pkg.add(new MetaData(this, meta));
        // A new package changes the root's child list, so the whole tree is refreshed; otherwise
        // only that package's subtree is.
        if (newPackage)
            nodeStructureChanged(root());
        else
            nodeStructureChanged(pkg);
    }

    /**
     * Remove a meta data from our tree model.
     */
    public synchronized void remove(ClassMetaData meta) {
        // Matches by described class name, not by identity, and removes only the first match.
        String name = Strings.getPackageName(meta.getDescribedType());
        Package pkg = (Package) _pkgMap.get(name);
        if (pkg == null)
            return;

        MetaData m = null;
        boolean removed = false;
        for (Enumeration e = pkg.children(); e.hasMoreElements();) {
            // Every child of a Package is a MetaData, so the cast holds.
            m = (MetaData) e.nextElement();
            if (meta.getDescribedType().getName().equals
                (m._meta.getDescribedType().getName())) {
                pkg.remove(m);
                removed = true;
                break;
            }
        }

        // An empty package is dropped from both the root and the map, and the root is refreshed
        // even when nothing matched.
        if (pkg.getChildCount() <= 0) {
            root().remove(pkg);
            _pkgMap.remove(name);
            nodeStructureChanged(root());
            return;
        }

        if (removed)
            nodeStructureChanged(pkg);
    }

    /**
     * Return true if the given selected tree paths correspond to the
     * root node alone.
     */
    public boolean isRoot(TreePath[] paths) {
        // A non-null array must hold at least one path, because paths[0] is read unguarded.
        if (paths == null || paths.length > 1)
            return false;
        // The last path component is the selected node.
        TreeNode node = (TreeNode) paths[0].getPathComponent(paths[0].
            getPathCount() - 1);
        return !(node instanceof Package) && !(node instanceof MetaData);
    }

    /**
     * Get the currently selected metas, or null if none.
     *
     * @param only whether to stop looking after one non-meta node
     * @return a set of metas corresponding to the given tree paths, or
     * an empty array if none. If <code>only</code> is true, will
     * return null if any non-meta node is encountered
     */
    public ClassMetaData[] getMetaData(TreePath[] paths, boolean only) {
        // With only false, non-meta nodes are skipped, so the result can be an empty array.
        if (paths == null)
            return null;
        Collection metas = new LinkedList();
        for (int i = 0; i < paths.length; i++) {
            TreeNode node = (TreeNode) paths[i].getPathComponent(paths[i].
                getPathCount() - 1);
            if (node instanceof MetaData)
                metas.add(((MetaData) node)._meta);
            else if (only)
                return null;
        }

        return (ClassMetaData[]) metas.
            toArray(new ClassMetaData[metas.size()]);
    }

    /**
     * Reusable package node.
     */
    private static class Package
        extends DefaultMutableTreeNode {

        String pkg;
	private final MetaDataTreeModel model;

        /**
         * A null name becomes "", so hashCode and equals never see null.
         */
        public Package(MetaDataTreeModel model, String name) {
	    this.model = model;
            if (name == null)
                name = "";
            pkg = name;
        }

        public String getPackage() {
            return pkg;
        }

        public String toString() {
            return pkg;
        }

        public int hashCode() {
            return pkg.hashCode();
        }

        /**
         * Equality and hash use the package name only.
         */
        public boolean equals(Object o) {
            if (!(o instanceof Package))
                return false;
            return pkg.equals(((Package) o).pkg);
        }
    }

    /**
     * Class meta tree node.
     */
    private static class MetaData
        extends DefaultMutableTreeNode {

        ClassMetaData _meta;
	private final MetaDataTreeModel model;

	MetaData(MetaDataTreeModel model, ClassMetaData meta) {
	    this.model = model;
            _meta = meta;
        }

        public String toString() {
            // Shows the simple class name; the parent node already shows the package.
            return Strings.getClassName(_meta.getDescribedType());
        }
    }
}
