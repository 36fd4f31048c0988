/*
 * Result screen for one search. It reads the encoded search text and category from the starting
 * intent, shows the decoded text in its own box, and calls loadVideos. loadVideos resets pageIndex
 * to 1, builds the search URL and starts a SearchResultResponseHandler with a loading message. A
 * new search from the button or the keyboard's search action replaces searchContent and reloads on
 * this same screen with the same category. The list starts with pull-to-refresh disabled, and its
 * item-click and refresh listeners are attached after the first load has been started.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.SearchResultAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends SlidingMenuActivity implements View.OnClickListener
{
    /**
     * Holds the percent-encoded form, both from the intent and after a new search here, so it goes
     * straight into the URL.
     */
    String searchContent;
    int categoryId;
    TextView emptyLabel;

    List<ImChannelVideo> videos = new ArrayList<ImChannelVideo>();
    /**
     * Page of results requested; loadVideos sets it back to 1 for every new search.
     */
    int pageIndex = 1;
    PullToRefreshListView listView;
    SearchResultAdapter adapter;
    Handler handler = new SearchResultHandler(this);
    JsonMapper jsonParser = new JsonMapper();

    private ImageButton searchButton;
    JsVideos jsSearch;
    EditText searchEdit;
    ImageButton clearButton;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView =
            LayoutInflater.from(this).inflate(R.layout.activity_search_result, null);
        setContentView(contentView);
        // A missing extra gives category 0. Nothing here changes it later, so every search on this
        // screen stays in the same category.
        categoryId = getIntent().getIntExtra("categoryId", 0);
        searchContent = getIntent().getStringExtra("searchContent");
        TitleView titleView = (TitleView) findViewById(R.id.layoutSearchResultTitle);
        String title = getResources().getString(R.string.search_title);
        titleView.configure(this, true, title, new int[] {
            1
        });
        listView = (PullToRefreshListView) findViewById(R.id.lstSearchResult);
        emptyLabel = (TextView) findViewById(R.id.lblSearchEmpty);
        // Starts with pull gestures disabled; the refresh listener attached below needs a mode
        // other than DISABLED to be triggered.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        searchEdit = (EditText) findViewById(R.id.txtSearchResultFilm);
        // The extra arrives encoded by Uri.encode, so it is decoded before being shown: "a%20b"
        // appears as "a b".
        searchEdit.setText(Uri.decode(searchContent));

        searchButton = (ImageButton) findViewById(R.id.btnSearchResult);
        searchButton.setOnClickListener(this);

        clearButton = (ImageButton) findViewById(R.id.btnSearchResultClear);
        clearButton.setOnClickListener(this);

        // 输入框文字监听事件
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // 输入框有文字时显示清空按键，否则隐藏
                int len = s.length();
                if (len > 0)
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
        });

        // 输入法的输入动作监听
        searchEdit.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Same steps as the search button in onClick: trim the text, reject empty
                    // input with a toast, or else encode it and reload in place.
                    String searchKey = searchEdit.getText().toString().trim();
                    if (!"".equals(searchKey))
                    {
                        String encodedSearchContent = Uri.encode(searchKey);
                        InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                        // Stored encoded because loadVideos appends searchContent to the URL
                        // unchanged.
                        searchContent = encodedSearchContent;
                        loadVideos();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), R.string.into_searchkey,
                            Toast.LENGTH_SHORT).show();
                    }
                }
                // 让隐藏输入法由系统进行管理
                return false;
            }
        });

        // Starts the first request before the list listeners are attached.
        loadVideos();
        listView.setOnItemClickListener(new SearchResultItemClickListener(this));
        listView.setOnRefreshListener(new SearchResultLoadMoreListener(this));
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    final void loadVideos()
    {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard here too, so the first load from onCreate also closes it.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        pageIndex = 1;
        StringBuilder sb = new StringBuilder("http://video-v3.catalog.example");
        sb.append("/api/video/search/?categoryId=");
        // Example: category 0, page 1 and key "a%20b" give
        // .../api/video/search/?categoryId=0&deviceType=<EnvData.DEVICE_TYPE>&pageIndex=1&searchKey=a%20b.
        sb.append(categoryId).append("&deviceType=").append(EnvData.DEVICE_TYPE);
        sb.append("&pageIndex=").append(pageIndex);
        sb.append("&searchKey=").append(searchContent);
        String searchUrl = sb.toString();

        // Created with a loading message resource, shown while the request runs.
        SearchResultResponseHandler task =
            new SearchResultResponseHandler(this, this, R.string.loading);
        task.execute(new String[] {
            searchUrl
        });
    }


    public void setVideos(List<ImChannelVideo> videos)
    {
        // Keeps the passed reference without copying it, so later changes to that list show up
        // here.
        this.videos = videos;
    }


    @Override
    public void onClick(View v)
    {
        if (v == searchButton)
        {
            String searchKey = searchEdit.getText().toString().trim();
            if (!"".equals(searchKey))
            {
                String encodedSearchContent = Uri.encode(searchKey);
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                searchContent = encodedSearchContent;
                loadVideos();
            }
            else
            {
                Toast.makeText(getApplicationContext(), R.string.into_searchkey,
                    Toast.LENGTH_SHORT).show();
            }
        }
        else if (v == clearButton)
        {
            // Emptying the box also hides the clear button through the text watcher.
            searchEdit.setText("");
        }
    }
}
