package com.SyvaRio.Activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;
import com.SyvaRio.Helper.AppLog;
import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.SyvaRio.Utilities;
import com.SyvaRio.models.Level;
import com.SyvaRio.widgets.RowColLayout;

import java.util.HashMap;

public class GameSolvedActivity extends BaseGameActivity {

	/**
	 * Static, so the size last computed by any instance becomes the starting size for the next
	 * instance's tiles until onWindowFocusChanged recomputes it.
	 */
	public static float GUESS_LETTERS_SIZE = 24f;
	private int levelPack;
	private int level;

	private ImageButton mBackBtn;
	private ImageView mImgZoom, mImg1,mImg2,mImg3,mImg4;

	private TextView mLevelView;
	private TextView mCoinsView;
	private TextView mCopyRightView;
	private RowColLayout mImagesView;
	private RowColLayout mGuessView ;
	private int mCurWordCount = 4;
	private String guessWord = "play";
	private int mScreenWidth;

	private LevelManager mLvlManager;
	private Level mCurrLevel;
	private Typeface mGameFont;
	private Typeface mTitleFont;
	/**
	 * Tiles keyed by their tags guess0, guess1 and so on, so that onWindowFocusChanged can resize
	 * every letter.
	 */
	private HashMap<String, TextView> mGuessWordsMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the layout set by the base onCreate, so the adView container that setupAds
		// looks for must be in this layout.
		setContentView(R.layout.activity_game_completed);
		int displayId = 0;
        try{
            Bundle extras = getIntent().getExtras();
            // Without extras, getExtras returns null, the getInt call throws and the catch falls
            // back to pack 1, level 1, with displayId left at 0; a key missing from present extras
            // yields 0 instead.
            levelPack = extras.getInt("extraLevelPackID", 0);
            level = extras.getInt("extraLevelID", 0);
            displayId = extras.getInt("extraLevelDisplayID", 0);
        }catch (Exception e){ levelPack =1 ; level =1;
		}

