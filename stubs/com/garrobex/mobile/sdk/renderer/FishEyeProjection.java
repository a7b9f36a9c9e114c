// Stand-in for the SDK's fish-eye projection mesh: it holds nothing.
package com.garrobex.mobile.sdk.renderer;

public class FishEyeProjection implements ProjectionRenderer.Projection {
}
