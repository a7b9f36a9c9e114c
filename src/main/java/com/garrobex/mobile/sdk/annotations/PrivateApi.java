package com.garrobex.mobile.sdk.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type that only the SDK itself uses.
 */
@Documented
@Target(ElementType.TYPE)
public @interface PrivateApi {
}
