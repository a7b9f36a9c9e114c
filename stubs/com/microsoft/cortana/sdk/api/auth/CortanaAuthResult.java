package com.microsoft.cortana.sdk.api.auth;

/** Stand-in for the Cortana SDK's sign-in result. */
public class CortanaAuthResult {
}
