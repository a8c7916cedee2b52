/*
 * Serves as a value key made of a user and a password, comparing both fields with null treated as
 * equal to null.
 */
package com.belridex.rd.jdbc;

/**
 * The user and password a connection is asked for with. Equal requests
 * share pooled connections.
 */
public class ConnectionRequestInfo {

    public final String user;
    public final String pass;

    public ConnectionRequestInfo(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConnectionRequestInfo)) {
            return false;
        }
        ConnectionRequestInfo cri = (ConnectionRequestInfo) other;
        return equal(user, cri.user) && equal(pass, cri.pass);
    }

    public int hashCode() {
        // XOR of the two field hashes, with null counting as 0, so equal requests hash alike; user
        // "a" with pass "a" gives 0.
        return (user == null ? 0 : user.hashCode())
            ^ (pass == null ? 0 : pass.hashCode());
    }

    private static boolean equal(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
