/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * Constants of the licence client; the callers use none.
 */
public interface FlexlmConstants {
}
