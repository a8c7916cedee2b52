package com.belridex.rd.kodo.runtime;

/**
 * State of an instance that is no longer managed: on entry the instance is
 * released from its state manager and persistence manager.
 */
class TransientState
    extends JDOState
{
    void initialize(StateManagerImpl context)
    {
        context.release();
    }
}
