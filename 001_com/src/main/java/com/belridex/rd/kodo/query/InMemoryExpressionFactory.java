/*
 * Implements the query factory by wrapping each filter term in a node that is evaluated in memory:
 * every builder casts its arguments to InMemoryValue or InMemoryExpression and passes them to the
 * matching node class, so any argument from another factory fails with a ClassCastException. After
 * the parser has built the tree, matches runs it against one candidate at a time and order sorts
 * the candidates that matched. Three node classes each serve several builders through a selector
 * constant: CompareExpression for the four orderings, ContainsExpression for the three contains
 * forms, and BindVariableExpression for the three bindings.
 */
package com.belridex.rd.kodo.query;

import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.query.exp.AddValue;
import com.belridex.rd.kodo.query.exp.AndExpression;
import com.belridex.rd.kodo.query.exp.BindVariableExpression;
import com.belridex.rd.kodo.query.exp.CompareExpression;
import com.belridex.rd.kodo.query.exp.Constant;
import com.belridex.rd.kodo.query.exp.ContainsExpression;
import com.belridex.rd.kodo.query.exp.DivideValue;
import com.belridex.rd.kodo.query.exp.EmptyExpression;
import com.belridex.rd.kodo.query.exp.EndsWithExpression;
import com.belridex.rd.kodo.query.exp.EqualExpression;
import com.belridex.rd.kodo.query.exp.Extension;
import com.belridex.rd.kodo.query.exp.ExtensionExpression;
import com.belridex.rd.kodo.query.exp.InMemoryExpression;
import com.belridex.rd.kodo.query.exp.InMemoryPath;
import com.belridex.rd.kodo.query.exp.InMemoryValue;
import com.belridex.rd.kodo.query.exp.IsEmptyExpression;
import com.belridex.rd.kodo.query.exp.NotEqualExpression;
import com.belridex.rd.kodo.query.exp.StartsWithExpression;
import com.belridex.rd.kodo.query.exp.SubtractValue;
import com.belridex.rd.kodo.query.exp.This;
import com.belridex.rd.kodo.query.exp.UnboundVariable;
import com.belridex.rd.kodo.query.exp.ValuePath;
import com.belridex.rd.kodo.runtime.PersistenceManagerImpl;

import java.util.List;
import java.util.Map;

import kodo.query.ModValue;
import kodo.query.MultiplyValue;
import kodo.query.NotExpression;
import kodo.query.Null;
import kodo.query.OrExpression;
import kodo.query.OrderExpression;
import kodo.query.Parameter;

/**
 * Builds query trees that are evaluated in memory, one candidate object
 * at a time, and orders the candidates that match.
 */
