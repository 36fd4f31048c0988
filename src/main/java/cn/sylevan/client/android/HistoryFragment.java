/*
 * Lists the account's play history and offers the same multi-select edit mode as the favorites
 * grid, but keeps checks in the ListView's own choice state instead of in the adapter.
 * enterEditMode switches the list to multiple choice and starts an action mode.
 * HistoryActionCallback handles Delete and Select All, and onDestroyActionMode clears the checks
 * and switches choice back off. The adapter is built once in onViewCreated, and a reload from the
 * history store is requested on every resume. A result code of 400 from a launched activity
 * replays the history item at the returned position.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.HistoryAdapter;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.widget.CViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends SherlockListFragment {

	/**
	 * Package-visible so the item listeners and the refresh and delete runnables can use it.
	 */
	HistoryAdapter adapter;
	
	/**
	 * Holds the check state during edit mode, read through getCheckedItemPositions.
	 */
	ListView listView;
	
	/**
	 * Non-null only while the edit-mode action mode is alive; it is set in onPrepareActionMode.
	 */
	protected ActionMode actionMode;
    
    /**
     * The no-argument constructor leaves this null; enterEditMode and onDestroyActionMode both
     * change its visibility.
     */
    private View headerView;
	
	private ActionMode.Callback actionModeCallback = new HistoryActionCallback();
	
	private CViewPager pager;
	
	// the fragment manager recreates fragments through an empty constructor
	public HistoryFragment()
	{
		this(null);
	}
	
	public HistoryFragment(View headerView)
	{
		super();
		
		this.headerView = headerView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		return inflater.inflate(R.layout.fragment_history, parent, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// getListView needs the fragment's view, which exists only after onCreateView returns, so
		// setup happens here.
		listView = getListView();
		String account = AccountHelper.getAccountNum(getActivity());
		List<ImLocalPlay> histories = Services.getHistoryStore(getActivity()).getPlayLogs(account);
		adapter = new HistoryAdapter(getActivity(), histories, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The store loads asynchronously; HistoryRefreshRunnable only redraws and hands no new
		// items to the adapter.
		Services.getHistoryStore(getActivity()).loadPlayLogs(getActivity(), new HistoryRefreshRunnable(this));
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

	/**
	 * Same title scheme as the favorites grid: for example, two checked rows give the selected
	 * text, then "2", then the unit; with none checked it shows the history prompt.
	 */
	final void updateActionTitle() {
		String selected = getResources().getString(R.string.selected);
		String unit = getResources().getString(R.string.number_unit);
		int checkedCount = countSelected();
		if (checkedCount > 0) {
			actionMode.setTitle(selected + String.valueOf(checkedCount) + unit);
		} else {
			actionMode.setTitle(R.string.select_history);
		}
	}
	
	/**
	 * Choice mode must be multiple before any setItemChecked call, because the list ignores checks
	 * while choice mode is none; the long-click listener checks its row right after this returns.
	 */
	public void enterEditMode() {
		headerView.setVisibility(View.GONE);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		((SherlockFragmentActivity)getActivity()).startActionMode(actionModeCallback);
        adapter.notifyDataSetChanged();
		pager.setSlide(false);
	}
	
	/**
	 * Must run before choice mode goes back to none, because setItemChecked does nothing in that
	 * mode.
	 */
	final void clearSelection() {
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			listView.setItemChecked(i, false);
		}
		((HistoryAdapter)listView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * getCheckedItemPositions can keep false entries for rows that were unchecked, so only true
	 * values are counted.
	 */
	private int countSelected() {
		int count = 0;
		SparseBooleanArray checked = listView.getCheckedItemPositions();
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 400 triggers a replay; if the position extra is missing it falls back
		// to 0, the first row.
		if(resultCode == 400){
			int position=data.getIntExtra("position", 0);
			ImLocalPlay playItem = (ImLocalPlay) adapter.getItem(position);
			adapter.playItem(playItem);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean isInEditMode()
	{
		return actionMode != null;
	}

	/**
	 * outer lets DeleteHistoryRunnable reach the fragment.
	 */
	class HistoryActionCallback implements ActionMode.Callback {

		final HistoryFragment outer = HistoryFragment.this;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.menu_user_context, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			actionMode = mode;
			mode.setTitle(R.string.select_history);
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.actionDelete:
			{
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				List<ImLocalPlay> list = new ArrayList<ImLocalPlay>();
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						list.add((ImLocalPlay)adapter.getItem(checked.keyAt(i)));
					}
				}
				// The action mode stays open until the store runs DeleteHistoryRunnable.
				Services.getHistoryStore(getActivity()).deletePlayLogs(getActivity(), list, new DeleteHistoryRunnable(this));
				break;
			}
			case R.id.actionSelectAll:
			{
				int count = listView.getCount();
				
				// If any row is unchecked, every row becomes checked; if all are checked, all are
				// cleared. An empty list changes nothing.
				boolean select = true;
				for (int i = 0; i < count; i++) {
					boolean checked = listView.isItemChecked(i);
					if (!checked) {
						select = true;
						break;
					}
					else {
						select = false;
					}
				}
				
				for (int i = 0; i < count; i++) {
					listView.setItemChecked(i, select);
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
			// Reverses enterEditMode. clearSelection runs before choice mode is switched off;
			// otherwise the unchecks would be ignored.
			headerView.setVisibility(View.VISIBLE);
			mode.setSubtitle(null);
			clearSelection();
			listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
			actionMode = null;
			pager.setSlide(true);
		}
		
	}
}
