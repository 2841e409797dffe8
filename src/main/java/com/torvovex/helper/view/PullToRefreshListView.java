/*
 * Extends ListView with a pull-down header and a load-more footer. Pulling the header open and
 * letting go past a threshold calls the listener's onRefresh after a short delay. The footer asks
 * for more items when the last row scrolls into view. onTouchEvent moves the header through the
 * states done, drag, release and refreshing by changing its top padding, and updateHeaderState
 * redraws the text, arrow and progress bar for each state, while HeaderScroller animates that
 * padding on the shared Handler. The view sets itself as the base scroll, click and long-click
 * listener and forwards each event to the caller's listener. Callers end each cycle with
 * onRefreshComplete or onLoadMoreComplete.
 */
package com.torvovex.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.LogUtils;
import com.torvovex.helper.utils.NetTools;

public class PullToRefreshListView extends ListView
	implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static String TAG = "PullToRefreshListView";

	/**
	 * DONE means the header is hidden and DRAG means it is pulled but below the threshold. RELEASE
	 * means letting go now starts a refresh, and REFRESHING keeps the header open until
	 * onRefreshComplete.
	 */
	private final static int STATE_DRAG = 0;
	private final static int STATE_RELEASE = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int STATE_DONE = 3;

	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Measured height of the header layout. A top padding of -headerHeight hides the header and 0
	 * shows it fully, and the same value collapses the footer through its bottom padding.
	 */
	private int headerHeight;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private int state = STATE_DONE;
	/**
	 * Set on the first move while row 0 is at the top, and cleared on up, cancel and resetHeader;
	 * header dragging only happens while it is true.
	 */
	private boolean pulling = false;

	/**
	 * Y of the previous touch event, used to get the distance moved since the last move event.
	 */
	private int lastY = 0;
	/**
	 * Cached from onScroll; 0 means the header row is the first visible row.
	 */
	private int firstVisibleItem = 0;

	private LinearLayout headerView = null;
	private TextView headerText = null;
	private TextView loadingText = null;
	private ImageView arrowImage = null;
	private ProgressBar progressBar = null;
	/**
	 * True when the arrow was turned up and must animate back down on the next DRAG redraw.
	 */
	private boolean flipped = false;

	private LinearLayout footerView = null;
	/**
	 * Keeps onLoadMore from firing again on every scroll event; cleared by onLoadMoreComplete or
	 * showFooterError.
	 */
	private boolean loadingMore = false;
	/**
	 * While true the footer shows an error and scrolling to the end does not request more items.
	 */
	private boolean footerFailed = false;

	private HeaderScroller scroller = null;
	private final Handler handler = new Handler();

	private RefreshListener refreshListener = null;
	private boolean pullEnabled = true;
	private boolean footerEnabled = true;
	private boolean alwaysLoadMore = false; // 如果为true,则不管是否处于刷新状态,都可以加载更多
	private OnScrollListener userScrollListener = null;
	private OnItemClickListener userItemClickListener = null;
	private OnItemLongClickListener userItemLongClickListener = null;
	private boolean touchIntercepting = false;

	private boolean showRefreshTime = false; // 是否显示刷新时间
	private TextView refreshTimeText = null;
	private String lastRefreshTime = "";
	private RefreshTimeProvider refreshTimeProvider = null;
    TextView footerText;
	/**
	 * Text shown in the header while refreshing; when empty, the default waiting string is used
	 * instead.
	 */
	private String loadingString = "";

	private TextView emptyView;
	private boolean simpleHeader = false;  //是否是精简的头部，设置后将只显示一个圈圈
	/**
	 * Tells the next one-argument addFooterView not to rebuild the loading footer; that call
	 * resets it to false.
	 */
	boolean noDataFooter = false;

	public PullToRefreshListView(Context context) {
		super(context);

		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attributes are read by index, so indexes 0 and 1 depend on the order of entries in
		// the PullToRefreshListView styleable.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefreshListView);

		showRefreshTime = ta.getBoolean(0, showRefreshTime);
		simpleHeader = ta.getBoolean(1, simpleHeader);
		ta.recycle();

		init();
	}

    private String getStringById(int id){
        return getContext().getResources().getString(id);
    }

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}
	public interface RefreshTimeProvider {
		String getRefreshTime();
	}

	/**
	 * Hides the header at once without animation and sets the state to done. It also re-expands
	 * the footer that scheduleOnRefresh collapsed, unless alwaysLoadMore is set.
	 */
	public void onRefreshComplete() {
		// A header still snapping back after a drag would be moved out of its done place again.
		if (scroller != null) {
			scroller.stop();
		}
		resetHeader();

		if (!alwaysLoadMore && footerEnabled) {
			footerView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Clears only the flag; the next time the last row is visible, onScroll requests more items
	 * again.
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	public void showFooterError(Context context) {
		footerFailed = true;
		loadingMore = false;

		TextView footerText = footerView.findViewById(R.id.pull_to_refresh_text); // 刷新文本
		ImageView footerImage = footerView.findViewById(R.id.pull_to_refresh_image); // 上下箭头
		ProgressBar footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress); // 进度条
		// The message depends on whether the network is reachable at the moment of the failure.
		if(NetTools.isNetworkAvailable(context)){
			footerText.setText(getStringById(R.string.loaded_failed_please_retry2));
		}else{
			footerText.setText("网络异常，请检查网络后重试");
		}
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);

		// Clicking the failed footer shows the progress bar and requests more items again, unless
		// a load is already running.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFooterLoading();

				if (refreshListener != null && !loadingMore) {
					loadingMore = true;
					refreshListener.onLoadMore();
				}
			}
		});
	}

	/**
	 * Clearing footerFailed lets onScroll trigger loads again.
	 */
	private void showFooterLoading() {
		footerFailed = false;
		footerView.setBackgroundResource(R.color.type_detail_search_bg);
		ImageView footerImage = footerView.findViewById(R.id.pull_to_refresh_image);
		ProgressBar footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress);

        LogUtils.logWithTag("whOOO", "setFooterLoadingloadingStr:" + loadingString);
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullEnabled(boolean pullEnabled) {
		this.pullEnabled = pullEnabled;
		// Also hides the header immediately, so a header left open does not stay visible once
		// pulling is off.
		resetHeader();
	}

	public void setFooterEnabled(boolean footerEnabled) {
		this.footerEnabled = footerEnabled;

		if (!footerEnabled) {
			// A negative bottom padding equal to the header height pulls the footer out of sight
			// without removing it from the list.
			footerView.setPadding(0, 0, 0, -headerHeight);
		} else {
			footerView.setPadding(0, 0, 0, 0);
		}
	}

	public void setAlwaysLoadMore(boolean alwaysLoadMore) {
		this.alwaysLoadMore = alwaysLoadMore;
	}
	
	public void setRefreshingTime(RefreshTimeProvider refreshTimeProvider) {
		this.refreshTimeProvider = refreshTimeProvider;
	}
	
	/**
	 * Skipped while a load-more is running, unless alwaysLoadMore is set. Otherwise the list jumps
	 * to the top, the header animates fully open, and onRefresh runs 300 ms later.
	 */
	public void startRefresh() {
		if (alwaysLoadMore || !loadingMore) {
			setSelection(0);
			smoothScrollHeader(0);
			state = STATE_REFRESHING;
			updateHeaderState();
			scheduleOnRefresh();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener userScrollListener) {
		// The base listener stays this view, set in init. The caller's listener receives each
		// event before this view handles it.
		this.userScrollListener = userScrollListener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener userListener) {
		// This view stays the base listener so that it can shift positions past the header before
		// calling the caller's listener.
		super.setOnItemClickListener(this);
		userItemClickListener = userListener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener userListener) {
		super.setOnItemLongClickListener(this);
		userItemLongClickListener = userListener;
	}

	@Override
	public void addFooterView(View v) {
		// The built-in loading footer is taken out and added again below the caller's view, so it
		// stays the last row.
		super.removeFooterView(footerView);
		// ListView's one-argument form calls the three-argument one, which this class overrides.
		super.addFooterView(v, null, true);
		if(!noDataFooter){
            initFooterView(getContext());
		}
		noDataFooter = false;
	}

	public void setFooterViewIsNoDateView(boolean noDataFooter){
		this.noDataFooter = noDataFooter;
	}
	/**
	 * Builds a new message view on each call, with 16 px vertical padding. The flag makes
	 * addFooterView leave out the loading footer, so the list ends with the message.
	 */
	public void showNoMoreData(){
		emptyView = new TextView(this.getContext());
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(0,16,0,16);
		emptyView.setTextColor(Color.parseColor("#a5a5a5"));
		emptyView.setText("没有更多数据啦");
		noDataFooter = true;
		this.addFooterView(emptyView);
	}
	public void hideNoMoreData(){
		// The loading footer that showNoMoreData took away comes back with the view's removal.
		if(emptyView!=null && this.removeFooterView(emptyView)){
			initFooterView(getContext());
		}
	}

	/**
	 * Like the one-argument form, but always rebuilds the loading footer below the added view.
	 */
	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.removeFooterView(footerView);
		super.addFooterView(v, data, isSelectable);
		initFooterView(getContext());
	}

	private void init() {
		// Goes through super so that the overriding setOnScrollListener does not store this view
		// as the caller's listener.
		super.setOnScrollListener(this);
		initHeaderView(getContext());
		initFooterView(getContext());
	}

	private void initHeaderView(Context context) {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.refresh_list_loading_view, null);

		headerText = headerView.findViewById(R.id.pull_to_refresh_text); // 刷新文本
        loadingText = headerView.findViewById(R.id.pull_to_refresh_loading); //正在加载文本
		arrowImage = headerView.findViewById(R.id.pull_to_refresh_image); // 上下箭头
		progressBar = headerView.findViewById(R.id.pull_to_refresh_progress); // 进度条
		refreshTimeText = headerView.findViewById(R.id.pull_to_refresh_time); // 刷新时间

		if (showRefreshTime) {
			refreshTimeText.setVisibility(View.VISIBLE);
		}
		if(!simpleHeader){
			headerText.setText(getStringById(R.string.ptrl_drag_to_refresh));
			arrowImage.setImageResource(R.drawable.pull_to_refresh_down_arrow);		
		}else{
			headerText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
		}		

		// Added as the first, non-selectable row, which is why click positions are shifted by one.
		addHeaderView(headerView, null, false);
		// The header has not been laid out yet, so it is measured by hand to get a real height
		// before it is hidden.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);

		// The up flip turns the arrow from 0 to -180 degrees in 250 ms, and the down flip turns it
		// back in 200 ms. fillAfter keeps the final angle.
		flipUpAnimation = new RotateAnimation(
				0, -180, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(
				-180, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		
		setHeaderDividersEnabled(true);
	}

	/**
	 * Inflates a new footer on every call and appends it as a non-selectable row. footerView and
	 * footerText then refer to this newest footer.
	 */
	private void initFooterView(Context context) {
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.refresh_list_loading_view, null);
		footerText = footerView.findViewById(R.id.pull_to_refresh_text);
		ImageView footerImage = footerView.findViewById(R.id.pull_to_refresh_image);
        TextView tv = footerView.findViewById(R.id.pull_to_refresh_loading);
		tv.setVisibility(View.GONE);
		ProgressBar footerProgress = footerView.findViewById(R.id.pull_to_refresh_progress);

        LogUtils.logWithTag("whOOO", "initFooterViewloadingStr:" + loadingString);
		footerText.setText(getStringById(R.string.ptrl_refreshing_please_wait));
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);

		// Goes through super because this class's three-argument override calls initFooterView,
		// which would loop without end.
		super.addFooterView(footerView, null, false);
		// A footer built while the footer is disabled stays collapsed, as setFooterEnabled left it.
		if (!footerEnabled) {
			footerView.setPadding(0, 0, 0, -headerHeight);
		}
		
		setFooterDividersEnabled(true);
	}

	/**
	 * Freshly inflated views with a null parent have no layout params, so fill-width and
	 * wrap-height params are used. The height is exact only when the params give a positive
	 * height; otherwise it is unbounded, so the view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(
					lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(
					0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Changes only the padding and flags; callers call updateHeaderState when the header's views
	 * must change too.
	 */
	private void resetHeader() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		state = STATE_DONE;
		pulling = false;
	}

	/**
	 * Runs on every header redraw. Without a provider, the time text keeps whatever it last
	 * showed.
	 */
	private void updateRefreshTime(){
		if(refreshTimeProvider != null){
			lastRefreshTime = refreshTimeProvider.getRefreshTime();

			refreshTimeText.setText(getStringById(R.string.last_refresh_time) + lastRefreshTime);
		}
	}
	/**
	 * In simple mode, every state shows only the progress bar.
	 */
	private void updateHeaderState() {
		updateRefreshTime();

		switch (state) {
		case STATE_DRAG:
			if(!simpleHeader){
				headerText.setVisibility(View.VISIBLE);
				headerText.setText(getStringById(R.string.ptrl_drag_to_refresh));
				
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);

				arrowImage.clearAnimation();
				// The down flip plays only when the arrow was previously turned up.
				if (flipped) {
					flipped = false;
					arrowImage.startAnimation(flipDownAnimation);
				}
			}else{
				progressBar.setVisibility(View.VISIBLE);
			}
			break;
		case STATE_RELEASE:
			if(!simpleHeader){
				headerText.setVisibility(View.VISIBLE);
				headerText.setText(getStringById(R.string.ptrl_release_to_finish));
				
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);

				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipUpAnimation);
			}else{
				progressBar.setVisibility(View.VISIBLE);
			}			
			break;
		case STATE_REFRESHING:
			if(!simpleHeader){
                LogUtils.log("isHeaderForLoadMore");
                if(TextUtils.isEmpty(loadingString)){
                    loadingText.setVisibility(View.GONE);
                    headerText.setVisibility(View.VISIBLE);
                    headerText.setText(getStringById(R.string.ptrl_refreshing_please_wait2));
                }else{
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(loadingString);
                    headerText.setVisibility(View.GONE);
                }
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}else{
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.GONE);
			}
			break;
		case STATE_DONE:
			if(!simpleHeader){
				headerText.setVisibility(View.VISIBLE);
				headerText.setText(getStringById(R.string.ptrl_drag_to_refresh));
				
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);

				arrowImage.clearAnimation();
			}else{
				loadingText.setVisibility(View.GONE);				
				progressBar.setVisibility(View.VISIBLE);
			}			
			break;
		default:
			break;
		}
	}

	/**
	 * The footer is collapsed during a refresh unless alwaysLoadMore is set. The listener runs 300
	 * ms later, after the 190 ms header animation has had time to end.
	 */
	private void scheduleOnRefresh() {
		if (!alwaysLoadMore) {
			footerView.setPadding(0, 0, 0, -headerHeight);
		}

		handler.postDelayed(new RefreshDelayTask(), 300);
	}

	/**
	 * Stops a running scroller first so that two animations never write the padding at once. No
	 * scroller starts when the header is already at the target.
	 */
	private final void smoothScrollHeader(int pos) {
		if (scroller != null) {
			scroller.stop();
		}

		int paddingTop = headerView.getPaddingTop();
		if (headerView.getPaddingTop() != pos) {
			scroller = new HeaderScroller(handler, paddingTop, pos);
			handler.post(scroller);
		}
	}

	/**
	 * The caller's listener is notified first. Example with 20 rows counting the header and
	 * footer: a load starts when position 19 is visible. After a failure, the footer switches back
	 * to loading only once the last visible position drops to 17 or lower.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		this.firstVisibleItem = firstVisibleItem;

		if (footerEnabled) {
			if (alwaysLoadMore || state != STATE_REFRESHING) {
				if (footerFailed) {
					if (view.getLastVisiblePosition() < totalItemCount - 2) {
						showFooterLoading();
					}
				} else {
					if (view.getLastVisiblePosition() == totalItemCount - 1 &&
							refreshListener != null && !loadingMore) {
						loadingMore = true;
						refreshListener.onLoadMore();
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Records the touch position on down and on each move; the result comes from the base
	 * ListView.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		
		float dx;
		float dy;
    	float x = ev.getX();
    	float y = ev.getY();
    	int action = ev.getAction();

    	if (action == MotionEvent.ACTION_MOVE && touchIntercepting) {
    		return ret;
    	}
    	
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	lastTouchX = x;
        	lastTouchY = y;
        	touchIntercepting = false;
        	break;
        case MotionEvent.ACTION_MOVE:
        	if (!touchIntercepting) {
            	dx = (int) Math.abs(lastTouchX - x);
            	dy = (int) Math.abs(lastTouchY - y);
            	lastTouchX = x;
            	lastTouchY = y;
        	}
        	break;
        }
        
        ret = super.onInterceptTouchEvent(ev);
        
		return ret;
	}

	/**
	 * Pull handling is skipped when pulling is disabled, or during a load-more unless
	 * alwaysLoadMore is set. Every path still passes the event to ListView so normal scrolling
	 * works.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullEnabled) {
			return super.onTouchEvent(ev);
		}

		if (!alwaysLoadMore && loadingMore) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) ev.getY(); 
			break;				

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			pulling = false;

			// A pull below the threshold animates closed, a pull past it starts a refresh, and
			// during a refresh the header animates back to fully open.
			if (state == STATE_DRAG) {
				smoothScrollHeader(-headerHeight);
				state = STATE_DONE;
			} else if (state == STATE_RELEASE) {
				smoothScrollHeader(0);
				state = STATE_REFRESHING;
				updateHeaderState();
				scheduleOnRefresh();	
			} else if (state == STATE_REFRESHING) {
				smoothScrollHeader(0);
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Positive when the finger moves up and negative when it moves down.
			int dy = lastY - (int) ev.getY();
			lastY = (int) ev.getY();				

			if (firstVisibleItem == 0 && !pulling) {
				pulling = true;
			}

			// HeaderState deals with Drag to Refresh and Release to Refresh
			if (pulling) {
				if (state == STATE_DONE && dy < 0 && firstVisibleItem == 0) {
					state = STATE_DRAG;
					flipped = false;
					updateHeaderState();
				}
				if (state == STATE_DRAG || state == STATE_RELEASE) {
					if (firstVisibleItem != 0) {
						resetHeader();
						updateHeaderState();
					} else if (headerView.getPaddingTop() + headerHeight < 0) {
						resetHeader();
						updateHeaderState();						
					} else {						
						// Moving up with the header open keeps the list on row 0, so the header
						// shrinks instead of the list scrolling.
						if (dy > 0) {
							setSelection(0);
						}
						// The threshold is 10 px of top padding. With a header 80 px tall, RELEASE
						// starts once more than 90 px of header is showing.
						if (state == STATE_DRAG && headerView.getPaddingTop() > 10) {
							state = STATE_RELEASE;
							updateHeaderState();
						} else if (state == STATE_RELEASE && headerView.getPaddingTop() < 10) {
							state = STATE_DRAG;
							flipped = true;
							updateHeaderState();
						} else {
							// The header moves by half the finger's distance: 40 px down gives dy
							// -40 and raises the padding by 20. Integer division means a 1 px move
							// changes nothing.
							int paddingTop = headerView.getPaddingTop() - dy / 2;
							headerView.setPadding(0, paddingTop, 0, 0);
						}
					}
				}

				// HeaderState deals with Refreshing
				if (state == STATE_REFRESHING) {
					// Once the header row has scrolled off, its padding is reset to fully open so
					// it is whole when scrolled back.
					if (firstVisibleItem != 0) {						
						headerView.setPadding(0, 0, 0, 0);
					} else {
						int paddingTop = headerView.getPaddingTop() - dy / 2;				
						headerView.setPadding(0, paddingTop, 0, 0);
					}
				}
			}
			
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

    /**
     * Takes effect at the next redraw in the refreshing state.
     */
    public void setLoading(String str){
        loadingString = str;
    }
	public void setFootLoading(String str){
		// Applies to the current footer only. A footer rebuilt by addFooterView or hideNoMoreData
		// shows the default text again.
		footerText.setText(str);
	}

	// Positions are shifted by one to skip the header view
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (userItemClickListener != null) {
			userItemClickListener.onItemClick(parent, view, position - 1, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns false, so the long press is not consumed, when no caller listener is set.
		return userItemLongClickListener != null ? userItemLongClickListener.onItemLongClick(parent, view, position - 1, id) : false;
	}

	/**
	 * Posted by scheduleOnRefresh. The listener is read when the task runs, so the listener
	 * current at that moment is used.
	 */
	final class RefreshDelayTask implements Runnable {

		@Override
		public void run() {
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
		
	}
	
	/**
	 * Animates the header's top padding from fromPos to toPos over 190 ms, reposting itself every
	 * 16 ms; the first run only records the start time. Example from -80 to 0 at 95 ms: the
	 * fraction is 0.5, the interpolation gives 0.5, the offset is round(0.5 * -80) = -40, and the
	 * padding becomes -80 + 40 = -40.
	 */
	final class HeaderScroller implements Runnable {
		static final int DURATION_MS = 190;
		static final int FRAME_DELAY_MS = 16;

		private final Handler handler;

		private final int toPos;
		private final int fromPos;
		/**
		 * -1 marks a scroller whose first frame has not run yet.
		 */
		private long startTime = -1;
		private int currentPos = -1;

		private boolean running = true;
		private final Interpolator interpolator;

		public HeaderScroller(Handler handler, int fromPos, int toPos) {
			this.handler = handler;
			this.fromPos = fromPos;
			this.toPos = toPos;

			interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run() {
			long curTime;
			if (startTime == -1) {
				curTime = System.currentTimeMillis();
				startTime = curTime;
			} else {
				curTime = System.currentTimeMillis();
				// Elapsed time as thousandths of the duration, clamped to 0..1000 so frames after
				// the end stay at the target.
				curTime = Math.max(Math.min((curTime - startTime) * 1000 / DURATION_MS, 1000), 0);

				float curTimeSec = curTime / 1000.0f;
				int deltaY = fromPos - toPos;
				int offset = Math.round(interpolator.getInterpolation(curTimeSec) * deltaY);
				currentPos = fromPos - offset;
				headerView.setPadding(0, currentPos, 0, 0);
			}

			// Reposts until the padding reaches toPos or stop has been called.
			if (running && toPos != currentPos) {
				handler.postDelayed(this, FRAME_DELAY_MS);
			}
		}

		/**
		 * Removes pending frames, and the flag keeps a frame that is already running from posting
		 * another.
		 */
		public void stop() {
			running = false;
			handler.removeCallbacks(this);
		}
	}
}
