/*
 * Checks that the theme preview pager and the theme grid adapters load image files from disk into
 * their ImageViews. The image helper writes small PNGs into a temporary folder and returns their
 * paths; it is public and static so DialerThemeManagerTest can reuse it. A load may finish after
 * the call that starts it, so each test polls with FakeTableProvider.await until the view holds a
 * BitmapDrawable.
 */
package com.welrovan.dialer.loader.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrovan.dialer.FakeTableProvider;
import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.model.ThemeItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThemeListsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Writes an 8 by 4 ARGB PNG named name into dir and returns its path.
     */
    public static String image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static boolean showsBitmap(ImageView view) {
        // A view counts as showing its image only once its drawable is a BitmapDrawable; null or
        // any other drawable fails the check.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void previewPagesShowTheirImages() throws Exception {
        String first = image(folder.getRoot(), "preview1.png");
        DialerThemeDetailAdapter adapter = new DialerThemeDetailAdapter(Arrays.asList(first, image(folder.getRoot(), "preview2.png")));
        FrameLayout pager = new FrameLayout(activity);
        // Instantiates page 1, the second preview, with a plain FrameLayout as the container.
        final ImageView page = (ImageView) adapter.instantiateItem(pager, 1);
        FakeTableProvider.await(() -> showsBitmap(page));
        assertTrue(showsBitmap(page));
        // The page count equals the number of paths given.
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void theThemeGridShowsTwoCoversPerRow() throws Exception {
        DialerThemeMainAdapter adapter = new DialerThemeMainAdapter(activity);
        adapter.setRows(Arrays.asList(new ThemeItem("a", null, image(folder.getRoot(), "a.png"), null),
                new ThemeItem("b", null, image(folder.getRoot(), "b.png"), null),
                new ThemeItem("c", null, image(folder.getRoot(), "c.png"), null)));
        // Three themes at two per row need two rows: 3 / 2 rounded up is 2.
        assertEquals(2, adapter.getCount());
        ListView list = new ListView(activity);
        final ImageView left = (ImageView) adapter.getView(0, null, list).findViewById(R.id.dialer_theme_left_image);
        // Row 1's right cell would be the fourth theme, which does not exist, so its tag stays
        // null.
        final ImageView right = (ImageView) adapter.getView(1, null, list).findViewById(R.id.dialer_theme_right_image);
        FakeTableProvider.await(() -> showsBitmap(left));
        assertTrue(showsBitmap(left));
        // The left image carries its ThemeItem as the view tag, here theme "a".
        assertEquals("a", ((ThemeItem) left.getTag()).getThemeId());
        assertEquals(null, right.getTag());
    }
}
