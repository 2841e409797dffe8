/*
 * Shows a tabbed pager of coupon lists, one tab per category, with a leading recommend tab that
 * also gets the banners. Categories and banners are fetched over HTTP the first time the activity
 * is created. Each successful reply is saved as JSON in preferences, and the saved copy is read
 * first so tabs can appear before the network answers. refreshContent is the shared step: it
 * builds the child fragments from categories and attaches a new adapter, or shows the error layout
 * when there are no categories. A dropdown grid lists the same categories and moves the pager to
 * the one picked.
 */
package com.torvovex.helper.boutique.price;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.adapter.CategoryDropdownAdapter;
import com.torvovex.helper.activity.SearchWordActivity;
import com.torvovex.helper.boutique.BaseFragment;
import com.torvovex.helper.network.data.CouponListModel;
import com.torvovex.helper.network.data.SelectBannerModel;
import com.torvovex.helper.network.http.BannerResponse;
import com.torvovex.helper.network.http.CategroryResponse;
import com.torvovex.helper.network.http.EncryptCommonParams;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;
import com.torvovex.helper.utils.PrefsUtils;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class SelectFragment extends BaseFragment implements View.OnClickListener {

    public static int selectIndex = 1;
    private TabPagerAdapter pagerAdapter;
    private RelativeLayout waitLayout;
    private PagerSlidingTabStrip tabStrip;
    private ImageView dropdownImage;
    private ViewPager viewPager;
    private View rootView;
    private LinearLayout searchButton;
    private LinearLayout searchBar;
    private TextView netErrorText;
    private LinearLayout netErrorLayout;
    private List<Fragment> fragments;
    private Activity activity;
    /**
     * Tab title and list model per tab; entry i is the title of pager page i and dropdown cell i.
     * The first entry is always the recommend tab with model (-1, ""), and the rest carry (1,
     * catID).
     */
    public List<Pair<String, CouponListModel>> categories = new ArrayList<>();
    /**
     * This one list object is handed to the recommend fragment, and both loaders clear and refill
     * it in place rather than replacing it.
     */
    public List<SelectBannerModel> banners = new ArrayList<>();
    /**
     * Makes the cache read and both requests run only the first time onActivityCreated runs for
     * this instance.
     */
    private boolean initialized = false;
    /**
     * Non-null exactly while the popup is built and showing; both dismiss paths reset it so the
     * next tap builds a fresh one.
     */
    private PopupWindow dropdownWindow = null;
    /**
     * True when a saved category reply was found at start; onError uses it to keep the error
     * layout hidden while cached tabs are shown.
     */
    private boolean hasCache = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resources, analytics and the network check inside callbacks that run after the
        // request returns.
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            // The cached read runs before the request, so its tabs exist by the time
            // handleCategories compares the new reply with the saved JSON.
            hasCache = loadCachedCategories();
            loadCategories();
            loadBanners();
            initialized = true;
        }
    }

    /**
     * Returns false and touches nothing when no category JSON is saved. Otherwise it hides the
     * spinner, rebuilds categories, reloads the saved banners if any, refreshes, and returns true
     * even if the saved reply yields no categories. Banners are read from the cache only on this
     * path. Needs bindViews to have run, which the fragment lifecycle ensures by calling
     * onCreateView first.
     */
    public boolean loadCachedCategories() {
        String json = PrefsUtils.getString(CategroryResponse.class.getSimpleName(), "");
        if (!TextUtils.isEmpty(json)) {
            waitLayout.setVisibility(View.GONE);
            CategroryResponse response = AppGlobals.getGson().fromJson(json, CategroryResponse.class);
            categories.clear();
            if (response.isSuccess()) {
                // For a reply with categories A and B this gives [recommend, A, B], so three tabs.
                categories.add(new Pair<>(activity.getResources().getString(R.string.recommend), new CouponListModel(-1, "")));
                for (int i = 0; i < response.data.size(); i++) {
                    categories.add(new Pair<>(response.data.get(i).catName, new CouponListModel(1, response.data.get(i).catID)));
                }
            }
            json = PrefsUtils.getString(BannerResponse.class.getSimpleName(), "");
            if (!TextUtils.isEmpty(json)) {
                BannerResponse bannerResponse = AppGlobals.getGson().fromJson(json, BannerResponse.class);
                banners.clear();
                banners.addAll(bannerResponse.data);
            }

            refreshContent();
            return true;
        }
        return false;
    }

    public static SelectFragment newInstance() {
        SelectFragment selectFragment = new SelectFragment();
        Bundle bundle = new Bundle();
        selectFragment.setArguments(bundle);
        return selectFragment;
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every onCreateView call, not only when the view is first inflated.
        StatusBarUtil.addStatusBarPlaceholder(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), true, R.color.white);
        // The view is inflated and bound once and then reused; it is removed from its old parent
        // because a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sub_select, container, false);
            bindViews(rootView);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Rebuilds tabs from the current categories; before any data arrives this shows the error
        // layout instead.
        refreshContent();
        return rootView;
    }


    /**
     * Requests the category list; also called as a retry when the error text is tapped.
     */
    public void loadCategories() {
        LogUtils.log("debugTag", "loadDataCat");
        EncryptCommonParams params = new EncryptCommonParams("http://api.service.example/api.php");
        params.setAction("getCouponCat");
        x.http().post(params, new SimpleCallback<CategroryResponse>() {

            @Override
            public void onSuccess(CategroryResponse result) {
                handleCategories(result);
            }

            // Any reply hides the error and wait layouts; a reply that is not a success leaves
            // categories and tabs as they were.
            public void handleCategories(CategroryResponse response) {
                LogUtils.log("debugTag", "CategroryResponse" + new Gson().toJson(response));
                netErrorLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    categories.clear();
                    String json = new Gson().toJson(response);
                    // Only successful replies are cached; loadCachedCategories relies on this.
                    // Tabs made for other categories than the cached ones are removed and made
                    // again.
                    if (fragments != null && !json.equals(PrefsUtils.getString(CategroryResponse.class.getSimpleName(), ""))) {
                        // The pager is detached and the old child fragments removed at once, and
                        // fragments is set to null so setupFragments builds a new set from the new
                        // categories.
                        viewPager.setAdapter(null);
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        for (Fragment fragment : fragments) {
                            transaction.remove(fragment);
                        }
                        transaction.commitNowAllowingStateLoss();
                        fragments = null;
                    }
                    // Saved only after the comparison above; writing first would make the
                    // comparison always find equal text.
                    PrefsUtils.put(CategroryResponse.class.getSimpleName(), json);
                    categories.add(new Pair<>(activity.getResources().getString(R.string.recommend), new CouponListModel(-1, "")));
                    for (int i = 0; i < response.data.size(); i++) {
                        categories.add(new Pair<>(response.data.get(i).catName, new CouponListModel(1, response.data.get(i).catID)));
                    }
                    refreshContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error layout shows only when the device is offline and no cached categories
                // were found; in every other case it stays hidden.
                if (!NetTools.isNetworkAvailable(activity) && !hasCache) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    netErrorLayout.setVisibility(View.GONE);
                }
                super.onError(ex, isOnCallback);

            }
        });


    }

    /**
     * Requests banners; on success it saves them and refills the shared list, but it does not call
     * refreshContent, so the tabs are not rebuilt.
     */
    public void loadBanners() {
        LogUtils.log("debugTag", "getAdBanner");
        EncryptCommonParams params = new EncryptCommonParams("http://api.service.example/api.php");
        params.setAction("getBanner");
        x.http().post(params, new SimpleCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse result) {
                handleBanners(result);
            }

            public void handleBanners(BannerResponse response) {
                LogUtils.log("debugTag", "BannerResponse" + new Gson().toJson(response));
                if (response.isSuccess()) {
                    PrefsUtils.put(BannerResponse.class.getSimpleName(), new Gson().toJson(response));
                    banners.clear();
                    banners.addAll(response.data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.log("debugTag", "Error:BannerResponse" + ex.getStackTrace());
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Needs bound views. It is called from the cached load, from onCreateView and after a
     * successful category reply.
     */
    private void refreshContent() {
        if (categories.size() > 0) {
            netErrorLayout.setVisibility(View.GONE);
            setupFragments();
            setupViewPager();
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View view) {
        searchBar = view.findViewById(R.id.line_search);
        tabStrip = view.findViewById(R.id.select_tabs);
        viewPager = view.findViewById(R.id.select_view_pager);
        searchButton = view.findViewById(R.id.select_search);
        searchButton.setOnClickListener(this);
        netErrorLayout = view.findViewById(R.id.line_neterror);
        netErrorText = view.findViewById(R.id.tv_neterror);
        // A tap here retries only the categories, not the banners.
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        dropdownImage = view.findViewById(R.id.img_dropdown);
        dropdownImage.setOnClickListener(this);
        waitLayout = view.findViewById(R.id.wait_layout);
    }


    /**
     * Every refresh goes back to the first tab and rebinds the tab strip to the pager.
     */
    private void setupViewPager() {
        viewPager.setCurrentItem(0);
        tabStrip.setViewPager(viewPager);
        afterSetupPager();
    }

    private void afterSetupPager() {
    }

    private void setupFragments() {
        LogUtils.log("debugTag", "initContent");
        // Fragments are created on the first call and after a reply with other categories.
        // Later calls reuse the list and only set a new adapter over it. getCount reads fragments
        // while getPageTitle reads categories, so the two lists must be the same size.
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (Pair<String, CouponListModel> item : categories) {
                CouponListFragment fragment = CouponListFragment.newInstance(item.first, item.second, true);
                // Banners go to every tab whose title equals the recommend string, which the
                // recommend entry at index 0 always does.
                if (item.first.equals(activity.getResources().getString(R.string.recommend))) {
                    fragment.setBanners(banners);
                }
                fragments.add(fragment);
            }
        }
        LogUtils.log("debugTag", "initContent111");
        // A new adapter is made on every call over the same child fragment manager.
        // FragmentPagerAdapter reuses fragments it finds there by position tag, which is why
        // handleCategories removes the old ones before building a changed list.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 统计类目点击情况
                if (position < categories.size())
                    MobclickAgent.onEvent(activity, "kind_click", categories.get(position).first);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search button and the dropdown arrow register this listener.
        switch (v.getId()) {
            //搜索
            case R.id.select_search:
                SearchWordActivity.start(activity, true, 0, null, 1, true);
                break;
            //分类下拉
            case R.id.img_dropdown:
                showDropdown();
                break;
        }
    }


    //分类下拉
    private void showDropdown() {
        // Does nothing while a popup is showing. Its height runs from the tab strip's top to the
        // screen bottom: with a screen height of 1920 and the strip at y 300, the popup is 1620 px
        // tall.
        if (dropdownWindow == null) {
            int[] location = new int[2];
            tabStrip.getLocationOnScreen(location);
            int y = location[1];
            int dropdownHeight = getScreenHeight(getActivity()) - y;
            View selectView = LayoutInflater.from(getActivity()).inflate(R.layout.select_dopdown_window, null, false);
            dropdownWindow = new PopupWindow(selectView, WindowManager.LayoutParams.MATCH_PARENT, dropdownHeight);
            GridView gridView = selectView.findViewById(R.id.grid_select_dropdown);
            CategoryDropdownAdapter adapter = new CategoryDropdownAdapter(getActivity(), categories);
            // Highlights the tab the pager is on when the popup opens.
            adapter.setSelectedPosition(viewPager.getCurrentItem());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Grid positions match pager indexes because both come from categories.
                    viewPager.setCurrentItem(position);
                    pagerAdapter.notifyDataSetChanged();
                    dropdownWindow.dismiss();
                    dropdownWindow = null;
                }
            });
            selectView.findViewById(R.id.img_up_arrow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropdownWindow.dismiss();
                    dropdownWindow = null;
                }
            });

            // Outside touches do not close it; it closes only through the up arrow or a grid item,
            // and both clear dropdownWindow.
            dropdownWindow.setOutsideTouchable(false);
            dropdownWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));

            dropdownWindow.showAsDropDown(searchBar);

        }

    }

    /**
     * Returns the height reported by Display.getSize, which can leave out system bars.
     */
    public int getScreenHeight(Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.y;
    }


    /**
     * 刷新当前选中的页面Fragment
     */
    public void refreshCurrentFragment() {
        // Returns until both the tabs and the view exist; the cast holds because setupFragments
        // creates only CouponListFragment pages.
        if (fragments == null || viewPager == null)
            return;
        CouponListFragment fragment = ((CouponListFragment) fragments.get(viewPager.getCurrentItem()));
        fragment.resetPaging();
        fragment.getListView().startRefresh();
    }

    /**
     * Reads the outer fragments and categories lists on each call instead of keeping its own
     * copies.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).first;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // Failures of the base implementation are only logged
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


}
