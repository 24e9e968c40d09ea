/*
 * Checks that the notes screen and the bin screen each put an AdView as the first child of their
 * ad container.
 */
package com.meldavo.recyclenotes;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.meldavo.recyclenotes.activity.MainActivity;
import com.meldavo.recyclenotes.activity.TrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void notesAndBinShowABanner() {
        MainActivity main = App.main();
        // Choosing the bin item makes MainActivity start TrashActivity, which App.next then builds
        // from that intent.
        main.onOptionsItemSelected(MainActivityTest.menuItem(main, R.id.action_bin));
        for (Activity activity : new Activity[]{main, App.next(main, TrashActivity.class)}) {
            FrameLayout container = activity.findViewById(R.id.ad_view_container);
            assertTrue(container.getChildAt(0) instanceof AdView);
        }
    }
}
