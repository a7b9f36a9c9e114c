// Stand-in for the SDK's 360° sphere projection mesh: it holds nothing.
package com.garrobex.mobile.sdk.renderer;

public class SphereProjection implements ProjectionRenderer.Projection {
}
