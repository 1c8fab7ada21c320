package com.pelvalix.launcher.i6pluslauncher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The home screen: page 0 shows the front-page icons from the resources, the pages after it the
 * installed apps, saved across starts.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Name of the file that Utils.save and Utils.load use for launcherCells, so the pages come
	 * back after a restart.
	 */
	static final String CELLS_FILE = "launcher_cells";
	static Context ctx;
	static PackageManager pm;
	static Handler handler;
	static boolean portrait, aboveApi11, smallScreen, editState, movingState, folderIsEnlarge;
	static int widthScreen, heightPager, appsPerScreen, columns, pageToScroll, folderPosition;
	/**
	 * One list per app page: launcherCells.get(i) is shown on pager page i + 1, because page 0 is
	 * the front page. It stays null until setPackages(true) loads the file or starts empty.
	 */
	static ArrayList<ArrayList<Cell>> launcherCells;
	static MyPagerAdapter mAdapter;
	static CellTouchListener cellListener;
	static AbsListView.LayoutParams mParams;
	static View pageIndicator;
	private static MyViewPager pager;
	private CameraView cameraView;

	/**
	 * Redraws the pages from launcherCells without querying the package manager.
	 */
	static Runnable refreshPages = new Runnable() {
		@Override
		public void run() {
			setPackages(false);
		}
	};

	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				// A package being replaced comes back at once, so it keeps its cell.
				if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					// Package broadcasts carry a "package:<name>" URI, so the scheme-specific part
					// is the package name.
					Utils.removePackage(launcherCells, intent.getData().getSchemeSpecificPart());
					savePages();
				}
			} else {
				// The filter lets in only added and removed packages, so this is an addition.
				// Reading the apps again puts the new one at the end of the last page.
				setPackages(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are rebuilt from the saved file, so the fragments are not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		ctx = this;
		pm = getPackageManager();
		handler = new Handler();
		aboveApi11 = Build.VERSION.SDK_INT >= 11;
		portrait = Utils.getDeviceDefaultOrientation(this);
		editState = movingState = folderIsEnlarge = false;
		// The statics outlive the activity, for example when it is recreated. Clearing this makes
		// setPackages load the saved file again rather than keep the old lists.
		launcherCells = null;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The theme shows no action bar, so only the status bar is taken from the screen's height.
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int barHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
		widthScreen = dm.widthPixels;
		// Example: 1280 px tall, a 50 px status bar, 40 px titles and a 190 px dock leave 1000 px
		// for the pager.
		heightPager = dm.heightPixels - barHeight - getResources().getDimensionPixelSize(R.dimen.titles_height)
				- getResources().getDimensionPixelSize(R.dimen.dock_height);
		// A screen under 600 dp tall holds 16 apps a page (4 columns), a taller one 20 (5
		// columns).
		smallScreen = dm.heightPixels / dm.density < 600;
		appsPerScreen = smallScreen ? 16 : 20;
		columns = appsPerScreen / 4;
		// Taller than wide, the grid always has 4 columns. With 20 apps that gives 5 rows, so a
		// 1000 px pager makes cells 200 px high.
		int gridColumns = dm.widthPixels < dm.heightPixels ? 4 : columns;
		mParams = new GridView.LayoutParams(widthScreen / gridColumns, heightPager / (appsPerScreen / gridColumns));

		pageIndicator = findViewById(R.id.titles);
		pager = (MyViewPager) findViewById(R.id.pager);
		if (Utils.checkCameraHardware(pm)) {
			cameraView = new CameraView(this);
			((ViewGroup) pager.getParent()).addView(cameraView, 0);
		}
		// The adapter and listener must exist before setPackages, which trims and counts
		// mAdapter.fragments.
		mAdapter = new MyPagerAdapter(this, getSupportFragmentManager(), 1);
		cellListener = new CellTouchListener(mAdapter, this);
		// The page count is set before the pager gets the adapter. showPageNumber skips its text
		// until then.
		setPackages(true);
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageNumber();
			}
		});
		showPageNumber();

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Without the "package" scheme the filter matches none of these broadcasts, since their
		// data is a package: URI.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Folders and drags change launcherCells without saving.
		savePages();
		if (cameraView != null)
			cameraView.releaseCamera(isFinishing());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (folderIsEnlarge) {
			folderIsEnlarge = false;
			// pageToScroll is the page that holds the open folder, and folderPosition is its cell
			// on that page.
			ScreenFragment page = mAdapter.fragments.get(pageToScroll);
			// Edit mode ends with the folder, so its apps stop wobbling and lose their badges.
			((FolderAdapter) ((GridView) page.cellsToGrid.get(folderPosition).findViewById(R.id.icon_grid))
					.getAdapter()).setAnimation(false);
			Utils.animateExpandFolderOut(page, folderPosition);
		} else if (editState) {
			mAdapter.toggleWobble(false);
		}
	}

	/**
	 * With readApps, the installed launchable apps that no page holds yet are put on the last page
	 * with room, or on a new one; the saved pages are loaded first on a new start. The pages are
	 * then saved and shown again.
	 */
	static void setPackages(boolean readApps) {
		if (readApps) {
			Intent main = new Intent(Intent.ACTION_MAIN, null);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			// Copied into an ArrayList so it can be sorted in place.
			ArrayList<ResolveInfo> apps = new ArrayList<ResolveInfo>(pm.queryIntentActivities(main, 0));
			Utils.exchangeSort(apps);
			// The file is read only on a new start; later calls keep the lists in memory.
			if (launcherCells == null) {
				try {
					launcherCells = Utils.load(CELLS_FILE);
					Utils.setIcons(launcherCells, apps);
				} catch (Exception e) {
					launcherCells = new ArrayList<ArrayList<Cell>>();
				}
			}
			for (ResolveInfo app : apps) {
				String pck = app.activityInfo.packageName;
				// An app already on a page, or in a folder, keeps its place.
				if (Utils.checkIfPackageExists(launcherCells, pck))
					continue;
				// page is -1 when there are no pages. A full last page, e.g. 16 of 16 on a small
				// screen, opens a new one.
				int page = launcherCells.size() - 1;
				if (page < 0 || launcherCells.get(page).size() >= appsPerScreen) {
					launcherCells.add(new ArrayList<Cell>());
					page++;
				}
				ArrayList<Cell> cells = launcherCells.get(page);
				boolean system = (app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				// The new cell's position is its index at the end of the page.
				cells.add(new Cell(page, cells.size(), app.loadIcon(pm), pck, app.loadLabel(pm).toString(), system));
			}
		}
		savePages();
		FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
		// One fragment per app page plus the front page; the extra ones are dropped after a page
		// is emptied. The commit allows state loss because a broadcast can arrive after the state
		// is saved.
		while (mAdapter.fragments.size() > launcherCells.size() + 1) {
			fm.beginTransaction().remove(mAdapter.fragments.remove(mAdapter.fragments.size() - 1))
					.commitAllowingStateLoss();
		}
		mAdapter.setNumberOfPages(launcherCells.size() + 1);
		mAdapter.refreshPages();
		showPageNumber();
	}

	private static void savePages() {
		try {
			Utils.save(CELLS_FILE, launcherCells);
		} catch (IOException e) {
			// A failed save is only printed; the pages in memory stay as they are.
			e.printStackTrace();
		}
	}

	private static void showPageNumber() {
		// Called from setPackages in onCreate before the pager has its adapter.
		if (pager != null && pager.getAdapter() != null)
			((TextView) pageIndicator).setText((pager.getCurrentItem() + 1) + " / " + mAdapter.getCount());
	}

	/**
	 * The list for an app in edit mode: Open, and Uninstall unless it is a system app. page is the
	 * cell's page, or 100 for an app inside a folder, whose index is pos.
	 */
	static void showItemClickList(Cell cell, int page, int pos) {
		// pos indexes the parallel lists packageNames, labels and isSystem.
		final String pck = cell.packageNames.get(pos);
		String[] items = cell.isSystem.get(pos) ? new String[] {"Open"} : new String[] {"Open", "Uninstall"};
		new AlertDialog.Builder(ctx).setTitle(cell.labels.get(pos))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is always Open. Item 1, Uninstall, is offered only for non-system
						// apps.
						ctx.startActivity(which == 0 ? pm.getLaunchIntentForPackage(pck)
								: new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pck)));
					}
				}).show();
	}
}
