/*
 * Turns a JDOQL filter string and optional ordering strings into an expression built through the
 * ExpressionFactory, in two passes. The first pass, parse(String), pulls tokens from scan and runs
 * an operator-precedence algorithm over two stacks, comparing the stackPriority of the top pending
 * term with the inputPriority of the next token, and yields a tree of private Node objects. The
 * second pass, eval with its helpers getValue and getExpression, walks that tree and calls the
 * factory for each node, while the Resolver decides which words are parameters, variables, classes
 * or extensions. Variables and parameters are cached in per-instance maps that persist across
 * calls, and scan carries read-ahead state between calls in two fields.
 */
package com.belridex.rd.kodo.query;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.jdo.JDOException;
import javax.jdo.JDOUnsupportedOptionException;
import javax.jdo.JDOUserException;

import serp.util.Localizer;

/**
 * Parses a JDOQL-compliant filter string into an object tree built
 * through the {@link ExpressionFactory} interface.
 *
 */
class FilterParser {

    /**
     * Token types stored in Node.type; each value is an index into TYPE_LOOKUP, so the constants
     * and that array must stay in the same order, running from 0 to 41 without gaps.
     */
    private static final int END                = 0;
    private static final int NUMBER             = 1;
    private static final int ID                 = 2;
    private static final int STRING             = 3;
    private static final int TIMES              = 4;
    private static final int DIVIDE_BY          = 5;
    private static final int ADD                = 6;
    private static final int SUBTRACT           = 7;
    private static final int MOD                = 8;
    private static final int GREATER            = 9;
    private static final int LESS               = 10;
    private static final int GREATER_EQUAL      = 11;
    private static final int LESS_EQUAL         = 12;
    private static final int EQUAL_EQUAL        = 13;
    private static final int NOT_EQUAL          = 14;
    /**
     * Single and doubled ampersand or bar get separate types, but eval builds the same and/or
     * expression for both.
     */
    private static final int LOGICAL_AND        = 15;
    private static final int CONDITIONAL_AND    = 16;
    private static final int LOGICAL_OR         = 17;
    private static final int CONDITIONAL_OR     = 18;
    private static final int BITWISE_INVERT     = 19;
    private static final int NOT                = 20;
    private static final int LEFT_PAREN         = 21;
    private static final int RIGHT_PAREN        = 22;
    private static final int NULL               = 23;
    private static final int IS_EMPTY           = 24;
    private static final int CONTAINS           = 25;
    private static final int STARTS_WITH        = 26;
    private static final int ENDS_WITH          = 27;
    private static final int CAST               = 28;
    private static final int DOT                = 29;
    private static final int BOOLEAN            = 30;
    private static final int THIS               = 31;
    private static final int VARIABLE           = 32;
    private static final int PARAMETER          = 33;
    private static final int CHARACTER          = 34;
    private static final int CONTAINS_KEY       = 35;
    private static final int CONTAINS_VALUE     = 36;
    /**
     * scan never produces the _VAR forms; the reduce step in parse retypes a contains call to one
     * of them when its argument is a declared variable, and eval turns these into variable
     * bindings.
     */
    private static final int CONTAINS_VAR       = 37;
    private static final int CONTAINS_KEY_VAR   = 38;
    private static final int CONTAINS_VALUE_VAR = 39;
    /**
     * Extension nodes carry their FilterListener in Node.value; EXP_EXTENSION is chosen when the
     * listener reports isExpression, VAL_EXTENSION otherwise.
     */
    private static final int EXP_EXTENSION      = 40;
    private static final int VAL_EXTENSION      = 41;

    /**
     * Names for each token type, read only by Node.toString to label nodes in the printed tree.
     */
    private static final String[] TYPE_LOOKUP = new String[] {
        "END",
        "NUMBER",
        "ID",
        "STRING",
        "TIMES",
        "DIVIDE_BY",
        "ADD",
        "SUBTRACT",
        "MOD",
        "GREATER",
        "LESS",
        "GREATER_EQUAL",
        "LESS_EQUAL",
        "EQUAL_EQUAL",
        "NOT_EQUAL",
        "LOGICAL_AND",
        "CONDITIONAL_AND",
        "LOGICAL_OR",
        "CONDITIONAL_OR",
        "BITWISE_INVERT",
        "NOT",
        "LEFT_PAREN",
        "RIGHT_PAREN",
        "NULL",
        "IS_EMPTY",
        "CONTAINS",
        "STARTS_WITH",
        "ENDS_WITH",
        "CAST",
        "DOT",
        "BOOLEAN",
        "THIS",
        "VARIABLE",
        "PARAMETER",
        "CHARACTER",
        "CONTAINS_KEY",
        "CONTAINS_VALUE",
        "CONTAINS_VAR",
        "CONTAINS_KEY_VAR",
        "CONTAINS_VALUE_VAR",
        "EXP_EXTENSION",
        "VAL_EXTENSION",
    };

    // used in getValue()
    private static final int VAR_OK       = 0;
    /**
     * VAR_PATH is used by the equality tests and extension operands, VAR_OK by casts and the left
     * side of a dot, and every other operator and each ordering term uses VAR_ERROR.
     */
    private static final int VAR_PATH     = 1;
    private static final int VAR_ERROR    = 2;

