/*
 * Feeds a ViewPager with prebuilt ListViews, one per page. Each page object is the ListView
 * itself, added to the container when instantiated and removed when destroyed. The list is held as
 * given, so its current size sets the page count.
 */
package cn.sylevan.client.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * 每个分类一页，每页是该分类的频道列表
 */
public class ListViewPagerAdapter extends PagerAdapter {
    private final List<ListView> listViews;

    public ListViewPagerAdapter(List<ListView> listViews) {
        this.listViews = listViews;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView = listViews.get(position);
        container.addView(listView);
        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
