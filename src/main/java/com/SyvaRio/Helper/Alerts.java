/*
 * Static helpers that build the game's dialogs. They cover the level-finished screen with its
 * timed animations, coin-priced hint confirmations that fall back to the out-of-coins dialog, the
 * 12-hour coin refill timer and its alarm, and the rating and page-like offers that credit coins.
 * The coin balance and refill timestamp are read and written through SharedPrefsHelper or
 * preferences, while hint and reward actions run as methods on the GameActivity passed in.
 * Vbuilder is shared static state: helpTObuild replaces it, the caller configures it, and
 * helpTOclose creates and shows it. Those three calls must happen in that order.
 */
package com.SyvaRio.Helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import app.fotopalabra.R;

import com.SyvaRio.Activities.GameActivity;
import com.SyvaRio.Activities.LevelPackActivity;
import com.SyvaRio.AlarmReceiver;
import com.SyvaRio.GlobalConst;
import com.SyvaRio.Utilities;
import com.SyvaRio.widgets.RowColLayout;

import java.util.Calendar;

public class Alerts {
    
    
    public interface OnUserEarnedCoinsListener {
        void onUserEarnedCoins(int amount);
    }

    /**
     * Lays the solved word out one letter per cell, with the holder forced to the given pixel
     * height. The letters start invisible and are revealed one by one.
     */
    public static void showLevelDoneDialog(final GameActivity act, String word, int height) {
        LayoutInflater li = LayoutInflater.from(act);
        View dialog_view = li.inflate(R.layout.dialog_level_finished, null);
        Typeface tf = Typeface.createFromAsset(act.getAssets(), GlobalConst.fontMenuPath);

        final Dialog levelDialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        levelDialog.setContentView(dialog_view);
        RowColLayout gwHolder = dialog_view.findViewById(R.id.guessword_holder);
        ViewGroup.LayoutParams params = gwHolder.getLayoutParams();
        params.height = height;
        // One row with one column per character, so a 5-letter word gives 5 equal cells.
        gwHolder.setSize(1, word.length());
        gwHolder.requestLayout();

        for (int i = 0; word.length() > i; i++) {
            final TextView letterView = new TextView(act);
            letterView.setGravity(Gravity.CENTER);
            letterView.setText("" + word.charAt(i));
            letterView.setTypeface(tf);
            letterView.setTextSize(GameActivity.GUESS_LETTERS_SIZE);
            letterView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);
            letterView.setBackgroundResource(R.drawable.btn_letter);
            letterView.setVisibility(View.INVISIBLE);
            gwHolder.addView(letterView);
            // Letter i appears after 150*i ms. For a 5-letter word the letters slide in at 0, 150,
            // 300, 450 and 600 ms.
            new Handler().postDelayed(() -> {
                letterView.setVisibility(View.VISIBLE);
                letterView.startAnimation(AnimationUtils.loadAnimation(
                        act, R.anim.slide_from_left));
            }, 150 * i);
        }

        Button cont = dialog_view.findViewById(R.id.b_continue);
        cont.setTypeface(tf);
        TextView congratulations = dialog_view.findViewById(R.id.t_congratulations);
        congratulations.setTypeface(tf);
        TextView youGuessed = dialog_view.findViewById(R.id.t_you_guessed);
        youGuessed.setTypeface(tf);
        TextView t_coins = dialog_view.findViewById(R.id.t_coins);
        t_coins.setTypeface(tf);

        // The dialog is dismissed before nextLevel runs, so the next level is set up without the
        // dialog still covering it.
        dialog_view.findViewById(R.id.b_continue).setOnClickListener(v -> {
            levelDialog.dismiss();
            // Show the next level
            act.nextLevel();
        });
        // The dialog cannot be cancelled, so Continue is the only way out and the next level is
        // always loaded.
        levelDialog.setCancelable(false);
        levelDialog.show();

        dialog_view.findViewById(R.id.t_congratulations)
                .startAnimation(AnimationUtils.loadAnimation(act, R.anim.bounce));

        dialog_view.findViewById(R.id.t_you_guessed)
                .startAnimation(AnimationUtils.loadAnimation(act, R.anim.bounce2));

        // Runs after all letters have appeared. For 5 letters, the fixed +10 coin badge wobbles in
        // at 250*6 = 1500 ms and the Continue button shakes at 250*7 = 1750 ms.
        new Handler().postDelayed(() -> {
            ((TextView) dialog_view.findViewById(R.id.t_coins)).setText("+"+10);
            dialog_view.findViewById(R.id.layout_coins).setVisibility(View.VISIBLE);
            dialog_view.findViewById(R.id.layout_coins)
                    .startAnimation(AnimationUtils.loadAnimation(act, R.anim.wobble_once));
        }, 250 * (word.length() + 1));

