package com.belridex.rd.kodo.query;

/**
 * <P>Compiler-generated helper class for {@link JDOQLTool}.</P>
 */
class JDOQLTool$1
{
}
