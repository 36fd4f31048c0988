/*
 * Lists the MicInfo entries passed under "micInfoList", titled with the "sort" extra, through
 * MicAdapter, which shows each entry's title and duration. Item taps go to MicItemClickListener.
 * uploadMicAt starts a MicPlaylistThread for a position and shows the play control, and a result
 * code of 400 carrying "position" triggers it too. The home menu item finishes the screen.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.widget.TitleView;

import com.actionbarsherlock.view.MenuItem;

import java.util.List;

public class ShowLocalMicActivity extends SlidingMenuActivity
{
    private List<UploadMicFragment.MicInfo> micInfos;
    ListView micListView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_localmic);

        Bundle extras = getIntent().getExtras();
        TitleView titleView = (TitleView) findViewById(R.id.layoutLocalMicShowTitle);
        titleView.configure(this, true, extras.getString("sort"), null);
        micInfos = (List<UploadMicFragment.MicInfo>) extras.getSerializable("micInfoList");
        micListView = (ListView) findViewById(R.id.lstShowLocalMic);
        MicAdapter adapter = new MicAdapter(this, R.layout.item_list_showlocalmic, micInfos);
        micListView.setAdapter(adapter);
        micListView.setOnItemClickListener(new MicItemClickListener(this));
    }


    final void uploadMicAt(int position)
    {
        // The thread is started before the play control is shown, so the control appears without
        // waiting for the thread's work.
        MicPlaylistThread thread = new MicPlaylistThread(this, position);
        thread.start();
        showPlayControl();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 400)
        {
            // A missing "position" extra falls back to the first entry.
            int pos = data.getIntExtra("position", 0);
            uploadMicAt(pos);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item, home included, is also passed to the superclass's onOptionsItemSelected,
        // whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public class MicAdapter extends ArrayAdapter
    {
        private List<UploadMicFragment.MicInfo> micInfos;
        private int layoutResId;


        public MicAdapter(Context context, int resource, List<UploadMicFragment.MicInfo> objects)
        {
            super(context, resource, objects);
            this.layoutResId = resource;
            this.micInfos = objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            UploadMicFragment.MicInfo micInfo = micInfos.get(position);
            // Builds a fresh row on every call and ignores convertView. The item layout is
            // inflated into a new LinearLayout with attachToRoot true, so the wrapper is what gets
            // returned.
            LinearLayout itemView = new LinearLayout(getContext());
            LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResId, itemView, true);
            TextView nameView = (TextView) itemView.findViewById(R.id.lblShowMicName);
            TextView timeView = (TextView) itemView.findViewById(R.id.lblShowMicTime);

            nameView.setText(micInfo.title);
            timeView.setText(micInfo.duration);

            return itemView;
        }

    }

}
