package com.telbenex.thirdsdk.cortana.filter;

import com.telbenex.thirdsdk.cortana.manager.CortanaManager2;

/**
 * Makes the tips source for a filter; the default one passes all tips.
 */
public class CortanaManagerProvider {

    public static CortanaManager2 create(TipFilter filter) {
        return new CortanaManager2(filter);
    }

    public static CortanaManager2 createDefault() {
        return create(TipFilter.all);
    }

    public static CortanaManager2 getManager(TipFilter filter) {
        return create(filter);
    }

    public static CortanaManager2 getManager() {
        return createDefault();
    }
}
