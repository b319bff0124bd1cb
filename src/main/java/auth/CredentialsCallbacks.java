/*
 * Empty final class that only declares itself an implementation of `a_2`.
 */
package auth;

import g5.a_2;

public final class CredentialsCallbacks implements a_2 {}
