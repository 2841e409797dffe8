/*
 * Searches coupons by keyword and shows the results in a CouponListFragment placed in
 * fragment_container. start packs the category, state and two flags into extras. Each search reads
 * them back from the launching intent, builds a CouponListModel and replaces whatever result
 * fragment was there before. A keyword passed in the intent is typed into the box and searched at
 * once.
 */
package com.torvovex.helper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.CouponListFragment;
import com.torvovex.helper.network.data.CouponListModel;

/**
 * 搜索：按关键词搜索优惠券
 */
public class SearchWordActivity extends BaseActivity {
    private static final String EXTRA_IS_CARD = "is_card";
    private static final String EXTRA_CAT = "cat";
    private static final String EXTRA_KEYWORD = "keyword";
    private static final String EXTRA_DSTATE = "dstate";
    private static final String EXTRA_IS_SEARCH = "issearch";

    private EditText searchEdit;

    /**
     * keyword may be null or empty; the page then opens with an empty box and runs no search.
     */
    public static void start(Activity activity, boolean isCard, int cat, String keyword, int dstate, boolean isSearch) {
        Intent intent = new Intent(activity, SearchWordActivity.class);
        intent.putExtra(EXTRA_IS_CARD, isCard);
        intent.putExtra(EXTRA_CAT, cat);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_DSTATE, dstate);
        intent.putExtra(EXTRA_IS_SEARCH, isSearch);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_word);
        searchEdit = findViewById(R.id.search_edit);
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is trimmed, so a box holding only spaces counts as empty and does
                // nothing.
                search(searchEdit.getText().toString().trim());
            }
        });
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Unlike the button path, the keyword from the intent is searched untrimmed.
            search(keyword);
        }
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Intent intent = getIntent();
        // Missing extras fall back to category 0 and dstate 1; the first argument is always 2.
        CouponListModel model = new CouponListModel(2, intent.getIntExtra(EXTRA_CAT, 0), intent.getIntExtra(EXTRA_DSTATE, 1));
        // Uses replace rather than add, so repeated searches keep a single result fragment; both
        // flags default to true when absent.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, CouponListFragment.newInstance(keyword, model,
                        intent.getBooleanExtra(EXTRA_IS_CARD, true), intent.getBooleanExtra(EXTRA_IS_SEARCH, true)))
                .commit();
    }
}
