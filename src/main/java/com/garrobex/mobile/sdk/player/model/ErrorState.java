/*
 * The two error kinds held in the errorState fields of the properties.
 */
package com.garrobex.mobile.sdk.player.model;

public enum ErrorState {
    CONNECTION_ERROR,
    CONTENT_ERROR
}
