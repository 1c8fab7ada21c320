/*
 * Hands a page's prebuilt cells to its grid and animates them when a folder opens or closes. The
 * cell list and the count come from the owning fragment. getView returns the stored cell for each
 * position, and because the item type is ignored the grid never recycles them. fadeOut sends every
 * cell except one far toward the bottom right. moveInItems slides the cells back to zero
 * translation and scales the folder cell back to normal size. When MainActivity.aboveApi11 holds,
 * each animation uses the platform animator; otherwise it uses the NineOldAndroids back-port.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	ArrayList<RelativeLayout> cells;
	/**
	 * size is the reported count; the owning fragment may update it directly before calling
	 * notifyDataSetChanged.
	 */
	int size, animationDuration;
	
	@SuppressLint("Recycle")
	public GridAdapter(ArrayList<RelativeLayout> cells, int size) {
		this.cells = cells;
		this.size = size;
		// Read once from the platform's config_longAnimTime; every animation below uses this
		// duration.
		animationDuration = MainActivity.ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
	}
	
	@Override
	public int getCount() {
		// The count is set separately from the list and may exceed it; getView, fadeOut and
		// moveInItems cover that case.
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The adapter keeps its cells, so the grid must not take them for recycling.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public RelativeLayout getView(int position, View convertView, ViewGroup parent) {
		View cell;
		// A position past the end of the list throws. The stack trace is printed and the grid's
		// convertView is returned in its place.
		try {
			cell = cells.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			cell = convertView;
		}
		
		return (RelativeLayout) cell;
	}

    /* move all cells except the given one away */
    void fadeOut(View currentCell) {
        // Bounded by both the count and the list length, so a count larger than the list never
        // indexes past its end.
        for(int i=0; i<getCount() && i<cells.size();i++){
           View cell = cells.get(i);
           if(cell != currentCell){
               animate(cell);
           }
        }
    } 
	
	/* move a cell off screen */
    @SuppressLint("NewApi")
	void animate(View cell){
    	
        if(MainActivity.aboveApi11){
            // The end translation is 4*widthScreen minus left, so the cell always ends at x equal
            // to four screen widths. For example, with left 100 and widthScreen 1080, it moves
            // 4220 pixels right to x 4320. The Y animator does the same using four pager heights.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(cell, "translationX", 0,  -(cell.getLeft()-MainActivity.widthScreen*4f));
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(cell, "translationY", 0,  -(cell.getTop()-MainActivity.heightPager*4));
            AnimatorSet moveAway = new AnimatorSet();
            moveAway.setDuration(animationDuration);
            moveAway.play(anim1).with(anim2);
            moveAway.start();
        }else{
        	com.nineoldandroids.animation.ObjectAnimator anim1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(cell, "translationX", 0,  -(cell.getLeft()-MainActivity.widthScreen*4f));
            com.nineoldandroids.animation.ObjectAnimator anim2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(cell, "translationY", 0,  -(cell.getTop()-MainActivity.heightPager*4));
            com.nineoldandroids.animation.AnimatorSet moveAway = new com.nineoldandroids.animation.AnimatorSet();
            moveAway.setDuration(animationDuration); 
            moveAway.play(anim1).with(anim2);
            moveAway.start();
        }
    } 
    
	/* close folder mode */
    public void moveInItems(View parentCell){
        // The folder is identified by the first label of the Cell tagged on it, and each grid cell
        // is checked against it by its own first label.
        String folderName =((Cell) parentCell.getTag()).labels.get(0);
        for(int i=0; i<getCount() && i<cells.size(); i++){
            View cell = cells.get(i);
            String name =((Cell)cells.get(i).getTag()).labels.get(0);
            
            // A non-matching cell slides home. A match scales parentCell, not the list entry.
            if(folderName != name){
                bringCellHome(cell);
            } else{
                scaleFolderDown(parentCell);
            }
        }
    }
    
    @SuppressLint("NewApi")
	private void bringCellHome(View cell) {
        // bring cells to their original x,y location
        if(MainActivity.aboveApi11){
            // A single target value animates from the view's current translation to 0, undoing the
            // offset fadeOut applied.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(cell, "translationX", 0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(cell, "translationY", 0);
            AnimatorSet moveHome = new AnimatorSet();
            moveHome.setDuration(animationDuration);
            moveHome.play(anim1).with(anim2);
            moveHome.start();
        }else{
        	com.nineoldandroids.animation.ObjectAnimator anim1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(cell, "translationX", 0);
            com.nineoldandroids.animation.ObjectAnimator anim2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(cell, "translationY", 0);
            com.nineoldandroids.animation.AnimatorSet moveHome = new com.nineoldandroids.animation.AnimatorSet();
            moveHome.setDuration(animationDuration); 
            moveHome.play(anim1).with(anim2);
            moveHome.start();
        }
    }

    @SuppressLint("NewApi")
	private void scaleFolderDown(View v) {
        // close the folder
        if(MainActivity.aboveApi11){
            // Scale returns to 1 and translation to 0 together, so the enlarged, shifted folder
            // shrinks back into its slot in one motion.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "translationX", 0);
            ObjectAnimator anim4 = ObjectAnimator.ofFloat(v, "translationY", 0);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.setDuration(animationDuration);
            scaleDown.play(anim1).with(anim2).with(anim3).with(anim4);
            scaleDown.start();
        }else{
        	com.nineoldandroids.animation.ObjectAnimator anim1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "scaleX", 1);
            com.nineoldandroids.animation.ObjectAnimator anim2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "scaleY", 1);
            com.nineoldandroids.animation.ObjectAnimator anim3 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "translationX", 0);
            com.nineoldandroids.animation.ObjectAnimator anim4 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(v, "translationY", 0);
            com.nineoldandroids.animation.AnimatorSet scaleDown = new com.nineoldandroids.animation.AnimatorSet();
            scaleDown.setDuration(animationDuration); 
            scaleDown.play(anim1).with(anim2).with(anim3).with(anim4);
            scaleDown.start();
        }  
    }
}
