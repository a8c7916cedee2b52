/*
 * Turns JDO query parser callbacks into a tree of JDBC expression nodes and then renders that tree
 * to SQL. Each factory method casts its arguments to the JDBC node types and wraps them in a node.
 * Along the way it counts contains and bind nodes, order clauses and parameters. Once the tree is
 * complete, evaluate walks it: on the first run it initializes joins on the shared select, and on
 * each run it rebuilds the WHERE and ORDER BY buffers that the getters expose. All nodes must be
 * built before evaluate, because the counts size its arrays, and the getters return null until
 * evaluate has run.
 */
package com.belridex.rd.kodo.impl.jdbc.query;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.meta.ClassMapping;
import com.belridex.rd.kodo.impl.jdbc.meta.MappingRepository;
import com.belridex.rd.kodo.impl.jdbc.query.exp.AndExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.BindKeyVariableExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.BindVariableAndExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.BindVariableExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.CompareExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Constant;
import com.belridex.rd.kodo.impl.jdbc.query.exp.ConstantPath;
import com.belridex.rd.kodo.impl.jdbc.query.exp.ContainsExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.ContainsKeyExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.EmptyExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.EndsWithExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.EqualExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Extension;
import com.belridex.rd.kodo.impl.jdbc.query.exp.ExtensionExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.InExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.InKeyExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.InValueExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.IsEmptyExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.JDBCValue;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Literal;
import com.belridex.rd.kodo.impl.jdbc.query.exp.MathValue;
import com.belridex.rd.kodo.impl.jdbc.query.exp.NotEqualExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.NotExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Null;
import com.belridex.rd.kodo.impl.jdbc.query.exp.OrExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.OrderExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Parameter;
import com.belridex.rd.kodo.impl.jdbc.query.exp.SQLPath;
import com.belridex.rd.kodo.impl.jdbc.query.exp.StartsWithExpression;
import com.belridex.rd.kodo.impl.jdbc.query.exp.Variable;
import com.belridex.rd.kodo.impl.jdbc.runtime.Joins;
import com.belridex.rd.kodo.impl.jdbc.runtime.Select;
import com.belridex.rd.kodo.impl.jdbc.schema.SQLBuffer;
import com.belridex.rd.kodo.query.Expression;
import com.belridex.rd.kodo.query.ExpressionFactory;
import com.belridex.rd.kodo.query.FilterListener;
import com.belridex.rd.kodo.query.Path;
import com.belridex.rd.kodo.query.Value;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for producing expression tree nodes from JDO query parser.
 *
 */
public class JDBCExpressionFactory implements ExpressionFactory
{
    /**
     * One Null instance is shared by every factory and returned from each getNull call.
     */
    private static final JDBCValue _null = new Null ();

    private final Select _select;
    private final ClassMapping _type;
    private final PersistenceManagerImpl _pm;

    /**
     * Incremented for each contains or bind node that is not over a constant; evaluate supplies a
     * counting map only when this reaches two or more.
     */
    private int _contains = 0;
    /**
     * Number of orderBy nodes built; evaluate uses it to size the ordering and ascending arrays.
     */
    private int _orders = 0;
    /**
     * Number of parameters created; when zero, the SQL built by the first evaluate is reused on
     * later calls.
     */
    private int _params = 0;
    /**
     * Set by the first evaluate so that node initialization and join registration run once per
     * factory.
     */
    private boolean _init = false;

    /**
     * These hold the output of the latest evaluate and stay null until it runs.
     */
    private SQLBuffer _where = null;
    private Joins _joins = null;
    private SQLBuffer[] _ordering = null;
    private boolean[] _ascending = null;

    public JDBCExpressionFactory (Select sel, ClassMapping type, PersistenceManagerImpl pm)
    {
        _select = sel;
        _pm = pm;
        _type = type;
    }

