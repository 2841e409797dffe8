/*
 * Runs a tools panel with three entries: a flash-sale screen, a money-help entry and an
 * invoice-details popup. All clicks go through one onClick keyed on view id, and each click logs
 * an analytics event labelled with the tapped view's displayed text. The money-help entry is
 * hidden when the app-wide TorvoVexApp.showRedPack flag is false at inflation time. The invoice
 * popup keeps a company name and a tax number in preferences. It switches between locked and
 * editing modes through the save button's label, and it can copy both values to the clipboard on
 * separate lines. The root view is inflated once and reused each time it is requested.
 */
package com.torvovex.helper.couponinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.ClipboardUtil;
import com.common.cliplib.util.DeviceIdProvider;
import com.umeng.analytics.MobclickAgent;
import com.torvovex.helper.R;
import com.torvovex.helper.TorvoVexApp;
import com.torvovex.helper.activity.PanicBuyingActivity;
import com.torvovex.helper.fragment.BaseFragment;
import com.torvovex.helper.network.http.EncryptCommonParams;
import com.torvovex.helper.network.http.RedPackStateResponse;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.utils.PrefsUtils;

import org.xutils.x;

public class ShortcutToolsFragment extends BaseFragment implements View.OnClickListener {


    private Activity activity;
    private View rootView;
    private TextView seckillView;
    private TextView moneyHelpView;
    private TextView invoiceView;
    private boolean initialized = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * 查询是否显示红包助手入口
     */
    private void requestRedPackState(Context context) {
        EncryptCommonParams params = new EncryptCommonParams("http://api.coupons.example/api.php");
        params.setAction("showRedHelper");
        params.setUid(DeviceIdProvider.getInstance(context).getDeviceId());

        x.http().post(params, new SimpleCallback<RedPackStateResponse>() {
            @Override
            public void onSuccess(RedPackStateResponse response) {
                handleRedPackResponse(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                TorvoVexApp.showRedPack = false;
                PrefsUtils.put("isShowRedPack", Boolean.valueOf(false));
                moneyHelpView.setVisibility(View.GONE);
            }

            public void handleRedPackResponse(RedPackStateResponse response) {
                if (response == null)
                    return;

                boolean showRed;
                if (response.isSuccess()) {
                    showRed = response.isShow();
                    TorvoVexApp.showRedPack = response.isShow();
                    PrefsUtils.put("isShowRedPack", Boolean.valueOf(showRed));
                    if (TorvoVexApp.showRedPack)
                        moneyHelpView.setVisibility(View.VISIBLE);
                } else {
                    TorvoVexApp.showRedPack = false;
                    showRed = false;
                    PrefsUtils.put("isShowRedPack", Boolean.valueOf(showRed));
                    moneyHelpView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static ShortcutToolsFragment newInstance() {

        ShortcutToolsFragment fragment = new ShortcutToolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated once per instance, and a later call returns the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sc_tool, container,
                    false);
            initViews(rootView);
        }
        // A reused view may still be attached to its old container, so it is detached before it is
        // returned to the framework.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        seckillView = view.findViewById(R.id.sc_tool_seckill);
        moneyHelpView = view.findViewById(R.id.sc_tool_money_help);
        invoiceView = view.findViewById(R.id.sc_tool_invoice);

        // The flag is read only here, at first inflation, and this code can only hide the entry; a
        // later change to the flag does not affect a view that has already been built.
        if (!TorvoVexApp.showRedPack) {
            moneyHelpView.setVisibility(View.GONE);
        }

        seckillView.setOnClickListener(this);
        moneyHelpView.setOnClickListener(this);
        invoiceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String umengKey = "";
        switch (view.getId()) {
            case R.id.sc_tool_seckill:
                // The analytics label is the entry's displayed text, so changing the label text
                // also changes the event key.
                umengKey = seckillView.getText().toString();
                PanicBuyingActivity.launch(activity);
                break;
            case R.id.sc_tool_money_help:
                umengKey = moneyHelpView.getText().toString();
                AppUtils.showZhikouling(activity, null);
                break;
            case R.id.sc_tool_invoice:
                umengKey = invoiceView.getText().toString();
                showInvoicePopup();
                break;
        }
        MobclickAgent.onEvent(activity, "tools_click", umengKey);
    }

    /**
     * Builds a new popup each time it is called. The stored values decide which fields are locked,
     * and the button label tracks the mode from then on.
     */
    private void showInvoicePopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View contentView = layoutInflater.inflate(R.layout.view_pop_invoice, null, false);

        final EditText companyEdit = contentView.findViewById(R.id.view_pop_invoice_comp);
        final EditText taxEdit = contentView.findViewById(R.id.view_pop_invoice_tax);

        // Each field is handled on its own. A stored value is filled in and locked, and a missing
        // value leaves the field blank and editable. For example, a saved name with no tax number
        // gives a locked name and an editable tax field.
        String comName = PrefsUtils.get("sc_comp_name","");
        String taxNo = PrefsUtils.get("sc_tax_num","");
        if (TextUtils.isEmpty(taxNo)) {
            setEditable(taxEdit, true);
        }else {
            setEditable(taxEdit, false);
            taxEdit.setText(taxNo);
        }

        if (TextUtils.isEmpty(comName)) {
            setEditable(companyEdit, true);
        }else {
            setEditable(companyEdit, false);
            companyEdit.setText(comName);
        }

        final Button saveButton = contentView.findViewById(R.id.view_pop_invoice_save_btn);
        // The button shows the edit label only when both values are stored; otherwise it keeps its
        // layout text, and the click handler treats any label other than the edit label as save.
        if (!TextUtils.isEmpty(comName) && !TextUtils.isEmpty(taxNo)) {
            saveButton.setText("编辑");
        }
        Button copyButton = contentView.findViewById(R.id.view_pop_invoice_copy_btn);

        // The popup fills the screen over a translucent background. It must be focusable for its
        // EditTexts to take input, and because outside touches are off, only the close and copy
        // buttons dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.percent_black));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label is the only record of the mode: the edit label unlocks both
                // fields, and any other label saves them.
                if ("编辑".equals(saveButton.getText())) {
                    setEditable(companyEdit, true);
                    companyEdit.requestFocus();
                    // Places the cursor after the existing company name so the user can keep
                    // typing where the text ends.
                    companyEdit.setSelection(companyEdit.getText().length());
                    setEditable(taxEdit, true);
                    saveButton.setText("保存");
                }else {
                    String name = companyEdit.getText().toString();
                    String taxNo = taxEdit.getText().toString();
                    // Both fields are required. When a check fails, nothing is stored, a toast
                    // explains why, and both fields stay editable.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(activity.getApplicationContext(),"企业名称不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(taxNo)) {
                        Toast.makeText(activity.getApplicationContext(),"税号不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    PrefsUtils.put("sc_comp_name", companyEdit.getText().toString());
                    PrefsUtils.put("sc_tax_num", taxEdit.getText().toString());

                    // After a successful save, the fields lock again and the label returns to
                    // edit, so the next tap unlocks them.
                    saveButton.setText("编辑");
                    setEditable(taxEdit, false);
                    setEditable(companyEdit, false);
                    Toast.makeText(activity.getApplicationContext(),"已保存发票信息",Toast.LENGTH_SHORT).show();
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy reads the stored preferences, not the fields, so text that has not been
                // saved is not copied.
                String companyName = PrefsUtils.get("sc_comp_name","");
                String taxNum = PrefsUtils.get("sc_tax_num","");
                // Copying is refused only when both values are empty. If only one is stored, the
                // other line is blank; for example, a name alone copies as the name followed by a
                // newline.
                if (TextUtils.isEmpty(companyName) && TextUtils.isEmpty(taxNum)) {
                    Toast.makeText(activity.getApplicationContext(),"发票信息为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                popupWindow.dismiss();
                ClipboardUtil.copyText(activity, companyName+"\n"+taxNum);
                Toast.makeText(activity.getApplicationContext(),"已成功复制到粘贴板",Toast.LENGTH_SHORT).show();

            }
        });

        View closeInvoiceBtn = contentView.findViewById(R.id.view_pop_invoice_close);
        closeInvoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Editing is switched by focusability, with the field left enabled, so a locked field still
     * shows its text but cannot take focus or typing.
     */
    private void setEditable(EditText editText, boolean editable) {
        if (editable) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
    }
}
