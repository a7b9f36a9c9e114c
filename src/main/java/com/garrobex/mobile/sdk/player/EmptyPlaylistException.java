/*
 * Checked exception carrying no data; callers must catch or declare it.
 */
package com.garrobex.mobile.sdk.player;

public class EmptyPlaylistException extends Exception {
}
