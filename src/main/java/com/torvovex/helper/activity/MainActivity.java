/*
 * Hosts three tab pages in a ViewPager and keeps the pager in step with a RadioGroup of tabs, in
 * both directions. Swiping fires onPageSelected, which checks the radio child at the same
 * position. Checking a tab fires onCheckedChanged, which moves the pager to that child's index
 * without animation. The mapping works only while the radio children appear in the same order as
 * the fragments list.
 */
package com.torvovex.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.torvovex.helper.R;
import com.torvovex.helper.boutique.price.FunctionFragment;
import com.torvovex.helper.boutique.price.PersonFragment;
import com.torvovex.helper.boutique.price.SelectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：功能、精选、我的三个标签页
 */
public class MainActivity extends BaseActivity {
    /**
     * Filled once in onCreate and read directly by the adapter, so its order is the page order:
     * function, select, person.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private RadioGroup tabs;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.main_pager);
        tabs = findViewById(R.id.main_tabs);
        fragments.add(FunctionFragment.newInstance());
        fragments.add(SelectFragment.newInstance());
        fragments.add(PersonFragment.newInstance());
        // With three pages, a limit of 2 keeps every page alive instead of recreating pages on
        // swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Needs a radio child at every page position, since the child is found by the page
                // index.
                tabs.check(tabs.getChildAt(position).getId());
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // Radio children beyond the page count are ignored here rather than moving the
                // pager.
                if (index < fragments.size()) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
    }
}
