/*
 * Search screen: a text box whose clear button follows its contents, plus a search button and the
 * keyboard's search action, both of which call search() to percent-encode the trimmed text and
 * open SearchResultActivity with it and categoryId. A cloud of suggested keywords in KeywordsFlow
 * is filled by fillKeywords from the keywords array. onCreate starts a SearchKeyResponseHandler on
 * the keyword-list URL, and until keywords is non-null a horizontal swipe does nothing. A swipe
 * clears the cloud and usedKeywords and refills them. A TextView passed to onClick, such as a
 * tapped keyword, is searched at once.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.KeywordsFlow;
import cn.sylevan.client.android.widget.TitleView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SearchActivity extends SlidingMenuActivity implements View.OnClickListener
{

    private ImageButton searchButton;
    EditText searchEdit;
    KeywordsFlow keywordsFlow;
    String[] keywords;
    private TitleView titleView;

    /**
     * Category sent with every search started by search(). It stays 0 because nothing in this
     * class assigns it, and keyword taps pass 0 directly.
     */
    private int categoryId = 0;
    private int searchMode = 1;
    private JsVideos jsSearch = new JsVideos();
    JsonMapper jsonParser = new JsonMapper();

    /**
     * Keywords already placed during a random fill, so fillKeywords can skip duplicates. The swipe
     * handler clears it before each refill so every keyword can appear again.
     */
    private List<String> usedKeywords = new ArrayList<String>();
    private int pageIndex = 1;
    int maxKeywords = 12;
    /**
     * X position recorded at ACTION_DOWN and compared with the X at ACTION_UP to tell a swipe from
     * a tap.
     */
    private float touchStartX = 0;
    ImageButton clearButton;
    int searchKeyCount;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
        setContentView(contentView);

        searchEdit = (EditText) findViewById(R.id.txtSearchFilm);

        searchButton = (ImageButton) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        keywordsFlow = (KeywordsFlow) findViewById(R.id.layoutSearchKey);
        // Registers this activity as the cloud's item click listener; onClick handles any TextView
        // it receives.
        keywordsFlow.setOnItemClickListener(this);

        clearButton = (ImageButton) findViewById(R.id.btnSearchClear);
        clearButton.setOnClickListener(this);

        titleView = (TitleView) findViewById(R.id.layoutSearchTitle);
        titleView.setEnabled(true);
        titleView.setClickable(true);
        String title = getResources().getString(R.string.search_btnContent);
        titleView.configure(this, true, title, new int[] {
            1
        });

        // 输入框文字监听
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A null Editable counts as empty, so the clear button is hidden; any text shows
                // it.
                int length = s == null ? 0 : s.length();
                if (length > 0)
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // 输入法的输入动作监听
        searchEdit.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action starts a search; done, next and other actions
                // just fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search();
                }
                // 让隐藏输入法由系统进行管理
                return false;
            }
        });
        String searchkeyUrl = "http://video-v3.catalog.example/api/searchKey/list/?accountNum=40";
        // Starts the keyword request; the cloud stays empty and swipes are ignored until keywords
        // is set.
        new SearchKeyResponseHandler(this, this).execute(new String[] {
            searchkeyUrl
        });
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Umeng session tracking: this call is matched by MobclickAgent.onPause in onPause, so the
        // two must stay paired.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * With no more keywords than getMax(), all are shown in order; with more, getMax()
     * distinct ones are drawn at random.
     */
    void fillKeywords(KeywordsFlow keywordsFlow, String[] keywords)
    {
        final Random random = new Random();
        // Fills up to getMax() slots. In the random branch a repeated pick decrements i, so the
        // same slot is drawn again. Example: with 5 keywords and getMax() of 10, slots 0 to 4 take
        // keywords[0..4] in order and slot 5 reaches the break. The in-order branch does not
        // record into usedKeywords. Both branches depend only on keywords.length, so they never
        // run in the same call.
        for (int i = 0; i < KeywordsFlow.getMax(); i++)
        {
            String keyword = null;
            if (keywords.length <= KeywordsFlow.getMax() && i < keywords.length)
            {
                keyword = keywords[i];
                keywordsFlow.addKeyword(keyword);
            }
            else if (keywords.length <= KeywordsFlow.getMax())
            {
                // every keyword is already shown; random picks would never find an unused one
                break;
            }
            else if (usedKeywords.containsAll(Arrays.asList(keywords)))
            {
                // the same when repeated strings leave fewer than getMax() distinct keywords
                break;
            }
            else
            {
                // Retries until an unused keyword is found; the branch above makes sure one is
                // left.
                keyword = keywords[random.nextInt(keywords.length)];
                // A repeated pick uses up no slot. Example: with 20 distinct keywords and 6
                // already placed, a draw finds an unused one 14 times in 20 on average.
                if (usedKeywords.contains(keyword))
                {
                    i--;
                }
                else
                {
                    usedKeywords.add(keyword);
                    keywordsFlow.addKeyword(keyword);
                }
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        // The search button is checked first. clearButton is an ImageButton, which is not a
        // TextView, so it skips the keyword branch and reaches the last one.
        if (v == searchButton)
        {
            search();
        }
        else if (v instanceof TextView)
        {
            // Keyword tap: copies the text into the box, then searches for it untrimmed with
            // category 0. This skips the empty check and keyboard hiding that search() performs.
            String searchContent = ((TextView) v).getText().toString();
            searchEdit.setText(searchContent);
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            // Percent-encoded here; SearchResultActivity decodes it only for display and appends
            // it unchanged to its query URL.
            intent.putExtra("searchContent", Uri.encode(searchContent));
            intent.putExtra("categoryId", 0);
            startActivity(intent);
        }
        else if (v == clearButton)
        {
            searchEdit.setText("");
        }
    }


    final void search()
    {
        // Trimming makes an entry of only spaces count as empty, so it gets the toast instead of a
        // search.
        String searchKey = searchEdit.getText().toString().trim();
        if (!"".equals(searchKey))
        {
            // Uri.encode escapes spaces and reserved characters so the text can sit in a query
            // string, e.g. "a b&c" becomes "a%20b%26c".
            String encodedSearchContent = Uri.encode(searchKey);
            InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard bound to the search box's window before the result screen
            // starts.
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            Intent intent = new Intent(getApplicationContext(), SearchResultActivity.class);
            intent.putExtra("searchContent", encodedSearchContent);
            intent.putExtra("categoryId", categoryId);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(getApplicationContext(), R.string.into_searchkey, Toast.LENGTH_SHORT)
                .show();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                touchStartX = event.getX();
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                // Swipes are ignored until the keyword array has been set.
                if (keywords != null)
                {
                    int delta = (int) (event.getX() - touchStartX);
                    // Moves of 10 pixels or less count as taps. Example: down at x=100 and up at
                    // x=85 gives delta -15, a left swipe.
                    if (Math.abs(delta) > 10)
                    {
                        if (delta > 0)
                        {
                            // Either direction reshuffles the cloud; the direction only chooses
                            // the animation passed to startFlow (1 for right, 2 for left).
                            usedKeywords.clear();
                            // Removes the old keyword views before refilling, since fillKeywords
                            // only adds.
                            keywordsFlow.clearKeywords();
                            fillKeywords(keywordsFlow, keywords);
                            keywordsFlow.startFlow(KeywordsFlow.ANIMATN_FROM_INVISIBLE_TO_VISIBLE_IN);
                        }
                        else
                        {
                            usedKeywords.clear();
                            keywordsFlow.clearKeywords();
                            fillKeywords(keywordsFlow, keywords);
                            keywordsFlow.startFlow(KeywordsFlow.ANIMATN_FROM_VISIBLE_TO_INVISIBLE_OUT);
                        }
                    }
                }
                break;
            }

            default:
            {
                break;
            }
        }
        // Returns false in every case, so the event is never reported as consumed.
        return false;
    }
}