    /**
     * Looks up the localized text for the error keys used below, such as bad-filter, assign-ops
     * and no-var.
     */
    private static Localizer _loc = Localizer.forPackage
        (FilterParser.class);

    /**
     * Decides which words are parameters, variables, class names or extension tags, and supplies
     * variable and parameter types plus the sort direction for each ordering index.
     */
    private final Resolver _resolver;
    /**
     * Builds every expression and value; parse(String) and scan never use it, which is why main
     * can pass null.
     */
    private final ExpressionFactory _factory;
    /**
     * Name-to-Value caches filled lazily by getVariable and getParameter; nothing shown here
     * clears them, so entries persist across calls to parse on the same instance.
     */
    private Map _seenVars = null;
    private Map _seenParams = null;
    /**
     * Word read ahead by scan while testing for a cast; the next scan call returns it as a word
     * token instead of reading input.
     */
    private String _nextWord = null;
    /**
     * True only right after scan returns isEmpty or an extension, permitting the empty argument
     * list that follows; any other "()" is rejected.
     */
    private boolean _noArgsOK = false;

    public FilterParser (ExpressionFactory factory, Resolver resolver) {
        _factory  = factory;
        _resolver = resolver;
    }

    /**
     * An empty or null filter gives the factory's empty expression, and each ordering string adds
     * an orderBy in array order. The filter and all orderings are parsed to trees before any
     * factory call, so a syntax error in either is raised before any expression is built.
     */
    public Expression parse (final String filter, final String[] ordering) {
        Node compFilter = null;
        if (filter != null && filter.length() > 0) {
            compFilter = parse (filter);
        }
       
        Node[] compOrdering = null;
        if (ordering != null) {
            compOrdering = new Node[ordering.length];
            for (int i = 0; i < ordering.length; i++) {
                // Each ordering string is parsed on its own and must therefore reduce to a single
                // tree, such as a field path.
                compOrdering[i] = parse (ordering[i]);
            }
        }

        try {
            Expression exp;
            if (compFilter == null) {
                // No filter expression includes criteria matching all
                // instances.
                exp = _factory.emptyExpression();
            } else {
                // Scan the parse tree and build an expression tree.
                exp = getExpression (compFilter);
            }

            // Add the rules for ordering the results, if any.
            return addOrdering (exp, compOrdering);
        } catch (JDOException je) {
            // JDO errors, including JDOUserException raised during evaluation, pass through
            // unchanged; anything else, such as a ClassCastException from getValue, is wrapped as
            // a bad-filter user error with the original as its cause.
            throw je;
        } catch (Exception e) {
            throw new JDOUserException (_loc.get ("bad-filter", filter), e);
        }
    }

