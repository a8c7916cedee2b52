package com.belridex.ide.util;

/**
 * Something whose entered values can be checked before they are applied.
 */
public interface Validator
{
    /**
     * Check the entered values.
     *
     * @throws ValidationException telling the first value that is wrong
     */
    public void doValidation();

    /**
     * A value entered in the IDE is wrong.
     */
    public static class ValidationException
        extends RuntimeException
    {
        public ValidationException(String msg)
        {
            super(msg);
        }

        public ValidationException(String msg, Throwable cause)
        {
            super(msg, cause);
        }
    }
}
