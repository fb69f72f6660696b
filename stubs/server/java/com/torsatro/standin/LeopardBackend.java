/*
 * Part of the backend stand-in (StandInServer): see the routes below for the endpoints it answers.
 */
package com.torsatro.standin;

public class LeopardBackend {
    static void register(StandInServer s) {
    }
}
