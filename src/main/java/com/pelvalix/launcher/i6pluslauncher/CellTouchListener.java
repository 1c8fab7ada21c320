/*
 * Handles touches on launcher cells, both on the paged home screen and inside an open, enlarged
 * folder. ACTION_DOWN stores the touched cell in containerToHide and its page in sourcePage. A
 * long press from the gesture detector starts a drag: it shows a floating copy (containerToMove)
 * and hides the original. Moves make the copy follow the finger, and up or cancel drops it through
 * finalizeIconToMove. While dragging, checks posted on MainActivity.handler watch for a hold over
 * another icon, which merges both apps into a folder, or a hold outside the open folder, which
 * moves the app back onto a page. State is shared with MainActivity through its static fields
 * (movingState, folderIsEnlarge, editState, pageToScroll, folderPosition, launcherCells).
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CellTouchListener implements View.OnTouchListener {

	/**
	 * Used as view ids to mark the kind of cell: containerToHide.getId() is compared with
	 * regularCell and gridCell, and a cell that becomes a folder is given notHighlightedCell.
	 */
	static final int regularCell = 0;
	static final int gridCell = 1;
	static final int highlightedCell = 2;
	static final int notHighlightedCell = 3;
	private boolean iconMoved;
	/**
	 * Cell and icon sizes start at 0 and are measured from the first cell touched (init) or
	 * dragged (initializeIconToMove); later touches reuse them.
	 */
	int cellWidth;
	int cellHeight;
	int iconWidth;
	int iconHeight;
	Context ctx;
	int sourcePage;
	MyPagerAdapter pagerAdapter;
	/**
	 * Shared by the on-icon check and the outside-folder check; initializeIconToMove and each page
	 * flip in moveTheIcon reset it.
	 */
	private long startTime;
	/**
	 * Cell the dragged icon currently hovers over; its background turns white after 700 ms of
	 * hovering and is cleared when the finger moves off.
	 */
	private View cellToHighlight;
	GestureDetectorCompat gestureDetector;
	/**
	 * The touched or dragged cell. It is left null when a touch inside an open folder lands on a
	 * view that is neither an ImageView nor Integer-tagged; onLongPress then does nothing and
	 * ACTION_UP skips the click.
	 */
	RelativeLayout containerToHide;
	/**
	 * Floating copy that follows the finger during a drag; params is created in
	 * initializeIconToMove and reused by moveTheIcon.
	 */
	RelativeLayout containerToMove;
	TextView textToHide;
	TextView textToMove;
	ImageView iconToMove;
	RelativeLayout.LayoutParams params;
	int animationDuration;
	MyViewPager pager;
	final  int gone = ViewGroup.GONE;
	final  int invisible = ViewGroup.INVISIBLE;
	final  int visible = ViewGroup.VISIBLE;
	int size;	private boolean touchReturn;
	
	public CellTouchListener(MyPagerAdapter pagerAdapter, Context ctx) {
		this.ctx = ctx;
		this.pagerAdapter = pagerAdapter;
		gestureDetector = new GestureDetectorCompat(ctx, new MyGestureListener());
		pager = (MyViewPager) ((Activity) ctx).findViewById(R.id.pager);
		containerToMove = (RelativeLayout) ((Activity) MainActivity.ctx).findViewById(R.id.icon_move);
		// The floating copy shows only icon and label, so its progress view is hidden and its
		// delete badge is cleared once here.
		containerToMove.findViewById(R.id.progress).setVisibility(gone);
		((ImageView) containerToMove.findViewById(R.id.icon_x)).setImageDrawable(null);
		textToMove = (TextView) containerToMove.findViewById(R.id.text);
		iconToMove = (ImageView) containerToMove.findViewById(R.id.icon);
		iconWidth = 0;
		cellWidth = 0;
		// Zeroed sizes make init and initializeIconToMove measure them on first use.
		animationDuration = ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The detector needs every event, including moves, ups and cancels, to time and cancel its
		// long press, which is what starts a drag.
		gestureDetector.onTouchEvent(event);

		 switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// An invisible page indicator is taken to mean a folder is open and enlarged.
			MainActivity.folderIsEnlarge = MainActivity.pageIndicator.getVisibility() == invisible;
			if (MainActivity.folderIsEnlarge) {
				pager.setPagingEnabled(false);
				// Inside a folder, an ImageView's parent is the item cell, and an Integer-tagged
				// view (its tag is the item's index in the folder) is the cell itself.
				if (v instanceof ImageView)
					containerToHide = (RelativeLayout) v.getParent();
				else if (v.getTag() instanceof Integer)
					containerToHide = (RelativeLayout) v;
				else {
					containerToHide = null;
					break;
				}
				// Three parents up is the view whose Integer tag is the page index; without a tag,
				// sourcePage keeps its previous value.
				View grid = (View) containerToHide.getParent().getParent().getParent();
				if (grid.getTag() != null)
					sourcePage = (Integer) grid.getTag();
			} else {
				pager.setPagingEnabled(true);
				// A GridView is a folder's mini grid, so its parent is the folder cell; the other
				// branches climb from the child views to the cell, whose parent's tag holds the
				// page index.
				if (v instanceof GridView)
					containerToHide = (RelativeLayout) v.getParent();
				else if (v.getTag() instanceof Integer)
					containerToHide = (RelativeLayout) v.getParent().getParent();
				else if (v instanceof ImageView) {
					if (((View) v.getParent()).getTag() instanceof Integer)
						containerToHide = (RelativeLayout) v.getParent().getParent().getParent();
					else
						containerToHide = (RelativeLayout) v.getParent();
				} else
					containerToHide = (RelativeLayout) v;
				sourcePage = (Integer) ((View) containerToHide.getParent()).getTag();
				touchReturn = true;
			}
			init();
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves do nothing until a long press has set movingState.
			if (MainActivity.movingState) {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				moveTheIcon(x, y);
				// Folder creation and removal run only for pages above 0 and when
				// MainActivity.aboveApi11 is set.
				if (sourcePage > 0 && MainActivity.aboveApi11) {
					if (MainActivity.folderIsEnlarge) {
						// Stops the folder grid from taking over the gesture, then checks whether
						// the finger has left the folder.
						attemptClaimDrag((GridView) containerToHide.getParent());
						checkIfStandInsideFolder(event, x, y);
					} else if (containerToHide.getId() == regularCell && MainActivity.pageToScroll > 0
							&& containerToHide.getTag() instanceof Cell) {
						// An app that left a folder for the folder's own page is still dragged as
						// the folder's member, tagged with its index, so it makes no folder here.
						checkIfStandOnIcon(event, x, y);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// Without a drag, a tap on a folder's mini grid or an Integer-tagged view opens that
			// folder at its grid slot, positions.get(0); any other view gets a normal click.
			if (MainActivity.movingState)
				finalizeIconToMove();
			else if (!MainActivity.folderIsEnlarge) {
				if (v instanceof GridView)
					expandFolder(containerToHide, ((Cell) v.getTag()).positions.get(0));
				else if (v.getTag() instanceof Integer)
					expandFolder(containerToHide, ((Cell) containerToHide.getTag()).positions.get(0));
				else if (!(v instanceof GridView)) 
					v.performClick();
				
			} 
			else { 
				// Inside an open folder a tap clicks the item, and the folder closes afterwards
				// unless edit mode is on.
				if (containerToHide != null) {
				v.performClick();
				if (!MainActivity.editState)
					Utils.animateExpandFolderOut(pagerAdapter.fragments.get(MainActivity.pageToScroll),
							MainActivity.folderPosition);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (MainActivity.movingState)
				finalizeIconToMove();
			break;

		}
		// Returning true keeps the remaining events of the gesture coming to this view.
		return true;
	}

	private void init() {
		MainActivity.pageToScroll = sourcePage;
		if (cellWidth == 0) {
			cellWidth = containerToHide.getWidth();
			cellHeight = containerToHide.getHeight();
		}
	}

	/**
	 * Starts the hold timer when the finger first rests on an icon or moves to another, and resets
	 * it when the finger leaves. startTime at 0 means no timer is running.
	 */
	private void checkIfStandOnIcon(MotionEvent e, int x, int y) {

		// Looks up the icon under the raw finger point on the page now shown.
		View view = Utils.findIconAtPosition(
				pagerAdapter.fragments.get(MainActivity.pageToScroll).grid, x, y);
		
		if (view!=null) {
			// A finger that slides straight onto another icon starts the timer again for that one.
			if (startTime == 0 || view != cellToHighlight) {
				if (cellToHighlight != null)
					cellToHighlight.setBackgroundColor(Color.TRANSPARENT);
				MainActivity.handler.removeCallbacks(checkStandOnIcon);
				// Event times share the SystemClock.uptimeMillis base, so checkTimeStandOnIcon can
				// subtract them directly.
				startTime = e.getEventTime();
				cellToHighlight = view;
				MainActivity.handler.post(checkStandOnIcon);
			}
		} else {
			// Off every icon, the timer stops and any highlight is removed.
			startTime = 0;
			if (cellToHighlight != null)
				cellToHighlight.setBackgroundColor(Color.TRANSPARENT);
			MainActivity.handler.removeCallbacks(checkStandOnIcon);
		}
	}
	
	Runnable checkStandOnIcon = new Runnable() { 
		public void run() {
			checkTimeStandOnIcon();
		}
	};

	/**
	 * Polls every 200 ms. For example, with startTime 1000, a check at 1800 (800 ms) turns the
	 * cell white and reposts; a check at 2600 (1600 ms) merges the dragged app into the hovered
	 * cell.
	 */
	private void checkTimeStandOnIcon() {

		long currentTime = SystemClock.uptimeMillis();
		if (currentTime - startTime > 1500) {
			startTime = 0;
			// The hovered cell's label becomes the new folder's name.
			String appName = (String) ((TextView) cellToHighlight
					.findViewById(R.id.text)).getText();
			// With an id other than regularCell, a later drag of this cell takes the grid-snapshot
			// branch in initializeIconToMove.
			cellToHighlight.setId(notHighlightedCell);
			cellToHighlight.setBackgroundColor(Color.TRANSPARENT);
			// The model is updated first, then the cell is redrawn as a folder and opened at its
			// own grid slot.
			prepareTheFolder(appName);
			pagerAdapter.fragments.get(MainActivity.pageToScroll)
					.populateFolderCell((RelativeLayout) cellToHighlight,
							(Cell) cellToHighlight.getTag());
			expandFolder(cellToHighlight, ((Cell) cellToHighlight.getTag()).positions.get(0));
			MainActivity.handler.removeCallbacks(checkStandOnIcon);
		} else {
			if (currentTime - startTime > 700)
				cellToHighlight.setBackgroundColor(Color.WHITE);
			MainActivity.handler.postDelayed(checkStandOnIcon, 200);
		}

	}

	/**
	 * While the finger is inside the open folder's mini grid on screen, any running timer is
	 * cancelled. Once it is outside, the timer starts a single time and is not restarted on later
	 * moves.
	 */
	private void checkIfStandInsideFolder(MotionEvent e, int x, int y) {

		Rect rect = new Rect();
		pagerAdapter.fragments.get(MainActivity.pageToScroll).grid.getChildAt(MainActivity.folderPosition)
				.findViewById(R.id.icon_grid).getGlobalVisibleRect(rect);
		if (rect.contains(x, y)) { 
			if (startTime != 0) {
				startTime = 0;
				MainActivity.handler.removeCallbacks(checkStandInsideFolder); 
			}
		} else {
			if (startTime == 0) { 
				startTime = e.getEventTime();
				MainActivity.handler.post(checkStandInsideFolder);
			}
		}
	}
	
	Runnable checkStandInsideFolder = new Runnable() { 
		public void run() {
			checkTimeStandInsideFolder();
		}
	};

	/**
	 * After more than 1000 ms outside the folder, the dragged app is removed from the folder and
	 * placed on a page; otherwise this check is reposted every 200 ms.
	 */
	private void checkTimeStandInsideFolder() {

		long currentTime = SystemClock.uptimeMillis();
		if (currentTime - startTime > 1000) {
			MainActivity.handler.removeCallbacks(checkStandInsideFolder);
			RelativeLayout folderView = (RelativeLayout) pagerAdapter.fragments
					.get(MainActivity.pageToScroll).grid.getChildAt(MainActivity.folderPosition);
			Cell folder = (Cell) folderView.getTag();
			Object tag = containerToHide.getTag();
			int position;
			// A Cell tag is matched to its folder entry by its first label; an Integer tag is the
			// entry index itself.
			if (tag instanceof Cell) {
				position = folder.labels.indexOf(((Cell) tag).labels.get(0));
			} else
				position = (Integer) tag;
			// Index 0 of positions is the folder's own grid slot, and the other folder lists stay
			// index-aligned with it.
			int cellPosition = folder.positions.get(0);
			if (position < folder.positions.size()) {
				// The entry's grid slot is read before removal and used as the preferred slot on
				// its new page.
				int oldCellPosition = folder.positions.get(position);
				String packageName = folder.packageNames.get(position);
				String label = folder.labels.get(position);
				boolean system = folder.isSystem.get(position);
				Bitmap icon = folder.icons.get(position);
				folder.packageNames.remove(position);
				folder.icons.remove(position);
				folder.isSystem.remove(position);
				folder.labels.remove(position);
				// Removing entry 0 drops positions[1] instead, so the folder keeps its own slot at
				// index 0.
				if (position > 0)
					folder.positions.remove(position);
				else
					folder.positions.remove(1);

				// A folder left with one app turns back into a regular cell.
				if (folder.icons.size() == 1) {
					folder.folderName = null;
					RelativeLayout cellView = (RelativeLayout) pagerAdapter.fragments
							.get(MainActivity.pageToScroll).grid.getChildAt(cellPosition);
					pagerAdapter.fragments.get(MainActivity.pageToScroll)
							.populateRegularCell(cellView, folder);
				}

				boolean space = false;
				// Picks the first page with fewer than appsPerScreen cells. The app goes back into
				// its old slot if that slot is at most the page size; otherwise it is appended.
				// For example, with size 10 and old slot 14, it lands at 10 and pos becomes 10.
				for (int i = 0; i < MainActivity.launcherCells.size(); i++) {
					int size = MainActivity.launcherCells.get(i).size();
					if (size >= MainActivity.appsPerScreen)
						continue;

					Cell nc;
					if (oldCellPosition <= size) {
						nc = new Cell(i, oldCellPosition, icon, packageName, label, system);
						MainActivity.launcherCells.get(i).add(oldCellPosition, nc);
					} else {
						oldCellPosition = size;
						nc = new Cell(i, size,
							icon, packageName, label, system);
						MainActivity.launcherCells.get(i).add(nc);

					}
					
					// Copies for the delayed runnable, which needs final values.
					final int index = i;
					final int pos = oldCellPosition;
					space = true;
					// Pages in launcherCells start at fragment 1, so i + 1 is the page fragment.
					// movingState is cleared around the rebuild; the new cell is then looked up 50
					// ms later, once the grid has been filled. A page that the pager has not built,
					// or has put away, reads launcherCells when it is built.
					if (i != MainActivity.pageToScroll - 1
							&& !(containerToHide.getTag() instanceof Cell)
							&& pagerAdapter.fragments.size() > i + 1 && pagerAdapter.fragments.get(i + 1).getView() != null) {
						MainActivity.movingState = false;
						pagerAdapter.fragments.get(i + 1).setCellsArray();
						 MainActivity.movingState = true;
						MainActivity.handler.postDelayed(new Runnable() {
							public void run() {
								pagerAdapter.toggleWobble(true);
								containerToHide = (RelativeLayout) pagerAdapter.fragments
										.get(index + 1).grid.getChildAt(pos);
								setContainerVisibility(containerToHide, invisible);
								// The dragged cell now lives on that page.
								sourcePage = index + 1;
							}
						}, 50);
					} else if (containerToHide.getTag() instanceof Cell)
						setContainerVisibility(containerToHide, invisible);
					break;
				}
				// With every page full, the app starts a new page at slot 0.
				if (!space) {
					ArrayList<Cell> cells = new ArrayList<Cell>();
					Cell nc = new Cell(MainActivity.launcherCells.size(), 0, icon, packageName, label, system);
					cells.add(nc);
					MainActivity.launcherCells.add(cells);
					MainActivity.setPackages(false);
				}
				// Closes the folder and frees paging again.
				pager.setPagingEnabled(true);
				MainActivity.folderIsEnlarge = false;
				Utils.animateExpandFolderOut(pagerAdapter.fragments.get(MainActivity.pageToScroll),
						MainActivity.folderPosition);
				iconMoved = true;

				// When the drag's source page is not the one shown, that page's grid is rebuilt as
				// well.
				if (sourcePage != MainActivity.pageToScroll) {
					pagerAdapter.fragments.get(sourcePage).setCellsArray();
					((GridAdapter) pagerAdapter.fragments.get(sourcePage).grid.getAdapter())
							.notifyDataSetChanged();
				}

				pagerAdapter.toggleWobble(true);
			}
		} else
			MainActivity.handler.postDelayed(checkStandInsideFolder, 200);
	}

	/**
	 * Centres the floating copy on the finger; for example, with cellWidth 120 and rawX 300,
	 * leftMargin is 240.
	 */
	public void initializeIconToMove(MotionEvent e) {
		startTime = 0; 
		MainActivity.movingState = true;
		params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
		params.leftMargin = (int) e.getRawX() - cellWidth/2;
		params.topMargin = (int) e.getRawY() - cellHeight/2;
		textToHide =  (TextView) containerToHide.findViewById(R.id.text);
		textToHide.setTag(containerToHide.findViewById(R.id.text).getTag());
		// A plain cell inside a folder takes its bitmap from the folder Cell's icons at the item's
		// Integer tag. A plain page cell copies its drawable. A folder cell uses a snapshot of its
		// mini grid.
		if (containerToHide.getId() == regularCell) {
			if (MainActivity.folderIsEnlarge) {
				attemptClaimDrag((GridView) containerToHide.getParent());
				iconToMove.setImageBitmap(((Cell) pagerAdapter.fragments
						.get(MainActivity.pageToScroll).grid.getChildAt(MainActivity.folderPosition)
						.getTag()).icons.get((Integer) containerToHide.getTag()));
			} else {
				iconToMove.setImageDrawable(((ImageView) containerToHide
						.findViewById(R.id.icon)).getDrawable());
				if (iconWidth == 0) {
					iconWidth = containerToHide.findViewById(
							R.id.icon).getWidth();
					iconHeight = containerToHide.findViewById(
							R.id.icon).getHeight();
				}
			}
		} else {
			iconToMove.setImageBitmap(Utils.getGridCachedView(containerToHide.findViewById(R.id.icon_grid)));
		}
		textToMove.setText(textToHide.getText());
		containerToMove.setLayoutParams(params);
		containerToMove.bringToFront();
		// The original is hidden and the copy shown, and paging stays locked until
		// finalizeIconToMove.
		setContainerVisibility(containerToHide, invisible);
		setContainerVisibility(containerToMove, visible);
		pager.setPagingEnabled(false);
	}

	/**
	 * Ends a drag: clears movingState, hides the copy and cancels both pending hold checks so
	 * neither fires after the drop.
	 */
	public void finalizeIconToMove() {
		MainActivity.movingState = false; 
		pager.setPagingEnabled(true);
		setContainerVisibility(containerToMove, invisible);
		if (MainActivity.folderIsEnlarge) {
			GridView grid = (GridView) pagerAdapter.fragments.get(MainActivity.pageToScroll).grid.getChildAt(MainActivity.folderPosition)
					.findViewById(R.id.icon_grid);
			// Shows every folder item again, including the hidden dragged one, with its delete
			// badge on top.
			for (int i = 0; i < grid.getChildCount(); i++) {
				View v = grid.getChildAt(i);
				attemptClaimDrag(v);
				setContainerVisibility(v, visible);
				v.findViewById(R.id.icon_x).bringToFront();
			}
			if (MainActivity.pageToScroll != sourcePage)
				pagerAdapter.fragments.get(sourcePage).setCellsArray();
		} else {
			setContainerVisibility(containerToHide, visible); 
			// The wobble is restarted 50 ms later, after the pages have been rebuilt.
			pagerAdapter.refreshPages();
			MainActivity.handler.postDelayed(new Runnable() {
				public void run() {
					pagerAdapter.toggleWobble(true);
				}
			}, 50);
		}
		MainActivity.handler.removeCallbacks(checkStandOnIcon);
		MainActivity.handler.removeCallbacks(checkStandInsideFolder);
	}

	/**
	 * On a page, a finger within half a cell of a screen edge stops the copy, and within a third
	 * it flips the page. For example, with widthScreen 1080 and cellWidth 120, x above 1020 stops
	 * and x above 1040 flips. setSetEnabled(false) allows one flip until the finger returns
	 * inward.
	 */
	public void moveTheIcon(int x, int y) {
		if (!MainActivity.folderIsEnlarge) {
			if (cellWidth/2 + x > MainActivity.widthScreen) {
				if (cellWidth/3 + x > MainActivity.widthScreen
						&& MainActivity.pageToScroll < pagerAdapter.pages - 1 && pager.getSetEnabled()) {
					pager.setCurrentItem(MainActivity.pageToScroll + 1, true);
					pager.setSetEnabled(false);
					MainActivity.pageToScroll++;
					// A new page means the hover timer must start over.
					startTime = 0;
					MainActivity.handler.removeCallbacks(checkStandOnIcon);
				}
				return;
			} else if (x - cellWidth/2 < 0) {
				if (x - cellWidth/3 < 0
						&& MainActivity.pageToScroll > 0 && pager.getSetEnabled()) {
					pager.setCurrentItem(MainActivity.pageToScroll - 1, true);
					pager.setSetEnabled(false);
					MainActivity.pageToScroll--;
					startTime = 0;
					MainActivity.handler.removeCallbacks(checkStandOnIcon);
				}
				return;
			}
		}
		// Back in the interior, page flips are allowed again and the copy follows the finger;
		// inside an open folder there is no edge handling.
		pager.setSetEnabled(true);
		params.leftMargin = x - cellWidth/2;
		params.topMargin = y - cellHeight/2;
		containerToMove.setLayoutParams(params);
	}

	/**
	 * Appends the dragged cell's first entry to every index-aligned list of the hovered cell, then
	 * removes the dragged cell from its page in launcherCells (index sourcePage - 1). A page left
	 * empty is removed and the pages are refreshed.
	 */
	public void prepareTheFolder(String appName) {
		Cell cellBecameFolder = (Cell) cellToHighlight.getTag(); 
		Cell cellJoinToFolder = (Cell) containerToHide.getTag();
		cellBecameFolder.iconWidth = iconWidth;
		cellBecameFolder.iconHeight = iconHeight;
		cellBecameFolder.folderName = appName;
		cellBecameFolder.packageNames.add(cellJoinToFolder.packageNames.get(0));
		cellBecameFolder.labels.add(cellJoinToFolder.labels.get(0));
		cellBecameFolder.isSystem.add(cellJoinToFolder.isSystem.get(0));
		cellBecameFolder.icons.add(cellJoinToFolder.icons.get(0));
		cellBecameFolder.positions.add(cellJoinToFolder.positions.get(0));
		cellBecameFolder.pages.add(cellJoinToFolder.pages.get(0));
		int index = cellJoinToFolder.positions.get(0);
		MainActivity.launcherCells.get(sourcePage - 1).remove(index);
		if (MainActivity.launcherCells.get(sourcePage - 1).size() == 0) {
			MainActivity.launcherCells.remove(sourcePage - 1);
			MainActivity.handler.post(MainActivity.refreshPages);
		}
	}
	
	/**
	 * Disables paging, hides the strip bar and titles, records the folder's slot, and scales the
	 * cell up by factorScale. translationX puts the cell's left edge at widthScreen/2 -
	 * cellWidth/2: with widthScreen 1080, left 600 and cellWidth 120 it moves by -120 to 480.
	 * translationY moves the top to heightPager/factorMove, plus cellHeight/2 in the
	 * NineOldAndroids branch.
	 */
	@SuppressLint("NewApi")
	private void expandFolder(final View thumbView, final int position) {
		pager.setPagingEnabled(false);
		((Activity) ctx).findViewById(R.id.strip_bar).setVisibility(invisible);
		((Activity) ctx).findViewById(R.id.titles).setVisibility(invisible);
		MainActivity.folderPosition = position;
		final GridView grid = ((GridView)thumbView.findViewById(R.id.icon_grid));


		if (MainActivity.editState) 
			thumbView.clearAnimation();
		pagerAdapter.fragments.get(MainActivity.pageToScroll).adapter.fadeOut(thumbView);
		int factorMove;
		float factorScale;
		if (MainActivity.smallScreen) {
			factorMove = 5;  
			factorScale = 3.6f;
		} else {
			factorMove = 2; 
			factorScale = 5.0f; 
		}

		

		// Enlarge the folder cell and move it towards the centre of the screen
		if (MainActivity.aboveApi11) {
			ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(thumbView,
					"scaleX", factorScale);
			ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(thumbView,
					"scaleY", factorScale);
			ObjectAnimator moveX = ObjectAnimator.ofFloat(thumbView,
					"translationX",
					0,
					-(thumbView.getLeft() - MainActivity.widthScreen/2f + cellWidth/2));
			ObjectAnimator moveY = ObjectAnimator.ofFloat(thumbView,
					"translationY",
					0,
					-(thumbView.getTop() - MainActivity.heightPager/factorMove));
			AnimatorSet scaleUp = new AnimatorSet();
			scaleUp.setDuration(animationDuration);
			scaleUp.play(scaleUpX).with(scaleUpY).with(moveX).with(moveY);
			scaleUp.start();
		} else {
			com.nineoldandroids.animation.ObjectAnimator scaleUpX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(thumbView, "scaleX", factorScale);
			com.nineoldandroids.animation.ObjectAnimator scaleUpY = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(thumbView, "scaleY", factorScale);
			com.nineoldandroids.animation.ObjectAnimator moveX = com.nineoldandroids.animation.ObjectAnimator
					.ofFloat(
							thumbView,
							"translationX",
							0,
							-(thumbView.getLeft() - MainActivity.widthScreen/2f + cellWidth/2));
			com.nineoldandroids.animation.ObjectAnimator moveY = com.nineoldandroids.animation.ObjectAnimator
			.ofFloat(
							thumbView,
							"translationY",
							0,
							-(thumbView.getTop() - MainActivity.heightPager/factorMove - cellHeight/2));
			com.nineoldandroids.animation.AnimatorSet scaleUp = new com.nineoldandroids.animation.AnimatorSet();
			scaleUp.setDuration(animationDuration);
			scaleUp.play(scaleUpX).with(scaleUpY).with(moveX).with(moveY);
			scaleUp.start();
		}
		// After the animation, edit mode starts the folder items' animation, and during a drag the
		// last item, the app just added, is hidden. Any failure rebuilds the page grid.
		MainActivity.handler.postDelayed(new Runnable() {
			public void run() {
				try {
					if (MainActivity.editState) {
						((FolderAdapter) grid.getAdapter()).setAnimation(true);
					}
					if (MainActivity.movingState) 
						setContainerVisibility(
								(RelativeLayout) grid.getChildAt(((Cell)thumbView.getTag()).packageNames.size()-1), invisible);
				} catch (Exception e) {
					e.printStackTrace();
					pagerAdapter.fragments.get(MainActivity.pageToScroll).setCellsArray();
				}
			}
		}, animationDuration);
		MainActivity.folderIsEnlarge = true;
		// Keeps the floating copy above the enlarged folder.
		containerToMove.bringToFront();
	}
	
	/**
	 * Does nothing for null. Folder cells (id gridCell) toggle their mini grid instead of the
	 * icon; label and delete badge are always set.
	 */
	public void setContainerVisibility(View rl, int vg) {
		if (rl != null) {
			rl.setVisibility(vg);
			if (rl.getId() != gridCell)
				rl.findViewById(R.id.icon).setVisibility(vg);
			else
				rl.findViewById(R.id.icon_grid).setVisibility(vg);
			rl.findViewById(R.id.text).setVisibility(vg);
			rl.findViewById(R.id.icon_x).setVisibility(vg);
		}
	}
	
	/**
	 * Stops parents such as the pager from intercepting the rest of the gesture.
	 */
	private void attemptClaimDrag(View grid) {
		((ViewGroup) grid).requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * A long press starts a drag of containerToHide. Inside a folder it also starts the items'
	 * animation and turns on edit mode. On failure it posts a page refresh and stops the wobble.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		     public void onLongPress(MotionEvent e) {
			if (containerToHide != null)
				try {
					attemptClaimDrag(pagerAdapter.fragments
							.get(MainActivity.pageToScroll).grid);
					if (!MainActivity.folderIsEnlarge)
						MainActivity.mAdapter.toggleWobble(true);
					if (MainActivity.folderIsEnlarge) { 
						((FolderAdapter) ((GridView) pagerAdapter.fragments
								.get(MainActivity.pageToScroll).grid.getChildAt(MainActivity.folderPosition)
								.findViewById(R.id.icon_grid)).getAdapter())
								.setAnimation(true);
						MainActivity.editState = true;
					}
					initializeIconToMove(e);
				} catch (Exception err) {
					err.printStackTrace();
					MainActivity.handler.post(MainActivity.refreshPages);
					pagerAdapter.toggleWobble(false);			
				}
		}
	}
}
