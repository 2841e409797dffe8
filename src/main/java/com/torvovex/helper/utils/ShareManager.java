/*
 * Shares content from an Activity to WeChat and QQ through Umeng's ShareAction: a server image
 * with a QR code, a web link card, or a welfare picture that carries the user's income. A caller
 * sets shareType (0 image, 1 web link, 2 welfare picture), optionally sets the web fields, and
 * then calls openShare. buildShareBoard either shares straight to WeChat Moments or builds a
 * platform board whose click dispatches on shareType. Each path reuses a cached image in the
 * external cache directory or builds one, then shares it with a ShareResultListener that shows a
 * toast, records the share day and acts on the scene tag. shareRandom picks one of these sources
 * at random, fetching its data from the server before opening the board.
 */
package com.torvovex.helper.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.cliplib.network.http.SimpleCallback;
import com.common.cliplib.util.AppGlobals;
import com.common.cliplib.util.DeviceIdProvider;
import com.common.cliplib.util.SignUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.torvovex.helper.R;
import com.torvovex.helper.network.data.BuyArticleModel;
import com.torvovex.helper.network.data.CouponModel;
import com.torvovex.helper.network.http.AdSoftTextResponse;
import com.torvovex.helper.network.http.AppGetUserResponse;
import com.torvovex.helper.network.http.AppUserParams;
import com.torvovex.helper.network.http.BuyArticleParms;
import com.torvovex.helper.network.http.BuyArticleResponse;
import com.torvovex.helper.network.http.CouponsCatParams;
import com.torvovex.helper.network.http.CouponsCatResponse;
import com.torvovex.helper.network.http.GetCommonParams;
import com.torvovex.helper.network.http.GetQrCodeParmas;
import com.torvovex.helper.network.http.QrCodeRes;
import com.torvovex.helper.network.http.ShareCountParams;
import com.torvovex.helper.network.http.ShareCountResponse;
import com.torvovex.helper.network.http.ShareImgParams;
import com.torvovex.helper.network.http.ShareImgResponse;
import com.torvovex.helper.network.http.TorchShareParams;
import com.torvovex.helper.network.http.TorchShareResponse;

