package com.SyvaRio.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;
import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.db.LevelDbConnector;
import com.SyvaRio.models.Level;
import com.SyvaRio.models.LevelPack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for showing level items in grid.
 */
public class LevelsActivity extends Activity implements View.OnClickListener {

	/** Holder for button matrix */
	private LinearLayout mLevelsHolderVerticalLl;

	/** level buttons list for updating when back from game */
	private List<Button> mLevelBtns;

	/** Grid in width direction */
	private int mGridWidth = 4;

	/** Font for using as title font */
	private Typeface mTitleFont;
	/** Font for using to button numbers */
	private Typeface mBtnsFont;

	/** Database connector for getting level solve statuses */
	private LevelDbConnector mLevelConnector;

	/** Active levelpack, which levels are shown */
	private LevelPack mLevelPack;

	/** Checkbox image (shown when level is solved) */
	Drawable check_img;

	/** Actual selected level pack id */
	public int mLevelPackId;

	/** Actual computed item size (in px) */
	private int mItemSize;

	private RelativeLayout adViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levels);

		// get intent extras
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Setup image
		check_img = getResources().getDrawable(R.drawable.check);

		// Get selected level pack
		mLevelPackId = extras.getInt("extraLevelPackID");
		LevelManager levelManager = LevelManager
				.getInstance(getApplicationContext());
		mLevelPack = levelManager.getLevelPack(mLevelPackId);

		// This is only an initial capacity. Buttons are added in createLevelsGrid.
		mLevelBtns = new ArrayList<Button>(mLevelPack.getLevelCount());

		// Init fonts
		mTitleFont = Typeface.createFromAsset(getAssets(),
				GlobalConst.fontMenuPath);
		mBtnsFont = Typeface.createFromAsset(getAssets(),
				GlobalConst.fontGameLettersPath);

		// set custom class for action bar
		TextView actionBarTitle = findViewById(R.id.actionbar_title_tv);
		actionBarTitle.setText(R.string.levels_actionbar_title);
		actionBarTitle.setTypeface(mTitleFont);
		actionBarTitle.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

		// back button on actionbar
		findViewById(R.id.actionbar_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Prepare connector
		mLevelConnector = LevelDbConnector
				.getInstance(LevelsActivity.this);

		// prepare buttons for this level pack
		createLevelsGrid();

		setupAds();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// update grid
		updateLevelsGrid();
	}

	@Override
	public void onClick(View v) {
		Button clickedItem = (Button) v;
		// The tag holds the 1-based grid position set while filling the grid, not the level
		// number. The view id holds the level number.
		int levelNr = Integer.valueOf(clickedItem.getTag().toString());
		Intent gameIntent;
		if (mLevelConnector.isLevelSolved(mLevelPackId, v.getId()))
			gameIntent = new Intent(LevelsActivity.this,
					GameSolvedActivity.class);
		else
			gameIntent = new Intent(LevelsActivity.this, GameActivity.class);
		gameIntent.putExtra("extraLevelPackID", mLevelPackId);
		// extraLevelID is the real level number. extraLevelDisplayID is the number shown on the
		// button.
		gameIntent.putExtra("extraLevelID", v.getId());
		gameIntent.putExtra("extraLevelDisplayID", levelNr);
		startActivity(gameIntent);
	}

	/**
	 * Method for creating level number buttons and adding them
	 * for parent element.
	 */
	private void createLevelsGrid() {
		mLevelsHolderVerticalLl = findViewById(R.id.levels_holder_ll);
		mLevelsHolderVerticalLl.removeAllViews();

		// get device display width
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();

		// Compute grid size
		int gridHeight = mLevelPack.getLevelCount() / mGridWidth;
		if (mLevelPack.getLevelCount() % mGridWidth != 0)
			gridHeight++;

		// compute button size
		mItemSize = displayWidth / mGridWidth - 5;
		int margin = mItemSize / 10;
		// The margin comes from a first size estimate. Margin * 8 covers the left and right
		// margins of 4 buttons. For example, at 1080 px the first estimate is 265 and the margin
		// 26, so the final size is (1080 - 208) / 4 - 5 = 213.
		mItemSize = ((displayWidth - margin * 8) / mGridWidth) - 5;
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				mItemSize, mItemSize);

		btnLp.setMargins(margin, margin, margin, margin);

		for (Level lvl : mLevelPack.getLevels()) {
			// Null levels get no button.
			if (lvl == null)
				continue;
			Button b = new Button(this);
			b.setLayoutParams(btnLp);
			b.setTag(lvl.getLevelNr());
			// The id is the level number. updateLevelsGrid matches solved levels by it, and
			// onClick checks the solved state with it.
			b.setId(lvl.getLevelNr());
			b.setBackgroundResource(R.drawable.ic_level);
			b.setTextSize(22);
			b.setTypeface(mBtnsFont);
			b.setTextColor(Color.WHITE);
			b.setShadowLayer(1.6f, 2.0f, 2.0f, Color.BLACK);

			b.setOnClickListener(this);
			mLevelBtns.add(b);
		}
		// Fill level button grid
		LinearLayout parentLl;
		for (int i = 0; i < gridHeight; i++) {
			parentLl = new LinearLayout(this);
			parentLl.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < mGridWidth; j++) {
				int listId = i * mGridWidth + j;
				if (listId < mLevelBtns.size()) {
					Button lBtn = mLevelBtns.get(listId);
					// The button shows its 1-based grid position, not the level number. This also
					// replaces the level-number tag.
					lBtn.setText("" + (listId + 1));
					lBtn.setTag("" + (listId + 1));

					parentLl.addView(lBtn);
				}
			}
			mLevelsHolderVerticalLl.addView(parentLl);
		}
	}

	/**
	 * Method to update levels grid, when coming back to this page.
	 */
	private void updateLevelsGrid() {
		LevelDbConnector conn = LevelDbConnector
				.getInstance(getApplicationContext());
		List<Integer> solvedLevels = conn.getSolvedLevels(mLevelPackId);
		if (solvedLevels != null && solvedLevels.size() > 0) {
			Iterator<Integer> solvedIterator = solvedLevels.iterator();
			// Iterate trough solved levels and enable
			// corresponding ones in visual grid
			while (solvedIterator.hasNext()) {
				int id = solvedIterator.next();
				for (int index = 0; index < mLevelBtns.size(); index++) {
					Button lB = mLevelBtns.get(index);
					// Solved levels are matched by button id, which is the level number. Each
					// matched id is removed so it is not checked against later buttons.
					if (lB.getId() == id) {
						lB.setBackgroundResource(R.drawable.ic_level);
						lB.setCompoundDrawablesWithIntrinsicBounds(check_img,
								null, null, null);
						// The check image replaces the number text.
						lB.setText("");
						solvedIterator.remove();
						break;
					}
				}
			}
		}
	}

	private void setupAds() {
	}
}