    /**
     * Operator-precedence loop: the next token is shifted onto termStack while the top term's
     * stack priority is at or below its input priority; otherwise terms are popped and combined
     * into subtrees on nodeStack. Example a + b * c: ADD (stack 11) sits below TIMES (input 12),
     * so TIMES is shifted and reduced first, giving ADD(a, TIMES(b, c)).
     */
    private Node parse (String filter) {
        BigTokenizer tokenizer = new BigTokenizer (new StringReader (filter));
        // Each of these characters reaches scan as its own token, matched there by character code,
        // so a dot splits a.b into three tokens.
        tokenizer.ordinaryChar ((int) '/');
        tokenizer.ordinaryChar ((int) '%');
        tokenizer.ordinaryChar ((int) '$');
        tokenizer.ordinaryChar ((int) '.');
        // Single-quoted text reaches scan as the quote code with the text in sval, which scan
        // turns into a CHARACTER node.
        tokenizer.quoteChar ((int) '\'');
        // Underscore and colon count as word characters, so an identifier such as ext:tag arrives
        // as one word that scan can recognise by its prefix.
        tokenizer.wordChars ((int) '_', (int) '_');
        tokenizer.wordChars ((int) ':', (int) ':');

        Stack termStack = new Stack ();
        Stack nodeStack = new Stack ();

        // An END sentinel with priority 0 sits at the bottom of termStack and keeps the loop
        // running until both the top term and the next token are END.
        Node endNode = new Node ();
        endNode.type = END;
        termStack.push (endNode);

        try {
            Node current = endNode;
            Node next = scan (tokenizer);
            while (current.type != END || next.type != END) {
                // Operands have input priority 16 and LEFT_PAREN 18, so they are shifted onto any
                // operator; equal priorities also shift, which is how a method name lands on top
                // of its DOT (stack 16, input 16).
                if (stackPriority (current.type) <=
                    inputPriority (next.type)) {
                    termStack.push (next);
                    current = (Node) termStack.peek ();
                    next = scan (tokenizer);
                    continue;
                }

                // The term on top of the stack has a higher priority than
                // the next token. Reduce terms until the stack priority of
                // the top term falls below the input priority of the term
                // just reduced.
                Node popped;
                // Each pass pops one term: operands move straight to nodeStack, operators take
                // operands from nodeStack, and the parenthesis types match no case and are simply
                // dropped. The loop continues while the new top still binds at least as tightly as
                // the term just popped, so a RIGHT_PAREN (input 0) also pops its matching
                // LEFT_PAREN (stack 0).
                do {
                    popped = (Node) termStack.pop ();
                    switch (popped.type) {
                        case NUMBER :
                        case ID :
                        case STRING :
                        case NULL :
                        case BOOLEAN :
                        case THIS :
                        case VARIABLE :
                        case PARAMETER :
                        case CHARACTER :
                            nodeStack.push (popped);
                            break;

                        // These forms take one operand; isEmpty also pops the DOT term beneath it,
                        // so c.isEmpty() reduces to IS_EMPTY(c) rather than DOT(c, IS_EMPTY).
                        case NOT :
                        case IS_EMPTY :
                        case CAST :
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            if (popped.type == IS_EMPTY)
                                termStack.pop ();
                            break;

                        case TIMES :
                        case DIVIDE_BY :
                        case ADD :
                        case SUBTRACT :
                        case MOD :
                        case GREATER :
                        case LESS :
                        case GREATER_EQUAL :
                        case LESS_EQUAL :
                        case EQUAL_EQUAL :
                        case NOT_EQUAL :
                        case LOGICAL_AND :
                        case CONDITIONAL_AND :
                        case LOGICAL_OR :
                        case CONDITIONAL_OR :
                            // The right operand was pushed last, so it is popped first.
                            popped.right = (Node) nodeStack.pop ();
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            break;

                        // An extension takes an argument and a target only if its listener expects
                        // them; with a target, the DOT term before it is discarded as for built-in
                        // methods, so x.ext:tag(y) becomes one node with left x and right y.
                        case EXP_EXTENSION :
                        case VAL_EXTENSION :
                            FilterListener listener = 
                                (FilterListener) popped.value;
                            if (listener.expectsArgument ()) {
                                popped.right = (Node) nodeStack.pop ();
                            }
                            if (listener.expectsTarget ()) {
                                popped.left = (Node) nodeStack.pop ();
                                termStack.pop ();
                            }
                            nodeStack.push (popped);
                            break;

                        case BITWISE_INVERT :
                            // The ~ operator is tokenised but rejected here when it is reduced.
                            throw new JDOUnsupportedOptionException ();

                        // For this.foo the THIS node is dropped and foo is retyped as ID even if
                        // scan typed it as a parameter or variable, so it is read as a field; an
                        // extension on the right keeps its type and is joined by a DOT node
                        // instead.
                        case DOT : // or method invocation
                            Node rightOperand = (Node) nodeStack.pop ();
                            Node leftOperand = (Node) nodeStack.pop ();
                            if (leftOperand.type == THIS 
                                && rightOperand.type != EXP_EXTENSION
                                && rightOperand.type != VAL_EXTENSION) {
                                // If we are doing something like this.foo,
                                // the right operand is just a field name.
                                rightOperand.type = ID;
                                nodeStack.push (rightOperand);
                            } else {
                                popped.left = leftOperand;
                                popped.right = rightOperand;
                                nodeStack.push (popped);
                            }
                            break;

                        case CONTAINS_KEY :
                            // The argument is examined before the target is popped: when it is a
                            // declared variable the node becomes CONTAINS_KEY_VAR, which eval
                            // turns into a binding. The DOT term preceding the method name is then
                            // discarded from termStack.
                            popped.right = (Node) nodeStack.pop ();
                            if (popped.right.type == VARIABLE)
                                popped.type = CONTAINS_KEY_VAR;
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            termStack.pop ();
                            break;

                        case CONTAINS_VALUE :
                            // Same shape as containsKey: a variable argument turns the node into
                            // CONTAINS_VALUE_VAR, and the preceding DOT term is dropped.
                            popped.right = (Node) nodeStack.pop ();
                            if (popped.right.type == VARIABLE)
                                popped.type = CONTAINS_VALUE_VAR;
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            termStack.pop ();
                            break;

                        case CONTAINS :
                            // A variable argument, as in items.contains(v), makes this
                            // CONTAINS_VAR so that v is bound to each element rather than tested
                            // for membership.
                            popped.right = (Node) nodeStack.pop ();
                            if (popped.right.type == VARIABLE)
                                popped.type = CONTAINS_VAR;
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            termStack.pop ();
                            break;

                        case STARTS_WITH :
                        case ENDS_WITH :
                            // There is no variable form for these, so a variable argument stays a
                            // VARIABLE node and is rejected later by getValue with VAR_ERROR.
                            popped.right = (Node) nodeStack.pop ();
                            popped.left = (Node) nodeStack.pop ();
                            nodeStack.push (popped);
                            termStack.pop ();
                            break;
                    }
                    // The new top term decides, through the loop condition, whether another
                    // reduction is due.
                    current = (Node) termStack.peek ();
                } while (stackPriority (current.type) >= inputPriority 
                    (popped.type));
            }
        } catch (JDOException je) {
            throw je;
        } catch (Exception e) {
            // For input such as "a +", ADD is reduced with only one operand available and popping
            // the empty nodeStack fails; that failure is reported as a bad-filter user error.
            throw new JDOUserException (_loc.get ("bad-filter", filter), e);
        }

        // The root of the finished tree is the only node left on nodeStack.
        if (nodeStack.size () != 1)
            throw new JDOUserException (_loc.get ("bad-filter", filter));
        // Input "a b" leaves two separate trees on nodeStack with no operator to join them, so it
        // fails the size test; otherwise the single remaining tree is the result.
        return (Node) nodeStack.pop ();
    }

