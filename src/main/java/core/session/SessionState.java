/*
 * One process-wide logged-in flag, held in a static field and false until set.
 */
package core.session;

public class SessionState {
    public static boolean loggedIn;
}
