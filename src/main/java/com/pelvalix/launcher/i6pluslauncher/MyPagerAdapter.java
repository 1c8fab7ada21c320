/*
 * Supplies one ScreenFragment per launcher page to a view pager. It keeps every fragment it
 * creates in a list so other code can reach each page's grid. The page count is held separately
 * and changed through setNumberOfPages. Because getItemPosition reports every page as gone, any
 * count change makes the pager rebuild all pages. toggleWobble, moveGridIn and refreshPages walk
 * the list to switch edit mode, clear grid animations and rebuild cells. moveGridIn and
 * refreshPages skip page 0.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MyPagerAdapter extends FragmentPagerAdapter {
	int pages;
	ArrayList<ScreenFragment> fragments;
	Animation shake;
	
	public MyPagerAdapter(Context ctx, FragmentManager fm, int pages) { 
		super(fm);
		this.pages = pages;
		this.shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
		this.fragments = new ArrayList<ScreenFragment>();
	}

	@Override
	public Fragment getItem(int i) {
		/* create a new fragment, which represents a single GridView; a pager that comes back on a
		 * later page asks for it first, so the pages before it get theirs too */
		while(i>=fragments.size()){
			ScreenFragment fragment = new ScreenFragment();
			Bundle args = new Bundle();
			// Each fragment's pageIndex argument equals its position in the list; ScreenFragment
			// reads it to pick its data.
			args.putInt("pageIndex", fragments.size());
			fragment.setArguments(args);
			fragments.add(fragment);
		}

		return fragments.get(i);
	}

	public void setNumberOfPages(int pages) {
		// Only a real change in the count triggers a refresh.
		if (getCount() != pages) {
			this.pages = pages;
			notifyDataSetChanged();
		}
	}



	@Override
	public int getCount() {
		return this.pages;
	}



	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	public void toggleWobble(boolean state) {
		
		try {
			// The flag is set before the views are touched. ScreenFragment.onCreateView reads it
			// so that pages built later also start wobbling.
			MainActivity.editState = state;
			
			int v;
			for(int i=0; i<getCount(); i++) {
				RelativeLayout rl;
				GridView gv = fragments.get(i).grid;
				v = state ? View.VISIBLE : View.INVISIBLE;
				
				if(gv!=null){
					for(int k=0; k<gv.getCount(); k++) {
						rl = (RelativeLayout)gv.getChildAt(k);
						if(rl!= null) {
							ImageView x = (ImageView)rl.findViewById(R.id.icon_x);
							// Remove badges on page 0 are left unchanged.
							if(i!=0) {
								x.setVisibility(v);
								x.bringToFront();
							}
							// Every cell shares the same shake animation object.
							if(state)
								rl.startAnimation(shake);
							else
								rl.clearAnimation();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and ends the pass early, leaving the remaining pages
			// unchanged.
			e.printStackTrace();
		}
	}
	
	protected void openUninstallDialog(View view) {
		Intent intent = new Intent(Intent.ACTION_DELETE);
		// The package is the first package name of the Cell tagged on the view; the package: URI
		// asks the system to uninstall it.
		String name = ((Cell)view.getTag()).packageNames.get(0);

		intent.setData(Uri.parse("package:"+name));

		MainActivity.ctx.startActivity(intent);
	}

	public void moveGridIn() {
		for(int i=1; i<getCount(); i++){
			fragments.get(i).grid.clearAnimation();
		}
	}

	public void refreshPages() {
		int s = fragments.size();
		for(int i=1; i<s; i++){
			fragments.get(i).setCellsArray();
		}
	}


}
