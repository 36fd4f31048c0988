/*
 * Category grid. onCreate configures the shared image loader once per process. init then reads the
 * category list from the intent, and buildGrid lays it out as rows of columnCount cells: one extra
 * cell opens more categories and invisible fillers complete the last row. Each category cell gets
 * a CategoryCellClickListener holding its index, and cover images load through VideoImageLoader
 * with relative paths prefixed by the catalog host. onActivityResult swaps in a returned list and
 * rebuilds, and finish reports result code 200 when the list object differs from the one first
 * received.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型显示
 */
public class ShowCategoriesActivity extends SlidingMenuActivity
{
    List<ImCategory> categories = new ArrayList<ImCategory>();
    private LinearLayout categoryContainer;
    /**
     * Same object as categories after init; finish compares the two by reference, not by contents.
     */
    private List<ImCategory> originalCategories = new ArrayList<ImCategory>();
    private List<ImCategory> menuCategories = new ArrayList<ImCategory>();
    /**
     * Cells per row; buildGrid derives the row count from it.
     */
    private int columnCount = 3;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ImageLoader 初始化
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is one instance for the process, so it is configured only when no earlier
        // screen has done so.
        if (!imageLoader.isInited())
        {
            DisplayImageOptions options =
                new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_default_video).cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            // Two loader threads and a weak-reference memory cache capped at 15 * 1024 * 1024 =
            // 15,728,640 bytes. The options above become the default for every display call.
            ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(this).threadPoolSize(2) // 线程池内加载的数量
                    .memoryCache(new WeakMemoryCache())
                    .memoryCacheSize(15 * 1024 * 1024) // 内存缓存的最大值 15M
                    .defaultDisplayImageOptions(options) // 上边设置的图片显示
                    .build();
            imageLoader.init(config);
            Log.v("videoapp", "init ImageLoader");
        }

        // The content view is set before init so the findViewById calls there find the views.
        setContentView(R.layout.activity_show_categories);

        init();
    }


    public void init()
    {
        TitleView titleView = (TitleView) findViewById(R.id.layoutShowCategoryTitle);
        String contentString = getResources().getString(R.string.show_category_title);
        titleView.configure(this, true, contentString, new int[] {
            0, 1
        });

        menuCategories = EnvData.getCategoryMenuCategoryList(this);

        Bundle extras = getIntent().getBundleExtra("bundle");
        // Needs a bundle extra named "bundle" holding a serialized list under
        // "accountCategoryList"; the cast is unchecked.
        categories = (List<ImCategory>) extras.getSerializable("accountCategoryList");
        // Shares the reference, so the list counts as changed only once onActivityResult assigns a
        // different list object.
        originalCategories = categories;
        categoryContainer = (LinearLayout) findViewById(R.id.layoutShowCategory);

        buildGrid();
    }


    private void buildGrid()
    {
        // one extra cell for the "more categories" entry
        int categoryCount = categories.size() + 1;
        // Ceiling division. Example: 7 categories give 8 cells, and 8 % 3 = 2, so 8 / 3 + 1 = 3
        // rows. That makes 9 cells: indices 0 to 6 are categories, 7 is the more cell and 8 is a
        // filler.
        int rows =
            categoryCount % columnCount == 0 ? categoryCount / columnCount
                : categoryCount / columnCount + 1;

        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Every cell shares these params. Weight 1 with FILL_PARENT gives each cell an equal share
        // of its row, and the 3 dp margins are converted to pixels.
        layoutParams.weight = 1;
        layoutParams.setMargins(DisplayUtil.dipToPx(this, 3.0F), DisplayUtil.dipToPx(this, 3.0F),
            DisplayUtil.dipToPx(this, 3.0F), DisplayUtil.dipToPx(this, 3.0F));
        // Removes the old rows so a rebuild after onActivityResult replaces the grid instead of
        // appending to it.
        categoryContainer.removeAllViews();

        int elementIndex = 0;
        for (int i = 0; i < rows; ++i)
        {
            LinearLayout rowLayout = new LinearLayout(this);
            for (int j = 0; j < columnCount; ++j)
            {
                LayoutInflater inflater = LayoutInflater.from(this);
                View categoryView = inflater.inflate(R.layout.grid_item_showcategory, null);

                // The cell right after the last category is the more entry; with no categories it
                // is the only visible cell.
                if (elementIndex == categories.size())
                {
                    TextView categoryNameView =
                        (TextView) categoryView.findViewById(R.id.lblFrameName);
                    categoryNameView.setVisibility(View.INVISIBLE);
                    ImageView categoryPicView =
                        (ImageView) categoryView.findViewById(R.id.imgFrameCover);
                    categoryPicView.setImageResource(R.drawable.more_catrgory);
                    categoryView.setOnClickListener(new MoreCategoriesClickListener(this));
                }
                else if (elementIndex < categories.size())
                {
                    ImCategory category = categories.get(elementIndex);
                    TextView categoryNameView =
                        (TextView) categoryView.findViewById(R.id.lblFrameName);
                    categoryNameView.setText(category.getName());
                    ImageView categoryPicView =
                        (ImageView) categoryView.findViewById(R.id.imgFrameCover);

                    String url = category.getPhoneImageUrl();
                    if (url != null && url.length() > 0)
                    {
                        if (!url.startsWith("http"))
                        {
                            url = "http://video-v3.catalog.example/" + url;
                        }
                        VideoImageLoader.getInstance().displayImage(this, url, categoryPicView);
                    }
                    else
                    {
                        // A null or empty URL shows the failure image instead of loading.
                        categoryPicView.setImageResource(R.drawable.ic_default_fail);
                    }

                    // elementIndex rises by one per cell, so for category cells it equals the
                    // position in categories.
                    categoryView.setOnClickListener(new CategoryCellClickListener(this, elementIndex));
                }
                else
                {
                    // Fillers stay INVISIBLE rather than GONE, so they keep their weighted width
                    // and the last row lines up with the rows above.
                    categoryView.setVisibility(View.INVISIBLE);
                    categoryView.setClickable(false);
                }
                rowLayout.addView(categoryView, layoutParams);

                ++elementIndex;
            }
            categoryContainer.addView(rowLayout);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Expects data carrying "bundleBack" with a "categoryList" entry, whatever the request or
        // result code.
        Bundle extras = data.getBundleExtra("bundleBack");
        // Until the first replacement, categories and originalCategories are the same object, so
        // this clear also empties originalCategories. The assignment then makes the two differ,
        // and finish reports 200.
        categories.clear();
        categories = (List<ImCategory>) extras.getSerializable("categoryList");
        buildGrid();
    }


    public static class CategoryAdapter extends ArrayAdapter<ImCategory>
    {
        private List<ImCategory> categories;
        private Context context;


        /**
         * Reuses convertView when one is given and binds the cover image and name for the
         * position. Any exception from binding is printed, and the row is still returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getContext());

                convertView = inflater.inflate(R.layout.drag_grid_item, null);
            }

            ImCategory category = categories.get(position);
            try
            {
                ImageView img = (ImageView) convertView.findViewById(R.id.drag_grid_item_image);
                VideoImageLoader.getInstance().displayImage(context, category.getPhoneImageUrl(), img);

                TextView nameLabel = (TextView) convertView.findViewById(R.id.lblFrameName);
                nameLabel.setText(category.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }


        protected CategoryAdapter()
        {
            super(null, 0);
        }
    }


    @Override
    public void finish()
    {
        if (originalCategories != categories)
        {
            // Returns the launching intent with code 200 only when the list object was replaced
            // during this visit.
            setResult(200, getIntent());
        }
        super.finish();
    }
}
