/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * A licence request the client or the server refused.
 */
public class FlexlmException extends Exception {

    public FlexlmException(String msg) {
        super(msg);
    }
}
