/*
 * Opens LanguageSelection, checks that its list has one row per Language value, and clicks the
 * button in row 1. The test then checks the stored language value, the current language in
 * LocaleManager, the locale of the activity's resources, and that the activity finishes and starts
 * OnBoardingActivity with FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.vellaza.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.Language;
import com.vellaza.language.util.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {

    @Test
    public void choosingALanguageSavesAndAppliesItAndRestartsTheApp() {
        LanguageSelection activity = Robolectric.buildActivity(LanguageSelection.class).setup().get();
        RecyclerView list = activity.findViewById(R2.id.recyclerLanguage);
        assertEquals(Language.values().length, list.getAdapter().getItemCount());

        // Adapter position 1 is the Hindi row, and its label is written in its own script.
        Button hindi = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R2.id.home_language_button);
        assertEquals("हिन्दी", hindi.getText().toString());
        hindi.performClick();

        // The preference stores the string "1", while the resources report the locale code "hi";
        // both are checked.
        assertEquals("1", new Preferences(activity).getLanguage());
        assertEquals(Language.HINDI, LocaleManager.getCurrentLanguage());
        assertEquals("hi", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fendaza.gooday.activity.OnBoardingActivity", restart.getComponent().getClassName());
        // The restart must set FLAG_ACTIVITY_CLEAR_TASK so that no screen from the old task stays
        // behind.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