		mLvlManager = LevelManager.getInstance(getApplicationContext());
		initUI();
		// resetLevel needs the views from initUI, and initListeners needs the images that initUI
		// creates.
		resetLevel();
		initListeners();
		setupAds();
		// Overwrites the header text that resetLevel set from level, so the header shows the
		// display number.
		mLevelView.setText("Level " + displayId);
	}

	private void initUI() {
		// Screen width in pixels; grid pictures are decoded at half of it and the zoomed picture
		// at the full width.
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mGameFont = Typeface.createFromAsset(getAssets(), GlobalConst.fontGameLettersPath);
		mTitleFont = Typeface.createFromAsset(getAssets(), GlobalConst.fontMenuPath);

		mLevelView = findViewById(R.id.header_level);
		mLevelView.setTypeface(mTitleFont);
		mLevelView.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

		((TextView)findViewById(R.id.b_continue)).setTypeface(mGameFont);
		((TextView)findViewById(R.id.b_continue)).setTextSize(22f);

		mBackBtn = findViewById(R.id.header_back_btn);
		mCopyRightView = findViewById(R.id.txt_copyright);

		mCoinsView = findViewById(R.id.header_coins);
		mCoinsView.setTypeface(mGameFont);

		mGuessView =this.findViewById(R.id.game_guessword_holder);
		mImgZoom =this.findViewById(R.id.imageViewZoom); 
		mImgZoom.setPadding(5,5, 5, 5);
		mImgZoom.setBackgroundColor(Color.WHITE);

		mImagesView =this.findViewById(R.id.images_layout);
		mImg1 = new ImageView (this);
		mImg2 = new ImageView (this);
		mImg3 = new ImageView (this);
		mImg4 = new ImageView (this);

		prepareRoundedImg(mImg1);
		prepareRoundedImg(mImg2);
		prepareRoundedImg(mImg3);
		prepareRoundedImg(mImg4);
		
		mGuessWordsMap = new HashMap<String, TextView>();
		// Runs on the main thread 1.5 s after creation and shakes the continue button once.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				View letterView = findViewById(R.id.b_continue);
				Animation anim = AnimationUtils.loadAnimation(GameSolvedActivity.this, R.anim.shake);
				letterView.startAnimation(anim);
			}
		}, 1500);
		
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// XLARGE screen layouts count as tablets, and their text takes a larger share of the tile
		// width.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isTablet = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		if(!isTablet) {
			// Needs at least two tiles, since the width is read from the second child. The int
			// division truncates first, e.g. a 90 px tile gives 90/30*21 = 63 px, which is 21 sp
			// at scaledDensity 3, while an 89 px tile gives only 42 px.
			GUESS_LETTERS_SIZE = pixelsToSp((float) (mGuessView.getChildAt(1).getWidth() / 30 * 21));
		}else {
			// Two thirds of the tile width, e.g. a 90 px tile gives 60 px.
			GUESS_LETTERS_SIZE = pixelsToSp((float) (mGuessView.getChildAt(1).getWidth() / 3 * 2));
		}
		// Trims a tenth, e.g. 21 sp becomes 18.9 sp.
		GUESS_LETTERS_SIZE = GUESS_LETTERS_SIZE - GUESS_LETTERS_SIZE/10;
		// Longer words shrink further. With exactly 8 tiles, 18.9 loses 18.9/6*30/21 = 4.5 and
		// becomes 14.4. With more than 8 tiles, it loses 18.9/10*30/21 = 2.7 and becomes 16.2.
		if(mGuessView.getChildCount() == 8) GUESS_LETTERS_SIZE = GUESS_LETTERS_SIZE- (GUESS_LETTERS_SIZE/6 * 30) / 21;
		if(mGuessView.getChildCount() > 8) GUESS_LETTERS_SIZE = GUESS_LETTERS_SIZE- (GUESS_LETTERS_SIZE/10 * 30) / 21;
		AppLog.e("GUESS_LETTERS_SIZE",GUESS_LETTERS_SIZE+"");
		for(TextView letter : mGuessWordsMap.values()) {
			letter.setGravity(Gravity.CENTER);
			// The unit is given explicitly as sp, matching the value that pixelsToSp produced.
			letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, GUESS_LETTERS_SIZE);
		}
	}
	@Override
	public float pixelsToSp(Float px) {
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		return px/scaledDensity;
	}

	@Override
	public void onDestroy() {
		// After teardown, hands the zoom view and the four grid pictures to
		// Utilities.recycleImageView.
		super.onDestroy();
		//recycle used resources
		Utilities.recycleImageView(mImgZoom);
		Utilities.recycleImageView(mImg1);
		Utilities.recycleImageView(mImg2);
		Utilities.recycleImageView(mImg3);
		Utilities.recycleImageView(mImg4);
	}
	

	private void resetLevel() {

		// The word is uppercased and trimmed so that each remaining character becomes exactly one
		// tile.
		mCurrLevel = LevelManager.getInstance(getApplicationContext()).getLevel(levelPack, level);
		guessWord = mCurrLevel.getGuessWord();
		guessWord = guessWord.toUpperCase().trim();

		// Half the screen width, the size requested when decoding each grid picture.
		int imageWidth = mScreenWidth/2;
		mImg1.setImageBitmap(Utilities.getBitmapFromAssets(this,mLvlManager.getPicturePath(mCurrLevel, 1,levelPack), imageWidth));
		mImg2.setImageBitmap(Utilities.getBitmapFromAssets(this,mLvlManager.getPicturePath(mCurrLevel, 2, levelPack), imageWidth));
		mImg3.setImageBitmap(Utilities.getBitmapFromAssets(this,mLvlManager.getPicturePath(mCurrLevel, 3, levelPack), imageWidth));
		mImg4.setImageBitmap(Utilities.getBitmapFromAssets(this,mLvlManager.getPicturePath(mCurrLevel, 4, levelPack), imageWidth));

		// Ids 1 to 4 match the picture indexes that getPicturePath and zoom use.
		mImg1.setId(1);
		mImg2.setId(2);
		mImg3.setId(3);
		mImg4.setId(4);

		// The screen starts in grid mode with the zoomed view hidden.
		mImgZoom.setVisibility(View.GONE);
		mImagesView.setVisibility(View.VISIBLE);


		mLevelView.setText(getResources().getString(R.string.level)+" " + level);
		mCurWordCount = guessWord.length();
		//change guess word number
		mGuessView.removeAllViews();
		//setLetters
        mGuessView.setSize(1, mCurWordCount);
        mGuessView.requestLayout();
		
		// Each tile is tagged guess plus its index, stored in mGuessWordsMap for later resizing,
		// and shows the answer letter at that position, e.g. PLAY gives tiles P, L, A and Y tagged
		// guess0 to guess3.
		for(int i =0; i < mCurWordCount; i++) {			
			TextView letterView = new TextView(this); 
			letterView.setText("");
			String guessTag = "guess"+ i;
			letterView.setTag(guessTag);
			letterView.setTypeface(mGameFont);
			letterView.setTextColor(Color.WHITE);
			// Uses the current static size; onWindowFocusChanged corrects it once the tile widths
			// are known.
			letterView.setTextSize(GUESS_LETTERS_SIZE);
			letterView.setBackgroundResource(R.drawable.ic_letters);
			letterView.setShadowLayer(1.5f, 1.5f, 1.5f, Color.BLACK);
			letterView.setText(""+guessWord.charAt(i));
			mGuessWordsMap.put(guessTag, letterView);	
			mGuessView.addView(letterView);
		}
		updateCoinsView();
	}
	/**
	 * Reads the balance from SharedPrefsHelper on each call instead of caching it.
	 */
	private void updateCoinsView() { mCoinsView.setText("" + SharedPrefsHelper.getCoins(getApplicationContext())); }

	private void initListeners() {
		mImg1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { zoom(1); }
		});
		mImg2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { zoom(2); }
		});
		mImg3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { zoom(3); }
		});
		mImg4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { zoom(4); }
		});
		
		mImgZoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCopyRightView.setVisibility(View.GONE); 
				mImgZoom.setVisibility(View.GONE);
				mImagesView.setVisibility(View.VISIBLE);

				}
		});
		
		// Back first leaves zoom mode if the zoomed picture is showing; only from the grid does it
		// finish the activity.
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//if in zoom mode return from zoom				
				if(mImgZoom.getVisibility()== View.VISIBLE) {
					mCopyRightView.setVisibility(View.GONE);
					mImgZoom.setVisibility(View.GONE);
					mImagesView.setVisibility(View.VISIBLE);
				}			
				else
					finish();
				}
		});

		findViewById(R.id.b_continue).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
		});

		
	}


	private void zoom(int index) {
		mImgZoom.setVisibility(View.VISIBLE);
		mImagesView.setVisibility(View.INVISIBLE);
		mImgZoom.setImageBitmap(Utilities.getBitmapFromAssets(this,mLvlManager.getPicturePath(mCurrLevel, index,levelPack), mScreenWidth)) ;
	    mImgZoom.clearAnimation();
	    mImgZoom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
	    mCopyRightView.setVisibility(View.VISIBLE);
	    mCopyRightView.setText(mCurrLevel.getPictureCopyright(index));
	}
	
	/**
	 * The order of calls decides the grid order, so mImg1 to mImg4 are added in sequence; FIT_XY
	 * stretches each picture to fill its cell.
	 */
	private void prepareRoundedImg(ImageView imv)
	{
		imv.setScaleType(ScaleType.FIT_XY);
		imv.setPadding(10, 10, 10, 10);
		imv.setBackgroundColor(Color.WHITE);
		mImagesView.addView(imv);
	}
}
