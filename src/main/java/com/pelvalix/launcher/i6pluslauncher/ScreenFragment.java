/*
 * Builds and shows one launcher page as a grid of cell views. Page 0 fills a fixed number of cells
 * from icon and name resource arrays. Each later page fills one cell per Cell in
 * MainActivity.launcherCells at pageIndex-1, drawing it either as a plain app or as a folder with
 * its own small grid. setCellsArray fills cellsToGrid, which GridAdapter shares; calling it again
 * after the view exists swaps cells in place and refreshes the adapter. The pageIndex argument
 * must be set before onCreateView runs.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class ScreenFragment extends Fragment {
	/**
	 * These values are stored as cell view ids: gridCell marks folders and regularCell marks plain
	 * apps.
	 */
	static final int gridCell = 1;
	static final int notHighlightedCell = 3;
	static final int highlightedCell = 2;
	static final int regularCell = 0;
	final int gone = View.GONE;
	final int invisible = View.INVISIBLE;
	final int visible = View.VISIBLE;
	
	boolean folderIsEnlarge;
	ArrayList<RelativeLayout> cellsToGrid;
	Context ctx;
	RelativeLayout.LayoutParams params;
	int size, cellWidth, cellHeight, iconWidth, iconHeight, pageIndex, pageToScroll;
	MyViewPager pager;
	GridAdapter adapter;
	GridView grid;
	GestureDetectorCompat gestureDetector;
	ImageView iconToMove;
	TextView textToMove, textToHide;
	RelativeLayout containerToMove, containerToHide;
	TypedArray icons, names;
	
	Runnable checkStandOnIcon = new Runnable() {
		@Override
		public void run() {}
	};
	Runnable checkStandInsideFolder = new Runnable() {
		@Override
		public void run() {}
	};
	
	/**
	 * The context comes from MainActivity at construction, so MainActivity.ctx must be set before
	 * any page is created.
	 */
	public ScreenFragment() {
		this.ctx = MainActivity.ctx;
		cellsToGrid = new ArrayList<RelativeLayout>();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(savedInstanceState!=null) {
			super.onCreateView(inflater, container, savedInstanceState);	
		}
		
		pageIndex = getArguments().getInt("pageIndex");
		// The pager is found through the context, so ctx must be the hosting Activity.
		pager = (MyViewPager)((Activity)ctx).findViewById(R.id.pager);
		iconWidth = 0;
		cellWidth = 0;
		
		// A page created while edit mode is on starts wobbling like the others.
		if(MainActivity.editState) {
			MainActivity.mAdapter.toggleWobble(true);
		}
	
		// On the first run grid is still null, so cells are inflated without a parent; the layout
		// params set later in the loop supply their size.
		setCellsArray(); 
		
		View rootView = inflater.inflate(R.layout.grid_view, container, false);
		grid = (GridView)rootView.findViewById(R.id.grid);
		// In landscape the column count comes from MainActivity.columns; portrait keeps the
		// layout's value.
		if(!MainActivity.portrait)
			grid.setNumColumns(MainActivity.columns);
		// The adapter receives the same list object, so later setCellsArray calls reach it without
		// a new adapter.
		adapter = new GridAdapter(cellsToGrid, size);
		grid.setAdapter(adapter);
		
		// The tag lets other code read the page index from the grid view.
		grid.setTag(pageIndex);

		return rootView;
	}


	public void setCellsArray() {
		RelativeLayout cell;
		
		try {
			/* check how many items are on the current grid*/	
			/* grid 0 shows the icons defined in the resources */
			if(pageIndex==0){
				if(MainActivity.smallScreen)
					size = MainActivity.appsPerScreen;
				else
					size = 18;
			} else{
				// Later pages read the Cell list at pageIndex-1, so page 1 maps to list 0.
				size = MainActivity.launcherCells.get(pageIndex-1).size();
			}
	        
	        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        Cell pac;

			/* create each cell */

	        for(int i=0; i<size; i++) {
	        	cell = (RelativeLayout)inflater.inflate(R.layout.cell, grid, false);

	        	if(pageIndex == 0){
	        		/* this is the first grid, which shows the icons defined in the resources */
	        		if(containerToMove!=null)
	        			((ImageView)containerToMove.findViewById(R.id.icon_x)).setImageDrawable(null);
	        		
	                // The resource arrays are obtained once and kept in the fields for later
	                // rebuilds.
	                if(icons == null) {
	                	icons = ctx.getResources().obtainTypedArray(R.array.icons_list);
	                	ctx.getResources().obtainTypedArray(R.array.icons_list).recycle();
	                	names = ctx.getResources().obtainTypedArray(R.array.icons_names);
	                	ctx.getResources().obtainTypedArray(R.array.icons_names).recycle();
	                }

	        		RoundedImageView icon = (RoundedImageView)cell.findViewById(R.id.icon);
					TextView text = (TextView)cell.findViewById(R.id.text);
	        		
					String label = ctx.getResources().getString(names.getResourceId(i, -1));
	        		text.setText(label);
	        		
					icon.setImageBitmap(Utils.drawableToBitmap(MainActivity.ctx.getResources().getDrawable(icons.getResourceId(i, -1))));
	        			
	        		cell.findViewById(R.id.progress).setVisibility(View.GONE);
	        		// Page 0 cells are tagged with their label string; on other pages the Cell
	        		// itself becomes the tag.
	        		cell.setTag(label);
	                ((ImageView)cell.findViewById(R.id.icon_x)).setImageDrawable(null);
	        		cell.setId(regularCell);
	            	cell.setOnClickListener(new CellClickListener());
	        	} else{
	        		/* an additional grid */
	        		pac = MainActivity.launcherCells.get(pageIndex-1).get(i);
	        		// A Cell with more than one package is drawn as a folder.
	        		if(pac.packageNames.size()>1){
	        			/* the cell is visualized as a folder */
	                	populateFolderCell(cell, pac);
	                }
	        		else{
	        			/* the cell is visualized as a regular cell */
	        			populateRegularCell(cell,pac);
	        		}
	        		cell.setTag(pac);
	        	}
        	
        		/* grid and cell layout params are set */
	            cell.setOnTouchListener(MainActivity.cellListener);
	            cell.setLayoutParams(MainActivity.mParams);
	            

				// An index equal to the list size appends; a lower index replaces in place,
				// keeping the list object the adapter holds. If size shrinks, older entries past
				// it remain, and the updated adapter count hides them.
				if(i==cellsToGrid.size())
					cellsToGrid.add(cell);
				else
					cellsToGrid.set(i, cell);
	        	
	        }
	        
	        /* update the cell positions once the grid is laid out */
	        if(pageIndex>0){
		        // Positions are recomputed 100 ms later, once the grid has had time to lay out;
		        // page 0 skips this step.
		        MainActivity.handler.postDelayed(new Runnable() {
					public void run() {
						Utils.updatePositions(grid);
					}
				}, 100);
	        }
	        
	        // While MainActivity.movingState is set, the adapter keeps its old count and is not
	        // refreshed.
	        if(adapter!=null && !MainActivity.movingState){
	        	adapter.size = size;
	        	adapter.notifyDataSetChanged();
	        }
		}catch(NullPointerException e) {
			e.printStackTrace();
			MainActivity.setPackages(false);
		}
	}

	void populateRegularCell(RelativeLayout cell, Cell pac) {
		RoundedImageView icon = (RoundedImageView)cell.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		TextView text = (TextView)cell.findViewById(R.id.text);
		ImageView x = (ImageView)cell.findViewById(R.id.icon_x);
		cell.findViewById(R.id.icon_grid).setVisibility(gone);

		text.setText(pac.labels.get(0));
		// Without a bitmap, the progress indicator stays visible.
		if(pac.icons != null && pac.icons.size()>0){
			icon.setImageBitmap(pac.icons.get(0));
			cell.findViewById(R.id.progress).setVisibility(gone);
		}
		
		icon.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));
		
		// System apps get no badge image. Other apps get a hidden badge tagged with the package
		// name, for edit mode.
		if(pac.isSystem.get(0)){
			x.setImageDrawable(null);
		} else{
			x.setVisibility(View.INVISIBLE);
			x.setOnTouchListener(MainActivity.cellListener);
			x.setTag(pac.packageNames.get(0));
			x.setOnClickListener(new CellClickListener());
			if(MainActivity.movingState)
				x.setVisibility(invisible);
		}
		
		cell.setOnClickListener(new CellClickListener());
		cell.setId(regularCell);
	}
	
	@SuppressLint("NewApi") void populateFolderCell(RelativeLayout cell, Cell pac) {
		((TextView)cell.findViewById(R.id.text)).setText(pac.folderName);
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		cell.findViewById(R.id.icon).setVisibility(View.GONE);
		((ImageView)cell.findViewById(R.id.icon_x)).setImageDrawable(null);
		((ImageView)cell.findViewById(R.id.icon_x)).setVisibility(View.GONE);
    	// The progress view is removed from the cell outright rather than hidden.
    	cell.removeView(cell.findViewById(R.id.progress));
		GridView grid = (GridView)cell.findViewById(R.id.icon_grid);
		grid.setVisibility(View.VISIBLE);

    	// Each mini icon is a third of the folder icon size minus the grid's bottom padding: with
    	// a 150 by 150 icon and padding 6, each is 44 by 44.
    	int padding = grid.getPaddingBottom();

		AbsListView.LayoutParams foldParams = new GridView.LayoutParams(pac.iconWidth/3-padding, pac.iconHeight/3-padding);


		// The folder background comes from a rounded image view with corner radius 5 on small
		// screens and 15 otherwise.
		RoundedImageView iv = new RoundedImageView(MainActivity.ctx);
		if(MainActivity.smallScreen)
			iv.setCornerRadius(5f);
		else
			iv.setCornerRadius(15f);
		iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.icon_bacground));


        grid.setBackgroundDrawable(iv.getDrawable());
		// The folder grid gets its own FolderAdapter over the Cell's parallel lists and is tagged
		// with the Cell.
		grid.setAdapter(new FolderAdapter(this, inflater, pac.icons, pac.isSystem, pac.labels, pac.packageNames, foldParams));
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setOnTouchListener(MainActivity.cellListener);
        grid.setTag(pac);

        cell.setId(gridCell);
	}
	

}