    /**
     * Scan the next token and construct a new node.
     */
    private Node scan (BigTokenizer tokenizer) throws IOException {
        // Token type depends on context as well as text: a word becomes a method token only when
        // '(' follows, and the Resolver decides between parameter, variable and plain identifier.
        int token;
        if (_nextWord != null) {
            // Return the word that was read ahead while
            // checking for a cast.
            token = -3;
            // Restoring sval lets the word branch below treat the saved word exactly as if it had
            // just been read.
            tokenizer.sval = _nextWord;
            _nextWord = null;
        } else 
            token = tokenizer.nextToken ();

        Node result = new Node ();

        String id;
        switch (token) {
            case -1 : // end of input
                result.type = END;
                break;
            case -2 : // number
                result.type = NUMBER;
                result.value = tokenizer.bdval;
                break;
            case -3 : // word
                // The literals null, this, true and false are matched before any Resolver lookup,
                // so they can never be used as parameter, variable or field names.
                if ("null".equals (tokenizer.sval)) {
                    result.type = NULL;
                }
                else if ("this".equals (tokenizer.sval)) {
                    result.type = THIS;
                }
                else if ("true".equals (tokenizer.sval)) {
                    result.type = BOOLEAN;
                    // The shared Boolean constants are stored so eval's equality cases can compare
                    // node values by identity with Boolean.TRUE and Boolean.FALSE.
                    result.value = Boolean.TRUE;
                }
                else if ("false".equals (tokenizer.sval)) {
                    result.type = BOOLEAN;
                    result.value = Boolean.FALSE;
                }
                else {
                    id = tokenizer.sval;
                    // Reads one token to see whether '(' follows, then pushes it back so the
                    // parenthesis is still scanned as its own token.
                    boolean method = tokenizer.nextToken() == '(';
                    tokenizer.pushBack();
                    // The built-in method names count only when followed by '(', so a field named
                    // contains without parentheses is an ordinary identifier.
                    if (method && id.equals ("isEmpty")) {
                        result.type = IS_EMPTY;
                    }
                    else if (method && id.equals("contains")) {
                        result.type = CONTAINS;
                    }
                    else if (method && id.equals("containsKey")) {
                        result.type = CONTAINS_KEY;
                    }
                    else if (method && id.equals("containsValue")) {
                        result.type = CONTAINS_VALUE;
                    }
                    else if (method && id.equals("startsWith")) {
                        result.type = STARTS_WITH;
                    }
                    else if (method && id.equals("endsWith")) {
                        result.type = ENDS_WITH;
                    }
                    else if (id.startsWith("ext:")) {
                    	if (id.equals ("ext:containsKey")) {
                            result.type = CONTAINS_KEY;
                        } else if (id.equals ("ext:containsValue")) {
                            result.type = CONTAINS_VALUE;
                        }
                        else {
                        		result.value = 
                    	     _resolver.getFilterListener (id.substring (4));
                    	    // An unknown tag stops parsing with an invalid-custom user error
                    	    // naming the full word.
                    	    if (result.value == null)
                    		    throw new JDOUserException(_loc.get 
                    		        ("invalid-custom",id));
                    	    if (((FilterListener)result.value).isExpression()) 
                    	        result.type = EXP_EXTENSION;
                    	    else
                    	    	result.type = VAL_EXTENSION;
                        }
                    }
                    else {
                        // When the Resolver accepts a name as both, it becomes a parameter; the
                        // name is kept in value for the lookup in eval.
                        if (_resolver.isParameter (id)) {
                            result.type = PARAMETER;
                        } else if (_resolver.isVariable (id)) {
                            result.type = VARIABLE;
                        } else {
                            // Only names that are neither parameters nor variables reach these
                            // checks; a word ending in -- or the word new is refused with its own
                            // user error.
                            if (id.endsWith ("--"))
                                throw new JDOUserException (_loc.get
                                    ("assign-ops"));
                            if (id.equals ("new"))
                                throw new JDOUserException (_loc.get ("new-op"));
                            result.type = ID;
                        }
                        result.value = id;
                    }
                }
                break;
            case (int) '*' :
                result.type = TIMES;
                break;
            case (int) '/' :
                result.type = DIVIDE_BY;
                break;
            case (int) '%' :
                result.type = MOD;
                break;
            // The next token is read only to reject ++, then pushed back so it is scanned
            // normally.
            case (int) '+' :
                result.type = ADD;
                token = tokenizer.nextToken ();
                if (token == '+')
                    throw new JDOUserException (_loc.get ("assign-ops"));
                tokenizer.pushBack ();
                break;
            case (int) '-' :
                result.type = SUBTRACT;
                break;
            case (int) '>' :
                // Two-character operators read one more token and push it back when it does not
                // complete the pair, so "> =" handling depends on how the tokenizer splits the
                // input.
                token = tokenizer.nextToken ();
                if (token == '=') {
                    result.type = GREATER_EQUAL;
                } else {
                    tokenizer.pushBack ();
                    result.type = GREATER;
                }
                break;
            case (int) '<' :
                token = tokenizer.nextToken ();
                if (token == '=') {
                    result.type = LESS_EQUAL;
                } else {
                    tokenizer.pushBack ();
                    result.type = LESS;
                }
                break;
            case (int) '=' :
                // A lone = would be an assignment, which filters do not allow; only == is
                // accepted.
                token = tokenizer.nextToken ();
                if (token != '=')
                    throw new JDOUserException (_loc.get ("assign-ops"));
                result.type = EQUAL_EQUAL;
                break;
            case (int) '!' :
                token = tokenizer.nextToken ();
                if (token == '=') {
                    result.type = NOT_EQUAL;
                } else {
                    tokenizer.pushBack ();
                    result.type = NOT;
                }
                break;
            case (int) '&' :
                token = tokenizer.nextToken ();
                if (token == '&') {
                    result.type = CONDITIONAL_AND;
                } else {
                    tokenizer.pushBack ();
                    result.type = LOGICAL_AND;
                }
                break;
            case (int) '|' :
                token = tokenizer.nextToken ();
                if (token == '|') {
                    result.type = CONDITIONAL_OR;
                } else {
                    tokenizer.pushBack ();
                    result.type = LOGICAL_OR;
                }
                break;
            case (int) '~' :
                result.type = BITWISE_INVERT;
                break;
            // An opening parenthesis may start a cast, an empty argument list or a grouping. If
            // the next word is not a parameter or variable, is followed by ) and classForName
            // finds a class, the whole (Type) becomes one CAST token. Otherwise the token after
            // the word is pushed back, the word itself is kept in _nextWord, and LEFT_PAREN is
            // returned.
            case (int) '(' :
                token = tokenizer.nextToken ();
                // Empty parentheses pass only after isEmpty or an extension name; anywhere else
                // they signal a method call that is not supported.
                if (token == ')' && !_noArgsOK)
                    throw new JDOUserException (_loc.get ("methods"));
                if (token == -3
                    && !_resolver.isParameter (tokenizer.sval)
                    && !_resolver.isVariable (tokenizer.sval)) {
                    id = tokenizer.sval;
                    token = tokenizer.nextToken ();
                    Class castTo;
                    // Example: for (x) where classForName returns null, the else branch below
                    // keeps x for the next scan and returns a grouping parenthesis.
                    if (token == ')' 
                        && (castTo = _resolver.classForName (id)) != null) {
                        result.type = CAST;
                        result.value = castTo;
                    } else {
                        tokenizer.pushBack ();
                        // We pushback here since the next call to scan
                        // will return a ID token.
                        _nextWord = id;
                        result.type = LEFT_PAREN;
                    }
                } else {
                    tokenizer.pushBack ();
                    result.type = LEFT_PAREN;
                }
                break;
            case (int) ')' :
                result.type = RIGHT_PAREN;
                break;
            case (int) '.':
                result.type = DOT;
                break;
            case (int) '\'' :
                result.type = CHARACTER;
                // 'ab' yields the character a; an empty '' makes charAt throw, which parse reports
                // as bad-filter.
                result.value = new Character (tokenizer.sval.charAt (0));
                break;
            case (int) '"' :
                result.type = STRING;
                result.value = tokenizer.sval;
                break;
            default :
                // Any character without a case here stops parsing with an error that names it.
                throw new JDOUserException (_loc.get
                    ("token?", new Character ((char) token)));
        }
        /*
         * We do not allow function calls of the form "fun()" unless
         * they directly follow a function like "isEmpty" or an extension.
         */
        _noArgsOK = (result.type == EXP_EXTENSION) || 
                    (result.type == VAL_EXTENSION) || 
                    (result.type == IS_EMPTY);
        // _noArgsOK is recomputed for every token just above, so the permission lasts for exactly
        // one following token.
        return result;
    }