    /**
     * Renders the finished tree into the where buffer and ordering arrays, using params for
     * parameter values.
     */
    public void evaluate (Expression exp, Map params)
    {
        // Without parameters the SQL cannot differ between executions, so once a where buffer
        // exists it is kept; with parameters it is rebuilt on every call.
        if (_params == 0 && _where != null)
            return;

        JDBCExpression jdbcExp = (JDBCExpression) exp;
        // Initialization depends only on the tree's shape, not on parameter values, so its joins
        // are added to the shared select just once.
        if (!_init) {
            // For example, a filter with a single contains passes null here, while one with two
            // contains passes a fresh map.
            Map containsCounts = (_contains < 2) ? null : new HashMap ();
            jdbcExp.initialize(_pm, _select, containsCounts);
            _joins = _select.and(null, jdbcExp.getJoins());
            _init = true;
        }
        // Fresh buffers ensure SQL from an earlier parameter set is not carried into this one.
        _where = new SQLBuffer ();
        jdbcExp.appendTo(_where, _pm, params);
        _ordering = new SQLBuffer[_orders];
        _ascending = new boolean[_orders];
        for (int i = 0; i < _orders; i++)
            _ordering[i] = new SQLBuffer ();
        // The index of the last slot is passed in; with no orderBy nodes the arrays are empty and
        // the index is -1.
        jdbcExp.appendOrdering(_ordering, _ascending, _orders - 1, _pm, params);
    }

    public Select getSelect ()
    {
        return _select;
    }

    public SQLBuffer getWhere ()
    {
        return _where;
    }

    public Joins getJoins ()
    {
        return _joins;
    }

    public SQLBuffer[] getOrdering ()
    {
        return _ordering;
    }

    public boolean[] getAscending ()
    {
        return _ascending;
    }

    public Expression emptyExpression ()
    {
        return new EmptyExpression ();
    }

    /**
     * A comparison against a variable not yet used in a path is turned into a contains, binding
     * the variable to the other operand; for example x == var becomes contains(x, var).
     */
    public Expression equal (Value v1, Value v2)
    {
        if (v1 instanceof SQLPath && ((SQLPath) v1).isUnaccessedVariable())
            return contains(v2, v1);
        if (v2 instanceof SQLPath && ((SQLPath) v2).isUnaccessedVariable())
            return contains(v1, v2);

        return new EqualExpression ((JDBCValue) v1, (JDBCValue) v2);
    }

    public Expression notEqual (Value v1, Value v2)
    {
        return new NotEqualExpression ((JDBCValue) v1, (JDBCValue) v2);
    }

    public Expression lessThan (Value v1, Value v2)
    {
        // Comparison operators are given as SQL text with surrounding spaces.
        return new CompareExpression ((JDBCValue) v1, (JDBCValue) v2, " < ");
    }

    public Expression greaterThan (Value v1, Value v2)
    {
        return new CompareExpression ((JDBCValue) v1, (JDBCValue) v2, " > ");
    }

    public Expression lessThanEqual (Value v1, Value v2)
    {
        return new CompareExpression ((JDBCValue) v1, (JDBCValue) v2, " <= ");
    }

    public Expression greaterThanEqual (Value v1, Value v2)
    {
        return new CompareExpression ((JDBCValue) v1, (JDBCValue) v2, " >= ");
    }

    public Expression isEmpty (Value v1)
    {
        return new IsEmptyExpression ((JDBCValue) v1);
    }

    /**
     * A constant collection becomes an In node over its values and is not counted; any other
     * collection is counted as a contains.
     */
    public Expression contains (Value v1, Value v2)
    {
        if (v1 instanceof Constant)
            return new InExpression ((JDBCValue) v2, (Constant) v1);

        _contains++;
        return new ContainsExpression ((JDBCValue) v1, (JDBCValue) v2);
    }

    public Expression containsKey (Value v1, Value v2)
    {
        if (v1 instanceof Constant)
            return new InKeyExpression ((JDBCValue) v2, (Constant) v1);

        _contains++;
        return new ContainsKeyExpression ((JDBCValue) v1, (JDBCValue) v2);
    }

    public Expression containsValue (Value v1, Value v2)
    {
        if (v1 instanceof Constant)
            return new InValueExpression ((JDBCValue) v2, (Constant) v1);

        // A non-constant map reuses ContainsExpression, the same node that contains builds.
        _contains++;
        return new ContainsExpression ((JDBCValue) v1, (JDBCValue) v2);
    }

    public Expression startsWith (Value v1, Value v2)
    {
        // The second operand must be a Constant, otherwise the cast throws ClassCastException.
        return new StartsWithExpression ((JDBCValue) v1, (Constant) v2);
    }

    public Expression endsWith (Value v1, Value v2)
    {
        return new EndsWithExpression ((JDBCValue) v1, (Constant) v2);
    }

