/*
 * Runs one level of a four-picture word puzzle and its coin shop. resetLevel loads the level's
 * answer and four pictures, pads the answer with random letters up to twelve tiles, shuffles them
 * into the letter grid, and builds one empty guess box per answer letter. Tapping a tile moves its
 * letter into the lowest empty guess box and records guess-to-tile in mGuessShuffleMap, so tapping
 * that box later sends the letter back; mGuessField mirrors the guess row and checkGameOver
 * compares it with the answer. Help buttons spend stored coins, and coins come from billing
 * callbacks or a rewarded ad. initUI must run before resetLevel.
 */
package com.SyvaRio.Activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;
import com.SyvaRio.Helper.Alerts;
import com.SyvaRio.Helper.AppLog;
import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.SyvaRio.Utilities;
import com.SyvaRio.models.Level;
import com.SyvaRio.widgets.RowColLayout;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameActivity extends BaseGameActivity implements BillingUpdateListener {

    /**
     * Static, so every instance shares it; setCorrectSize overwrites it from the measured box
     * width, and 24 is only the fallback when that width is still zero.
     */
    public static float GUESS_LETTERS_SIZE = 24f;                  // dimensione lettere
    /**
     * Set by setCorrectSize from half a tile's width; 25 is the fallback when the tile has not
     * been laid out yet.
     */
    public static float SHUFFLE_LETTERS_SIZE = 25f;                // shuffle word size

    /**
     * Number of letter tiles; the letters grid holds two more children for the help buttons, 14 in
     * all.
     */
    private final int mTotalWordsCount = 12;
    /**
     * Replaced by the answer length in resetLevel and used as the cap on mClickCounter.
     */
    private int mCurWordCount = 4;
    /**
     * Letters placed by tapping tiles: the tile listener raises it, the guess-box listener lowers
     * it and clamps it at zero, and resetLevel zeroes it.
     */
    private int mClickCounter = 0;

    private ImageButton mBackBtn;
    private TextView mLevelView, mCoinsView, mCopyRightView;
    private RowColLayout mGuessView, mImagesView, mLettersView;
    private ImageView mImg1, mImg2, mImg3, mImg4, mImgZoom;

    private Level mCurrLevel;

    /**
     * Guess boxes keyed by their tags "guess0" to "guessN-1", where N is the answer length.
     */
    private HashMap<String, TextView> mGuessWordsMap;

    /**
     * Letter tiles keyed by "shuffle" plus their child position, so the keys skip 6 and 13, which
     * belong to the help buttons; HashMap iteration order is not position order.
     */
    private HashMap<String, TextView> mShuffleWordsMap;

    /**
     * Guess-box tag to the tag of the tile whose letter fills it, so an emptied box can return its
     * letter to that same tile.
     */
    private HashMap<String, String> mGuessShuffleMap;

    /**
     * The answer split into one-letter strings; deleteLetters uses it to spare every tile holding
     * an answer letter.
     */
    private ArrayList<String> mGuessWordsList;

    private LevelManager mLvlManager;
    private int mGuessLetterEmptyBgIcon = R.drawable.ic_guess_empty;
    private int mLetterBgIcon = R.drawable.ic_letters;
    private int mSolveLetterBgIcon = R.drawable.ic_add_letter;
    private int mRemoveLettersBgIcon = R.drawable.ic_remove_letter;
    private int level;
    private int levelPack;
    private int mScreenWidth;
    private String mCurrLanguage = "en";
    /**
     * Placeholder values that resetLevel replaces before any of them is read.
     */
    private String guessWord = "play", otherLetters = "teashgsl", curWordShuffled = "";
    private int mLetterBoxPadding;
    /**
     * One slot per answer position holding the placed letter, or "" while the box is empty.
     */
    private String[] mGuessField;
    private Typeface mGameFont, mTitleFont;

    /**
     * Filled by onAvailableProductsResponse; startPurchaseFlow looks product IDs up here and does
     * nothing when they are absent.
     */
    private final HashMap<String, SkuDetails> mProductsMap;
    /**
     * Product IDs queried once billing connects; they must match the IDs the dialog buttons pass
     * and that onPurchase turns into coins.
     */
    ArrayList<String> activeIAPList = new ArrayList<String>() {{
        add("four_pics_coins_750");
        add("four_pics_coins_2000");
        add("four_pics_coins_5000");
    }};

    /**
     * Walks the slots until the first empty one, e.g. ["A","","C"] gives 1; when every slot is
     * filled it returns the array length, which the tile listener checks before writing.
     */
    private int getLowestGuessBoxIndex() {
        int index = 0;
        for (String letter : mGuessField) {
            if (letter.compareTo("") == 0) {
                break;
            }
            index += 1;
        }
        return index;
    }

    /**
     * Scratch value reused by setCorrectSize for both grids in turn.
     */
    float halfLetterWidth = 0f;

    public GameActivity() {
        mProductsMap = new HashMap<>();
    }

    /**
     * Maps each coin-dialog button to a product purchase or a rewarded ad; the close button and
     * unknown IDs do nothing.
     */
    public PurchaseDialog.myOnClickListener myListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for the billing callbacks below before anything else can trigger
        // a purchase.
        setBillingHandler(this);
        setContentView(R.layout.activity_game);

        int levelDisplayId = 0;
        // A missing extras bundle makes getExtras return null and getInt throw, which falls back
        // to pack 1 level 1 with levelDisplayId left at 0; missing keys inside a present bundle
        // read as 0 without throwing.
        try {
            Bundle extras = getIntent().getExtras();
            levelPack = extras.getInt("extraLevelPackID");
            level = extras.getInt("extraLevelID");
            levelDisplayId = extras.getInt("extraLevelDisplayID");
        } catch (Exception e) {
            //default to first level
            levelPack = 1;
            level = 1;
        }

        mCurrLanguage = SharedPrefsHelper.getLanguage(this);
        mLvlManager = LevelManager.getInstance(getApplicationContext());

        // initUI creates the views and maps that resetLevel fills, and initListeners needs the
        // picture views that initUI creates.
        initUI();
        resetLevel();
        initListeners();

        // Overwrites the 1-based pack position that resetLevel just wrote with the display ID from
        // the intent; later levels reached through nextLevel keep the pack position.
        mLevelView.setText(getString(R.string.level) + " " + levelDisplayId);

        myListener = new PurchaseDialog.myOnClickListener() {
            @Override
            public void onButtonClick(int id) {

                AppLog.e("startPurchaseFlow", "" + id);

                if (id != R.id.btn_close) {

                    if (id == R.id.btn_750) {
                        startPurchaseFlow("four_pics_coins_750");
                    } else if (id == R.id.btn_2000) {
                        startPurchaseFlow("four_pics_coins_2000");
                    } else if (id == R.id.btn_5000) {
                        startPurchaseFlow("four_pics_coins_5000");
                    } else if (id == R.id.btn_rewardedVideos) {
                        userClickedToWatchAd();
                    }
                }

            }
        };

        // One dialog instance is shared by the coins header and the shop button.
        final PurchaseDialog dialog   = new PurchaseDialog(this, myListener);
        RelativeLayout coins_view = findViewById(R.id.coins_view);
        coins_view.setOnClickListener(view -> {
            dialog.show();
        });

        TextView whatsappPic = findViewById(R.id.whatsapppic);
        whatsappPic.setOnClickListener(view -> {
            shareWhatsapp(getBitmapFromView());
        });

        Animation start_anim = AnimationUtils.loadAnimation(this, R.anim.wobble_delayed);
        whatsappPic.startAnimation(start_anim);

        // Each time the wobble ends, the same animation is posted again 15 seconds later on the
        // main thread, so it keeps repeating for as long as the view exists.
        start_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // scatta ogni 15 secondi
                Handler handler = new Handler();
                handler.postDelayed(() -> whatsappPic.startAnimation(start_anim), 15000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        TextView buy = findViewById(R.id.shoppic);
        buy.setOnClickListener(view -> {
            dialog.show();
        });

        setupAds();
    }

    /**
     * Back first closes a zoomed picture and restores the grid; only a second press finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (mImgZoom.getVisibility() == View.VISIBLE) {
            mCopyRightView.setVisibility(View.GONE);
            mImgZoom.setVisibility(View.GONE);
            mImagesView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Writes the bitmap as a PNG to a fixed cache file, replacing any earlier one, and sends it
     * through a FileProvider content URI to the one package set on the intent. If writing fails,
     * the stack trace is printed and the intent is still sent; if no activity can handle it, a
     * toast is shown instead.
     */
    private void shareWhatsapp(Bitmap bitmap) {

        String filename = getCacheDir() + File.separator + "temporary_file.png";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        File f = new File(filename);

        if (f.exists()) {
            // Do this to clean up the folder
            f.delete();
        }

        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(stream.toByteArray());
            fo.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.setPackage("com.whatsapp");

        // The authority string must match the FileProvider authority the app declares, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "app.fotopalabra.provider", f);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.fbpost1)); // Extra text

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install WhatsApp!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Any permission result, whatever its request code, retries the share when the first
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareWhatsapp(getBitmapFromView());
        } else {
            toast("No Permission to write on SD Card!");
        }

    }

    /**
     * Captures the "tutto" layout by scaling its drawing cache into a fixed 600 by 1000 bitmap,
     * whatever the screen's aspect ratio. The ad layout is hidden during the capture so it is left
     * out of the image and shown again afterwards; destroying the old cache first makes sure the
     * current screen is drawn.
     */
    public Bitmap getBitmapFromView() {

        final RelativeLayout relativeLayout = findViewById(R.id.tutto);

        adViewLayout.setVisibility(View.GONE);

        relativeLayout.destroyDrawingCache();
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        relativeLayout.buildDrawingCache();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        //Bind a canvas to it
        Bitmap returnedBitmap = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawBitmap(relativeLayout.getDrawingCache(), null, new Rect(0, 0, 600, 1000), paint);

        adViewLayout.setVisibility(View.VISIBLE);

        return returnedBitmap;
    }

    /**
     * Releases the picture bitmaps once the activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utilities.recycleImageView(mImgZoom);
        Utilities.recycleImageView(mImg1);
        Utilities.recycleImageView(mImg2);
        Utilities.recycleImageView(mImg3);
        Utilities.recycleImageView(mImg4);
    }

    /**
     * Re-reads the balance on every return to the screen, so coins earned elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCoinsView();
    }

    /**
     * Stores the screen width for picture sizing, loads the fonts, finds the header views, creates
     * the four picture views, and builds the letter grid.
     */
    private void initUI() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mLetterBoxPadding = getResources().getInteger(R.integer.letter_padding);

        mGameFont = Typeface.createFromAsset(getAssets(), GlobalConst.fontGameLettersPath);
        mTitleFont = Typeface.createFromAsset(getAssets(), GlobalConst.fontMenuPath);

        mLevelView = findViewById(R.id.header_level);
        mLevelView.setTypeface(mTitleFont);
        mLevelView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

        mCopyRightView = findViewById(R.id.txt_copyright);

        mCoinsView = findViewById(R.id.header_coins);
        mCoinsView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

        mBackBtn = findViewById(R.id.header_back_btn);

        mGuessView = findViewById(R.id.game_guessword_holder);

        mImgZoom = findViewById(R.id.imageViewZoom);
        mImgZoom.setScaleType(ImageView.ScaleType.FIT_XY);
        mImgZoom.setPadding(5, 5, 5, 5);
        mImgZoom.setBackgroundColor(Color.WHITE);

        mImagesView = findViewById(R.id.images_layout);

        // Created in code with IDs 1 to 4 and added to the images grid in that order by
        // prepareRoundedImg.
        mImg1 = new ImageView(this);
        mImg2 = new ImageView(this);
        mImg3 = new ImageView(this);
        mImg4 = new ImageView(this);

        mImg1.setId(1);
        mImg2.setId(2);
        mImg3.setId(3);
        mImg4.setId(4);


        prepareRoundedImg(mImg1);
        prepareRoundedImg(mImg2);
        prepareRoundedImg(mImg3);
        prepareRoundedImg(mImg4);

        mGuessWordsMap = new HashMap<>();
        mShuffleWordsMap = new HashMap<>();
        mGuessShuffleMap = new HashMap<>();
        mGuessWordsList = new ArrayList<>();

        mLettersView = findViewById(R.id.letters_layout);
        initShuffleWords();
    }

    /**
     * Rebuilds the 14 children of the letters grid: positions 6 and 13 become the reveal-letter
     * and remove-letters buttons, and the other twelve become tiles registered in
     * mShuffleWordsMap. It leaves the tiles without text; resetLevel fills them.
     */
    private void initShuffleWords() {

        mLettersView.removeAllViews();

        // letter boxes plus the two help buttons
        for (int i = 0; i < mTotalWordsCount + 2; i++) {
            TextView shuffleLetterView = new TextView(this);
            // For "ru" the default typeface is kept instead of the game font.
            if (!mCurrLanguage.equals("ru")) {
                shuffleLetterView.setTypeface(mGameFont);
            }
            shuffleLetterView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

            if (i == 6) {
                shuffleLetterView.setTag("showcorrectletter");
                shuffleLetterView.setOnClickListener(mHelpBtnsListener);
                shuffleLetterView.setBackgroundResource(mSolveLetterBgIcon);
            } else if (i == 13) {
                shuffleLetterView.setTag("deleterletters");
                shuffleLetterView.setOnClickListener(mHelpBtnsListener);
                shuffleLetterView.setBackgroundResource(mRemoveLettersBgIcon);
            } else {
                String shuffleWord = "shuffle" + i;
                shuffleLetterView.setTag(shuffleWord);
                shuffleLetterView.setOnClickListener(mShuffledWordsListener);
                shuffleLetterView.setBackgroundResource(mLetterBgIcon);
                mShuffleWordsMap.put(shuffleWord, shuffleLetterView);
            }

            shuffleLetterView.setGravity(Gravity.CENTER);


            mLettersView.addView(shuffleLetterView);
        }
        mLettersView.requestLayout();
    }

    /**
     * Runs on every focus change, by which time the grids have been laid out and their children
     * have real widths.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // should call it o everything has been drown
        setCorrectSize();
    }

    /**
     * Text size is half a box's width in sp: a 100 px box with scaledDensity 2.5 gives 50 / 2.5 =
     * 20 sp. A zero width means layout has not happened yet, so the constant is kept. Guess rows
     * with more than 8 boxes get a tenth more size (20 becomes 22) and 8 less vertical padding.
     * Both grids must have at least two children for getChildAt(1).
     */
    private void setCorrectSize() {
        halfLetterWidth = mLettersView.getChildAt(1).getWidth() / 2;
        SHUFFLE_LETTERS_SIZE = pixelsToSp(halfLetterWidth);
        if (SHUFFLE_LETTERS_SIZE == 0) {
            SHUFFLE_LETTERS_SIZE = 25f;
        }

        for (TextView shuffleLetterView : mShuffleWordsMap.values()) {
            shuffleLetterView.setGravity(Gravity.CENTER);
            shuffleLetterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SHUFFLE_LETTERS_SIZE);
            shuffleLetterView.setPadding(0, mLetterBoxPadding, 0, mLetterBoxPadding);
        }

        halfLetterWidth = mGuessView.getChildAt(1).getWidth() / 2;
        GUESS_LETTERS_SIZE = pixelsToSp(halfLetterWidth);
        if (GUESS_LETTERS_SIZE == 0) {
            GUESS_LETTERS_SIZE = 24f;
        }
        if (mGuessView.getChildCount() > 8) {
            GUESS_LETTERS_SIZE += GUESS_LETTERS_SIZE / 10;
        }
        int paddingLR = mLetterBoxPadding;
        if (mGuessWordsMap.size() > 8) {
            paddingLR = mLetterBoxPadding - 8;// if it shrinks in size adjust the padding too
        }

        for (TextView tv : mGuessWordsMap.values()) {
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, GUESS_LETTERS_SIZE);
            tv.setPadding(0, paddingLR, 0, paddingLR);
        }
    }

    /**
     * Divides pixels by the font scale density, e.g. 40 px at 2.0 gives 20 sp.
     */
    @Override
    public float pixelsToSp(Float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Loads the current level and rebuilds all game state: answer, pictures, guess boxes, tiles,
     * the guess-to-tile links and the click counter.
     */
    private void resetLevel() {

        // carica la parola corretta e le lettere necessarie

        mCurrLevel = mLvlManager.getLevel(levelPack, level);
        guessWord = mCurrLevel.getGuessWord();

        // Tiles are always twelve, so an answer like "PLAY" gets 8 random letters in the current
        // language.
        int lettersCount = mTotalWordsCount - guessWord.length();

        otherLetters = Utilities.getRandomString(lettersCount, mCurrLanguage);
        AppLog.e("mTotalWordsCount", mTotalWordsCount + " " + lettersCount + " " + otherLetters.length());
        guessWord = guessWord.toUpperCase().trim();
        otherLetters = otherLetters.toUpperCase().trim();

        // mettere le 4 immagini
        Utilities.recycleImageView(mImgZoom);
        Utilities.recycleImageView(mImg1);
        Utilities.recycleImageView(mImg2);
        Utilities.recycleImageView(mImg3);
        Utilities.recycleImageView(mImg4);

        // Load scaled images
        int targetWidth = mScreenWidth / 2; // 2 cols

        mImg1.setImageBitmap(Utilities.getBitmapFromAssets(this, mLvlManager.getPicturePath(mCurrLevel, 1, levelPack), targetWidth)); // 1-based
        mImg2.setImageBitmap(Utilities.getBitmapFromAssets(this, mLvlManager.getPicturePath(mCurrLevel, 2, levelPack), targetWidth));
        mImg3.setImageBitmap(Utilities.getBitmapFromAssets(this, mLvlManager.getPicturePath(mCurrLevel, 3, levelPack), targetWidth));
        mImg4.setImageBitmap(Utilities.getBitmapFromAssets(this, mLvlManager.getPicturePath(mCurrLevel, 4, levelPack), targetWidth));

        mImgZoom.setVisibility(View.GONE);
        mImagesView.setVisibility(View.VISIBLE);

        // The level number shown is its 1-based position within its pack.
        mLevelView.setText(getString(R.string.level) + " " + (mLvlManager.getLevelPack(levelPack).getLevels().indexOf(mCurrLevel) + 1));

        mCurWordCount = guessWord.length();

        mGuessView.removeAllViews();
        // One row with one column per answer letter.
        mGuessView.setSize(1, mCurWordCount);
        mGuessView.requestLayout();

        curWordShuffled = "";

        mClickCounter = 0;
        mGuessWordsMap.clear();
        mGuessShuffleMap.clear();
        mGuessWordsList.clear();

        // Splitting on the empty pattern gives one string per character of the answer.
        Collections.addAll(mGuessWordsList, guessWord.split(""));

        // Answer and filler letters are mixed into one 12-character string that feeds the tiles.
        curWordShuffled = Utilities.shuffle(guessWord + otherLetters);
        AppLog.e("guessW, otherW, shuffeldW", guessWord + "  " + otherLetters + " " + curWordShuffled + curWordShuffled.length());
        mGuessField = new String[mCurWordCount];

        for (int i = 0; i < mCurWordCount; i++) {
            mGuessField[i] = "";
            //resetta tutta la parola
        }

        initShuffleWords(); //riempe mShuffleWordsMap and mLettersView
        int shuffledWordCounter = 0;

        // Gives each of the twelve tiles one character in map iteration order, leaving the counter
        // at 12.
        for (TextView textView : mShuffleWordsMap.values()) { //da mShuffleWordsMap a curWordShuffled
            textView.setText("" + curWordShuffled.charAt(shuffledWordCounter));
            textView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);
            shuffledWordCounter += 1;
            textView.setGravity(Gravity.CENTER);
        }

        // One empty guess box per answer letter, tagged by position so listeners can find its slot
        // in mGuessField.
        for (int i = 0; i < mCurWordCount; i++) {
            TextView textView = new TextView(this);
            textView.setText("");
            String guess = "guess" + i;
            textView.setTag(guess);
            if (!mCurrLanguage.equals("ru")) {
                textView.setTypeface(mGameFont);
            }
            textView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);
            textView.setOnClickListener(mGuessWordsListener);
            textView.setBackgroundResource(mGuessLetterEmptyBgIcon);
            textView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);

            mGuessView.addView(textView);
            mGuessWordsMap.put(guess, textView);
        }

        updateCoinsView();

        try {
            for (TextView textView : mShuffleWordsMap.values()) {
                textView.setText("" + curWordShuffled.charAt(shuffledWordCounter));
                textView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);
                shuffledWordCounter += 1;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Guards against calls made before initUI has found the coins view.
     */
    public void updateCoinsView() {
        if (null != mCoinsView) {
            mCoinsView.setText("" + SharedPrefsHelper.getCoins(getApplicationContext()));
        }
    }

    /**
     * Each picture opens the zoom view with its own zoom-in animation.
     */
    private void initListeners() {
        mImg1.setOnClickListener(view -> zoom(1, R.anim.zoomin1));
        mImg2.setOnClickListener(view -> zoom(2, R.anim.zoomin3));
        mImg3.setOnClickListener(view -> zoom(3, R.anim.zoomin2));
        mImg4.setOnClickListener(view -> zoom(4, R.anim.zoomin4));

        // Tapping the zoomed picture returns to the grid, as back does.
        mImgZoom.setOnClickListener(view -> {
            mCopyRightView.setVisibility(View.GONE);
            mImgZoom.setVisibility(View.GONE);
            mImagesView.setVisibility(View.VISIBLE);
        });

        mBackBtn.setOnClickListener(view -> onBackPressed());
    }

    // If user gave wrong answer shake the TextViews
    private void animateWrongAnswer() {

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        for (TextView textView : mGuessWordsMap.values()) {
            textView.clearAnimation();
            textView.startAnimation(shake);
        }
    }

    private void zoom(final int id, final int anim) {

        mImgZoom.setVisibility(View.VISIBLE);
        mImagesView.setVisibility(View.INVISIBLE);
        int imgW = mScreenWidth;

        mImgZoom.setImageBitmap(Utilities.getBitmapFromAssets(this, mLvlManager.getPicturePath(mCurrLevel, id, levelPack), imgW));
        mImgZoom.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, anim);
        mImgZoom.startAnimation(animation);

        mCopyRightView.setVisibility(View.VISIBLE);
        mCopyRightView.setText(mCurrLevel.getPictureCopyright(id));
    }

    private void animate(View view) {

        ObjectAnimator imgAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        ObjectAnimator imgAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(imgAnimX).with(imgAnimY);
        set.start();
    }

    /**
     * getNextFreeLevel returns -1 when the pack has no level left, which shows the pack-cleared
     * dialog. Otherwise nextInt(3) returns 0, 1 or 2, so an interstitial is shown before the next
     * level loads about one time in three.
     */
    public void nextLevel() {
        level = mLvlManager.getNextFreeLevel(levelPack, level);

        if (level == -1) {
            Alerts.clearedAllLevelsInPackDialog(this);
        } else {
            Random rand = new Random();
            int rndInt = rand.nextInt(3); // rnd number 0 to intof range
            if (rndInt == 0) {
                showInterstitialAd();
            }

            resetLevel();
        }
    }

    /**
     * Empty slots add nothing to the joined string, so its length counts the filled boxes. For the
     * answer "PLAY", slots P, L, "", Y give "PLY" of length 3, with no shake. A full but wrong row
     * shakes; a match adds 10 coins, marks the level solved and shows the done dialog.
     */
    private void checkGameOver() {
        boolean checker = true;

        StringBuilder sb = new StringBuilder();
        for (String word : mGuessField) {
            sb.append(word);
        }

        if (sb.toString().compareTo(guessWord) != 0) {
            checker = false;
        }

        if (checker) { //se la parola è corretta
            SharedPrefsHelper.addCoins(this.getApplicationContext(), 10);

            mLvlManager.setLevelSolved(levelPack, level);
            Alerts.showLevelDoneDialog(this, guessWord.toUpperCase(), mGuessView.getHeight());
        }

        if (!checker) {
            if (sb.length() == guessWord.length()) {
                animateWrongAnswer();
            }
        }
    }

    /**
     * Picks a random empty slot, writes its correct letter, and hides the first visible tile with
     * that letter in map iteration order, linking the two so the letter can be returned. If no
     * tile holds that letter, no link is recorded. Each reveal costs 60 coins; with no empty slot
     * a toast is shown and nothing is charged.
     */
    public void showCorrectLetter() {
        ArrayList<Integer> emptySpace = new ArrayList<>();
        for (int i = 0; i < mGuessField.length; i++) {
            if (mGuessField[i].compareTo("") == 0) {
                emptySpace.add(i);
            }
        }

        if ((emptySpace.size()) > 0) {
            Random randomIndex = new Random();
            // nextInt(size) picks an index into the list of empty slots, not into the guess row
            // itself.
            int gI = randomIndex.nextInt(emptySpace.size()); //genera intero random da 0 a size shuffel -1 (Solo del div vuoti)

            int guessCL = emptySpace.get(gI);
            String correctLetter = String.valueOf(guessWord.charAt(guessCL)); //ha la correct letter

            mGuessField[guessCL] = correctLetter;

            String guessRoomTag = "guess" + guessCL;
            TextView guessWordBox = mGuessWordsMap.get(guessRoomTag);
            guessWordBox.setText(correctLetter);
            guessWordBox.setBackgroundResource(mLetterBgIcon);

            for (TextView tv : mShuffleWordsMap.values()) {
                String tvValue = tv.getText().toString();
                if (tvValue.compareTo("") != 0) {
                    if (tvValue.compareTo(correctLetter) == 0) {
                        tv.setText("");
                        tv.setVisibility(View.INVISIBLE);
                        mGuessShuffleMap.put(guessWordBox.getTag().toString(), tv.getTag().toString());
                        break;
                    }
                }
            }

            SharedPrefsHelper.subtractCoins(this.getApplicationContext(), 60);
            updateCoinsView();
        } else {
            Toast.makeText(this.getApplicationContext(), getString(R.string.no_free_room), Toast.LENGTH_LONG).show();
        }

        checkGameOver();// Check if this is a Correct Call

    }

    /**
     * Hides up to three tiles whose letter is not in the answer, skipping empty tiles. It charges
     * 90 coins only when at least two were hidden and otherwise shows a toast. Hidden tiles are
     * GONE, so they drop out of the layout, unlike tiles used for guessing, which stay INVISIBLE.
     */
    public void deleteLetters() {
        int deletionCount = 0;
        for (TextView tv : mShuffleWordsMap.values()) {
            String letter = tv.getText().toString();
            if (letter.isEmpty() || mGuessWordsList.contains(letter)) {// avoid deleting valid, used or removed letters
                continue;
            }
            tv.setText("");
            tv.setVisibility(View.GONE);
            deletionCount++;
            if (deletionCount >= 3) {
                break;
            }
        }

        if (deletionCount > 1) {// 2 Minimum count
            SharedPrefsHelper.subtractCoins(this.getApplicationContext(), 90);
            updateCoinsView();
        } else {
            Toast.makeText(this.getApplicationContext(), getString(R.string.nothing_to_delete), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dispatches on the tag set in initShuffleWords; any other tag just shows that tag in a toast.
     */
    private final View.OnClickListener mHelpBtnsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String buttonId = tv.getTag().toString();

            if (buttonId.compareTo("showcorrectletter") == 0) {
                Alerts.showCorrectLetterDialog(GameActivity.this);
            } else if (buttonId.compareTo("deleterletters") == 0) {
                Alerts.deleteLettersDialog(GameActivity.this);
            } else {
                Toast.makeText(getApplicationContext(), buttonId, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Tapping a filled guess box empties it and its slot and gives the letter back to the linked
     * tile. The slot index comes from the tag, e.g. "guess3" gives 3. A box with no linked tile,
     * such as one filled by a reveal when no tile matched, shows an error and reloads the level.
     */
    private final View.OnClickListener mGuessWordsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String valueAtTextView = textView.getText().toString();

            if (valueAtTextView.compareTo("") != 0) {
                // se la stringa non è vuota

                textView.setText("");
                textView.setBackgroundResource(mGuessLetterEmptyBgIcon);
                String guessPosID = textView.getTag().toString();
                String shuffleID = mGuessShuffleMap.get(textView.getTag().toString());
                int guessFieldIndex = Integer.valueOf(guessPosID.replaceAll("guess", ""));
                mGuessField[guessFieldIndex] = "";

                TextView tagWord = mShuffleWordsMap.get(shuffleID);
                if (tagWord == null) {
                    Toast.makeText(GameActivity.this.getApplicationContext(),
                            "Sorry, a error occurred!", Toast.LENGTH_SHORT).show();
                    resetLevel();
                    return;
                }
                tagWord.setVisibility(View.VISIBLE);
                tagWord.setText(valueAtTextView);
                tagWord.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);

                mGuessShuffleMap.remove(textView.getTag().toString());
                mClickCounter--;

                if (mClickCounter < 0) {
                    mClickCounter = 0;
                }

            }

        }
    };

    /**
     * Tapping a tile with a letter moves it into the lowest empty guess box and records the link
     * from box to tile. The tile is made INVISIBLE so it keeps its grid place for when the letter
     * returns. checkGameOver runs after every accepted tap, even if no box was free.
     */
    private final View.OnClickListener mShuffledWordsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TextView textView = (TextView) v;
            String valueAtTextView = textView.getText().toString();

            if (valueAtTextView.compareTo("") != 0) {      //controlla se è vuoto

                if (mClickCounter < mCurWordCount) {       // controlla che ci siano caselle libere

                    int guessPosition = getLowestGuessBoxIndex();

                    if (guessPosition < mGuessField.length) {
                        textView.setText("");
                        textView.setVisibility(View.INVISIBLE);                    // nasconde la parola

                        String shuffID = textView.getTag().toString();           // shuffleN

                        mGuessField[guessPosition] = valueAtTextView;

                        String guessWPosID = "guess" + guessPosition;

                        mGuessShuffleMap.put(guessWPosID, shuffID); //mGuessShuffleMap sarà dati utilizzati su questo set di lettere.

                        TextView guessWBox = mGuessWordsMap.get(guessWPosID);
                        guessWBox.setBackgroundResource(mLetterBgIcon);
                        guessWBox.setText(valueAtTextView);

                        mClickCounter++;

                    }

                    checkGameOver(); //Check after each click operation
                }
            }
        }
    };

    /**
     * Stretches the picture to fill the view, pads it by 5 px on a white background, and appends
     * it to the images grid, so the call order sets picture order.
     */
    private void prepareRoundedImg(ImageView imageView) {
        // Stretch to fit, pad the image by 5 px, fill the padding area with white color
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(5, 5, 5, 5);
        imageView.setBackgroundColor(Color.WHITE);

        mImagesView.addView(imageView);
    }

    public void toast(final String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * Shows the congratulation text with the amount filled in, then stores the coins; used for
     * both purchases and rewarded ads.
     */
    public void coinsBuySuccess(int amount) {

        String result = String.format(getResources().getString(R.string.congratulations_coinsgained), amount + "");

        Alerts.simpleDialog(this, result);

        SharedPrefsHelper.addCoins(getApplicationContext(), amount);
        updateCoinsView();
    }

    /**
     * Queries details for the three coin products once the billing service is connected.
     */
    @Override
    public void onBillingInitialized() {
        /*
         * Once connected with service, we can querySkuDetails for in app products
         */
        querySkuDetails(activeIAPList, BillingClient.SkuType.INAPP);
    }

    /**
     * Keeps the first details seen for each product ID and ignores later duplicates.
     */
    @Override
    public void onAvailableProductsResponse(List<SkuDetails> products) {
        for (SkuDetails product : products) {

            final String sku = product.getSku();

            if (mProductsMap.get(sku) == null) {
                mProductsMap.put(sku, product);
            }
        }
    }

    @Override
    public void onOwnedProductsResponse(List<Purchase> ownedProductsList) {
    }

    /**
     * Skips purchases that are not yet PURCHASED, acknowledges any that are unacknowledged,
     * credits the coin pack matching the product ID, then consumes the token so the same pack can
     * be bought again.
     */
    @Override
    public void onPurchase(List<Purchase> purchases) {

        if (purchases.size() > 0) {

            for (Purchase purchase : purchases) {

                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }

                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase.getPurchaseToken());
                }

                if (purchase.getSkus().get(0).equals("four_pics_coins_750") || purchase.getSkus().contains("four_pics_coins_750".toLowerCase())) {
                    coinsBuySuccess(750);
                }

                if (purchase.getSkus().get(0).equals("four_pics_coins_2000") || purchase.getSkus().contains("four_pics_coins_2000".toLowerCase())) {
                    coinsBuySuccess(2000);
                }

                if (purchase.getSkus().get(0).equals("four_pics_coins_5000") || purchase.getSkus().contains("four_pics_coins_5000".toLowerCase())) {
                    coinsBuySuccess(5000);
                }

                consumePurchase(purchase.getPurchaseToken());
            }

        }

    }

    @Override
    public void onBillingUnavailable(String errorMessage, int errorCode) {

    }

    /**
     * Returns without any message when product details have not arrived or the ID is unknown.
     */
    private void startPurchaseFlow(final String sku) {

        AppLog.e("mProductsMap", mProductsMap.size() + "");

        if (mProductsMap.isEmpty()) {
            return;
        }

        final SkuDetails skuDetails = mProductsMap.get(sku);

        if (skuDetails != null) {
            final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            launchBillingFlow(billingFlowParams);
        }
    }

    /**
     * The rewarded ad's callback receives the coin amount, which goes through the same credit path
     * as a purchase.
     */
    private void userClickedToWatchAd() {
        showRewardedAd(this::coinsBuySuccess);
    }

}
