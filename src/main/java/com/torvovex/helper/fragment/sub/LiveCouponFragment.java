/*
 * Shows a chat-style list of coupon messages kept by CouponDbHelper. On first creation it counts
 * the stored rows, builds the views and shows the newest page. Each pull-to-refresh puts an older
 * page above the rows already shown. Sending saves and appends the user's text, then queries an
 * HTTP service with a GET. A successful reply is saved and appended the same way. The broadcast
 * receiver appends messages without storing them. Every save raises the database count, and
 * loadMessages subtracts that growth to keep its page offsets fixed.
 */
package com.torvovex.helper.fragment.sub;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.DeviceIdProvider;
import com.torvovex.helper.R;
import com.torvovex.helper.activity.ElevenCouponActivity;
import com.torvovex.helper.adapter.LiveCouponAdapter;
import com.torvovex.helper.keyboard.SoftKeyboardListener;
import com.torvovex.helper.keyboard.SoftKeyboardHelper;
import com.torvovex.helper.db.CouponDbHelper;
import com.torvovex.helper.db.LiveCouponInfo;
import com.torvovex.helper.fragment.BaseFragment;
import com.torvovex.helper.network.data.LiveCouponModel;
import com.torvovex.helper.network.http.AiParams;
import com.torvovex.helper.network.http.AiResponse;
import com.torvovex.helper.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class LiveCouponFragment extends BaseFragment implements View.OnClickListener, SoftKeyboardListener, PullToRefreshListView.RefreshListener {
    /**
     * This is both the number of rows read per page and the divisor used for pageCount.
     */
    private static final int PAGE_SIZE = 10;
    private static final int START_PAGE = 0;

    /**
     * These are the broadcast action and the extra key that MessageReceiver expects.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "com.torvovex.helper.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_LIVE_COUPON = "key_live_coupon";

    private Activity activity;

    private View rootView;
    private View rootLayout;
    private PullToRefreshListView listView;
    private EditText inputEdit;
    private Button sendButton;

    private LiveCouponAdapter adapter;
    private boolean refreshing = false;

    /**
     * pageIndex is the next page to read and starts at 0. storedCount is the row count taken once
     * at setup and is the base for the offset correction.
     */
    private int pageIndex = START_PAGE;
    private int pageCount = 0;
    private long storedCount = 0;
    private List<LiveCouponModel> messages = new ArrayList<>();

    private SoftKeyboardHelper keyboardHelper;
    /**
     * rootView is kept across view re-creation, so this flag stops the views from being bound
     * again and the first page from being loaded again.
     */
    private boolean initialized = false;

    /**
     * Only a reply whose state is true is used. Failed requests add nothing to the list.
     */
    private Callback.CommonCallback<AiResponse> aiCallback = new SimpleCallback<AiResponse>() {
        @Override
        public void onSuccess(AiResponse result) {
            handleAiResponse(result);
        }

        public void handleAiResponse(AiResponse result){
            if (result != null && result.isState()) {
                String message = result.getMsg();
                LiveCouponModel model = new LiveCouponModel();
                model.setContent(message);
                // A direct value of 0 marks a reply, and a user's own message uses 1. Each is
                // stored and appended through saveMessage.
                model.setDirect(0);
                model.setCreateTime(System.currentTimeMillis());
                model.setMsgtype(2);
                saveMessage(model);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }
    };

    public static LiveCouponFragment newInstance() {
        LiveCouponFragment fragment = new LiveCouponFragment();
        // An empty arguments bundle is attached. The fragment reads no arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is kept here and used later for the adapter, toasts, the keyboard
        // service and the device id.
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            keyboardHelper = new SoftKeyboardHelper();
            storedCount = CouponDbHelper.getInstance().count();
            // The cast is applied before the division. For example, 25 rows give 25 / 10 + 1 = 3
            // pages, and 20 rows also give 3, so the last of these loads can come back empty.
            pageCount = (int) storedCount / PAGE_SIZE + 1;
            initViews();
            loadMessages();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached. If a previous container still holds it, it is detached
        // first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_live_coupon, container, false);
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        rootLayout = rootView.findViewById(R.id.live_coupon_root_lay);
        listView = rootView.findViewById(R.id.live_coupon_refresh_lv);
        // Only the pull gesture at the top is used, which loads older pages. onLoadMore stays
        // empty.
        listView.setFooterEnabled(false);
        listView.setPullEnabled(true);

        listView.setRefreshListener(this);

        inputEdit = rootView.findViewById(R.id.live_coupon_edit);
        sendButton = rootView.findViewById(R.id.live_coupon_send);

        sendButton.setOnClickListener(this);
        // The touch listener returns false, so the list still scrolls while the keyboard is being
        // hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(listView.getWindowToken());
                return false;
            }
        });
        rootView.findViewById(R.id.live_coupon_see_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ElevenCouponActivity.class));
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        loadMessages();
    }

    @Override
    public void onLoadMore() {

    }

    // Loads the next page of stored messages; later pages are older and go above the ones shown
    private void loadMessages() {
        // The offset grows by one page per load and skips the rows stored since the count, which are
        // newer. For example, pageIndex 2 with 3 rows stored since reads rows 23 to 32.
        List<LiveCouponInfo> infos = CouponDbHelper.getInstance().findPage(pageIndex * PAGE_SIZE
                + (int) (CouponDbHelper.getInstance().count() - storedCount), PAGE_SIZE);
        // An empty page means there is nothing older to read, so pulling is turned off.
        if (infos == null || infos.size() == 0) {
            listView.setPullEnabled(false);
            return;
        }
        List<LiveCouponModel> loadMessages = new ArrayList<>(infos.size());
        for (LiveCouponInfo info : infos) {
            loadMessages.add(CouponDbHelper.toModel(info));
        }
        // The page is shown in the reverse of findPage's order.
        reverseMessages(loadMessages);
        // On the first load the page becomes the backing list itself, pageIndex moves to 1 and the
        // view jumps to the newest row.
        if (adapter == null) {
            messages = loadMessages;
            adapter = new LiveCouponAdapter(activity, messages);
            listView.setAdapter(adapter);
            pageIndex = START_PAGE + 1;
            scrollToBottom();
        } else {
            // The shown rows are copied first because messages is cleared in place. The same list
            // object stays shared with the adapter.
            List<LiveCouponModel> shownMessages = new ArrayList<>();
            for (LiveCouponModel model : messages) {
                shownMessages.add(model);
            }
            messages.clear();
            messages.addAll(loadMessages);
            messages.addAll(shownMessages);
            adapter.setData(messages);
            adapter.notifyDataSetChanged();
            // Selecting the index equal to the loaded count lands on the first row that was shown
            // before the load. For example, 10 new rows put it at index 10, so the view does not
            // jump to the top.
            listView.setSelection(loadMessages.size());
            if (refreshing) {
                listView.onRefreshComplete();
                refreshing = false;
            }
            pageIndex += 1;
        }
        // Pulling stops once every page counted at setup has been read. Any rows added later come
        // from the offset correction, not from extra pages.
        if (pageIndex >= pageCount) {
            listView.setPullEnabled(false);
        }
    }

    private void reverseMessages(List<LiveCouponModel> loadMessages) {
        int count = loadMessages.size();
        if (count > 0) {
            // Reversal happens in place, so the caller's list is the one that changes.
            Collections.reverse(loadMessages);
        }
    }

    private void scrollToBottom() {
        listView.requestLayout();
        // The selection is posted instead of set directly, so it runs on a later pass of the main
        // thread, when getCount includes the rows just added.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Surrounding whitespace is trimmed, so input made only of spaces counts as empty and
        // shows a toast instead of sending.
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity.getApplicationContext(), "请输入您的想法", Toast.LENGTH_SHORT).show();
        } else {
            inputEdit.setText("");
            LiveCouponModel model = new LiveCouponModel();
            model.setContent(content);
            model.setDirect(1);
            model.setCreateTime(System.currentTimeMillis());
            model.setMsgtype(0);
            // The message is stored and shown before the request goes out. The reply arrives
            // asynchronously through aiCallback.
            saveMessage(model);
            sendToAi(content);
        }
    }

    private void saveMessage(LiveCouponModel model) {
        LiveCouponInfo info = CouponDbHelper.toInfo(model);
        // Each save adds one row, so the next loadMessages offset shifts by one and the older page
        // it reads stays the same.
        CouponDbHelper.getInstance().save(info);
        appendMessage(model);
    }

    private void sendToAi(String content) {
        AiParams params = new AiParams("http://ai.service.example/api.php/ai/msg");
        // The request carries this device's id and the typed text as its code parameter.
        params.setUuid(DeviceIdProvider.getInstance(activity).getDeviceId());
        params.setCode(content);
        x.http().get(params, aiCallback);
    }

    private void appendMessage(LiveCouponModel model) {
        // If no page loaded (an empty database), the adapter is first created here around the
        // shared messages list.
        if (adapter == null) {
            adapter = new LiveCouponAdapter(activity, messages);
            listView.setAdapter(adapter);
        }
        messages.add(model);
        adapter.setData(messages);
        adapter.notifyDataSetChanged();
        // Every appended message scrolls the list to the newest row.
        scrollToBottom();
    }

    @Override
    public void onResume() {
        // The keyboard listener is attached in onResume and detached in onPause, so the list follows the
        // keyboard only between those calls.
        keyboardHelper.attach(activity, this);
        // keyboardHelper is created in onActivityCreated, which runs before onResume.
        super.onResume();
    }

    @Override
    public void onPause() {
        keyboardHelper.detach();
        super.onPause();
    }

    @Override
    public void onKeyboardShown() {
        // When the keyboard appears, the list scrolls so that the newest message stays visible
        // above it.
        scrollToBottom();
    }

    @Override
    public void onKeyboardHidden() {

    }

    protected void hideKeyboard(IBinder token) {
        // A null token, for a list not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Broadcast messages are only appended and never saved. The count and page offsets stay as
     * they were, and the messages are absent after the next setup.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    LiveCouponModel model = (LiveCouponModel) intent.getSerializableExtra(EXTRA_LIVE_COUPON);
                    appendMessage(model);
            }
            }catch (Exception e){}

        }
    }
}
