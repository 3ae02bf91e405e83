/*
 * Tests the pack list, the language flag menu, the level grid and the rate offer. Progress is
 * written straight into the database with setLevelSolved(pack, level, solved) before a screen
 * starts, and each screen reads it when it builds its rows.
 */
package com.SyvaRio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyvaRio.Activities.LevelPackActivity;
import com.SyvaRio.Activities.LevelsActivity;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.capricorn.RayLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.fotopalabra.R;

public class PackListTest extends AppTestSupport {

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void packListShowsThePacksOfTheLanguageSortedWithTheirProgress() {
        SharedPrefsHelper.setLanguage(app, "en");
        // Two of pack 2's four levels solved gives the "50 %" text and a progress value of 50;
        // pack 1, with none solved, shows "0 %".
        db().setLevelSolved(2, 1, true);
        db().setLevelSolved(2, 3, true);

        LevelPackActivity packs = startPackList();

        assertEquals("FotoPalabra",
                ((TextView) packs.findViewById(R.id.actionbar_title_tv)).getText().toString());
        ListView list = packs.getListView();
        // English has two packs, BASICS and THINGS, in that order.
        assertEquals(2, list.getChildCount());
        assertEquals("BASICS", rowText(list, 0, R.id.levelpack_title_tv));
        assertEquals("0 %", rowText(list, 0, R.id.levelpack_done_tv));
        assertEquals("THINGS", rowText(list, 1, R.id.levelpack_title_tv));
        assertEquals("50 %", rowText(list, 1, R.id.levelpack_done_tv));
        assertEquals(50, ((ProgressBar) list.getChildAt(1).findViewById(R.id.levelpack_done_pb)).getProgress());
    }

    @Test
    public void flagMenuChangesTheLanguageAndReloadsThePacks() {
        SharedPrefsHelper.setLanguage(app, "en");
        LevelPackActivity packs = startPackList();
        ImageView mainFlag = packs.findViewById(R.id.control_hint);
        RayLayout items = packs.findViewById(R.id.item_layout);
        // Menu items are tagged by language index. The current language's flag (tag 0, English) is
        // missing from the menu. After choosing tag 1, tag 0 appears and tag 1 is gone.
        assertNull(items.findViewWithTag(0));

        mainFlag.performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        items.findViewWithTag(1).performClick();
        idle();

        // The choice is stored under ".pref_lang". The list reloads with Spanish's single pack,
        // the main flag shows the Spanish drawable and the menu closes.
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(app).getString(".pref_lang", null));
        ListView list = packs.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BÁSICO", rowText(list, 0, R.id.levelpack_title_tv));
        assertEquals(R.drawable.es, shadowOf(mainFlag.getBackground()).getCreatedFromResId());
        assertNotNull(items.findViewWithTag(0));
        assertNull(items.findViewWithTag(1));
        assertEquals(View.GONE, items.getVisibility());
    }

    @Test
    public void levelGridNumbersLevelsAndChecksTheSolvedOnes() {
        db().setLevelSolved(1, 2, true);
        LevelsActivity levels = openPack(startPackList(), 0);

        LinearLayout holder = levels.findViewById(R.id.levels_holder_ll);
        // Pack 1's four levels fit one row of four buttons. A solved level shows a left drawable
        // and no number; an unsolved one shows only its number.
        assertEquals(1, holder.getChildCount());
        assertEquals(4, ((LinearLayout) holder.getChildAt(0)).getChildCount());
        assertEquals("1", levelButton(levels, 1).getText().toString());
        assertEquals("", levelButton(levels, 2).getText().toString());
        assertNotNull(levelButton(levels, 2).getCompoundDrawables()[0]);
        assertNull(levelButton(levels, 3).getCompoundDrawables()[0]);

        levels.findViewById(R.id.actionbar_back_btn).performClick();
        assertTrue(levels.isFinishing());
    }

    @Test
    public void rateOfferGivesItsBonusOnceAndOpensTheStore() {
        // Every level of pack 1 is solved first. Pause and resume then run up to 60 times,
        // stopping as soon as any dialog shows, because the rate offer may not appear on the first
        // resume.
        for (int level = 1; level <= 4; level++) {
            db().setLevelSolved(1, level, true);
        }
        org.robolectric.android.controller.ActivityController<LevelPackActivity> controller =
                Robolectric.buildActivity(LevelPackActivity.class).setup();
        for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == null; i++) {
            controller.pause().resume();
        }
        AlertDialog rate = latestAlert();
        assertNotNull(rate);

        click(rate, DialogInterface.BUTTON_POSITIVE);

        // Accepting adds 200 (200 to 400), sets rated_pref and starts a market intent for the
        // app's package.
        assertEquals(400, coins());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated_pref", false));
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=app.fotopalabra", store.getDataString());
    }
}