    /**
     * Scan the parse tree recursively, constructing an expression tree
     * along the way.
     */
    private Object eval(Node node) {
        // Returns either a Value or an Expression from the factory depending on the node type;
        // callers use getValue or getExpression to demand one or the other. Operands are evaluated
        // left then right before the factory call.
        Path path;
        Value val1 = null;
        Value val2 = null;
        Expression exp1;
        Expression exp2;

        switch (node.type) {
            case STRING :
            case NUMBER :
            case CHARACTER :
            case BOOLEAN :
                return _factory.newConstant (node.value);
            case ID :
                // A bare identifier is a one-step path from the candidate object, so a field name
                // such as salary becomes a path with a single get.
                path = _factory.newPath ();
                path.get ((String) node.value);
                return path;
            case TIMES :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.multiply (val1, val2);
            case DIVIDE_BY :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.divide (val1, val2);
            case ADD :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.add (val1, val2);
            case SUBTRACT :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.subtract (val1, val2);
            case MOD :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.mod (val1, val2);
            case GREATER :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.greaterThan (val1, val2);
            case LESS :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.lessThan (val1, val2);
            case GREATER_EQUAL :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.greaterThanEqual (val1, val2);
            case LESS_EQUAL :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.lessThanEqual (val1, val2);
            case EQUAL_EQUAL :
                try {
                    // When the left side is a boolean expression rather than a value, getValue's
                    // cast fails, and the comparison is then accepted only against a literal true
                    // or false on the right. Example: (a > b) == false becomes not(a > b). Any
                    // other right side rethrows, and parse reports bad-filter.
                    val1 = getValue (node.left, VAR_PATH);
                } catch (ClassCastException cce) {
                    // It seems we have a boolean expression. We must
                    // want a true or a false to be checked against.
                    exp1 = getExpression (node.left);
                    if (node.right.value == Boolean.TRUE)
                        return exp1;
                    else if (node.right.value == Boolean.FALSE)
                        return _factory.not (exp1);
                    throw cce;
                }
                try {
                    // Mirror case: a boolean expression on the right is compared with a literal
                    // true or false on the left.
                    val2 = getValue (node.right, VAR_PATH);
                } catch (ClassCastException cce) {
                    // It seems we have a boolean expression. We must
                    // want a true or a false to be checked against.
                    exp1 = getExpression (node.right);
                    if (node.left.value == Boolean.TRUE)
                        return exp1;
                    else if (node.left.value == Boolean.FALSE)
                        return _factory.not (exp1);
                    throw cce;
                }
                return _factory.equal (val1, val2);
            case NOT_EQUAL :
                try {
                    // Same detection as equality with the outcomes swapped: x != true becomes
                    // not(x) and x != false becomes x itself.
                    val1 = getValue (node.left, VAR_PATH);
                } catch (ClassCastException cce) {
                    // It seems we have a boolean expression. We must
                    // want a true or a false to be checked against.
                    exp1 = getExpression (node.left);
                    if (node.right.value == Boolean.TRUE)
                        return _factory.not (exp1);
                    else if (node.right.value == Boolean.FALSE)
                        return exp1;
                    throw cce;
                }
                try {
                    val2 = getValue (node.right, VAR_PATH);
                } catch (ClassCastException cce) {
                    // It seems we have a boolean expression. We must
                    // want a true or a false to be checked against.
                    exp1 = getExpression (node.right);
                    if (node.left.value == Boolean.TRUE)
                        return _factory.not (exp1);
                    else if (node.left.value == Boolean.FALSE)
                        return exp1;
                    throw cce;
                }
                return _factory.notEqual (val1, val2);
            case CONDITIONAL_AND :
            case LOGICAL_AND :
                // Both sides are coerced to expressions by getExpression, so a boolean value
                // operand becomes value == true.
                exp1 = getExpression (node.left);
                exp2 = getExpression (node.right);
                return _factory.and (exp1, exp2);
            case CONDITIONAL_OR :
            case LOGICAL_OR :
                exp1 = getExpression (node.left);
                exp2 = getExpression (node.right);
                return _factory.or (exp1, exp2);
            case NOT :
                exp1 = getExpression (node.left);
                return _factory.not (exp1);
            case NULL :
                return _factory.getNull ();
            case IS_EMPTY :
                val1 = getValue (node.left, VAR_ERROR);
                return _factory.isEmpty (val1);
            case CONTAINS :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.contains (val1, val2);
            case CONTAINS_KEY :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.containsKey (val1, val2);
            case CONTAINS_VALUE :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.containsValue (val1, val2);
            case CONTAINS_KEY_VAR :
                // A contains call whose argument is a declared variable binds that variable to the
                // collection, map keys or map values; the factory receives the new bound variable
                // first, then the container.
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getVariable ((String) node.right.value, true);
                return _factory.bindKeyVariable (val2, val1);
            case CONTAINS_VALUE_VAR :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getVariable ((String) node.right.value, true);
                return _factory.bindValueVariable (val2, val1);
            case CONTAINS_VAR :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getVariable ((String) node.right.value, true);
                return _factory.bindVariable (val2, val1);
            case STARTS_WITH :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.startsWith (val1, val2);
            case ENDS_WITH :
                val1 = getValue (node.left, VAR_ERROR);
                val2 = getValue (node.right, VAR_ERROR);
                return _factory.endsWith (val1, val2);
            case CAST :
                // VAR_OK lets a variable be cast without first being turned into a path.
                val1 = getValue (node.left, VAR_OK);
                return _factory.cast (val1, (Class) node.value);
            case VAL_EXTENSION :
            case EXP_EXTENSION :
            	 // Target and argument are evaluated only if the listener expects them, leaving
            	 // null for the factory otherwise; a variable in either place is wrapped in a
            	 // path.
            	 FilterListener listener = 
                    (FilterListener) node.value;
            	 if (listener.expectsTarget())
            	 	val1 = getValue (node.left, VAR_PATH);
            	 if (listener.expectsArgument())
            	 	val2 = getValue (node.right, VAR_PATH);
            	 
            	 if (listener.isExpression())
            	 	return _factory.extensionExpression (listener,val1,val2);
            	 return _factory.newExtension (listener, val1, val2);
            case DOT :
                // The left side is either a path, which receives the next get directly, or another
                // value such as a parameter or variable, which is wrapped in a new path first. For
                // a.b.c the tree is DOT(DOT(a, b), c), so a single Path object receives the steps
                // a, b and c.
                val1 = getValue (node.left, VAR_OK);
                if (val1 instanceof Path) {
                    path = (Path) val1;
                } else {
                    path = _factory.newPath (val1);
                }
                path.get ((String) node.right.value);
                return path;
            case THIS :
                return _factory.getThis ();
            case VARIABLE :
                // Repeated unbound uses of one variable name get the same Value through
                // getVariable's cache.
                return getVariable ((String) node.value, false);
            case PARAMETER :
                return getParameter ((String) node.value);
        }
        // Any node type without a case above, such as the parenthesis types, ends here as a
        // bad-tree error.
        throw new JDOException (_loc.get ("bad-tree"));
    }