    public Expression and (Expression exp1, Expression exp2)
    {
        // A bind on the left is kept and combined with the wrapped right side.
        if (exp1 instanceof BindVariableExpression
            || exp1 instanceof BindKeyVariableExpression)
            return new AndExpression ((JDBCExpression) exp1,
                new BindVariableAndExpression((JDBCExpression) exp2));
        return new AndExpression ((JDBCExpression) exp1, (JDBCExpression) exp2);
    }

    public Expression or (Expression exp1, Expression exp2)
    {
        return new OrExpression ((JDBCExpression) exp1, (JDBCExpression) exp2);
    }

    public Expression not (Expression exp)
    {
        return new NotExpression ((JDBCExpression) exp);
    }

    public Expression orderBy (Expression exp, Value val, boolean ascending)
    {
        // Counted so that evaluate allocates one ordering slot per order node.
        _orders++;
        return new OrderExpression ((JDBCExpression) exp, (JDBCValue) val,
            ascending);
    }

    public Expression extensionExpression (FilterListener listener,
        Value target, Value arg)
    {
        return new ExtensionExpression ((JDBCFilterListener) listener,
            (JDBCValue) target, (JDBCValue) arg, _type);
    }

    public Expression bindVariable (Value var, Value val)
    {
        // Binding to a constant becomes an In test on a path rooted at the variable; only
        // non-constant bindings are counted and need an SQLPath value.
        if (val instanceof Constant)
            return new InExpression (new SQLPath (_type, (Variable) var),
                (Constant) val);
        _contains++;
        return new BindVariableExpression ((Variable) var, (SQLPath) val);
    }

    public Expression bindKeyVariable (Value var, Value val)
    {
        if (val instanceof Constant)
            return new InKeyExpression (new SQLPath (_type, (Variable) var),
                (Constant) val);
        _contains++;
        return new BindKeyVariableExpression ((Variable) var, (SQLPath) val);
    }

    public Expression bindValueVariable (Value var, Value val)
    {
        // Value bindings are handled exactly like plain variable bindings.
        return bindVariable(var, val);
    }

    public Path newPath ()
    {
        return new SQLPath (_type);
    }

    public Path newPath (Value val)
    {
        // A constant root yields a ConstantPath; any other root must be a Variable.
        if (val instanceof Constant)
            return new ConstantPath ((Constant) val);
        return new SQLPath (_type, (Variable) val);
    }

    public Value newConstant (Object val)
    {
        return new Literal (val);
    }

    public Value getThis ()
    {
        return new SQLPath (_type);
    }

    public Value getNull ()
    {
        return _null;
    }

    public Value newParameter (String name, Class type)
    {
        // Only the name is kept; the declared type is ignored here.
        _params++;
        return new Parameter (name);
    }

    public Value newExtension (FilterListener listener, Value target,
        Value arg)
    {
        return new Extension ((JDBCFilterListener) listener, (JDBCValue) target,
            (JDBCValue) arg, _type);
    }

    /**
     * The variable carries the class mapping looked up for its declared type.
     */
    public Value newUnboundVariable (String name, Class type)
    {
        // the variable's mapping is resolved through the pm's class loader
        JDBCConfiguration conf = (JDBCConfiguration) _pm.getConfiguration();
        MappingRepository repos = conf.getMappingRepository();
        ClassMapping mapping = repos.getMapping(type, _pm.getClassLoader(),
            true);
        return new Variable (name, mapping);
    }

    public Value newBoundVariable (String name, Class type)
    {
        // Bound and unbound variables are built in the same way.
        return newUnboundVariable(name, type);
    }

    public Value cast (Value val, Class cls)
    {
        ((JDBCValue) val).castTo(cls);
        return val;
    }

    public Value add (Value val1, Value val2)
    {
        // Arithmetic operators are passed as SQL text to MathValue.
        return new MathValue ((JDBCValue) val1, (JDBCValue) val2, " + ");
    }

    public Value subtract (Value val1, Value val2)
    {
        return new MathValue ((JDBCValue) val1, (JDBCValue) val2, " - ");
    }

    public Value multiply (Value val1, Value val2)
    {
        return new MathValue ((JDBCValue) val1, (JDBCValue) val2, " * ");
    }

    public Value divide (Value val1, Value val2)
    {
        return new MathValue ((JDBCValue) val1, (JDBCValue) val2, " / ");
    }

    public Value mod (Value val1, Value val2)
    {
        return new MathValue ((JDBCValue) val1, (JDBCValue) val2, ", ");
    }
}
