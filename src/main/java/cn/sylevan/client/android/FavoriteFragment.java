/*
 * Shows the current account's favorites in a grid and runs a multi-select edit mode over it. A
 * long press or the Edit menu item calls enterEditMode, which hides the header, turns on the
 * adapter's selection mode, starts an action mode and stops the pager from sliding;
 * onDestroyActionMode undoes each of these steps. FavoriteActionCallback handles Delete and Select
 * All. Check state lives in SelectableCoverAdapter, and a non-null actionMode is the edit-mode
 * flag the item listeners read. A delete goes through the favorite store, whose callback
 * DeleteFavoritesRunnable reloads the grid and ends edit mode.
 */
package cn.sylevan.client.android;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.SelectableCoverAdapter;
import cn.sylevan.client.android.sync.CollectItem;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.widget.CViewPager;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹⻚页卡，使用GridView显示所有收藏视频列表
 * 
 */
public class FavoriteFragment extends SherlockFragment {

	/**
	 * GridView控件，显示收藏内容列表
	 */
	private GridView gridView;
	
	/**
	 * Package-visible so the item listeners and DeleteFavoritesRunnable can read and change the
	 * checks; a new adapter is built on each onCreateView.
	 */
	SelectableCoverAdapter adapter;
	
	private TextView emptyView;
	
	/**
	 * Non-null only from onPrepareActionMode until onDestroyActionMode; the listeners and
	 * isInEditMode test it to tell edit mode from browsing.
	 */
	ActionMode actionMode;
	
	private ActionMode.Callback actionModeCallback = new FavoriteActionCallback();
	
	/**
	 * Must be set through setPager before edit mode starts, because entering and leaving edit mode
	 * turn its sliding off and on.
	 */
	private CViewPager pager;
	
	/**
	 * The no-argument constructor leaves this null; enterEditMode and onDestroyActionMode both
	 * change its visibility.
	 */
	private View headerView;
	
	// the fragment manager recreates fragments through an empty constructor
	public FavoriteFragment()
	{
		this(null);
	}
	
	public FavoriteFragment(View headerView)
	{
		super();
		
		this.headerView = headerView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		View v = inflater.inflate(R.layout.fragment_favorite, parent, false);
		gridView = (GridView)v.findViewById(R.id.gridFavorite);
		emptyView = (TextView)v.findViewById(R.id.favoriteEmpty);
		
		String account = AccountHelper.getAccountNum(getActivity());
		List<CollectItem> favorites = Services.getFavoriteStore(getActivity()).getFavorites(account);
		adapter = new SelectableCoverAdapter(favorites, getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new FavoriteItemClickListener(this));
		gridView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
		// Empty state is recomputed here, on resume and when edit mode ends.
		updateEmptyState();
		
		return v;
	}

	/**
	 * Shows either the grid or the empty label, going by the adapter's item count: with zero
	 * favorites the grid is hidden and the label shown.
	 */
	private void updateEmptyState() {
		if (gridView.getCount() > 0) {
			gridView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionEdit:
			enterEditMode();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		String account = AccountHelper.getAccountNum(getActivity());
		// Reloads from the store on every resume, looking up the account again each time, so the
		// grid reflects the store's current contents.
		adapter.setItems(Services.getFavoriteStore(getActivity()).getFavorites(account));
		adapter.notifyDataSetChanged();
		updateEmptyState();
		super.onResume();
	}

	/**
	 * Builds the title from two string resources around the count; for example, three checked
	 * items give the selected text, then "3", then the unit. With none checked it falls back to
	 * the select prompt. Needs actionMode to be non-null.
	 */
	final void updateActionTitle() {
		String selected = getResources().getString(R.string.selected);
		String unit = getResources().getString(R.string.number_unit);
		int checkedCount = countSelected();
		if (checkedCount > 0) {
			actionMode.setTitle(selected + String.valueOf(checkedCount) + unit);
		} else {
			actionMode.setTitle(R.string.select_favorite);
		}
	}
	
	/**
	 * startActionMode leads to onPrepareActionMode, which stores actionMode. Callers such as the
	 * long-click listener call updateActionTitle right after this and rely on that.
	 */
	public void enterEditMode() {
		headerView.setVisibility(View.GONE);
		adapter.setSelectionMode(true);
		((SherlockFragmentActivity)getActivity()).startActionMode(actionModeCallback);
		pager.setSlide(false);
	}
	
	/**
	 * Unchecks every item and redraws; gridView.getAdapter() returns the same adapter that
	 * onCreateView set.
	 */
	final void refreshAdapter() {
		adapter.clearChecked();
		((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Counts only true entries, because the checked array can keep false entries for unchecked
	 * items: {0:true, 2:false, 5:true} gives 2.
	 */
	private int countSelected() {
		int count = 0;
		SparseBooleanArray checked = adapter.getCheckedItems();
		for (int i = 0; i < checked.size(); ++i) {
			if (checked.valueAt(i)) {
				++count;
			}
		}
		return count;
	}

	public void setPager(CViewPager pager) {
		this.pager = pager;
	}
    
	public boolean isInEditMode()
	{
		return actionMode != null;
	}

	/**
	 * Action-mode callbacks for edit mode; outer lets DeleteFavoritesRunnable reach the fragment.
	 */
	class FavoriteActionCallback implements ActionMode.Callback {

		final FavoriteFragment outer = FavoriteFragment.this;
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_user_context, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The mode is captured here rather than from startActionMode's return value, which
			// enterEditMode ignores.
			actionMode = mode;
			mode.setTitle(R.string.select_favorite);
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			
			switch (item.getItemId()) {
			case R.id.actionDelete:
			{
				// Turns each checked position into its item before the delete, so positions are
				// matched against the list as it stands at this moment.
				List<CollectItem> list = new ArrayList<CollectItem>();
				SparseBooleanArray checked = adapter.getCheckedItems();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						list.add((CollectItem)adapter.getItem(checked.keyAt(i)));
					}
				}
				// The action mode stays open until the store runs DeleteFavoritesRunnable, which
				// reloads the list and finishes the mode.
				Services.getFavoriteStore(getActivity()).removeFavorites(getActivity(), list, new DeleteFavoritesRunnable(this));
				break;
			}
			case R.id.actionSelectAll:
			{
				int count = gridView.getCount();
				
				// If any item is unchecked, every item becomes checked; if all are already
				// checked, all are cleared. For example, with [checked, unchecked, checked] the
				// loop stops at index 1 with select true. With zero items nothing changes.
				boolean select = true;
				for (int i = 0; i < count; i++) {
					boolean checked = adapter.isChecked(i);
					if (!checked) {
						select = true;
						break;
					}
					else {
						select = false;
					}
				}
				
				for (int i = 0; i < count; i++) {
					adapter.setChecked(i, select);
				}
				
				adapter.notifyDataSetChanged();
				updateActionTitle();
				break;
			}
			default:
				return false;
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Undoes enterEditMode. Checks are cleared before selection mode is switched off.
			// actionMode is nulled so taps open videos again. The empty state is recomputed
			// because a delete may have removed the last favorite.
			headerView.setVisibility(View.VISIBLE);
			mode.setSubtitle(null);
			refreshAdapter();
			adapter.setSelectionMode(false);
			actionMode = null;
			pager.setSlide(true);
			updateEmptyState();
		}
		
	}
	
}
