/*
 * Shows the sorted list of level packs with each pack's solved percentage, and a radial flag menu
 * for switching the game language. onCreate loads and sorts the packs, binds them to
 * CategoryListAdapter, may grant a coin refill, and builds the menu. onResume fills
 * mLevelPackSolvedValues, whose index must match mLevelPacks because getView reads both by row
 * position. A flag tap stores the new language, reloads and re-sorts the packs, and recomputes the
 * percentages. A row tap opens LevelsActivity for that pack.
 */
package com.SyvaRio.Activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;
import com.SyvaRio.Helper.Alerts;
import com.SyvaRio.Helper.AppLog;
import com.SyvaRio.Helper.LevelManager;
import com.SyvaRio.Helper.SharedPrefsHelper;
import com.SyvaRio.db.LevelDbConnector;
import com.SyvaRio.models.LevelPack;
import com.SyvaRio.widgets.LevelProgressBar;
import com.capricorn.RayLayout;
import com.capricorn.RayMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LevelPackActivity extends ListActivity {

	private static final String TAG = "LevelPackActivity";

	/**
	 * ITEM_DRAWABLES and ITEM_LANGS are parallel: entry i is the flag for language i, and that
	 * shared index is also the tag of each menu item.
	 */
	private static final int ITEM_DRAWABLES[] = { R.drawable.us, R.drawable.es,
			R.drawable.fr, R.drawable.it, R.drawable.pl, R.drawable.de,
			R.drawable.ru };

	private static final String ITEM_LANGS[] = { "en", "es", "fr", "it", "pl",
			"de", "ru" };

	public class CategoryListAdapter extends ArrayAdapter<LevelPack> {
		private LayoutInflater inflater = null;
		private int solveValue;

		public CategoryListAdapter(Activity a) {
			super(a, R.layout.row_levelpack, mLevelPacks);
			inflater = (LayoutInflater) LevelPackActivity.this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Reads the pack from the activity's mLevelPacks field at this position, so the list and
		 * mLevelPackSolvedValues must stay index-aligned. Fonts, colours and shadow are set only
		 * when a new row is inflated; recycled rows keep them through the ViewHolder tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			LevelPack p = mLevelPacks.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.row_levelpack, null);
				holder.titleTv = vi.findViewById(R.id.levelpack_title_tv);
				holder.titleTv.setTypeface(mGameLettersFont);
				holder.titleTv.setTextColor(GlobalConst.GUESS_WORDS_COLOR);
				holder.titleTv.setShadowLayer(1.2f, 1.2f, 1.2f, Color.BLACK);
				holder.doneTv = vi.findViewById(R.id.levelpack_done_tv);
				holder.doneTv.setTypeface(mGameLettersFont);
				holder.donePb = vi.findViewById(R.id.levelpack_done_pb);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			holder.titleTv.setText(p.getName().toUpperCase());
			// onListItemClick sends v.getId() as the pack id, so the row view's id must be the
			// pack id.
			vi.setId(p.getLevelPackId());
			holder.id = p.getLevelPackId();
			// Before onResume has filled the percentages, get(position) throws and the catch
			// leaves the done text and bar unchanged.
			try {
				solveValue = mLevelPackSolvedValues.get(position);
				holder.doneTv.setText(solveValue + " %");
				// The bar stays empty up to 10 percent while the text still shows the value: 8
				// gives "8 %" with progress 0, and 11 gives progress 11.
				holder.donePb.setProgress(solveValue <= 10 ? 0 : solveValue);

			} catch (Exception e) {
			}
			return vi;
		}
	}

	/**
	 * View Holder for levelpack row view.
	 */
	static class ViewHolder {
		public int id;
		TextView titleTv;
		LevelProgressBar donePb;
		TextView doneTv;
	}

	/** Font for using as title font */
	private Typeface mMenuTitleFont;
	/** Font for using to numbers */
	private Typeface mGameLettersFont;

	private LevelManager mLevelManager;

	/** Currently shown levelpacks */
	private List<LevelPack> mLevelPacks;

	/** Solved amount percentage progress for all levelpacks */
	private List<Integer> mLevelPackSolvedValues;

	/**
	 * Holds the menu's ImageViews in ITEM_DRAWABLES order, so imgViews.get(i) is the item whose
	 * tag is i.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private RayMenu rayMenu;
	private ImageView btnRayMain;

	private RelativeLayout adViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levelpacks);

		// prepare fonts
		mGameLettersFont = Typeface.createFromAsset(getAssets(),
				GlobalConst.fontGameLettersPath);
		mMenuTitleFont = Typeface.createFromAsset(getAssets(),
				GlobalConst.fontMenuPath);
		// set custom class for action bar
		TextView actionBarTitle = findViewById(R.id.actionbar_title_tv);
		actionBarTitle.setText(R.string.app_name);
		actionBarTitle.setTypeface(mMenuTitleFont);
		actionBarTitle.setTextColor(GlobalConst.GUESS_WORDS_COLOR);

		mLevelManager = LevelManager.getInstance(getApplicationContext());

		mLevelPacks = new ArrayList<LevelPack>();
		mLevelPackSolvedValues = new ArrayList<Integer>();

		// Load level packs.
		mLevelPacks = LevelManager.getInstance(getApplicationContext())
				.getLevelPacksList();
		// Sorts in place the list returned by the manager, using LevelPack's natural ordering.
		Collections.sort(mLevelPacks);

		// The adapter gets whatever list mLevelPacks refers to at this moment.
		CategoryListAdapter ca = new CategoryListAdapter(this);
		setListAdapter(ca);

		// Check if got message extras
		try {
			// getExtras() is null when the activity starts without extras. The Throwable catch
			// then skips the coin refill. A recreated activity brings a saved state and the same
			// intent, whose refill was granted already.
			String message = getIntent().getExtras().getString("message");
			if (savedInstanceState == null && message != null && message.compareTo("refill_coin") == 0) {
				Alerts.simpleDialog(this, String.format(getResources().getString(
						R.string.congratulations_coinsgained), "120"));
				// Setting the refill timestamp to -1 and adding 120 coins go together with the
				// dialog, which names the same 120.
				SharedPrefsHelper.setCoinsRefillTimestamp(this, -1L);
				SharedPrefsHelper.addCoins(getApplicationContext(), 120);
			}
		} catch (Throwable e) {

		}

		btnRayMain = findViewById(R.id.control_hint);
		btnRayMain.setScaleX(1.1f);
		btnRayMain.setScaleY(1.1f);
		rayMenu = findViewById(R.id.ray_menu);
		initRayMenu();

	}

	/**
	 * Builds the flag menu so that the main button shows the current language's flag and the
	 * radial items offer the other six.
	 */
	private void initRayMenu() {
		btnRayMain.setBackgroundResource(ITEM_DRAWABLES[getIndexOfCurLang()]);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;

		final int itemCount = ITEM_DRAWABLES.length;
		RayLayout rayLayout = findViewById(R.id.item_layout);
		// Each item takes an eighth of the width after 20 px: a 1080 px wide screen gives (1080 -
		// 20) / 8 = 132 px.
		int imgW = ((widthPixels - 20) / 8);
		rayLayout.setChildSize(imgW);
		try {
			btnRayMain.getLayoutParams().height = imgW;
			btnRayMain.getLayoutParams().width = imgW;
		} catch (Exception e) {
		}
		for (int i = 0; i < itemCount; i++) {

			ImageView item = new ImageView(this);
			item.setTag(i);
			item.setImageResource(ITEM_DRAWABLES[i]);

			imgViews.add(item);

			rayMenu.addItem(item, rayMenuClickListener);// Add a view to this
														// RayMenu
		}
		// Every flag is added first so that imgViews indices match the tags. Then the current
		// language's item is taken out, because the main button already shows it.
		rayMenu.removeItem(imgViews.get(getIndexOfCurLang()));
	}

	/**
	 * Returns the position of the stored language in ITEM_LANGS, or 0 (the first flag) when no
	 * entry matches.
	 */
	private int getIndexOfCurLang() {
		int index = 0;
		String lang = SharedPrefsHelper.getLanguage(getApplicationContext());
		for (int i = 0; i < ITEM_LANGS.length; i++) {
			if (ITEM_LANGS[i].compareTo(lang) == 0) {
				index = i;
				break;
			}
		}

		return index;
	}

	View.OnClickListener rayMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = Integer.valueOf(v.getTag().toString());
			btnRayMain.setBackgroundResource(ITEM_DRAWABLES[index]);
			// This must run before changeLanguage, which stores the new language. Here it still
			// returns the previous language, whose item goes back into the menu while the chosen
			// item is removed.
			int curIndex = getIndexOfCurLang();
			ImageView old = imgViews.get(index);
			rayMenu.removeItem(old);
			rayMenu.addItem(imgViews.get(curIndex));
			rayMenu.requestLayout();
			changeLanguage(ITEM_LANGS[index]);

		}
	};

	/**
	 * Runs the full reload: the language is stored, the lists are cleared, the manager reloads,
	 * the packs are re-sorted and the percentages are recomputed before the adapter is notified.
	 */
	private void changeLanguage(String lang) {
		SharedPrefsHelper.setLanguage(getApplicationContext(), lang);
		mLevelPacks.clear();
		((ArrayAdapter<?>) getListAdapter()).clear();
		mLevelManager.reloadLanguagePack(getApplicationContext());
		mLevelPacks = LevelManager.getInstance(getApplicationContext())
				.getLevelPacksList();
		Collections.sort(mLevelPacks);
		updateLevelPacksDoneProgress();
		Log.e("mLevelPacks", "" + mLevelPacks.size());
		((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Rebuilds mLevelPackSolvedValues in mLevelPacks order. Each percentage counts only those
	 * solved level numbers for which the pack still returns a level.
	 */
	private void updateLevelPacksDoneProgress() {
		mLevelPackSolvedValues.clear();
		// Get solved levels for each pack.
		int currPackId;
		int levelCount;
		int levelSolved;
		float solved;
		LevelDbConnector connector = LevelDbConnector
				.getInstance(LevelPackActivity.this);
		for (int i = 0; i < mLevelPacks.size(); i++) {
			currPackId = mLevelPacks.get(i).getLevelPackId();
			levelCount = mLevelManager.getLevelCount(currPackId);
			levelSolved = 0;

			List<Integer> solvedLevels = connector
					.getSolvedLevels(currPackId);

			for (Integer lvlNr : solvedLevels) {
				// Count only solved levels that still exist in the pack
				if (mLevelPacks.get(i).getLevel(lvlNr) != null)
					levelSolved++;
			}
			// compute percentage of solved levels
			solved = (((float) levelSolved / (float) levelCount) * 100);
			// The float percentage is truncated: 7 solved of 20 gives 35.0 and stores 35, and 1 of
			// 3 gives 33.33 and stores 33. With 0 of 0 the division gives NaN, which casts to 0.
			mLevelPackSolvedValues.add((int) solved);
			AppLog.i(".onResume", "currPackId:" + currPackId + ", levelCount:"
					+ levelCount + " ,levelSolved:" + levelSolved + "solved:"
					+ solved);
			getListView().invalidate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		int levelsSolved = 0;
		// Done percentage for each levelpacks.
		updateLevelPacksDoneProgress();

		((ArrayAdapter<?>) (getListAdapter())).notifyDataSetChanged();

		// Any exception here, such as an empty pack list, leaves levelsSolved at 0, so no rating
		// dialog appears.
		try {
			// get solved levels of the first pack
			levelsSolved = mLevelManager
					.getLevelsSolved(mLevelManager.getLevelPacksList().get(0)
							.getLevelPackId());
		} catch (Exception e) {
		}
		Random r = new Random();
		// nextInt(3) returns 0, 1 or 2, so once more than three levels of the first pack are
		// solved, the rating dialog shows on about one resume in three.
		int rand = r.nextInt(3);

		if (levelsSolved > 3 && rand == 1) {
			Alerts.rateDialog(this, levelsSolved);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent levelsIntent = new Intent(LevelPackActivity.this,
				LevelsActivity.class);
		levelsIntent.putExtra("extraLevelPackID", v.getId());

		startActivity(levelsIntent);
	}
}
