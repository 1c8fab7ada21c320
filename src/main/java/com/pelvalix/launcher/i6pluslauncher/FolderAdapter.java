/*
 * Feeds a folder's small inner grid with one cell per app in the folder. The first getView call
 * builds every cell at once from four parallel lists: icons, labels, package names and system
 * flags. Every later call hands back those same stored cells. Reporting the item type as ignored
 * keeps the grid from recycling them. setAnimation shakes the stored cells and shows their remove
 * badges in edit mode, and stops both when edit mode ends.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;

class FolderAdapter extends BaseAdapter {
	/**
	 * Parallel lists: index i of icons, labels, packages and isSystem describe the same app, and
	 * initialize reads all four at each index, so the other three must be at least as long as
	 * icons.
	 */
	ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	ArrayList<String> labels = new ArrayList<String>(), packages = new ArrayList<String>();
	ArrayList<Boolean> isSystem = new ArrayList<Boolean>();
	/**
	 * Built once, on the first getView call that has a non-null icon list, and handed back for
	 * every position after that; it stays null until then.
	 */
	ArrayList<RelativeLayout> cells;
	AbsListView.LayoutParams params;
	RelativeLayout.LayoutParams paramsX;
	LayoutInflater inflater;
	ScreenFragment fragment;
	
	public FolderAdapter(ScreenFragment fragment, LayoutInflater inflater, ArrayList<Bitmap> icons, ArrayList<Boolean> isSystem,
			ArrayList<String> labels, ArrayList<String> packages, AbsListView.LayoutParams params){
		this.icons = icons;
		this.labels = labels;
		this.packages = packages;
		this.isSystem = isSystem;
		this.params = params;
		this.inflater = inflater;
		this.fragment = fragment;
		// A fixed 9 by 9 pixel size, given to the remove badge of each non-system app in
		// initialize.
		paramsX = new RelativeLayout.LayoutParams(9,9);
	}
	
	@Override
	public int getCount() {
		// With a null icon list the adapter reports 2 positions, and getView serves each of them a
		// freshly inflated bare cell.
		if(icons!=null){
			return icons.size();
		} else{
			return 2;
		}
	}

	@Override
	public Object getItem(int pos) {
		// Valid only after getView has built cells; until then cells is null.
		return cells.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The adapter keeps its cells, so the grid must not take them for recycling.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public RelativeLayout getView(int pos, View convertView, ViewGroup parent) {
		RelativeLayout cell;
		
		// The first call builds every cell. With no icon list nothing is cached, and a bare
		// inflated cell is returned each time.
		if(cells == null) {
			if(icons == null) {
				cell = (RelativeLayout)inflater.inflate(R.layout.cell, parent, false);
				return cell;
			}
			else {
				cells = new ArrayList<RelativeLayout>();
				initialize(parent);
			}
		}
		if(getCount()==0){
			cell = cells.get(0);
			cell.findViewById(R.id.text).setVisibility(View.INVISIBLE);
			((GridView) parent).setNumColumns(1);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		} else{
			cell = cells.get(pos);
		}
		return cell;
	}

	private void initialize(ViewGroup parent){
		
		RelativeLayout cell;
		
		// One listener instance is shared by every cell and by every remove badge.
		CellClickListener listener = new CellClickListener();

		for(int i=0; i<icons.size(); i++) {
			cell = (RelativeLayout)inflater.inflate(R.layout.cell, parent, false);
			
			// The progress indicator and the padding are dropped so the small icon and label fit
			// the folder's mini grid.
			cell.findViewById(R.id.progress).setVisibility(View.GONE);
			cell.setPadding(0, 0, 0, 0);
			RoundedImageView icon = (RoundedImageView)cell.findViewById(R.id.icon);
			icon.setCornerRadius(5f);
			icon.setPadding(0, 0, 0, 0);
			TextView text = (TextView)cell.findViewById(R.id.text);
			
			icon.setImageBitmap(icons.get(i));
			text.setText(labels.get(i));
			// 2.5 scaled pixels, matching the reduced cell size.
			text.setTextSize(2.5f);
			
			ImageView x = (ImageView)cell.findViewById(R.id.icon_x);
			// The badge carries the package name so its click handler can tell which app it
			// belongs to.
			x.setTag(packages.get(i));
			// System apps get an empty badge image. Other apps get the small hidden badge that
			// setAnimation(true) reveals.
			if(isSystem.get(i)){
				x.setImageDrawable(null);
			} else{
				x.setLayoutParams(paramsX);
				x.setVisibility(View.INVISIBLE);
				x.setOnTouchListener(MainActivity.cellListener);
				x.setOnClickListener(listener);
			}
			
			cell.setOnTouchListener(MainActivity.cellListener);
			cell.setOnClickListener(listener);
			// The tag holds the index into the parallel lists, and the id marks the view as a
			// regular cell.
			cell.setTag(i);
			cell.setId(ScreenFragment.regularCell);
			cell.setLayoutParams(params);
			
			// On each pass the parent grid is set to three columns, so a folder shows three icons
			// per row.
			cells.add(cell);
			
			((GridView)parent).setNumColumns(3);
		}
		
	}

	/**
	 * Does nothing until cells has been built; with no icon list getCount is 2 and cells stays null.
	 */
	public void setAnimation(boolean state) {
		if(cells == null)
			return;
		// Here getCount equals cells.size(), because cells is built from the icon list.
		for(int i=0; i<getCount(); i++){
			// Each view loads its own shake animation instance. bringToFront keeps the badge drawn
			// above the icon.
			if(state){
				cells.get(i).findViewById(R.id.icon).
					startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx, R.anim.shake_inside_folder));
				cells.get(i).findViewById(R.id.icon_x).
					startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx, R.anim.shake_inside_folder));
				cells.get(i).findViewById(R.id.text).
					startAnimation(AnimationUtils.loadAnimation(MainActivity.ctx, R.anim.shake_inside_folder));
				cells.get(i).findViewById(R.id.icon_x).setVisibility(View.VISIBLE);
				cells.get(i).findViewById(R.id.icon_x).bringToFront();
			} else{
				// Turning edit mode off clears all three animations and hides the badge with GONE
				// rather than INVISIBLE.
				cells.get(i).findViewById(R.id.icon).clearAnimation();
				cells.get(i).findViewById(R.id.icon_x).clearAnimation();
				cells.get(i).findViewById(R.id.text).clearAnimation();
				cells.get(i).findViewById(R.id.icon_x).setVisibility(View.GONE);
			}
		}
	}
}
