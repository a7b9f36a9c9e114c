/*
 * Checked exception type with no members of its own.
 */
package com.garrobex.mobile.sdk;

public final class PlayerException extends Exception {}
