package com.belridex.rd.kodo.query;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;

/**
 * A stream tokenizer with the default syntax of <code>java.io.StreamTokenizer</code>, except
 * that a number is kept whole as a BigDecimal in {@link #bdval}. Words are letters followed by
 * letters, digits, '.' or '-'; '/' starts a comment to the end of the line; '"' and '\'' quote
 * strings. Words come back as -3, numbers as -2, the end of input as -1, and any other character
 * as itself (a quoted string as its quote character, with the text in {@link #sval}).
 */
class BigTokenizer
{
    private static final int TT_EOF = -1;
    private static final int TT_NUMBER = -2;
    private static final int TT_WORD = -3;
    private static final int TT_NOTHING = -4;
    private static final int NEED_CHAR = Integer.MAX_VALUE;

    private static final byte CT_WHITESPACE = 1;
    private static final byte CT_DIGIT = 2;
    private static final byte CT_ALPHA = 4;
    private static final byte CT_QUOTE = 8;
    private static final byte CT_COMMENT = 16;

    public String sval = null;
    public BigDecimal bdval = null;

    private final Reader _in;
    private final byte[] _ctype = new byte[256];
    private int _peek = NEED_CHAR;
    private int _ttype = TT_NOTHING;
    private boolean _pushedBack = false;

    public BigTokenizer(Reader in)
    {
        _in = in;
        wordChars('a', 'z');
        wordChars('A', 'Z');
        wordChars(128 + 32, 255);
        for (int i = 0; i <= ' '; i++)
            _ctype[i] = CT_WHITESPACE;
        _ctype['/'] = CT_COMMENT;
        quoteChar('"');
        quoteChar('\'');
        for (int i = '0'; i <= '9'; i++)
            _ctype[i] |= CT_DIGIT;
        _ctype['.'] |= CT_DIGIT;
        _ctype['-'] |= CT_DIGIT;
    }

    /**
     * The character becomes a token of its own.
     */
    public void ordinaryChar(int c)
    {
        if (c >= 0 && c < _ctype.length)
            _ctype[c] = 0;
    }

    /**
     * The character opens and closes a string.
     */
    public void quoteChar(int c)
    {
        if (c >= 0 && c < _ctype.length)
            _ctype[c] = CT_QUOTE;
    }

    /**
     * The characters from low to high also make up words.
     */
    public void wordChars(int low, int high)
    {
        for (int i = Math.max(low, 0); i <= high && i < _ctype.length; i++)
            _ctype[i] |= CT_ALPHA;
    }

    /**
     * The next call to nextToken returns the current token again.
     */
    public void pushBack()
    {
        if (_ttype != TT_NOTHING)
            _pushedBack = true;
    }

    public int nextToken()
        throws IOException
    {
        if (_pushedBack)
        {
            _pushedBack = false;
            return _ttype;
        }
        sval = null;

        int c = read();
        int ct;
        while (true)
        {
            if (c < 0)
                return _ttype = TT_EOF;
            ct = ctype(c);
            if ((ct & CT_WHITESPACE) != 0)
                c = read();
            else if ((ct & CT_COMMENT) != 0)
            {
                while (c >= 0 && c != '\n' && c != '\r')
                    c = read();
            }
            else
                break;
        }

        if ((ct & CT_DIGIT) != 0)
        {
            StringBuffer buf = new StringBuffer();
            if (c == '-')
            {
                c = read();
                // a '-' not followed by a number is a token of its own
                if (c != '.' && (c < '0' || c > '9'))
                {
                    _peek = c;
                    return _ttype = '-';
                }
                buf.append('-');
            }
            boolean dot = false;
            while ((c >= '0' && c <= '9') || (c == '.' && !dot))
            {
                if (c == '.')
                    dot = true;
                buf.append((char) c);
                c = read();
            }
            _peek = c;
            String num = buf.toString();
            if (num.equals(".") || num.equals("-."))
                bdval = new BigDecimal(0);
            else
                bdval = new BigDecimal(num);
            return _ttype = TT_NUMBER;
        }

        if ((ct & CT_ALPHA) != 0)
        {
            StringBuffer buf = new StringBuffer();
            do
            {
                buf.append((char) c);
                c = read();
            }
            while (c >= 0 && (ctype(c) & (CT_ALPHA | CT_DIGIT)) != 0);
            _peek = c;
            sval = buf.toString();
            return _ttype = TT_WORD;
        }

        if ((ct & CT_QUOTE) != 0)
        {
            StringBuffer buf = new StringBuffer();
            int quote = c;
            c = read();
            // a string ends at its closing quote, the end of the line or the end of input
            while (c >= 0 && c != quote && c != '\n' && c != '\r')
            {
                if (c == '\\')
                {
                    c = read();
                    switch (c)
                    {
                        case 'n':
                            c = '\n';
                            break;
                        case 't':
                            c = '\t';
                            break;
                        case 'r':
                            c = '\r';
                            break;
                        case 'b':
                            c = '\b';
                            break;
                        case 'f':
                            c = '\f';
                            break;
                    }
                    if (c < 0)
                        break;
                }
                buf.append((char) c);
                c = read();
            }
            if (c != quote)
                _peek = c;
            sval = buf.toString();
            return _ttype = quote;
        }
        return _ttype = c;
    }

    private int read()
        throws IOException
    {
        if (_peek != NEED_CHAR)
        {
            int c = _peek;
            _peek = NEED_CHAR;
            return c;
        }
        return _in.read();
    }

    private int ctype(int c)
    {
        return (c < _ctype.length) ? _ctype[c] : CT_ALPHA;
    }
}
