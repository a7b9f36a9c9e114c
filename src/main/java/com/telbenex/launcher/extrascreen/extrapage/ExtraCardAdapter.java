/*
 * Feeds a RecyclerView with one card per DragSettingsItem, using each item's id as the view type,
 * so createCardHolder inflates a layout per id and remembers the new holder in a field for that
 * card kind. setItems fills the list after dropping Cortana-backed ids when the Cortana client is
 * unavailable, and bindCardHolder applies the cached boost value before each bind. The lifecycle
 * methods fan out to whichever remembered holders are non-null, so a card only reacts once its
 * holder has been created. The count getters read from those same holders and return 0 until they
 * exist.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.DragSettingsItem;
import com.telbenex.launcher.extrascreen.extrapage.holder.BoostCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.CalendarCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.CardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.EarnCashCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.EditCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ExtraThemeCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.MockupCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.NearbyCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.NoteBookCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ScheduleCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.TopNewsCardHolder;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;

import java.util.ArrayList;
import java.util.List;

public class ExtraCardAdapter extends RecyclerView.Adapter {
    /**
     * Created once in the constructor and handed to the top news, schedule and nearby holders, so
     * those three cards share one client.
     */
    private ICortanaProactiveClient cortanaClient;
    private EarnCashCardHolder earnCashHolder;
    private ExtraThemeCardHolder extraThemeHolder;
    private BoostCardHolder boostHolder;
    /**
     * Last value passed to setBoostValue, 0 until then; kept so a boost holder created later still
     * receives it at bind time.
     */
    private int boostValue;
    private ContactCardHolder contactHolder;
    private TopNewsCardHolder topNewsHolder;
    private CalendarCardHolder calendarHolder;
    private NoteBookCardHolder noteBookHolder;
    private MockupCardHolder mockupHolder;
    private ScheduleCardHolder scheduleHolder;
    private NearbyCardHolder nearbyHolder;
    private EditCardHolder editHolder;
    /**
     * Public, unlike the other holder fields; besides the lifecycle calls it also drives
     * dispatchTouch and the pet-enabled flag in setItems.
     */
    public  CheetahPetCardHolder cheetahPetHolder;
    private Context             context;
    /**
     * Order here is display order: position i shows the card whose id getItemViewType returns for
     * i. It is never reassigned, only cleared and refilled by setItems.
     */
    private List<DragSettingsItem> items = new ArrayList<DragSettingsItem>();

    public ExtraCardAdapter(Context context) {
        this.context = context;
        cortanaClient = CortanaManager.getInstance().createProactiveClient();
    }

    /**
     * viewType is the card id from getItemViewType. Ids 4, 11 and 12 have no card and are never
     * offered (DragSettingsItem). Each case overwrites its field, so if a second
     * holder of the same type is created, only the latest one is reached by pauseCards,
     * resumeCards and the rest.
     */
    public CardHolder createCardHolder(ViewGroup parent, int viewType) {
        CardHolder holder = null;

        View v;
        // Example: an item with id 9 makes getItemViewType return 9, so RecyclerView calls this
        // with 9 and the top news layout is inflated and given the shared Cortana client. Layouts
        // are inflated with attachToRoot false because RecyclerView attaches the view itself.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_boost_card_layout, parent, false);
                holder = boostHolder = new BoostCardHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_contact_card_layout, parent, false);
                holder = contactHolder = new ContactCardHolder(v);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_calendar_card_layout, parent, false);
                holder = calendarHolder = new CalendarCardHolder(v);
                break;
            case 9:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_top_news_card_layout, parent, false);
                holder = topNewsHolder = new TopNewsCardHolder(v, cortanaClient);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_notebook_card_layout, parent, false);
                holder = noteBookHolder = new NoteBookCardHolder(v);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_mockup_card_layout, parent, false);
                holder = mockupHolder = new MockupCardHolder(v);
                break;
            case 7:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_schedule_card_layout, parent, false);
                holder = scheduleHolder = new ScheduleCardHolder(v, cortanaClient);
                break;
            case 8:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_nearby_card_layout, parent, false);
                holder = nearbyHolder = new NearbyCardHolder(v, cortanaClient);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_edit_card_layout, parent, false);
                holder = editHolder = new EditCardHolder(v);
                break;
            case 13:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_cheetah_pet_card_layout, parent, false);
                holder = cheetahPetHolder = new CheetahPetCardHolder(v);
                break;
            case 14:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_theme_card_layout, parent, false);
                holder = extraThemeHolder = new ExtraThemeCardHolder(v);
                break;
            case 15:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.extra_earn_cash_layout, parent, false);
                holder = earnCashHolder = new EarnCashCardHolder(v);
                break;
        }
        return holder;
    }

    public void bindCardHolder(CardHolder holder, int pos) {
        // Identity check against the stored boost holder; it gets the cached value pushed before
        // bind, so a value set while no boost card existed is applied on its first bind.
        if (holder == boostHolder) {
            boostHolder.setBoostValue(boostValue);
        }
        holder.bind();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for holders built by createCardHolder, which only creates CardHolder
        // subclasses.
        bindCardHolder(((CardHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The card id doubles as the view type, so RecyclerView reuses a holder only for an item
        // with the same id, and onCreateViewHolder receives that id. Example: an item with id 3
        // yields the calendar card.
        return items == null ? 0 : items.get(position).getId();
    }

    /**
     * Only boost, contact, calendar, edit, pet, theme and earn-cash cards get a call here;
     * calendar and edit use onHide, the rest pause. Schedule, nearby, top news, notebook and
     * mockup cards are left as they are.
     */
    public void pauseCards() {
        if (boostHolder != null) {
            boostHolder.pause();
        }
        if (contactHolder != null) {
            contactHolder.pause();
        }
        if (calendarHolder != null) {
            calendarHolder.onHide();
        }
        if (editHolder != null) {
            editHolder.onHide();
        }
        if (cheetahPetHolder != null) {
            cheetahPetHolder.pause();
        }
        if (extraThemeHolder != null) {
            extraThemeHolder.pause();
        }
        if (earnCashHolder != null) {
            earnCashHolder.pause();
        }
    }

    /**
     * Every remembered holder except the mockup card gets a call; edit uses onShow as the
     * counterpart of onHide in pauseCards, and the Cortana-backed cards reload or refresh their
     * content.
     */
    public void resumeCards() {
        if (boostHolder != null) {
            boostHolder.resume();
        }
        if (scheduleHolder != null) {
            scheduleHolder.onResume();
        }
        if (nearbyHolder != null) {
            nearbyHolder.refresh();
        }
        if (topNewsHolder != null) {
            topNewsHolder.reload();
        }
        if (contactHolder != null) {
            contactHolder.resume();
        }
        if (calendarHolder != null) {
            calendarHolder.reload();
        }
        if (noteBookHolder != null) {
            noteBookHolder.refresh();
        }
        if (editHolder != null) {
            editHolder.onShow();
        }
        if (cheetahPetHolder != null) {
            cheetahPetHolder.resume();
        }
        if (extraThemeHolder != null) {
            extraThemeHolder.resume();
        }
        if (earnCashHolder != null) {
            earnCashHolder.resume();
        }
    }

    public void setItems(List<DragSettingsItem> dragItems) {
        // stays true unless the pet card is in the list while its holder exists
        boolean noPetCard = true;
        // The whole list is copied first and filtered afterwards; the loop below reads dragItems,
        // so removals from items do not shift the loop index.
        items.clear();
        items.addAll(dragItems);
        // drop the Cortana cards when Cortana is not available
        try {
            // Read once for the whole loop. If it or anything later in the try throws, the
            // exception is printed, items keeps the copied entries minus those removed so far, the
            // pet flag is left unchanged, and notifyDataSetChanged still runs.
            boolean hasCard = CortanaHelper.isClientAvailable();

            for (int i = 0; i < dragItems.size(); i++) {
                DragSettingsItem item = dragItems.get(i);

                // Example: ids [1, 7, 13] with Cortana unavailable leave items as [1, 13], report
                // "7" and log a warning; with Cortana available nothing is removed. remove(Object)
                // drops one matching entry per loop pass.
                if ((item.getId() == 6
                        || item.getId() == 8
                        || item.getId() == 7
                        || item.getId() == 12) && !hasCard) {
                    // Cortana is not available
                    items.remove(item);

                    UserBehaviorReporter.getInstance().report(false, "launcher_cortana_list", "data", item.getId() + "");
                    LauncherLogs.w("ExtraCardAdapter", "Cortana should not be here !!  remove it ! id : " + item.getId());
                }
                if(cheetahPetHolder != null && item.getId() == 13){
                    noPetCard = false;
                }
            }
            // The pet is enabled only when a pet holder exists and no id 13 item is in the new
            // list; the example above sets it to false. Without a pet holder neither call is made.
            if(noPetCard && cheetahPetHolder != null){
                cheetahPetHolder.setPetEnabled(true);
            }else if(cheetahPetHolder != null) {
                cheetahPetHolder.setPetEnabled(false);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the value and pushes it to the live holder at once; bindCardHolder reapplies the
     * cached value whenever the boost card is rebound.
     */
    public void setBoostValue(int value) {
        boostValue = value;
        if (boostHolder != null) {
            boostHolder.setBoostValue(value);
        }
    }

    /**
     * These count getters return 0 while their holder has not been created, which looks the same
     * as an empty card.
     */
    public int getContactCount() {
        return contactHolder != null? contactHolder.getCount(): 0;
    }

    public int getNearbyCount() {
        return nearbyHolder != null? nearbyHolder.getItemCount(): 0;
    }

    /**
     * Reports the nearby holder's last visible position; the 0 returned without a holder is also a
     * valid position.
     */
    public int getNearbyExtra() {
        return nearbyHolder != null? nearbyHolder.getLastVisiblePosition(): 0;
    }

    public int getTopNewsCount() {
        return topNewsHolder != null? topNewsHolder.getItemCount(): 0;
    }

    public int getTopNewsExtra() {
        return topNewsHolder != null? topNewsHolder.getCurrentIndex(): 0;
    }

    /**
     * Contact, boost, pet and theme cards are stopped, while notebook, schedule, nearby and top
     * news cards are refreshed through onResume, refresh, reloadCard and refresh; calendar,
     * mockup, edit and earn-cash cards get no call.
     */
    public void stopCards() {
        if (contactHolder != null) {
            contactHolder.stop();
        }
        if (boostHolder != null) {
            boostHolder.stop();
        }
        if (noteBookHolder != null) {
            noteBookHolder.onResume();
        }
        if (scheduleHolder != null) {
            scheduleHolder.refresh();
        }
        if (nearbyHolder != null) {
            nearbyHolder.reloadCard();
        }
        if (topNewsHolder != null) {
            topNewsHolder.refresh();
        }
        if (cheetahPetHolder != null) {
            cheetahPetHolder.stop();
        }
        if (extraThemeHolder != null){
            extraThemeHolder.stop();
        }
    }

    /**
     * Only boost, notebook (through onDestroy) and pet holders are torn down here; the fields
     * still point at those holders afterwards.
     */
    public void cleanupCards() {
        if (boostHolder != null) {
            boostHolder.cleanup();
        }
        if (noteBookHolder != null) {
            noteBookHolder.onDestroy();
        }
        if (cheetahPetHolder != null) {
            cheetahPetHolder.cleanup();
        }
    }

    /**
     * Only the pet and theme cards are refreshed by this call.
     */
    public void refreshCards() {
        if (cheetahPetHolder != null) {
           cheetahPetHolder.refresh();
        }
        if (extraThemeHolder != null){
            extraThemeHolder.refresh();
        }
    }

    /**
     * Only boost and pet cards take the enabled flag; other cards ignore it.
     */
    public void setCardsEnabled(boolean enabled) {
        if (boostHolder != null) {
            boostHolder.setCardsEnabled(enabled);
        }
        if (cheetahPetHolder != null) {
            cheetahPetHolder.setCardsEnabled(enabled);
        }
    }

    /**
     * These input hooks return false, leaving every key, touch-down and back event unconsumed by
     * the adapter.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleTouchDown(MotionEvent event) {
        return false;
    }

    public boolean handleBackKey(KeyEvent event) {
        return false;
    }

    /**
     * No-op callbacks: visibility, configuration and page changes are not passed on to any card.
     */
    public void onVisibilityChanged(boolean visible) {

    }

    public void onConfigChanged(Configuration newConfig) {

    }

    public void onPageSelected(int position) {

    }

    /**
     * Touch goes only to the pet card; without a pet holder the event is reported as not handled.
     */
    public boolean dispatchTouch(MotionEvent ev) {
        return cheetahPetHolder != null ? cheetahPetHolder.handleTouch(ev) : false;
    }

    /**
     * Does nothing; holder teardown is done by cleanupCards.
     */
    public void release() {

    }
}
