package com.belridex.rd.kodo.query;

/**
 * Builds the nodes of a query tree. The {@link FilterParser} calls one
 * method for each term of a filter or ordering; each implementation
 * produces the nodes of its own way of evaluating the query.
 */
public interface ExpressionFactory
{
    /**
     * An expression that every candidate satisfies; used for an empty filter.
     */
    public Expression emptyExpression();

    public Expression equal(Value v1, Value v2);

    public Expression notEqual(Value v1, Value v2);

    public Expression lessThan(Value v1, Value v2);

    public Expression greaterThan(Value v1, Value v2);

    public Expression lessThanEqual(Value v1, Value v2);

    public Expression greaterThanEqual(Value v1, Value v2);

    /**
     * True when the collection or map value has no elements.
     */
    public Expression isEmpty(Value target);

    /**
     * True when the collection value v1 holds v2.
     */
    public Expression contains(Value v1, Value v2);

    /**
     * True when the map value v1 has the key v2.
     */
    public Expression containsKey(Value v1, Value v2);

    /**
     * True when the map value v1 has the value v2.
     */
    public Expression containsValue(Value v1, Value v2);

    public Expression startsWith(Value v1, Value v2);

    public Expression endsWith(Value v1, Value v2);

    public Expression and(Expression exp1, Expression exp2);

    public Expression or(Expression exp1, Expression exp2);

    public Expression not(Expression exp);

    /**
     * Adds an ordering to the query; each call adds a key that is applied
     * before the keys of the given expression.
     */
    public Expression orderBy(Expression exp, Value val, boolean ascending);

    /**
     * A filter extension whose result is an expression.
     */
    public Expression extensionExpression(FilterListener listener,
        Value target, Value arg);

    /**
     * Binds the variable var to each element of the collection value val.
     */
    public Expression bindVariable(Value var, Value val);

    /**
     * Binds the variable var to each key of the map value val.
     */
    public Expression bindKeyVariable(Value var, Value val);

    /**
     * Binds the variable var to each value of the map value val.
     */
    public Expression bindValueVariable(Value var, Value val);

    /**
     * A path that starts at the candidate.
     */
    public Path newPath();

    /**
     * A path that starts at the given value.
     */
    public Path newPath(Value val);

    public Value newConstant(Object val);

    public Value getThis();

    public Value getNull();

    public Value newParameter(String name, Class type);

    /**
     * A filter extension whose result is a value.
     */
    public Value newExtension(FilterListener listener, Value target,
        Value arg);

    public Value newUnboundVariable(String name, Class type);

    /**
     * A variable to be bound by a contains clause.
     */
    public Value newBoundVariable(String name, Class type);

    /**
     * Casts the value to the given type and returns it.
     */
    public Value cast(Value val, Class cls);

    public Value add(Value val1, Value val2);

    public Value subtract(Value val1, Value val2);

    public Value multiply(Value val1, Value val2);

    public Value divide(Value val1, Value val2);

    public Value mod(Value val1, Value val2);
}
