/*
 * The three sign-in choices: none, sign in and sign up.
 */
package com.telbenex.thirdsdk.cortana.model;

public enum LoginAction {
    NOTHING, SIGNIN, SIGNUP
}