    /*
     * Slightly hackish entry point for getting values from an expression
     * node. This does a "get" on the node, asserting that its value is
     * indeed a value.
     *
     * @param node the node to get the value from
     * @param handleVar how to handle variables: VAR_OK keeps them,
     * VAR_PATH turns them into paths, VAR_ERROR rejects them
     */
    private Value getValue (Node node, int handleVar) {
        // The cast throws ClassCastException when the node evaluates to an Expression; the
        // equality cases in eval rely on that to detect boolean sub-expressions.
        Value val = (Value) eval (node);
        if (val.isVariable ()) {
            if (handleVar == VAR_PATH)
                return _factory.newPath (val);
            if (handleVar == VAR_ERROR)
                throw new JDOUserException (_loc.get ("unexpected-var",
                    node.value));
        }
        return val;
    }

    /**
     * A value such as a boolean field active becomes the expression active == true; an operator
     * node's expression is returned unchanged.
     */
    private Expression getExpression (Node node) {
        Object exp = eval (node);
        // If it turned out to be a value, constrain it to "true"
        if (exp instanceof Value)
            return _factory.equal ((Value) exp, _factory.newConstant
                (Boolean.TRUE));
        return (Expression) exp;
    }

    /*
     * Adds the ordering information to the given expression tree.
     */
    private Expression addOrdering (Expression exp, Node[] nodes) {
        // Each ordering term wraps the expression built so far, taking its direction from the
        // resolver by position; a variable used as an ordering key is rejected by VAR_ERROR.
        if (nodes == null)
            return exp;
        
        for (int i = 0; i < nodes.length; i++) {
            Value value = getValue (nodes[i], VAR_ERROR);
            exp = _factory.orderBy (exp, value, 
                _resolver.getSortDirection (i));
        }
        return exp;
    }

