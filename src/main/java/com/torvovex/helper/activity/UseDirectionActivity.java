/*
 * Shows a usage-guide screen that links to video and picture-and-text tutorials, a group-chat
 * entry and an About dialog. onCreate pads the status bar, sets up a toolbar whose navigation
 * click finishes the activity, and binds click listeners that open WebViewActivity or call
 * openQQChat. The options menu routes its about item to showAboutDialog. That method builds an
 * HTML message from the installed version name and the channel from AppUtils, then shows it
 * through DialogFragmentHelper.
 */
package com.torvovex.helper.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torvovex.helper.R;
import com.torvovex.helper.utils.XposedUtil;
import com.torvovex.helper.utils.SnackbarUtil;
import com.torvovex.helper.utils.StatusBarUtil;
import com.torvovex.helper.utils.AppUtils;
import com.torvovex.helper.view.Dialog;
import com.torvovex.helper.view.SimpleDialog;
import com.torvovex.helper.view.DialogFragmentHelper;

public class UseDirectionActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_direction);
        StatusBarUtil.addStatusBarPlaceholder(this,
                (ViewGroup) getWindow().getDecorView(), true,
                R.color.colorPrimary);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the default activity label off the toolbar.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // When isWithoutQQChannel returns true, the whole group entry is hidden. The open button
        // below still gets its listener, but it cannot be reached while its parent is gone.
        if (XposedUtil.isWithoutQQChannel(this))
        {
            findViewById(R.id.guide_qq_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.guide_qq_open_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // openQQChat returns false when startActivity throws, so a snackbar reports it
                // instead of the screen failing silently.
                if (!openQQChat())
                {
                    SnackbarUtil.showSnackbar(v, "未安装手Q或安装的版本不支持");
                }
            }
        });
        findViewById(R.id.video_rl).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (XposedUtil.isSupport())
                {
                }
                // The video tutorial URL is the same whatever isSupport returns.
                WebViewActivity.start(UseDirectionActivity.this, "http://tutorial.example/video", "视频教程");
            }
        });
        findViewById(R.id.pic_text_rl).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = "";
                // The page is chosen by XposedUtil.isSupport(): true loads guide-xposed and false
                // loads guide. Either branch overwrites the initial empty string.
                if (XposedUtil.isSupport())
                {
                    url = "http://tutorial.example/guide-xposed";
                } else
                {
                    url = "http://tutorial.example/guide";
                }
                WebViewActivity.start(UseDirectionActivity.this, url, "图文教程");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_use_direction, menu);
        // Returning true consumes the click, so the item is not also dispatched elsewhere.
        menu.findItem(R.id.aboutSelection).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                showAboutDialog();
                return true;
            }
        });
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    private void showAboutDialog()
    {
        PackageManager manager = getPackageManager();
        // "3.1" survives only if looking up this app's own package throws NameNotFoundException.
        String versionName = "3.1";
        String channel = AppUtils.getChannel(this);
        try
        {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // about_content is a format string whose first placeholder receives versionName, for
        // example "3.1" in the fallback case.
        String content = String.format(getString(R.string.about_content), versionName);
        // 指定渠道下附加新版本下载地址
        if ("yq001".equals(channel))
        {
            // The "<br />" prefix puts the appended line on its own row once the text goes through
            // Html.fromHtml. new_version's placeholder receives the anchor markup.
            content += String.format("<br />" + getString(R.string.new_version)
                    , "<a href='http://market.example/apk/sample'>@酷安</a>");
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight)
        {
            @Override
            protected void configureDialog(Dialog dialog)
            {
                dialog.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LinkMovementMethod makes the anchor in the HTML message tappable.
                ((SimpleDialog) dialog).getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
                // Size and link handling are set on the dialog before the base configuration runs.
                super.configureDialog(dialog);
            }
        };
        // The message is parsed as HTML so the line break and the anchor render instead of showing
        // as raw tags.
        builder.setMessage(Html.fromHtml(content))
                .setTitle(getString(R.string.about))
                .setPositiveText("确认");
        // The dialog is hosted in a fragment and shown with a null tag.
        DialogFragmentHelper.newInstance(builder).show(getSupportFragmentManager(), null);
    }

    /**
     * Builds a deep-link URI by appending the key to a fixed prefix and launches an intent that
     * carries only that data. Any exception from startActivity, such as no app handling the
     * scheme, yields false.
     */
    public boolean openQQChat()
    {
        boolean result = false;
        String keys = "YOUR_QQ_GROUP_KEY";
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + keys;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        try
        {
            startActivity(intent);
            // Reached only when startActivity returned without throwing.
            result = true;
        } catch (Exception e)
        {
            // 未安装手Q或安装的版本不支持
        }
        return result;
    }
}
