/*
 * Stateless angle helper.
 */
package com.garrobex.mobile.sdk;

public final class GeoMath {

    private GeoMath() {
    }

    /**
     * Wraps an angle in radians into -PI..PI.
     */
    public static double normalizeAngle(double angle) {
        // Java's % keeps the sign of the angle, so one shift is enough; for example, 4 becomes 4 -
        // 2PI, about -2.28.
        double wrapped = angle % (2 * Math.PI);
        if (wrapped > Math.PI) {
            wrapped -= 2 * Math.PI;
        } else if (wrapped < -Math.PI) {
            wrapped += 2 * Math.PI;
        }
        return wrapped;
    }
}
