/*
 * Marks level 2 of the first pack solved, opens it through the pack list and checks the solved
 * screen: its four pictures, the answer spelled across letter views, the coin header, zooming a
 * picture and leaving the zoom, and closing on continue.
 */
package com.SyvaRio;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyvaRio.Activities.GameSolvedActivity;
import com.SyvaRio.Activities.LevelsActivity;
import com.SyvaRio.Helper.SharedPrefsHelper;

import org.junit.Test;

import app.fotopalabra.R;

public class SolvedLevelTest extends AppTestSupport {

    @Test
    public void aSolvedLevelShowsItsPicturesAndAnswerAndContinueCloses() {
        db().setLevelSolved(1, 2, true);
        // The header's 205 is these 5 on top of the 200 the coin rules test starts from.
        SharedPrefsHelper.addCoins(app, 5);
        LevelsActivity levels = openPack(startPackList(), 0);
        GameSolvedActivity solved = openLevel(levels, 2, GameSolvedActivity.class);

        ViewGroup images = solved.findViewById(R.id.images_layout);
        assertEquals(4, images.getChildCount());
        ViewGroup answer = solved.findViewById(R.id.game_guessword_holder);
        StringBuilder word = new StringBuilder();
        // Each child holds one letter, so the word is rebuilt by joining their texts.
        for (int i = 0; i < answer.getChildCount(); i++) {
            word.append(((TextView) answer.getChildAt(i)).getText());
        }
        assertEquals("TREE", word.toString());
        assertEquals("205", ((TextView) solved.findViewById(R.id.header_coins)).getText().toString());

        images.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, solved.findViewById(R.id.imageViewZoom).getVisibility());
        assertEquals("©Placeholder tree 3", ((TextView) solved.findViewById(R.id.txt_copyright)).getText().toString());
        // Back from the zoom returns to the pictures without finishing the activity.
        solved.findViewById(R.id.header_back_btn).performClick();
        assertEquals(View.VISIBLE, images.getVisibility());
        assertFalse(solved.isFinishing());

        solved.findViewById(R.id.b_continue).performClick();
        assertTrue(solved.isFinishing());
    }
}
