/*
 * Grid of the images passed under "imagesList", titled with the "fileName" extra. PicAdapter binds
 * each PicInfo's title and loads its file path through VideoImageLoader, keeping the found views
 * in a ViewHolder tag so recycled cells skip the lookups. Taps go to PicItemClickListener. A
 * result code of 400 with a "position" extra calls uploadPicAt, which starts a PicPlaylistThread
 * for that position and then shows the play control.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.dongle.DongleController;

import java.util.List;

public class ShowLocalPicActivity extends SlidingMenuActivity
{
    GridView picGrid;
    private List<UploadPicFragment.PicInfo> picInfos;
    DongleController helper = new DongleController();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_localpic);
        Bundle extras = getIntent().getExtras();
        TitleView titleView = (TitleView) findViewById(R.id.layoutLocalPicShowTitle);
        titleView.configure(this, true, extras.getString("fileName"), null);
        // The adapter reads this list on every call, so it is set before the grid gets its
        // adapter.
        picInfos = (List<UploadPicFragment.PicInfo>) extras.getSerializable("imagesList");
        picGrid = (GridView) findViewById(R.id.griUploadPic);
        picGrid.setOnItemClickListener(new PicItemClickListener(this));
        PicAdapter adapter = new PicAdapter();
        picGrid.setAdapter(adapter);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 400)
        {
            // A missing "position" extra falls back to the first image.
            int pos = data.getIntExtra("position", 0);
            uploadPicAt(pos);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    protected void uploadPicAt(int position)
    {
        PicPlaylistThread thread = new PicPlaylistThread(this, position);
        thread.start();
        showPlayControl();
    }

    class PicAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return picInfos.size();
        }


        @Override
        public Object getItem(int position)
        {
            return picInfos.get(position);
        }


        @Override
        public long getItemId(int position)
        {
            // Item ids are simply positions.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            UploadPicFragment.PicInfo imageInfo = picInfos.get(position);
            String path = imageInfo.path;
            // A recycled cell already carries its ViewHolder in its tag. A new cell is inflated
            // and gets a holder filled once.
            if (convertView != null)
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = View.inflate(ShowLocalPicActivity.this, R.layout.item_grid_uploadpic, null);
                viewHolder = new ViewHolder();
                viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.lblPicName);
                viewHolder.picView = (ImageView) convertView.findViewById(R.id.imgPicItem);

                convertView.setTag(viewHolder);
            }
            viewHolder.nameLabel.setText(imageInfo.title);

            VideoImageLoader.getInstance().displayImage(ShowLocalPicActivity.this, "file://" + path, viewHolder.picView);
            return convertView;
        }

    }

    /**
     * Caches a grid cell's two child views so getView finds them without searching again.
     */
    class ViewHolder
    {
        TextView nameLabel;
        ImageView picView;
    }


}
