/*
 * Store page built on BaseActivity. createContentView inflates the layout. initViews sets the
 * title and loads two large pictures and three store icons from drawables through
 * EnvData.readBitMap, then makes this activity the icons' click listener. onClick maps each icon's
 * view id to a fixed product page and opens it with ACTION_VIEW, so the system chooses the app
 * that shows it.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.widget.TitleView;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    public void initViews()
    {
        TitleView titleView = (TitleView) findViewById(R.id.layoutShoppingTitle);
        String title = getResources().getString(R.string.main_tab_shopping);
        titleView.configure(this, true, title, null);
        ImageView firstView = (ImageView) findViewById(R.id.imvShoppingPicOne);
        ImageView secondView = (ImageView) findViewById(R.id.imvShoppingPicTwo);
        EnvData.readBitMap(firstView, this, R.drawable.shopping_big_pic1);
        EnvData.readBitMap(secondView, this, R.drawable.shopping_big_pic2);

        ImageView tmView = (ImageView) findViewById(R.id.btnShoppingToTm);
        ImageView amazonView = (ImageView) findViewById(R.id.btnShoppingToAmazon);
        ImageView yihaodianView = (ImageView) findViewById(R.id.btnShoppingToYiHaoDian);
        EnvData.readBitMap(tmView, this, R.drawable.icon_tm);
        EnvData.readBitMap(amazonView, this, R.drawable.icon_amazon);
        EnvData.readBitMap(yihaodianView, this, R.drawable.icon_yihaodian);

        tmView.setOnClickListener(this);
        amazonView.setOnClickListener(this);
        yihaodianView.setOnClickListener(this);
    }


    @Override
    public View createContentView()
    {
        // Inflated with a null parent, so the root's layout parameters apply only once the view is
        // attached.
        return layoutInflater.inflate(R.layout.activity_shopping, null);
    }


    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        // Only the three icon ids are handled; any other view leaves intent null and nothing
        // starts.
        switch (v.getId())
        {
            case R.id.btnShoppingToTm:
            {
                String uriString =
                    "http://detail.tmall.com/item.htm?spm=a220m.1000858.1000725.1.fW0Htk&id=19743549814";
                Uri uri = Uri.parse(uriString);

                // ACTION_VIEW on an http Uri lets the system pick an app that handles web links.
                // If none is installed, startActivity throws ActivityNotFoundException.
                intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
                break;
            }

            case R.id.btnShoppingToAmazon:
            {
                String uriString =
                    "http://www.amazon.cn/dp/B00CSH37KI";
                Uri uri = Uri.parse(uriString);

                intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
                break;
            }

            case R.id.btnShoppingToYiHaoDian:
            {
                String uriString =
                    "http://m.1mall.com/mw/picture/8963034/23299/1/";
                Uri uri = Uri.parse(uriString);

                intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
                break;
            }
        }
    }
}
