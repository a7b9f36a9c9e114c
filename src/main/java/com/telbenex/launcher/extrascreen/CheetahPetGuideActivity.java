/*
 * Shows a read-only tutorial screen. onCreate builds five pages and passes them to
 * CheetahPetGuideAdapter, which fills the ListView. Each page is a GuideItem that pairs a
 * page-type index from 0 to 4 with a string-keyed map of localized texts and one background
 * drawable id. The keys differ by page: the base page has "level", "coin", "store" and room
 * labels, while the others have numbered "description_n" or "state_n" entries. Whatever reads a
 * page therefore has to pick its keys by page type. The title bar's back button routes to the
 * ordinary back handling.
 */
package com.telbenex.launcher.extrascreen;

import android.os.Bundle;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.extrascreen.extrapage.adapter.CheetahPetGuideAdapter;
import com.telbenex.launcher.menu.setting.KTitle;

import java.util.ArrayList;
import java.util.HashMap;

public class CheetahPetGuideActivity extends CustomActivity implements KTitle.OnBackListener {
    private KTitle mTitleBar;
    private ListView mListView;
    private ArrayList<GuideItem> mGuideItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cheetah_pet_guide_layout);

        mListView = (ListView) findViewById(R.id.lv_content);
        // buildGuideItems also stores the list in mGuideItems, so that field is set before the
        // title bar is touched. The adapter receives that same list instance.
        mListView.setAdapter(new CheetahPetGuideAdapter(this, buildGuideItems()));

        mTitleBar = (KTitle) findViewById(R.id.k_title);
        mTitleBar.setTitle(R.string.cheetah_pet_guide_tile);
        mTitleBar.setonBackListener(this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The page type always equals the item's position in the list, 0 through 4. The adapter
     * receives the pages in this order: base, state, work, store, decorate.
     */
    private ArrayList<GuideItem> buildGuideItems() {
        mGuideItems = new ArrayList<GuideItem>();
        mGuideItems.add(new GuideItem(0, createBasePage()));
        mGuideItems.add(new GuideItem(1, createStatePage()));
        mGuideItems.add(new GuideItem(2, createWorkPage()));
        mGuideItems.add(new GuideItem(3, createStorePage()));
        mGuideItems.add(new GuideItem(4, createDecoratePage()));
        return mGuideItems;
    }

    private HashMap<String, Object> createBasePage() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title", getResources().getString(R.string.cheetah_pet_guide_base_title));
        // "background" holds an Integer drawable resource id while every other value is a String.
        // That is why the maps are typed Object and a reader must cast according to the key.
        data.put("background", R.drawable.pic_newbie_tutorial_01);
        data.put("level", getResources().getString(R.string.cheetah_pet_guide_base_level));
        data.put("exp", getResources().getString(R.string.cheetah_pet_guide_base_exp));
        data.put("coin", getResources().getString(R.string.cheetah_pet_guide_base_coin));
        data.put("decorate",
                getResources().getString(R.string.cheetah_pet_guide_base_decoration));
        data.put("store", getResources().getString(R.string.cheetah_pet_guide_base_store));
        data.put("diningroom",
                getResources().getString(R.string.cheetah_pet_guide_base_diningroom));
        data.put("bedroom", getResources().getString(R.string.cheetah_pet_guide_base_bedroom));
        data.put("workroom", getResources().getString(R.string.cheetah_pet_guide_base_workroom));
        return data;
    }

    private HashMap<String, Object> createStatePage() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title", getResources().getString(R.string.cheetah_pet_guide_state_title));
        data.put("background", R.drawable.pic_newbie_tutorial_02);
        data.put("description_1", getResources().getString(
                R.string.cheetah_pet_guide_state_description_1));
        data.put("description_2", getResources().getString(
                R.string.cheetah_pet_guide_state_description_2));
        // Unlike the other entries, these three threshold labels are literal strings and are not
        // taken from resources, so they are the same in every locale.
        data.put("state_1", "=50%");
        data.put("state_2", ">20%-50%");
        data.put("state_3", "<20%");
        return data;
    }

    private HashMap<String, Object> createWorkPage() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title", getResources().getString(R.string.cheetah_pet_guide_work_title));
        data.put("background", R.drawable.pic_newbie_tutorial_03);
        data.put("description_1", getResources().getString(
                R.string.cheetah_pet_guide_work_description_1));
        data.put("description_2", getResources().getString(
                R.string.cheetah_pet_guide_work_description_2));
        data.put("description_3", getResources().getString(
                R.string.cheetah_pet_guide_work_description_3));
        return data;
    }

    private HashMap<String, Object> createStorePage() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title", getResources().getString(R.string.cheetah_pet_guide_store_title));
        data.put("background", R.drawable.pic_newbie_tutorial_04);
        data.put("description_1", getResources().getString(
                R.string.cheetah_pet_guide_store_description_1));
        return data;
    }

    private HashMap<String, Object> createDecoratePage() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("title", getResources().getString(R.string.cheetah_pet_guide_decorate_title));
        data.put("background", R.drawable.pic_newbie_tutorial_05);
        data.put("description_1", getResources().getString(
                R.string.cheetah_pet_guide_decorate_description_1));
        data.put("description_2", getResources().getString(
                R.string.cheetah_pet_guide_decorate_description_2));
        data.put("description_3", getResources().getString(
                R.string.cheetah_pet_guide_decorate_description_3));
        data.put("description_4", getResources().getString(R.string.decoration_04));
        // The value is built by concatenation: the bonus label, then ": 2%", then the useful-life
        // label, then ":", then the deco_days format string with its placeholder filled by the
        // integer 7 through String.format. No space is inserted between "2%" and the life label.
        data.put("description_5", getString(R.string.deco_bouns) + ": 2%"
                + getString(R.string.deco_useful_life) + ":"
                + String.format(getString(R.string.deco_days), 7));
        // Shares the same bonus label as description_5 but carries only a literal "200%" value,
        // with no useful-life part.
        data.put("description_6", getString(R.string.deco_bouns) + ": 200%");
        return data;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the creating activity. Both
     * fields are public and mutable, and pageData is stored as given rather than copied.
     */
    public class GuideItem {
        public int pageType;
        public HashMap<String, Object> pageData;

        public GuideItem(int type, HashMap<String, Object> data) {
            pageType = type;
            pageData = data;
        }
    }

}