    /**
     * bind=true always creates a new bound variable, even for a repeated name, and overwrites the
     * cache entry, so later unbound uses of that name get the most recently bound instance.
     */
    private Value getVariable (String id, boolean bind) {
        // An unbound variable is reused once it has been seen. A bound
        // variable gets a new instance each time, so several contains
        // clauses may bind a variable with the same name.
        if (!bind && (_seenVars != null) && _seenVars.containsKey (id))
            return (Value) _seenVars.get (id);

        Class type = _resolver.getVariableClass (id);
        // A missing type is raised as a JDOException with the no-var message rather than a user
        // error, so parse rethrows it unwrapped.
        if (type == null)
            throw new JDOException (_loc.get ("no-var", id));
        Value result;
        if (bind) {
            result = _factory.newBoundVariable (id, type);
        } else {
            result = _factory.newUnboundVariable (id, type);
        }

        if (_seenVars == null)
            _seenVars = new HashMap ();
        _seenVars.put (id, result);
        return result;
    }

    /**
     * Each parameter name maps to one Value per parser, so a parameter used twice, in the filter
     * or in an ordering, yields the same object.
     */
    private Value getParameter (String id) {
        if ((_seenParams != null) && _seenParams.containsKey (id))
            return (Value) _seenParams.get (id);

        Class type = _resolver.getParameterClass (id);
        if (type == null)
            throw new JDOException (_loc.get ("no-param", id));
        Value result = _factory.newParameter (id, type);

        if (_seenParams == null)
            _seenParams = new HashMap ();
        _seenParams.put (id, result);
        return result;
    }

    /*
     * Returns the stack priority for a given token.
     */
    private static int stackPriority (int token) {
        // Priority of a term already on termStack. Stack priority one above input priority, as for
        // + at 11 against 10, makes equal operators group to the left; && at 4 against an input of
        // 5 groups to the right, so a && b && c becomes a && (b && c).
        int result = -1;
        switch (token) {
            case END :
                result = 0;
                break;
            case LEFT_PAREN :
                // An open parenthesis on the stack has the lowest priority, so every token after
                // it is shifted on top until its matching ) forces reductions.
                result = 0;
                break;
            // left associative
            case LOGICAL_OR : // fall through
            case CONDITIONAL_OR :
                result = 3;
                break;
            case LOGICAL_AND  :// fall through
            case CONDITIONAL_AND :
                result = 4;
                break;
            // left-associative
            case DOT :
                result = 16;
                break;
            case NOT_EQUAL :// fall through
            case EQUAL_EQUAL :
                result = 7;
                break;
            // left-associative
            case GREATER_EQUAL : // fall through
            case LESS_EQUAL : // fall through
            case GREATER :// fall through
            case LESS :
                result = 9;
                break;
            case BITWISE_INVERT :
                result = 1;
                break;
            // left-associative
            case SUBTRACT : // fall through
            case ADD :
                result = 11;
                break;
            case RIGHT_PAREN :
                // A ) on the stack ranks with operands at 18, so the next token always triggers
                // the reduction that pops it together with its (.
                result = 18;
                break;
            case NUMBER :
            case ID :
            case STRING :
            case CHARACTER :
            case NULL :
            case BOOLEAN :
            case THIS :
            case VARIABLE :
            case PARAMETER :
                result = 18;
                break;
            case NOT :
            case IS_EMPTY :
            case CONTAINS :
            case STARTS_WITH :
            case ENDS_WITH :
            case TIMES : // fall through
            case DIVIDE_BY :
            case MOD :
            case CONTAINS_VAR :
            case CONTAINS_KEY_VAR :
            case CONTAINS_VALUE_VAR :
            case CONTAINS_KEY :
            case CONTAINS_VALUE :
            case EXP_EXTENSION  :
                result = 13;
                break;
            case VAL_EXTENSION  :
                // A value extension outranks DOT on the stack, so in x.ext:tag.y the extension is
                // reduced before the following dot is shifted.
                result = 17;
                break;
            case CAST :
                result = 15;
                break;
        }
        return result;
    }

