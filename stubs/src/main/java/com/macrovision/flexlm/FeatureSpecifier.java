/*
 * Stand-in for the FlexLM licence-server client, which cannot be had: written for this project
 * from the calls com.telterix makes. No licence server is reached; every checkout is refused.
 */
package com.macrovision.flexlm;

/**
 * The feature asked for: its name and version.
 */
public class FeatureSpecifier {

    private final String _name;
    private final String _version;

    public FeatureSpecifier(String name, String version) {
        _name = name;
        _version = version;
    }

    public String getName() {
        return _name;
    }

    public String getVersion() {
        return _version;
    }
}
