/*
 * Checks that launching the app through StartApp ends on MainActivity with its toolbar, search
 * field and add button in place.
 */
package com.meldavo.recyclenotes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.meldavo.recyclenotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsTheNotesScreen() throws Exception {
        // The first screen reached from the launcher must be MainActivity itself.
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.<Toolbar>findViewById(R.id.toolbar));
        assertNotNull(activity.<EditText>findViewById(R.id.txtSearch));
        assertNotNull(activity.<ImageButton>findViewById(R.id.btn_add));
    }
}
