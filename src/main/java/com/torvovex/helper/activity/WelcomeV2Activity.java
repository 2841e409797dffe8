/*
 * Shows a three-page full-screen intro, whose last page has a button that opens MainActivity and
 * closes this screen. The pages are views inflated once into a list that PageAdapter adds to and
 * removes from the pager. The package name decides the look: one name gets static backgrounds and
 * a restyled button. Any other name gets animated GIFs, each loaded the first time its page is
 * selected, and the flags keep them from loading again.
 */
package com.torvovex.helper.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WelcomeV2Activity extends BaseActivity implements View.OnClickListener {
    public static final String FLOAT_CLICK_KEY = "isFloatClick";
    private ViewPager viewPager;
    private List<View> pages;
    private TextView goButton;
    /**
     * Set when a page's GIF is requested and never reset. Page 0 is loaded at start without
     * setting its flag, so the first return to page 0 loads welcome_01.gif once more.
     */
    private boolean firstPageLoaded;
    private boolean secondPageLoaded;
    private boolean thirdPageLoaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = findViewById(R.id.in_viewpager);
        pages = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        final RelativeLayout layout1 = (RelativeLayout) inflater.inflate(R.layout.welcome_item, null);
        final ImageView gifView1 = layout1.findViewById(R.id.welcome_image);
        final ImageView radioImageView1 = layout1.findViewById(R.id.welcome_radio);
        final RelativeLayout layout2 = (RelativeLayout) inflater.inflate(R.layout.welcome_item, null);
        final ImageView gifView2 = layout2.findViewById(R.id.welcome_image);
        final ImageView radioImageView2 = layout2.findViewById(R.id.welcome_radio);
        final RelativeLayout layout3 = (RelativeLayout) inflater.inflate(R.layout.welcome_03_item_v2, null);
        final ImageView gifView3 = layout3.findViewById(R.id.welcome_image);
        final ImageView radioImageView3 = layout3.findViewById(R.id.welcome_radio);
        // Only the third layout has the go button, which onClick checks by id.
        goButton = layout3.findViewById(R.id.go);
        goButton.setOnClickListener(this);
        //设置要滑动的控件
        pages.add(layout1);
        pages.add(layout2);
        pages.add(layout3);
        viewPager.setAdapter(new PageAdapter(pages));

        // Under the package "com.torvovex.helper" the pages get static backgrounds. Any other
        // package name gets GIF pages, loaded one at a time by the listener below.
        if("com.torvovex.helper".equals(getPackageName())){
            layout1.setBackgroundResource(R.drawable.welcome01);
            layout2.setBackgroundResource(R.drawable.welcome02);
            layout3.setBackgroundResource(R.drawable.welcome03);
            goButton.setText("立即体验");
            goButton.setBackgroundResource(R.drawable.btn_exp_selector);
        }else {
            // The first page is loaded directly because the pager does not report a selection for
            // its initial page.
            ImageLoader.loadGif(this, "file:///android_asset/welcome_01.gif", gifView1);
            radioImageView1.setBackgroundResource(R.drawable.welcome_01_radio);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions 0 to 2 match the order in which the layouts were added to the
                    // list.
                    if(position == 0){
                        if(!firstPageLoaded){
                            firstPageLoaded = true;
                            ImageLoader.loadGif(WelcomeV2Activity.this, "file:///android_asset/welcome_01.gif", gifView1);
                            radioImageView1.setBackgroundResource(R.drawable.welcome_01_radio);
                        }
                    }else if(position == 1){
                        if(!secondPageLoaded){
                            secondPageLoaded = true;
                            ImageLoader.loadGif(WelcomeV2Activity.this, "file:///android_asset/welcome_02.gif", gifView2);
                            radioImageView2.setBackgroundResource(R.drawable.welcome_02_radio);
                        }
                    }else if(position == 2) {
                        if(!thirdPageLoaded){
                            thirdPageLoaded = true;
                            ImageLoader.loadGif(WelcomeV2Activity.this, "file:///android_asset/welcome_03.gif", gifView3);
                            radioImageView3.setBackgroundResource(R.drawable.welcome_03_radio);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * ViewPager的适配器
     */
    public class PageAdapter extends PagerAdapter {
        private List<View> pageViews;

        public PageAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same pre-built view each time. A view can have only one parent, so
            // destroyItem must remove it before it can be added again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.go){
            // Finishing after the start keeps this screen out of the back stack, so back from
            // MainActivity does not return here.
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