public class InMemoryExpressionFactory
    implements ExpressionFactory
{
    /**
     * getNull hands back this same instance on every call, while every other builder creates a new
     * node each time.
     */
    private static final Null _null = new Null();

    /**
     * Whether the candidate satisfies the query's filter. The candidate is
     * both the start of its paths and the query's <code>this</code>.
     */
    public boolean matches(Expression exp, ClassMetaData meta,
        Object candidate, PersistenceManagerImpl pm, Map params)
    {
        // The candidate goes in twice, as the object the paths start from and as orig, the value
        // that nodes such as Extension pass on to their listener.
        return ((InMemoryExpression) exp).evaluate(candidate, candidate, pm,
            params);
    }

    /**
     * Sorts the matching candidates by the query's orderings.
     */
    public void order(Expression exp, List matches, PersistenceManagerImpl pm,
        Map params)
    {
        ((InMemoryExpression) exp).order(matches, pm, params);
    }

    public Expression emptyExpression()
    {
        // EmptyExpression returns true for any candidate, so a query with no filter keeps every
        // candidate.
        return new EmptyExpression();
    }

    public Expression equal(Value v1, Value v2)
    {
        return new EqualExpression((InMemoryValue) v1, (InMemoryValue) v2);
    }

    public Expression notEqual(Value v1, Value v2)
    {
        return new NotEqualExpression((InMemoryValue) v1, (InMemoryValue) v2);
    }

    public Expression lessThan(Value v1, Value v2)
    {
        // Numbers are compared through BigDecimal whatever their types, so a field holding the int
        // 4 against the literal 4.0 gives 0: lessThan is false and lessThanEqual is true. A null
        // on either side makes all four comparisons false.
        return new CompareExpression((InMemoryValue) v1, (InMemoryValue) v2,
            CompareExpression.LESS);
    }

    public Expression greaterThan(Value v1, Value v2)
    {
        return new CompareExpression((InMemoryValue) v1, (InMemoryValue) v2,
            CompareExpression.GREATER);
    }

    public Expression lessThanEqual(Value v1, Value v2)
    {
        return new CompareExpression((InMemoryValue) v1, (InMemoryValue) v2,
            CompareExpression.LESS_EQUAL);
    }

    public Expression greaterThanEqual(Value v1, Value v2)
    {
        return new CompareExpression((InMemoryValue) v1, (InMemoryValue) v2,
            CompareExpression.GREATER_EQUAL);
    }

    public Expression isEmpty(Value target)
    {
        return new IsEmptyExpression((InMemoryValue) target);
    }

    public Expression contains(Value v1, Value v2)
    {
        // Elements are matched with EqualExpression.equal, so a list holding the Integer 5
        // contains the literal 5.0.
        return new ContainsExpression((InMemoryValue) v1, (InMemoryValue) v2,
            ContainsExpression.ELEMENTS);
    }

    public Expression containsKey(Value v1, Value v2)
    {
        // The KEYS and VALUES forms cast the evaluated value to Map, and the ELEMENTS form casts
        // it to Collection.
        return new ContainsExpression((InMemoryValue) v1, (InMemoryValue) v2,
            ContainsExpression.KEYS);
    }

    public Expression containsValue(Value v1, Value v2)
    {
        return new ContainsExpression((InMemoryValue) v1, (InMemoryValue) v2,
            ContainsExpression.VALUES);
    }

    public Expression startsWith(Value v1, Value v2)
    {
        return new StartsWithExpression((InMemoryValue) v1,
            (InMemoryValue) v2);
    }

    public Expression endsWith(Value v1, Value v2)
    {
        return new EndsWithExpression((InMemoryValue) v1, (InMemoryValue) v2);
    }

    public Expression and(Expression exp1, Expression exp2)
    {
        // When exp1 is a BindVariableExpression, AndExpression evaluates exp2 once for each bound
        // element, so the binding has to be the left operand for the variable to be set while exp2
        // runs.
        return new AndExpression((InMemoryExpression) exp1,
            (InMemoryExpression) exp2);
    }

    public Expression or(Expression exp1, Expression exp2)
    {
        return new OrExpression((InMemoryExpression) exp1,
            (InMemoryExpression) exp2);
    }

    public Expression not(Expression exp)
    {
        return new NotExpression((InMemoryExpression) exp);
    }

    public Expression orderBy(Expression exp, Value val, boolean ascending)
    {
        return new OrderExpression((InMemoryExpression) exp,
            (InMemoryValue) val, ascending);
    }

    public Expression extensionExpression(FilterListener listener,
        Value target, Value arg)
    {
        return new ExtensionExpression(listener, (InMemoryValue) target,
            (InMemoryValue) arg);
    }

    public Expression bindVariable(Value var, Value val)
    {
        // var is cast to UnboundVariable, which both newUnboundVariable and newBoundVariable
        // return, so a variable from either one can be bound here.
        return new BindVariableExpression((UnboundVariable) var,
            (InMemoryValue) val, ContainsExpression.ELEMENTS);
    }

    public Expression bindKeyVariable(Value var, Value val)
    {
        return new BindVariableExpression((UnboundVariable) var,
            (InMemoryValue) val, ContainsExpression.KEYS);
    }

    public Expression bindValueVariable(Value var, Value val)
    {
        return new BindVariableExpression((UnboundVariable) var,
            (InMemoryValue) val, ContainsExpression.VALUES);
    }

    public Path newPath()
    {
        return new InMemoryPath();
    }

    public Path newPath(Value val)
    {
        return new ValuePath((InMemoryValue) val);
    }

    public Value newConstant(Object val)
    {
        // The same object is returned for every candidate; a numeric literal arrives as the
        // BigDecimal that the tokenizer built.
        return new Constant(val);
    }

    public Value getThis()
    {
        return new This();
    }

    public Value getNull()
    {
        return _null;
    }

    public Value newParameter(String name, Class type)
    {
        return new Parameter(name, type);
    }

    public Value newExtension(FilterListener listener, Value target,
        Value arg)
    {
        return new Extension(listener, (InMemoryValue) target,
            (InMemoryValue) arg);
    }

    public Value newUnboundVariable(String name, Class type)
    {
        return new UnboundVariable(name, type);
    }

    public Value newBoundVariable(String name, Class type)
    {
        // a bound variable is set to each element in turn by its binding
        return new UnboundVariable(name, type);
    }

    /**
     * The cast changes val itself through castTo and returns that same node rather than a wrapper.
     * Constant and Extension ignore it.
     */
    public Value cast(Value val, Class cls)
    {
        ((InMemoryValue) val).castTo(cls);
        return val;
    }

    public Value add(Value val1, Value val2)
    {
        // Each operand is converted to BigDecimal through its string form, so the result is always
        // a BigDecimal: the int 2 plus the literal 0.5 gives 2.5.
        return new AddValue((InMemoryValue) val1, (InMemoryValue) val2);
    }

    public Value subtract(Value val1, Value val2)
    {
        return new SubtractValue((InMemoryValue) val1, (InMemoryValue) val2);
    }

    public Value multiply(Value val1, Value val2)
    {
        return new MultiplyValue((InMemoryValue) val1, (InMemoryValue) val2);
    }

    public Value divide(Value val1, Value val2)
    {
        // The division is rounded to 34 significant digits, so 1 / 3 gives 0.3333… rather than
        // throwing, and 7 / 2 gives exactly 3.5.
        return new DivideValue((InMemoryValue) val1, (InMemoryValue) val2);
    }

    public Value mod(Value val1, Value val2)
    {
        return new ModValue((InMemoryValue) val1, (InMemoryValue) val2);
    }
}
