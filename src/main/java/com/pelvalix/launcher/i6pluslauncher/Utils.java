package com.pelvalix.launcher.i6pluslauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	static ArrayList<String> namesList;
	static ArrayList<Drawable> iconsList;
	
	static String[] packageNamesForFrontPage = {
		"com.google.android.youtube", 
		"com.android.calendar", "com.google.android.apps.genie.geniewidget",
		"com.android.deskclock", "com.google.android.apps.maps", "com.google.android.keep", "com.android.vending", "com.htc.calendar" };
	
	static String[] notesPcks = {
		"com.evernote", "com.socialnmobile.dictapps.notepad.color.note", "com.sec.android.app.memo",
		"com.ngarside.memo", "com.sec.android.widgetapp.diotek.smemo", "com.google.android.keep"
	};
	
	static String[] weatherPcks = {
		"com.droid27.transparentclockweather", 
		"com.weather.Weather", "com.macropinch.swan", "com.accuweather.android",
		"com.yahoo.mobile.client.android.weather", "com.droid27.senseflipclockweather", "com.google.android.apps.genie.geniewidget" };
	
	static String[] clocksPcks = {"com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl",
		"com.android.deskclock", "com.android.deskclock.AlarmClock",
		"com.google.android.deskclock", "com.android.deskclock.DeskClock",
		"com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock",
		"com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"
	};
	/**
	 * The method returns true if the device's default orientation is portrait.
	 * else return false.
	 * */
	public static boolean getDeviceDefaultOrientation(Context ctx) {
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = ctx.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		// Portrait is the default unless an unrotated display reports landscape, or a display
		// turned 90 or 270 degrees reports portrait.
		return !(((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
				((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT));
	}

	/**
	 * The method sort list of apps alphabetically
	 * */
	public static void exchangeSort(ArrayList<ResolveInfo> list) {
		// Pairwise compare-and-swap, O(n^2) label loads; an empty or one-item list skips the loop
		// because size()-1 is at most 0.
		for(int i=0; i<list.size()-1; i++)
			for(int j=i+1; j<list.size(); j++)
				if(list.get(i).loadLabel(MainActivity.pm).toString().compareToIgnoreCase(list.get(j).loadLabel(MainActivity.pm).toString())>0)
					list.set(i,list.set(j, list.get(i)));
	}

	public static Drawable getAppIcon(int index) {
		return iconsList.get(index);
	}

	public static String getAppName(int index) {
		return namesList.get(index);
	}

	public static Bitmap cellToBitmap(View cell) {
		
        // The returned bitmap belongs to the view's drawing cache, so later cache changes on the
        // view can affect it.
        cell.setDrawingCacheEnabled(true);
        cell.buildDrawingCache();
        return cell.getDrawingCache();
	}

	public static ImageView cellToImageView(View cell) {
		Bitmap bm = cellToBitmap(cell);
		ImageView origin = new ImageView(MainActivity.ctx);
		origin.setImageBitmap(bm);
		return origin;
	}
	
	/**
	 * The method converts a given cell grid position to a position relative to the given page.
	 * Returns index[]: index[0] is the relative position / 4 and index[1] is the relative position % 4.
	 * */
	static int[] convertPositionToRelativePosition(int gridPosition, int page) {

		int[] index = new int[2];
		int position = gridPosition - MainActivity.appsPerScreen*page;
		// With 4 columns and 20 apps per screen, gridPosition 27 on page 1 gives position 7, so
		// row 1, column 3.
		int row = position/4;
		int column = position%4;
		index[0] = row;
		index[1] = column;
		
		return index;
	}
	
	/**
	 * The method converts a given cell grid position to its page.
	 * Returns the page number
	 * */
	static int convertPositionToPage(int position) {
		// Position is divided by appsPerScreen, so with 20 per screen, position 45 is page 2.
		return position/MainActivity.appsPerScreen;
	}

	static View findCellAtPosition(GridView grid, boolean folderIsEnlarge, int x, int y) {
		Rect rect =  new Rect();
		for(int i=0;i< grid.getAdapter().getCount();i++) {
			RelativeLayout cell = (RelativeLayout) grid.getAdapter().getItem(i);
			if(cell==null)continue;
			cell.getGlobalVisibleRect(rect);
			if(rect.contains(x, y)) {
				ImageView view = (ImageView) cell.findViewById(R.id.icon_x);
				view.getGlobalVisibleRect(rect);
				// The icon view is returned only when the point is on a drawn icon and the folder
				// is enlarged; otherwise the whole cell is.
				if(view.getDrawable() != null && rect.contains(x, y) && folderIsEnlarge) {
					return view;
				} else {
					return cell;
				}
			}
		}
		return null;
	}
	static View findIconAtPosition(GridView grid, int x, int y) {
		Rect rect =  new Rect();

		for(int i=0;i< grid.getAdapter().getCount();i++) {
			RelativeLayout cell = (RelativeLayout)grid.getChildAt(i);
			if(cell==null)continue;
			cell.getGlobalVisibleRect(rect);
			if(rect.contains(x, y) && cell.isShown()) {
				View icon;
				// A folder cell holds its image in icon_grid instead of icon.
				if (cell.getId() != ScreenFragment.gridCell) {
					icon = cell.findViewById(R.id.icon);
				} else {
					icon = cell.findViewById(R.id.icon_grid);
				}
				icon.getGlobalVisibleRect(rect);
				if (rect.contains(x, y)) {
					return cell;
				}
			}
		}
		return null;
	}

	static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ( (BitmapDrawable) drawable ).getBitmap();
		} else {
			// Sizes are clamped to at least 1, since drawables with no intrinsic size report -1
			// and createBitmap rejects non-positive sizes.
			int width = Math.max( drawable.getIntrinsicWidth(), 1 );
			int height = Math.max( drawable.getIntrinsicHeight(), 1 );
			try {
				bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
				Canvas canvas = new Canvas( bitmap );
				drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
				drawable.draw( canvas );
			} catch(Exception e)
			{
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	// Check if this device has a camera
	static boolean checkCameraHardware(PackageManager pm) {
	    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	      
	        if(Camera.getNumberOfCameras() == 1 && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
	        	return false;
	        } else {
	        	return true;
	        }
	    } else {
	        // no camera on this device
	        return false;
	    }
	}
	
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        c = Camera.open(); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	        // Camera is not available (in use or does not exist)
	    }
	    return c; // returns null if camera is unavailable
	}
	
	/**
	 * The method returns true if the device can make calls, else returns false.
	 * */
	static boolean isCallsCapable(Context ctx) {
		 return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/** 
	 * The method returns true if the package exists in the array, else return false.
	 * */
	static boolean checkIfPackageExists(ArrayList<ArrayList<Cell>> launcherCells, String packageName) {
		for (int i = 0; i < launcherCells.size(); i++) {
			ArrayList<Cell> cells = launcherCells.get(i);
			for (int j = 0; j < cells.size(); j++) {
				Cell cell = cells.get(j);
				if(cell.packageNames.contains(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The method removes non existing apps from library
	 * */
	static void checkIfPackageRemoved(ArrayList<ArrayList<Cell>> launcherCells) {
		String name = null;
		for (int i = 0; i < launcherCells.size(); i++) {
			ArrayList<Cell> cells = launcherCells.get(i);
			for (int j = 0; j < cells.size(); j++) {
				Cell cell = cells.get(j);
				// A removal shifts the later items down, so the index steps back to read the next.
				for (int z = 0; z < cell.packageNames.size(); z++) {
					try {
						name = cell.packageNames.get(z);
					if (MainActivity.pm.getLaunchIntentForPackage(name) == null) {
						if(cell.packageNames.size()==1) {
							launcherCells.get(i).remove(j--);
						} else {
							removeFromFolder(cell, z--);
						}
					}
					}
					catch(Exception e){
						if(cell.packageNames.size()==1) {
							launcherCells.get(i).remove(j);
						} else {
							removeFromFolder(cell, cell.packageNames.indexOf(name));
						}
						// After an exception the whole structure is walked again from the start,
						// so one call can recurse once for each failing package.
						checkIfPackageRemoved(launcherCells);
					}
				}
			}
		}
	}
	
	/**
	 * Removes entry z from each of a folder's parallel lists; icons is null before setIcons
	 * rebuilds it. */
	static void removeFromFolder(Cell folder, int z) {
		folder.packageNames.remove(z);
		folder.labels.remove(z);
		folder.isSystem.remove(z);
		if (folder.icons != null)
			folder.icons.remove(z);
	}

	/**
	 * The method removes a specific package and it's cell accordingly. */
	static void removePackage(ArrayList<ArrayList<Cell>> launcherCells, String name) {
		for (int i = 0; i < launcherCells.size(); i++) {
			ArrayList<Cell> cells = launcherCells.get(i);
			for (int j = 0; j < cells.size(); j++) {
				Cell cell = cells.get(j);
				for (int z = 0; z < cell.packageNames.size(); z++) {
					String packageName = cell.packageNames.get(z);
					if(packageName.equals(name)) {
						// A folder with several packages only loses the entry; a single-app cell
						// is removed as a whole.
						if(cell.packageNames.size()>1) {
							removeFromFolder(cell, z);
							// Fragment index is i + 1, because fragment 0 is not a page of
							// launcherCells; a page not built yet reads launcherCells when it is.
							if(MainActivity.mAdapter.fragments.size()>i + 1)
								MainActivity.mAdapter.fragments.get(i + 1).setCellsArray();
							
						} else {
							launcherCells.get(i).remove(j);
							if(launcherCells.get(i).size()==0)
							{
								// An emptied page is removed and the pages are rebuilt on the
								// handler rather than at once.
								launcherCells.remove(i);
								MainActivity.handler.post(MainActivity.refreshPages);
							}
							else if(MainActivity.mAdapter.fragments.size()>i + 1)
							{
								MainActivity.mAdapter.fragments.get(i + 1).setCellsArray();
							}
						}
						// Only the first match is removed.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Serialize array and save as a file
	 * @param fileName
	 * @param cells
	 * @throws IOException
	 * */
	static void save(String fileName, ArrayList<ArrayList<Cell>> cells) throws IOException {
		FileOutputStream fos = MainActivity.ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
		ObjectOutputStream os = new ObjectOutputStream(fos);
		// The two-level list is written as one object; load reads it back with the same shape, and
		// Cell must stay compatible with the stored data.
		os.writeObject(cells);
		os.close();
		fos.close();
	}
	
	/**
	 * Read the serialize file from disk and save as array
	 * @param fileName
	 * @return ArrayList<ArrayList<Cell>> cellsList
	 * @see Cell
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws StreamCorruptedException
	 * */
	@SuppressWarnings("unchecked")
	static ArrayList<ArrayList<Cell>> load(String fileName) throws StreamCorruptedException, IOException, ClassNotFoundException {
		// The streams are closed also when the file cannot be read.
		try (FileInputStream fis = MainActivity.ctx.openFileInput(fileName);
			 ObjectInputStream is = new ObjectInputStream(fis)) {
			return (ArrayList<ArrayList<Cell>>) is.readObject();
		}
	}

	static void setIcons(ArrayList<ArrayList<Cell>> launcherCells, List<ResolveInfo> infos) {

		checkIfPackageRemoved(launcherCells);
		ArrayList<String> labels = new ArrayList<>();
		for (int j = 0; j < infos.size(); j++) {
			labels.add(infos.get(j).loadLabel(MainActivity.pm).toString());
		}
		for (int i = 0; i < launcherCells.size(); i++) {
			ArrayList<Cell> cells = launcherCells.get(i);
			for (int j = 0; j < cells.size(); j++) {
				Cell cell = cells.get(j);
				cell.icons = new ArrayList<>();
				for (int z = 0; z < cell.packageNames.size(); z++) {
					// An icon is found by matching the label rather than the package, and
					// falls back to the package's application icon; a package that is not
					// found gets no icon, and the cells after it still get theirs.
					if (labels.contains(cell.labels.get(z))) {
						cell.icons.add(Utils.drawableToBitmap(infos.get(labels.indexOf(cell.labels.get(z))).loadIcon(MainActivity.pm)));
					} else {
						try {
							ApplicationInfo appInfo = MainActivity.pm.getApplicationInfo(cell.packageNames.get(z), 0);
							cell.icons.add(Utils.drawableToBitmap(MainActivity.pm.getApplicationIcon(appInfo)));
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							cell.icons.add(null);
						}
					}
				}
			}
		}
	}
	
	static Bitmap getGridCachedView(View view) {
		view.setDrawingCacheEnabled(true);
		// The cache is copied before it is disabled, because disabling may release the cached
		// bitmap.
		Bitmap bitmap =  Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Every position of each cell from startIndex on is moved by offset; grid is not read.
	 */
	static void updatePositionInArray(ArrayList<Cell> cells, GridView grid, int startIndex, int offset) {

		int size = cells.size();
		for( int i = startIndex;  i < size; i++ ) {
			Cell cell = cells.get(i);
			int insideSize = cell.positions.size();
			for(int j = 0; j < insideSize; j++) {
				cell.positions.set(j, cell.positions.get(j)+offset);
			}
		}
	}

	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inHeight = 1;
		int inWidth = 1;
		// Each halving while the side is still at or above the requested size doubles the sample
		// size, so it stays a power of two; a height of 800 for a requested 200 gives inHeight 8.
		while(height>=reqHeight) {
			inHeight*=2;
			height/=2;
		}
		while(width>=reqWidth) {
			inWidth*=2;
			width/=2;
		}
		// The larger count wins, so both sides end up below their target.
		return inHeight > inWidth ? inHeight : inWidth;
	}
	
	@SuppressLint("NewApi")
	static void animateExpandFolderOut(final ScreenFragment frag, final int folderPosition) {
	
		final RelativeLayout view = frag.cellsToGrid.get(folderPosition);
		final int animationDuration = MainActivity.ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
		((GridAdapter) MainActivity.mAdapter.fragments.get(MainActivity.pageToScroll).grid.getAdapter()).moveInItems(view);
		// The bars come back and wobble stops only after the long animation time, so the fold-in
		// animation can finish first.
		MainActivity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((Activity) MainActivity.ctx).findViewById(R.id.strip_bar).setVisibility(View.VISIBLE);
				MainActivity.pageIndicator.setVisibility(View.VISIBLE);
				if (!MainActivity.movingState) {
					MainActivity.mAdapter.toggleWobble(false);
				}
			}
		}, animationDuration);
	}

	static void refreshAllGrids() {
		// Starts at 1, skipping fragment 0, in line with the i + 1 mapping above.
		for (int i = 1; i < MainActivity.mAdapter.getCount(); i++) {
			MainActivity.mAdapter.fragments.get(i).setCellsArray();
		}
		
	}

	static void updateExpandFolder(RelativeLayout folder, int position) {
		GridView grid = (GridView) folder.findViewById(R.id.icon_grid);
		FolderAdapter adapter = (FolderAdapter) grid.getAdapter();
		adapter.cells.remove(position);
		adapter.notifyDataSetChanged();
	}

	static void updatePositions(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			Cell cell = (Cell) grid.getChildAt(i).getTag();
			// Only the first position of each cell is reset, to its current child index.
			cell.positions.set(0, i);
		}
	}
}