import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ShareManager {
    /**
     * Scene tag that makes ShareResultListener pass every successful result straight to the
     * callback. The "welfare" literal in buildShareBoard also hides QQ and QZone from the board.
     */
    public static final String WELFARE = "welfare";
    /**
     * Prefix of a per-user preference key, completed with the user id, that stores the day of the
     * last successful share as yyyy-MM-dd.
     */
    private static final String WELFARE_SHARE_DAY_KEY = "welfare_share_day_";
    /**
     * Both a keyword for shareKeyword and a scene tag; a successful Moments share stores a true
     * preference under this same name.
     */
    public static final String OPEN_ANSWER_SHARE = "open_answer_share";

    /**
     * Supplies string and drawable resources, the external cache directory, the ShareAction host
     * and the UI thread, so it must be non-null before any share method runs.
     */
    private Activity activity;
    /**
     * The board made by the latest buildShareBoard. It stays null when the share went direct to
     * Moments or no platform keys are configured, and openShare and closeShare then do nothing.
     */
    private ShareAction shareAction;
    /**
     * Captured into each ShareResultListener at the moment a share is launched. setCallback,
     * shareKeyword and shareKeywordPair replace it, so a later replacement does not reach shares
     * already started.
     */
    private ShareCallback callback;
    /**
     * 0 = server image, 1 = web link from the web fields, 2 = welfare picture. The board's click
     * handler reads it when the user taps, not when the board is built; any other value makes a
     * tap share nothing.
     */
    private int shareType = 0;
    /**
     * Set by shareWithUserIncome as the sum of two amounts from the user response, and handed to
     * SharePicUtils.generateSharePic when the welfare picture is built.
     */
    private float income = 0;
    /**
     * The four web fields are read only when shareType is 1, and they are passed to shareWebInfo
     * as url, title, description and thumbnail URL.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private String shareThumbUrl = "";
    private ShareManager relatedManager;
    /**
     * Handed only to listeners made by shareWebInfo, so image and keyword shares never call it.
     */
    private ShareCloseListener closeListener;
    /**
     * Link and description pairs for shareKeyword, by index: unlock 0, see_secret 1, speed_up 2,
     * light 3, panic_buying 4.
     */
    private static Pair<String, String>[] KEYWORD_SHARE_ITEMS = new Pair[]{
            new Pair("http://mp.weixin.qq.com/s/Ar4s-4QTaVCtwlo7hoMO2w", "不怕封号了，看我如何玩转双十一火炬红包"),
            new Pair("http://mp.weixin.qq.com/s/TNVwwNuaGWWuuWOKU8k-Mw", "稀有红包秘籍来啦！！！"),
            new Pair("http://mp.weixin.qq.com/s/8uJS_6yOlkCBHgatJNF2sA", "双十一神器，一键点亮所有某淘某宝的所有红包"),
            new Pair("http://mp.weixin.qq.com/s/XWIURaNiAZx46oHeJ6TJTQ", "玩转双十一，我用有券助手，一键点亮神器"),
            new Pair("http://mp.weixin.qq.com/s/L9Dsgt-G5ePowyU7j28PZw", "淘宝秒杀一元商品，快人一步！")
    };

    /**
     * Link and description shared for the OPEN_ANSWER_SHARE keyword.
     */
    private static Pair<String, String> OPEN_ANSWER_SHARE_ITEM = new Pair("http://mp.weixin.qq.com/s?__biz=MzUwOTI4MDA4Ng==&mid=100000309&idx=1&sn=696d4e184a6a5cdc162963bd1b61c624&chksm=7915e80c4e62611ad0f8f53d336db0b621af149a2da3e29d6ad1cf83a5ee59ce0449a2d32710#rd",
            "快来捡钱，冲顶大会、芝士超人、百万英雄「答题神器」");

    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * With true, buildShareBoard starts the share to Moments itself and leaves shareAction null,
     * so open() is skipped. With false, the board for the configured platforms is opened. The
     * scene defaults to "code" for the direct path and "couponsUrl" for the board.
     */
    public void openShare(boolean onlyForWxCircle) {
        buildShareBoard(onlyForWxCircle, null);
        if (shareAction != null) {
            shareAction.open();
        }
    }

    /**
     * As openShare(boolean), but a non-empty scene replaces the default scene tag that the
     * listener later acts on.
     */
    public void openShare(boolean onlyForWxCircle, String scene) {
        buildShareBoard(onlyForWxCircle, scene);
        if (shareAction != null) {
            shareAction.open();
        }
    }

    /**
     * Opens the full board with the default "couponsUrl" scene.
     */
    public void openShare() {
        buildShareBoard(false, null);
        if (shareAction != null) {
            shareAction.open();
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * A "welfare" scene leaves QQ and QZone off the board; an empty scene falls back to
     * "couponsUrl".
     */
    public void openShare(String scene) {
        buildShareBoard(false, scene);
        if (shareAction != null) {
            shareAction.open();
        }
    }

    /**
     * Closes only the most recently built board; it does nothing when the last build made none.
     */
    public void closeShare() {
        if (shareAction != null) {
            shareAction.close();
        }
    }

    /**
     * For a direct Moments share this must be set before openShare, because the dispatch happens
     * inside buildShareBoard. For a board, the value current at tap time is used.
     */
    public void setShareType(int type) {
        this.shareType = type;
    }

    /**
     * Stored only; nothing is shared until openShare runs with shareType 1.
     */
    public void setWebInfo(String url, String title, String desc, String thumbUrl) {
        shareUrl = url;
        shareTitle = title;
        shareDesc = desc;
        shareThumbUrl = thumbUrl;
    }

    /**
     * The direct path dispatches at once, using the fields as they are now. The board path defers
     * the dispatch to the click callback, which reads shareType and the web fields again when the
     * user picks a platform.
     */
    private void buildShareBoard(boolean justWxPrivate, final String scene) {
        // A board built by an earlier call is not opened again.
        shareAction = null;
        final List<SHARE_MEDIA> shareMediaList = new ArrayList<>();
        // The app keys come from string resources. An empty id or secret drops that platform group
        // from the board; the direct Moments path never checks them.
        String wechatId = activity.getString(R.string.WECHAT_ID);
        String wechatSecret = activity.getString(R.string.WECHAT_SECRET);
        String qqId = activity.getString(R.string.QQ_ID);
        String qqKey = activity.getString(R.string.QQ_KEY);
        if (justWxPrivate) {
            String shareScene = "code";
            if (!TextUtils.isEmpty(scene)) {
                shareScene = scene;
            }
            // If shareType holds any value other than 0, 1 or 2, the direct path does nothing.
            if (shareType == 0) {
                shareImgFromServer(shareScene, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (shareType == 1) {
                shareWebInfo(shareUrl, shareTitle, shareDesc, shareScene, SHARE_MEDIA.WEIXIN_CIRCLE, shareThumbUrl);
            } else if (shareType == 2) {
                shareWelfare(shareScene, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        } else {
            // Both WeChat targets need the id and the secret; the friend chat and Moments entries
            // are added as a pair.
            if (!TextUtils.isEmpty(wechatId) && !TextUtils.isEmpty(wechatSecret)) {
                shareMediaList.add(SHARE_MEDIA.WEIXIN);
                shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            if (!TextUtils.isEmpty(qqId) && !TextUtils.isEmpty(qqKey)) {
                if (!"welfare".equals(scene)) {
                    shareMediaList.add(SHARE_MEDIA.QQ);
                    shareMediaList.add(SHARE_MEDIA.QZONE);
                }
            }
            // With no platform configured, only a warning is logged and shareAction stays null, so
            // the caller's open() is skipped.
            if (shareMediaList.size() != 0) {
                shareAction = new ShareAction(activity).setDisplayList(shareMediaList.toArray(new SHARE_MEDIA[shareMediaList.size()]))
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(com.umeng.socialize.shareboard.SnsPlatform shareBoardConfig, SHARE_MEDIA share_media) {
                                // The scene and shareType are resolved at tap time, so a
                                // setShareType call made after the board opened still changes what
                                // is shared.
                                String shareScene = "couponsUrl";
                                if (!TextUtils.isEmpty(scene)) {
                                    shareScene = scene;
                                }
                                if (shareType == 0) {
                                    shareImgFromServer(shareScene, share_media);
                                }
                                if (shareType == 1) {
                                    shareWebInfo(shareUrl, shareTitle, shareDesc, shareScene, share_media, shareThumbUrl);
                                }
                                if (shareType == 2) {
                                    shareWelfare(shareScene, share_media);
                                }
                            }
                        });
            } else {
                LogUtils.warn("share key is empty");
            }
        }
    }

    /**
     * Returns 0 to 5 inclusive, because nextInt's bound is exclusive. A fresh Random is created on
     * every call.
     */
    public static int randomSix() {
        Random random = new Random();
        return random.nextInt(6);
    }

    /**
     * The keyword chooses the article pair and is also passed as the scene, so ShareResultListener
     * sets the matching preference on success. For example, "light" takes index 3, and a
     * successful Moments share stores light = true and finishes the activity. An unknown keyword
     * leaves link and desc empty, and the share still goes ahead.
     */
    public void shareKeyword(String keyword, ShareCallback callback) {
        this.callback = callback;
        String link = "";
        String desc = "";
        if ("unlock".equals(keyword)) {
            link = KEYWORD_SHARE_ITEMS[0].first;
            desc = KEYWORD_SHARE_ITEMS[0].second;
        } else if ("see_secret".equals(keyword)) {
            link = KEYWORD_SHARE_ITEMS[1].first;
            desc = KEYWORD_SHARE_ITEMS[1].second;
        } else if ("speed_up".equals(keyword)) {
            link = KEYWORD_SHARE_ITEMS[2].first;
            desc = KEYWORD_SHARE_ITEMS[2].second;
        } else if ("light".equals(keyword)) {
            link = KEYWORD_SHARE_ITEMS[3].first;
            desc = KEYWORD_SHARE_ITEMS[3].second;
        } else if ("panic_buying".equals(keyword)) {
            link = KEYWORD_SHARE_ITEMS[4].first;
            desc = KEYWORD_SHARE_ITEMS[4].second;
        } else if (OPEN_ANSWER_SHARE.equals(keyword)) {
            link = OPEN_ANSWER_SHARE_ITEM.first;
            desc = OPEN_ANSWER_SHARE_ITEM.second;
        }
        // Always true, so the article link is what gets shared
        if ("com.torvovex.helper".equals("com.torvovex.helper")) {
            shareWebText(link, desc, keyword, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            shareImgFromServer(keyword, SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    /**
     * Sets the callback first so the listener created for this share gets it, then builds or
     * reuses the keyword picture for Moments.
     */
    public void shareKeywordPair(Pair<String, String> shareInfo, ShareCallback callback) {
        this.callback = callback;
        shareKeywordImage(shareInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * A null pair or an empty link skips the picture and falls back to a direct Moments share of
     * the server image tagged "keyword". Otherwise the picture is cached under a name derived from
     * the pair.
     */
    private void shareKeywordImage(Pair<String, String> shareInfo, final SHARE_MEDIA media) {
        String path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + "share_pic" + ".jpg";
        boolean needQr = false;
        if (null == shareInfo || TextUtils.isEmpty(shareInfo.first)) {
            needQr = true;
        } else {
            // The file name comes from hashCode of link plus description, so the same pair always
            // maps to the same file; a negative hash simply adds a minus sign to the name.
            path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + (shareInfo.first + shareInfo.second).hashCode() + "_share_keyword" + ".jpg";
        }
        if (!needQr) {
            // An existing file is decoded and shared without being rebuilt; a stale image is kept
            // until the file is removed.
            if (new File(path).exists()) {
                shareBitmap(BitmapFactory.decodeFile(path), "keyword", media);
            } else {
                final KeywordShareUtils.KeywordShareCallback shareCallback = new KeywordShareUtils.KeywordShareCallback() {
                    @Override
                    public void onShareImageReady(boolean success, Bitmap bitmap, String path) {
                        // If the picture fails, the code falls back to a direct Moments share of
                        // the server image with the default "code" scene and sets shareType to 0
                        // on the way.
                        if (success && bitmap != null) {
                            shareBitmap(bitmap, "keyword", media);
                        } else {
                            setShareType(0);
                            openShare(true);
                        }
                    }
                };
                String qrCodeImage = PrefsUtils.getString("qrcode_img", "");
                // With no cached "qrcode_img" preference, KeywordShareUtils fetches the QR code
                // before composing; otherwise it composes straight away.
                if (TextUtils.isEmpty(qrCodeImage)) {
                    KeywordShareUtils.fetchQrCodeAndShare(activity, path, shareInfo, shareCallback);
                } else {
                    KeywordShareUtils.createKeywordSharePic(activity, path, shareInfo, shareCallback);
                }
            }
        } else {
            setShareType(0);
            openShare(true, "keyword");
        }
    }

    /**
     * The bitmap passed to onBitmapReady is not used. The image is decoded from a fixed cache file
     * whose name depends on shareType: welfare_share_pic.jpg for 2 and share_pic.png otherwise. If
     * that file is missing, decodeFile yields null and a null bitmap goes to shareBitmap.
     */
    private void shareWelfarePic(final String scene, final SHARE_MEDIA media) {
        SharePicUtils.generateSharePic(activity, new SharePicUtils.ShareCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                String path;
                if (shareType == 2) {
                    path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + "welfare_share_pic" + ".jpg";
                } else {
                    path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + "share_pic" + ".png";
                }
                LogUtils.debug("startCreateShare path" + path);
                shareBitmap(BitmapFactory.decodeFile(path), scene, media);
            }

            @Override
            public void onPathReady(String path) {
                // This callback only logs the path; sharing is driven by onBitmapReady alone.
                LogUtils.debug("appInfo onError " + path);
            }
        }, shareType == 2, income);
    }

    /**
     * Requests a QR code for this device and user (push registration id, stored user id, first
     * channel). The welfare picture is built after success, an unusable result or an error alike.
     */
    private void fetchQrAndShare(final String scene, final SHARE_MEDIA media) {
        GetQrCodeParmas parmas = new GetQrCodeParmas("http://api.coupon-service.example/api.php");
        parmas.setAction("getQcode");
        parmas.setPlatform("android");
        parmas.setJgRegId(JPushInterface.getRegistrationID(activity));
        parmas.setAccid(PrefsUtils.getString("user_id", ""));
        parmas.setChannel(SignUtil.getFirstChannel());
        x.http().post(parmas, new SimpleCallback<QrCodeRes>() {
            public void onSuccess(QrCodeRes result) {
                onQrResult(result);
            }

            public void onQrResult(QrCodeRes result) {
                LogUtils.debug("qrcode result: " + AppGlobals.getGson().toJson(result));
                // Only a successful response with a non-empty image is cached in "qrcode_img", so
                // the next shareWelfare skips this request.
                if (result.isSuccess() && !TextUtils.isEmpty(result.getCodeimg())) {
                    PrefsUtils.put("qrcode_img", result.getCodeimg());
                    shareWelfarePic(scene, media);
                } else {
                    shareWelfarePic(scene, media);
                }
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
                // The fallback share is started before the superclass error handling runs.
                shareWelfarePic(scene, media);
                super.onError(throwable, isOnCallback);
            }
        });
    }

    /**
     * The image is also its own thumbnail. The callback field is captured now, and no close
     * listener is attached on this path.
     */
    private void shareBitmap(Bitmap bitmap, String scene, SHARE_MEDIA media) {
        LogUtils.debug("bitmap " + bitmap);
        UMImage image = new UMImage(activity, bitmap);
        image.setThumb(image);
        new ShareAction(activity).withMedia(image).setPlatform(media)
                .setCallback(new ShareResultListener(activity, scene, callback)).share();
    }

    /**
     * The link's title and description are both desc, with a fixed bundled thumbnail. The scene
     * goes to the listener, which sets the keyword's preference on success.
     */
    private void shareWebText(String url, String desc, String scene, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(desc);
        web.setThumb(new UMImage(activity, R.drawable.share_icon_thumb));
        web.setDescription(desc);

        if ("open_answer_share".equals(scene)) {
        }
        new ShareAction(activity).withText(desc).withMedia(web)
                .setPlatform(media)
                .setCallback(new ShareResultListener(activity, scene, callback)).share();
    }

    private void shareWebInfo(String url, String title, String desc, String scene, SHARE_MEDIA media, String shareImgUrl) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        // A null or empty thumbnail URL falls back to a bundled drawable: the red-packet picture
        // for the "welfare" scene and the generic share icon otherwise.
        if (TextUtils.isEmpty(shareImgUrl) || shareImgUrl.length() <= 0) {
            if ("welfare".equals(scene)) {
                web.setThumb(new UMImage(activity, R.drawable.event_share_red_packets_thumb_pic));
            } else {
                web.setThumb(new UMImage(activity, R.drawable.share_icon_thumb));
            }
        } else {
            web.setThumb(new UMImage(activity, shareImgUrl));
        }
        LogUtils.info("whTTT", "share webInfo");
        // This is the only share path that passes closeListener, so the close listener fires only
        // for web link shares.
        new ShareAction(activity).withText(title).withMedia(web)
                .setPlatform(media)
                .setCallback(new ShareResultListener(activity, scene, callback, closeListener)).share();
    }

    /**
     * Asks the server for the current share image. Its title names the cache file, so one image is
     * downloaded once and reused. Any failure, missing data or unusable name falls back to the
     * bundled picture.
     */
    private void shareImgFromServer(final String scene, final SHARE_MEDIA media) {
        ShareImgParams params = new ShareImgParams(AppUtils.AD_IMG_URL);
        params.setChannel(AppConfig.getChannel());
        params.appid = AppUtils.APP_ID;

        x.http().post(params, new SimpleCallback<ShareImgResponse>() {
            @Override
            public void onSuccess(ShareImgResponse result) {
                onShareImgResponse(result);
            }

            public void onShareImgResponse(ShareImgResponse result) {
                LogUtils.debug("ShareImgParams onSuccess : " + new Gson().toJson(result));
                ShareImgResponse.ShareImgModel shareImgModel = result.data;
                if (shareImgModel != null) {
                    // For example, a title "banner" gives <cacheDir>/banner.jpg. The name comes
                    // from the response, so it is checked before the file is used.
                    String path = activity.getExternalCacheDir().getAbsolutePath() + File.separator + shareImgModel.title + ".jpg";
                    // A title that resolves outside the cache directory, such as one containing
                    // "../", is refused and the bundled image is shared instead.
                    if (!isInsideCacheDir(path)) {
                        loadAndShareDefaultImg("", "", scene, media);
                    } else if (new File(path).exists()) {
                        LogUtils.debug("ShareImgParams onSuccess : " + 0);
                        shareBitmap(BitmapFactory.decodeFile(path), scene, media);
                    } else {
                        LogUtils.debug("ShareImgParams onSuccess : " + 1);
                        // The server image is downloaded in the background and, if that succeeds,
                        // written under this path for later reuse.
                        loadAndShareDefaultImg(shareImgModel.img, path, scene, media);
                    }
                } else {
                    loadAndShareDefaultImg("", "", scene, media);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.debug("ShareImgParams onError : " + ex);
                loadAndShareDefaultImg("", "", scene, media);
                super.onError(ex, isOnCallback);
            }
        });
    }

    private boolean isInsideCacheDir(String path) {
        try {
            // Canonical paths resolve ".." and links before comparing. The trailing separator
            // stops a sibling such as "cache2" from matching "cache". If resolving fails, false is
            // returned and the caller falls back to the default image.
            String base = activity.getExternalCacheDir().getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs on a new thread because downloading and decoding must stay off the UI thread. An empty
     * URL or a failed download uses the bundled share_pic drawable with a fresh timestamped path;
     * only a successful download is written to shareImagePath. The composed picture is then
     * decoded from that path and shared on the UI thread.
     */
    private void loadAndShareDefaultImg(final String shareImage, final String shareImagePath, final String scene, final SHARE_MEDIA media) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap mBitmap;
                    // The millisecond timestamp gives each fallback picture its own file name.
                    String path = activity.getExternalCacheDir().getAbsolutePath()
                            + File.separator + "share_pic_" + System.currentTimeMillis() + ".jpg";
                    LogUtils.debug("shareDefaultImg : " + shareImage);
                    if (!TextUtils.isEmpty(shareImage)) {
                        mBitmap = SharePicUtils.downloadBitmap(shareImage);
                        LogUtils.debug("shareDefaultImg mBitmap : " + mBitmap);
                        if (mBitmap == null) {
                            mBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                    R.drawable.share_pic);
                        } else {
                            // Only a real download switches to the server-named path, so the next
                            // shareImgFromServer call with the same title finds the file cached.
                            path = shareImagePath;
                        }
                    } else {
                        mBitmap = BitmapFactory.decodeResource(activity.getResources(),
                                R.drawable.share_pic);
                    }
                    final String finalPath = path;
                    SharePicUtils.buildSharePicWithQr(mBitmap, activity,
                            path, new SharePicUtils.ShareCallback() {
                                @Override
                                public void onBitmapReady(final Bitmap bitmap) {
                                    // The share and the listener's toasts touch the UI, so they
                                    // are posted back to the main thread. The bitmap argument is
                                    // ignored in favour of the file at finalPath.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            shareBitmap(BitmapFactory.decodeFile(finalPath), scene, media);
                                        }
                                    });
                                }

                                @Override
                                public void onPathReady(String path) {
                                }
                            });
                } catch (Exception ex) {
                    LogUtils.debug("loadShareImg e " + ex);
                }
            }
        }).start();
    }

    /**
     * A cached QR image means the welfare picture can be built at once. Otherwise the QR code is
     * fetched first, and that path builds the picture whatever the fetch returns.
     */
    private void shareWelfare(String scene, SHARE_MEDIA media) {
        String qrCodeImage = PrefsUtils.getString("qrcode_img", "");
        LogUtils.debug("imageInfoFromWelfare " + TextUtils.isEmpty(qrCodeImage));
        if (TextUtils.isEmpty(qrCodeImage)) {
            fetchQrAndShare(scene, media);
        } else {
            shareWelfarePic(scene, media);
        }
    }

    public void setCloseListener(ShareCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Static, so it holds no reference to the ShareManager; the activity, scene, callback and
     * close listener all come in through the constructor. Both constructors overwrite the "code"
     * default, even with null.
     */
    private static class ShareResultListener implements UMShareListener {
        private Activity activity;
        private String scene = "code";
        private ShareCallback callback;
        private ShareCloseListener closeListener;

        private ShareResultListener(Activity activity, String scene, ShareCallback callback) {
            this.callback = callback;
            this.activity = activity;
            this.scene = scene;
        }

        private ShareResultListener(Activity activity, String scene, ShareCallback callback, ShareCloseListener listener) {
            this.callback = callback;
            this.activity = activity;
            this.scene = scene;
            this.closeListener = listener;
            LogUtils.info("whTTT", "share onShareSuccessListen");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(final SHARE_MEDIA platform) {
            LogUtils.info("whTTT", "share platform" + platform);
            // Every successful share shows a toast and records today as the user's share day,
            // whatever the scene or platform, so isFirstShareToday turns false for the rest of the
            // day.
            Toast.makeText(activity.getApplicationContext(), mediaName(platform) + "分享成功", Toast.LENGTH_SHORT).show();
            recordShareToday();
            // The close listener runs before any scene handling, so it fires for every successful
            // web link share.
            if (null != closeListener) {
                closeListener.onClose();
            }
            // With a callback and the welfare scene, the callback gets the result for any
            // platform. Otherwise only WeChat Moments triggers the scene actions, and without a
            // callback a welfare share matches none of them.
            if (null != callback && ShareManager.WELFARE.equals(scene)) {
                callback.onShare(true, platform);
            } else {
                if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                    if ("code".equals(scene)) {
                        MobclickAgent.onEvent(activity, "redbag_sharedone");
                    } else if ("unlock".equals(scene + "")) {
                        PrefsUtils.put("unlock", true);
                        // The activity is finished only when the torch_key_num preference is
                        // exactly 10.
                        if (PrefsUtils.getInt("torch_key_num", 0) == 10) {
                            activity.finish();
                        }
                    } else if ("see_secret".equals(scene)) {
                        PrefsUtils.put("see_secret", true);
                        if (null != callback) {
                            callback.onShare(true, platform);
                        }
                    } else if ("speed_up".equals(scene)) {
                        // The torch report is asynchronous, and its toasts use the application
                        // context, so they still show after the activity finishes.
                        sendTorchShare();
                        activity.finish();
                    } else if ("light".equals(scene)) {
                        PrefsUtils.put("light", true);
                        // The activity is finished before the callback runs, so the callback sees
                        // an activity that is already finishing.
                        activity.finish();
                        if (null != callback) {
                            callback.onShare(true, platform);
                        }
                    } else if ("panic_buying".equals(scene)) {
                        PrefsUtils.put("panic_buying", true);
                        activity.finish();
                        if (null != callback) {
                            callback.onShare(true, platform);
                        }
                    } else if (OPEN_ANSWER_SHARE.equals(scene)) {
                        PrefsUtils.put(OPEN_ANSWER_SHARE, true);
                        if (null != callback) {
                            callback.onShare(true, platform);
                        }
                    } else if ("keyword".equals(scene)) {
                        if (null != callback) {
                            callback.onShare(true, platform);
                        }
                    }
                } else {
                    // Any platform other than Moments gets no reward. For the "code" scene a toast
                    // says that only Moments counts.
                    if ("code".equals(scene)) {
                        Toast.makeText(activity.getApplicationContext(), "选择分享到微信朋友圈才能获得红包码哦~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onError(final SHARE_MEDIA platform, Throwable t) {
            // A failure only shows a toast and logs the throwable's message; the callback is not
            // called.
            Toast.makeText(activity.getApplicationContext(), mediaName(platform) + "分享失败", Toast.LENGTH_SHORT).show();
            if (null != t) {
                LogUtils.debug("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform) {
            Toast.makeText(activity.getApplicationContext(), "取消 " + mediaName(platform) + " 分享", Toast.LENGTH_SHORT).show();
        }


        /**
         * Maps the four supported platforms to display names for the toasts. Any other platform
         * gives an empty name, and a null platform throws a NullPointerException when the enum
         * switch runs.
         */
        private String mediaName(SHARE_MEDIA platform) {
            String name = "";
            switch (platform) {
                case WEIXIN:
                    name = "微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    name = "朋友圈";
                    break;
                case QQ:
                    name = "QQ";
                    break;
                case QZONE:
                    name = "QQ空间";
                    break;
            }
            return name;
        }

        /**
         * Reports the share for this device and user. Codes 200 and 201 trigger
         * AppUtils.requestRedEnvelope(3, 3000, msg). The message gains the "come back tomorrow"
         * suffix when share_count is below 3; for example, a count of 1, or no data at all
         * (counted as 0), adds it, while 3 does not.
         */
        private void reportShareCount() {
            ShareCountParams countParams = new ShareCountParams(AppUtils.RED_SHARE_COUNT_URL);
            countParams.appid = AppUtils.APP_ID;
            countParams.channel = AppConfig.getChannel();
            countParams.uuid = DeviceIdProvider.getInstance(AppGlobals.getContext()).getDeviceId();
            countParams.accid = PrefsUtils.getString("user_id", null);
            x.http().post(countParams, new SimpleCallback<ShareCountResponse>() {
                @Override
                public void onSuccess(ShareCountResponse result) {
                    onShareCountResponse(result);
                }

                public void onShareCountResponse(ShareCountResponse result) {
                    if (null != result) {
                        int shareCount = 0;
                        if (null != result.data) {
                            shareCount = result.data.share_count;
                        }
                        LogUtils.debug("share", "code : " + result.getCode() + " share_count : " + shareCount + " msg : " + result.getMsg());
                        int returnCode = result.getCode();
                        if (returnCode == 200 || returnCode == 201) {
                            String msg = "感谢您的分享";
                            if (shareCount < 3) {
                                msg += "，明天记得再来";
                            }
                            AppUtils.requestRedEnvelope(3, 3000, msg);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtils.debug("share", "share get code error : " + Log.getStackTraceString(ex));
                }
            });
        }

        private void sendTorchShare() {
            // The uwx value is "and_" + device id + "_" + the stored uid, which defaults to 0. For
            // example, device "abc" with uid 7 gives "and_abc_7". The toast appears whatever the
            // response body holds.
            int torchUid = PrefsUtils.getInt("torch_key_uid_add", 0);
            TorchShareParams torchShareParams = new TorchShareParams();
            torchShareParams.setUwx("and_" + DeviceIdProvider.getInstance(activity).getDeviceId() + "_" + torchUid);
            x.http().get(torchShareParams, new SimpleCallback<TorchShareResponse>() {
                public void onSuccess(TorchShareResponse res) {
                    onTorchResponse(res);
                }

                public void onTorchResponse(TorchShareResponse res) {
                    Toast.makeText(activity.getApplicationContext(), "亲～分享成功，您的红包将会加速点亮！", Toast.LENGTH_LONG).show();
                }

                public void onError(Throwable t, boolean isOnCallback) {
                    Toast.makeText(activity.getApplicationContext(), "亲～分享失败，请重试！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public interface ShareCallback {
        /**
         * In the code shown, clicked is always true when this is called; it runs only after a
         * successful share.
         */
        void onShare(boolean clicked, SHARE_MEDIA shareMedia);
    }

    public interface ShareCloseListener {
        void onClose();
    }

    /**
     * Returns a value in the half-open range [from, to); for example randomRange(0, 4) gives 0 to
     * 3. When to is not above from, it returns 0, so randomRange(3, 3) is 0 rather than throwing
     * the way nextInt(0) would.
     */
    public static int randomRange(int from, int to) {
        Random random = new Random();
        int max = to;
        int min = from;
        if (max > min) {
            return random.nextInt(max - min) + min;
        } else {
            return 0;
        }
    }

    /**
     * Always false without a stored user id. Otherwise it compares the stored share day, or a
     * fixed default when none is stored, with today's date in the device's default time zone.
     */
    private boolean isFirstShareToday() {
        String userId = PrefsUtils.getString("user_id", "");
        return !TextUtils.isEmpty(userId) && !PrefsUtils.getString(WELFARE_SHARE_DAY_KEY + userId, "2018-03-06").equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * Writes only when the day changes. With an empty user id it writes under the bare prefix key,
     * which isFirstShareToday never reads.
     */
    private static void recordShareToday() {
        String userId = PrefsUtils.getString("user_id", "");
        String lastShareDay = PrefsUtils.getString(WELFARE_SHARE_DAY_KEY + userId, "2018-03-06");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!lastShareDay.equals(today)) {
            PrefsUtils.put(WELFARE_SHARE_DAY_KEY + userId, today);
        }
    }

    /**
     * The activity parameter shadows the field; cases 1 and 2 use it only for strings. With
     * notFirstToday set, the first share of the day forces case 4. Because randomRange(0, 4) only
     * yields 0 to 3, case 4 is reached only that way. Each network case falls back to openShare
     * with whatever shareType is current.
     */
    public void shareRandom(final Activity activity, final boolean onlyWxCircle, boolean notFirstToday) {
        int rand = 0;
        // Case 4 (share with the user's income) is forced on the first share of the day
        if (notFirstToday) {
            rand = isFirstShareToday() ? 4 : randomRange(0, 4);
        } else {
            rand = randomRange(0, 4);
        }
        // This second check is only used in the log line below.
        boolean isTodayFirstShare = isFirstShareToday();
        LogUtils.debug("wh###", "分享" + rand + " shareRandom " + notFirstToday + " isTodayFirstShare " + isTodayFirstShare + " onlyForWxCircle " + onlyWxCircle);
        switch (rand) {
            case 0: {
                setShareType(0);
                openShare(onlyWxCircle);
                break;
            }

            case 1: {
                CouponsCatParams catReqParams = new CouponsCatParams("http://api.coupon-service.example/api.php");
                catReqParams.setAction("defaultCat");
                catReqParams.page = 1;
                x.http().post(catReqParams, new SimpleCallback<CouponsCatResponse>() {
                    public void onSuccess(CouponsCatResponse res) {
                        onCouponsResponse(res);
                    }

                    public void onError(Throwable t, boolean isOnCallback) {
                        openShare(onlyWxCircle);
                        super.onError(t, isOnCallback);
                    }

                    public void onCouponsResponse(CouponsCatResponse res) {
                        if (null != res && res.isSuccess()) {
                            List<CouponModel> couponModels = res.getData();
                            if (null != couponModels && couponModels.size() > 0) {
                                // randomRange(0, size) covers every index. A list of 5 gives 0 to
                                // 4, and a single item gives nextInt(1), which is 0.
                                int index = ShareManager.randomRange(0, couponModels.size());
                                CouponModel couponModel = couponModels.get(index);
                                String ufanDesc = "想买！券后价只要" + String.format(activity.getString(R.string.wallet_price_formatter), couponModel.getPrice()) + "，你也来看看";
                                String qunTitle = "我在「" + activity.getString(R.string.app_name) + "」找到的【" + couponModel.getTitle() + "】，还有优惠券可以用。";
                                String couponsUrl = couponModel.h5;
                                String shareUrl = couponModel.getPic();
                                setShareType(1);
                                // Title is the price line, description is the "found in the app"
                                // sentence, and the thumbnail is the coupon's picture URL.
                                setWebInfo(couponsUrl, ufanDesc, qunTitle, shareUrl);
                            }
                            // The board opens even when the list is empty; it then shares with the
                            // shareType and web info left over from earlier calls.
                            openShare(onlyWxCircle);
                        } else {
                            openShare(onlyWxCircle);
                        }
                    }
                });
                break;
            }

            case 2: {
                BuyArticleParms buyReqParams = new BuyArticleParms("http://api.coupon-service.example/api.php");
                buyReqParams.setAction("buyArticle");
                buyReqParams.page = 1;
                x.http().post(buyReqParams, new SimpleCallback<BuyArticleResponse>() {
                    public void onSuccess(BuyArticleResponse res) {
                        onBuyArticleResponse(res);
                    }

                    public void onError(Throwable t, boolean isOnCallback) {
                        openShare(onlyWxCircle);
                        super.onError(t, isOnCallback);
                    }

                    public void onBuyArticleResponse(BuyArticleResponse res) {
                        if (null != res && res.isSuccess()) {
                            List<BuyArticleModel> articleModels = res.data;
                            if (null != articleModels && articleModels.size() > 0) {
                                int index = ShareManager.randomRange(0, articleModels.size());
                                BuyArticleModel articleModel = articleModels.get(index);
                                String ufanDesc = articleModel.name;
                                String qunTitle = "我在「" + activity.getString(R.string.app_name) + "」找到的必Buy清单，好心动。";
                                String articleUrl = articleModel.url;
                                String shareUrl = articleModel.piclist;
                                setShareType(1);
                                // Same field order as the coupon case: article name as the title,
                                // app sentence as the description, piclist as the thumbnail URL.
                                setWebInfo(articleUrl, ufanDesc, qunTitle, shareUrl);
                            }
                            openShare(onlyWxCircle);
                        } else {
                            openShare(onlyWxCircle);
                        }
                    }
                });
                break;
            }

            case 3: {
                GetCommonParams getParams = new GetCommonParams(AppUtils.ADVERTISEMENT_ONE_URL);
                x.http().get(getParams, new SimpleCallback<AdSoftTextResponse>() {
                    public void onSuccess(AdSoftTextResponse res) {
                        onAdResponse(res);
                    }

                    public void onAdResponse(AdSoftTextResponse res) {
                        // Only code 200 with data switches to a web link built from the ad's
                        // title, description, link and image. Any other reply opens the board with
                        // the previous settings.
                        if (null != res && res.getCode() == 200) {
                            if (null != res.data) {
                                String ufanDesc = res.data.title;
                                String qunTitle = res.data.description;
                                String ufanUrl = res.data.link;
                                setShareType(1);
                                setWebInfo(ufanUrl, ufanDesc, qunTitle, res.data.img);
                            }
                            openShare(onlyWxCircle);
                        } else {
                            openShare(onlyWxCircle);
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        openShare(onlyWxCircle);
                        super.onError(t, isOnCallback);
                    }
                });
                break;
            }

            case 4: {
                shareWithUserIncome(onlyWxCircle);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Adds the remaining income and the party money sum into the income field. For example, 1.5 +
     * 2.0 gives 3.5 and shares the welfare picture (type 2); a total of 0 or a non-200 code shares
     * the server image (type 0). A null response opens nothing, and errors fall back to type 0.
     */
    private void shareWithUserIncome(final boolean onlyForWxCircle) {
        AppUserParams reqParams = new AppUserParams(AppUtils.USER_INFO_URL);
        reqParams.appid = AppUtils.APP_ID;
        reqParams.channel = AppConfig.getChannel();
        reqParams.uuid = DeviceIdProvider.getInstance(activity).getDeviceId();
        reqParams.accid = PrefsUtils.getString("user_id", "");
        x.http().post(reqParams, new SimpleCallback<AppGetUserResponse>() {
            public void onSuccess(AppGetUserResponse response) {
                onUserResponse(response);
            }

            public void onUserResponse(AppGetUserResponse response) {
                if (null != response) {
                    LogUtils.debug("wh###", "分享获取用户信息：" + new Gson().toJson(response));
                    if (response.getCode() == 200) {
                        float leftMoney = response.data.user_income_money;
                        float allMoney = response.data.party_money_sum;
                        // income is stored even when the total is not positive, and the next
                        // welfare picture is built from this value.
                        income = leftMoney + allMoney;
                        if (income > 0) {
                            setShareType(2);
                            openShare(onlyForWxCircle);
                            return;
                        }
                    }

                    setShareType(0);
                    openShare(onlyForWxCircle);
                }
            }

            public void onError(Throwable t, boolean isOnCallback) {
                setShareType(0);
                openShare(onlyForWxCircle);
                super.onError(t, isOnCallback);
            }
        });
    }
}