        new Handler().postDelayed(() -> dialog_view.findViewById(R.id.b_continue)
                .startAnimation(AnimationUtils.loadAnimation(act, R.anim.shake)), 250 * (word.length() + 2));
    }

    public static void showCorrectLetterDialog(final GameActivity act) {
        int price = 60;
        // The 60-coin price is only checked and shown here. No coins are taken in this method; OK
        // just calls act.showCorrectLetter().
        if (SharedPrefsHelper.canSubtractCoins(act, price)) {
            Builder builder = Utilities.getAlertDialogBuilder(act);
            builder.setMessage(act.getString(R.string.showcorrect) + " (" + price + " " + act.getString(R.string.coinstit)+")\n"+
                                       String.format(act.getString(R.string.total_coinsleft), SharedPrefsHelper.getCoins(act)+""))
                    .setCancelable(false)
                    .setNegativeButton(         android.R.string.cancel,         (dialog, id) -> dialog.cancel())
                    .setPositiveButton(         android.R.string.ok,         (dialog, id) -> act.showCorrectLetter());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            noCoinsDialog(act);
        }
    }

    public static void deleteLettersDialog(GameActivity act) {
        int price = 90;
        // Same flow as showCorrectLetterDialog with a price of 90. OK hands the work to
        // act.deleteLetters(), and a short balance leads to noCoinsDialog instead.
        if (SharedPrefsHelper.canSubtractCoins(act, price)) {
            Builder builder = Utilities.getAlertDialogBuilder(act);
            builder.setMessage(act.getString(R.string.deletesome)+ " (" + price + " " + act.getString(R.string.coinstit)+")\n"+
                                       String.format(act.getString(R.string.total_coinsleft), SharedPrefsHelper.getCoins(act)+""))
                    .setCancelable(false)
                    .setNegativeButton(         android.R.string.cancel,
                            (dialog, id) -> dialog.cancel())
                    .setPositiveButton(         android.R.string.ok,
                            (dialog, id) -> act.deleteLetters());
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            noCoinsDialog(act);
        }
    }

    public static void noCoinsDialog(final GameActivity act) {
        AlertDialog.Builder builder = Utilities.getAlertDialogBuilder(act);

        long timeLeftMillis = 0;
        final long refillStartMillis = SharedPrefsHelper.getCoinsRefillTimestamp(act);

        // -1 marks that no refill is running. In that case the message shows the full 12 hours.
        if (refillStartMillis == -1L) {
            // No refill running yet: OK starts the 12h refill clock
            builder.setMessage(String.format(act.getString(R.string.no_coins_msg), "12"))
                   .setCancelable(false)
                   .setNegativeButton(android.R.string.ok, (dialog, id) -> {
                       dialog.dismiss();
                       // Pressing OK starts the refill clock now and schedules the alarm for the
                       // same 12 hours later.
                       SharedPrefsHelper.setCoinsRefillTimestamp(act, System.currentTimeMillis());
                       fillCointsNotification(act);
                   });
            builder.setPositiveButton(R.string.coins_buy, (dialog, id) -> {
                dialog.dismiss();
                // Both branches offer a rewarded ad, with coinsBuySuccess called through act when
                // the reward is earned.
                act.showRewardedAd(act::coinsBuySuccess);
            });
        } else if (refillStartMillis > -1L) {
            // Refill running: show the time left of the 12h
            timeLeftMillis = refillStartMillis + AlarmManager.INTERVAL_HALF_DAY - System.currentTimeMillis();

            int minutesLeft = (int) (timeLeftMillis / (1000 * 60)) % 60;
            int hoursLeft = (int) (timeLeftMillis / (1000 * 60 * 60)) % 24;

            // %2d pads the hour with a space, so the example above prints " 9:30".
            String timeHoursLeft = String.format("%2d:%02d", hoursLeft, minutesLeft);
            builder.setMessage(String.format(act.getString(R.string.no_coins_msg), timeHoursLeft))
                   .setCancelable(false)
                   .setNegativeButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());

            builder.setPositiveButton(R.string.coins_buy, (dialog, id) -> {
                dialog.dismiss();
                act.showRewardedAd(act::coinsBuySuccess);
            });
        }
        // A stored value below -1 matches neither branch above, so it is written back as -1 and
        // the next call takes the no-refill path.
        if (refillStartMillis < -1L) {
            // Reset an invalid stored timestamp
            SharedPrefsHelper.setCoinsRefillTimestamp(act, -1L);
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void fillCointsNotification(GameActivity act) {
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(act.getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("title","Title");
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call.
        // AlarmManager.set therefore replaces any earlier refill alarm instead of adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | 2);
        AlarmManager alarmManager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        // Calendar.getInstance() is the current time, so the alarm fires 12 hours from now.
        // RTC_WAKEUP wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
    }

    public static void clearedAllLevelsInPackDialog(GameActivity act) {
        AlertDialog.Builder builder = Utilities.getAlertDialogBuilder(act);
        builder.setMessage(act.getString(R.string.allclear)).setCancelable(false)
               .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                   dialog.dismiss();
                   Intent intent = new Intent(act, LevelPackActivity.class);
                   // CLEAR_TOP brings an existing LevelPackActivity forward and removes the
                   // activities above it. Finishing the game activity keeps it off the back stack.
                   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                   act.startActivity(intent);
                   act.finish();
               });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shared by helpTObuild, fblikedialog and helpTOclose; each helpTObuild call discards the
     * previous builder.
     */
    public static Builder Vbuilder;
    
    public static void rateDialog(Activity act, int amount) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(act);
        Editor editor = settings.edit();
        // Once the player has accepted, this flag stays true and the dialog below is never shown
        // again.
        boolean rated = settings.getBoolean(          "rated_pref", false);
        
        String appName = act.getString(R.string.app_name);
        String rateMsg = String.format(act.getString(R.string.rateMsg), appName)
        + String.format(act.getString(R.string.rateMsgBonus), 200);
        String earnMsg = String.format(act.getString(R.string.earnMsg), 200);
        // Strips the %s placeholder so the same string can label both the title and the button
        // without formatting.
        String rate = act.getString(R.string.rate).replaceAll("%s", "");

        Builder builder = Utilities.getAlertDialogBuilder(act);
        builder.setIcon(R.drawable.icon_dialog);
        builder.setTitle(rate + " " + appName);
        builder.setMessage(rateMsg);
        // The rated flag and the bonus are saved before the store opens, so they stick even if the
        // market intent cannot be started.
        builder.setPositiveButton(rate + "\n" + earnMsg,         (dialog, which) -> {
            editor.putBoolean("rated_pref", true).apply();
            SharedPrefsHelper.giveRateBonus(act);
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                          "market://details?id="
                                                          + act.getPackageName())));
        });
        builder.setNegativeButton(act.getString(R.string.rate_later),         (dialog, which) -> dialog.cancel());
        // The builder is configured in every case but shown only while not yet rated.
        if (!rated) {
            builder.show();
        }
    }

    public static void simpleDialog(Activity act, String msg) {
        Builder builder = Utilities.getAlertDialogBuilder(act);
        builder.setMessage(msg);
        builder.setPositiveButton(act.getString(android.R.string.ok),         (dialog, which) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void helpTObuild(Context con) {
        // Each call discards the previous shared builder and starts a fresh one in the light holo
        // theme.
        Vbuilder = new Builder(con, AlertDialog.THEME_HOLO_LIGHT);
    }
    @SuppressWarnings("ConstantConditions")
    public static void helpTOclose(){
        // The message view is centred only after show(), once the dialog's content has been
        // installed.
        AlertDialog alert = Vbuilder.create();
        alert.show();
        ((TextView)alert.findViewById(android.R.id.message)).setGravity( Gravity.CENTER);
    }

    // Facebook page like offer
    public static void fblikedialog(Context con, SharedPreferences.Editor editor){
        Alerts.helpTObuild(con);
        int coinsEarn=100;
        String message = String.format(con.getResources().getString(R.string.likefbdialog), coinsEarn);
        Vbuilder.setMessage(message)
                .setCancelable(true)
                .setNegativeButton(con.getResources().getString(R.string.notnow), (dialog, id) -> dialog.cancel())
                .setPositiveButton(con.getResources().getString(R.string.ok), (dialog, id) -> {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(con);
        Editor editor1 = settings.edit();
        // The balance defaults to 200 when none is stored. From that default, accepting the offer
        // writes 300.
        int c = settings.getInt(".coins", 200);
        c += coinsEarn;
        editor1.putInt(".coins", c);
        PrefsHelper.putbol("fblike", true, editor1);
        // commit writes the new balance and flag synchronously, before the page is opened.
        editor1.commit();
        con.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(GlobalConst.fbpageTARGET)));
    });
        // Shows the dialog that was just configured on the shared Vbuilder.
        Alerts.helpTOclose();
    }
}