    /*
     * Returns the input priority for giving token.
     */
    private static int inputPriority (int token) {
        // Priority of an incoming token; it shifts when its value is at least the top term's stack
        // priority. Operands and method names share 16, ( has 18 so it always shifts, and ) and
        // END have 0 so they reduce every pending operator down to the matching ( or the sentinel.
        int result = -1;
        switch (token) {
            case END :
                result = 0;
                break;
            case DOT :
                result = 15;
                break;
            case BITWISE_INVERT :
                result = 1;
                break;
            case LEFT_PAREN :
                result = 18;
                 break;
            case RIGHT_PAREN :
                result = 0;
                break;
            // left associative
            case LOGICAL_OR : // fall through
            case CONDITIONAL_OR :
                result = 2;
                break;
            case LOGICAL_AND : // fall through
            case CONDITIONAL_AND :
                result = 5;
                break;
            case NUMBER :
            case ID :
            case STRING :
            case NULL :
            case IS_EMPTY :
            case CONTAINS :
            case STARTS_WITH :
            case ENDS_WITH :
            case NOT :
            case BOOLEAN :
            case THIS :
            case VARIABLE :
            case PARAMETER :
            case CHARACTER :
            case CONTAINS_KEY_VAR :
            case CONTAINS_VALUE_VAR :
            case CONTAINS_VAR :
            case CONTAINS_KEY :
            case CONTAINS_VALUE :
            case VAL_EXTENSION  : // fall through
            case EXP_EXTENSION  :
                result = 16;
                break;
            case TIMES : // fall through
            case DIVIDE_BY :
            case MOD :
                result = 12;
                break;
            case ADD : // fall through
            case SUBTRACT :
                result = 10;
                break;
            case GREATER_EQUAL : // fall through
            case LESS_EQUAL : // fall through
            case GREATER : // fall through
            case LESS :
                result = 8;
                break;
            case EQUAL_EQUAL : // fall through
            case NOT_EQUAL :
                result = 6;
                break;
            case CAST :
                // Casts bind looser than dots: (T) a.b shifts the DOT over CAST (15 against 15)
                // and yields CAST(DOT(a, b)).
                result = 14;
                break;
        }
        return result;
    }

    /**
     * Prints the Node tree for args[0], since a String argument selects the private parse
     * overload. The stub resolver treats names starting with param or var as parameters or
     * variables and accepts every other parenthesised word as a class, and its null listener
     * rejects ext: tags other than the two map aliases.
     */
    public static void main (String[] args) {
        FilterParser parser = new FilterParser 
            (null, new Resolver() {
                    public boolean isParameter (String name) {
                        return name.startsWith ("param");
                    }
                    
                    public boolean isVariable (String name) {
                        return name.startsWith ("var");
                    }

                    public Class getParameterClass (String name) {
                        return Object.class;
                    }

                    public Class getVariableClass (String name) {
                        return Object.class;
                    }

                    public Class classForName (String name) {
                        return Object.class;
                    }

                    public boolean getSortDirection (int idx) {
                        return true;
                    }

					public FilterListener getFilterListener(String tag) {
						return null;
					}
            });
        System.out.println (parser.parse (args[0]));
    }

    /**
     * One parse-tree node: type is a token constant, value holds a literal, name, class or
     * listener, and left and right hold operands, with unary forms using only left.
     */
    private static class Node implements Serializable {
        public int type = END;
        public Object value = null;
        public Node left = null;
        public Node right = null;

        /**
         * Renders the subtree as indented XML-like markup, two spaces per level, for debugging
         * output such as main's.
         */
        public String toString () {
            StringBuffer buf = new StringBuffer ();
            toString (buf, 0);
            return buf.toString ();
        }

        private void toString (final StringBuffer buf, int tabs) {
            appendTabs (buf, tabs);
            // TYPE_LOOKUP is indexed by type, so a type outside 0 to 41 would throw here.
            buf.append ("<node type=\"").append (TYPE_LOOKUP[type]).
                append ("\">\n");
            appendTabs (buf, tabs + 1);
            // A missing value is printed as the text null.
            buf.append ("<value>").append (value).append ("</value>\n");
            if (left != null) {
                appendTabs (buf, tabs + 1);
                buf.append ("<left>\n");
                left.toString (buf, tabs + 2);
                appendTabs (buf, tabs + 1);
                buf.append ("</left>\n");
            }
            if (right != null) {
                appendTabs (buf, tabs + 1);
                buf.append ("<right>\n");
                right.toString (buf, tabs + 2);
                appendTabs (buf, tabs + 1);
                buf.append ("</right>\n");
            }
            appendTabs (buf, tabs);
            buf.append ("</node>\n");
        }

        private void appendTabs (StringBuffer buf, int tabs) {
            for (int i = 0; i < tabs; i++)
                buf.append ("  ");
        }
    }
}
