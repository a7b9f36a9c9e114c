/*
 * Produces the tip list for display. Tips carried by a CortanaTip are shuffled through
 * CortanaHelper with either the calendar-only filter or the all filter. When the tip object or its
 * item list is null, the local tips come instead from the manager that CortanaManagerProvider
 * returns for the matching local filter.
 */
package com.telbenex.thirdsdk.cortana.tips;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.telbenex.thirdsdk.cortana.filter.CortanaManagerProvider;
import com.telbenex.thirdsdk.cortana.filter.TipFilter;
import com.telbenex.thirdsdk.cortana.manager.CortanaManager2;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.List;

public class TipsController {

    // Uses the tips delivered by Cortana, falling back to the local ones when there are none.
    public static List<TipItem> fetchTips(CortanaTip cortanaTip, boolean onlyFromCalendar) {
        List<TipItem> ret = null;

        if(cortanaTip != null){
            List<CortanaTipItem> items = cortanaTip.getAllTips();
            LauncherLogs.d("TipsController","onResult all:"+cortanaTip);
            if (items!=null) {
                // An empty but non-null list still takes this path, so it never falls back to
                // local tips.
                ret = CortanaHelper.shuffledTips(items, onlyFromCalendar?TipFilter.calendar:TipFilter.all);
            } else {
                ret = fetchLocalTips(onlyFromCalendar);
            }
        } else {
            ret = fetchLocalTips(onlyFromCalendar);
        }

        return ret;
    }

    private static List<TipItem> fetchLocalTips(boolean onlyFromCalendar) {
        List<TipItem> ret = null;

        CortanaManager2 manager2 = CortanaManagerProvider.getManager(onlyFromCalendar?TipFilter.calendarlocal:TipFilter.local);
        if(manager2!=null){
            // The result stays null when the provider returns no manager, so callers of fetchTips
            // must handle null.
            ret = manager2.getLocalTips(null);
        }

        return ret;
    }
}
