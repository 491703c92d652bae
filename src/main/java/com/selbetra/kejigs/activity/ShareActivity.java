/*
 * Shows a grid of share targets built from a JSON string passed in the "data" intent extra, and
 * sends the chosen content to WeChat, QQ, Qzone or the clipboard. onCreate reads that extra and
 * the persisted "localShare" flag. initData parses each known key into an Item and configures the
 * WeChat SDK, and initView binds the grid and a tips text that holds two clickable spans. A WeChat
 * item either shares through the Umeng ShareAction or, in local mode, hands the content to another
 * app by explicit intent; returning within two seconds of a WeChat share also triggers that
 * hand-off.
 */
package com.selbetra.kejigs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.base.MyBaseActivity;
import com.selbetra.kejigs.bean.ShareContent;
import com.selbetra.kejigs.bean.ShareData;
import com.selbetra.kejigs.utils.FileUtils;
import com.selbetra.kejigs.utils.PackageUtils;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.utils.ShareUtils;
import com.selbetra.kejigs.utils.ToastUtils;
import com.google.gson.Gson;
import com.qihoo360.replugin.RePlugin;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends MyBaseActivity {

    /**
     * Uris for the cached share picture. initData sets them at once when the file already exists,
     * or the download callback sets them later; the list holds one element, which can be null on N
     * and above.
     */
    private ArrayList<Uri> imageUris;

    /**
     * Time in ms of the last WeChat share started by shareToWX, where zero means none yet;
     * onResume compares it with the clock.
     */
    private long mShareTime = 0;

    /**
     * Raw JSON from the "data" extra. onCreate finishes early when it is null or empty, so
     * initData only sees non-empty text.
     */
    private String mData;

    private LayoutInflater mLayoutInflater;

    private Activity mContext;

    private TextView mTextView;

    /**
     * Grid rows in the order initData adds them: WeChat, timeline, Qzone, QQ, copy link, each
     * present only if its key is in the JSON.
     */
    private List<Item> data;

    private ShareContent shareContent;

    /**
     * Target of the last WeChat share, kept so that wxLocalShare, which takes no arguments, knows
     * which type to send.
     */
    private SHARE_MEDIA media;

    /**
     * When true, WeChat shares skip the SDK and go straight to the local share app; onCreate loads
     * it from preferences and the switch-mode dialog sets it.
     */
    private boolean localShare;

    /**
     * Adapter over data. It must not be queried before onCreate creates the list, which holds
     * because initView attaches it afterwards.
     */
    private BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the grid supplies one, so inflation only happens for
            // new rows.
            if (convertView == null)
                convertView = mLayoutInflater.inflate(R.layout.layout_share_item, null);
            ImageView image = convertView.findViewById(R.id.share_icon);
            TextView share_type = convertView.findViewById(R.id.share_type);
            image.setImageResource(data.get(position).resId);
            share_type.setText(data.get(position).text);
            return convertView;
        }
    };

    /**
     * Only the cancel view is wired to this listener; any other id falls through without effect.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mCancel) {
                ShareActivity.this.finish();
                // Called right after finish so that the closing runs with no animation.
                overridePendingTransition(0, 0);
            }
        }
    };

    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    /**
     * Dispatch is keyed on the icon resource id, so each icon doubles as the platform id, and
     * adding a platform needs both a new Item in initData and a case here. Example: the item built
     * from "timeline" has resId share1 and goes to WEIXIN_CIRCLE.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored in the field as well as passed on, because wxLocalShare later reads the
            // field.
            shareContent = data.get(position).getShareContent();
            switch (data.get(position).resId) {
                case R.mipmap.share1:
                    shareToWX(SHARE_MEDIA.WEIXIN_CIRCLE, shareContent);
                    break;
                case R.mipmap.share2:
                    shareToWX(SHARE_MEDIA.WEIXIN, shareContent);
                    break;
                case R.mipmap.share4:
                    ShareUtils.shareToQQFriend(mContext, shareContent.app_id, shareContent.title, shareContent.url, shareContent.text, shareContent.image_url);
                    break;
                case R.mipmap.share5:
                    ShareUtils.shareToQzone(mContext, shareContent.app_id, shareContent.title, shareContent.url, shareContent.text, shareContent.image_url);
                    break;
                case R.mipmap.share6:
                    // Copies the title and the url joined by one space.
                    ShareUtils.copy(mContext, shareContent.title + " " + shareContent.url);
                    break;
            }
        }
    };

    private void initView() {
        mTextView = findViewById(R.id.text);
        mTextView.setText(getClickableSpan());
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView mCancel = findViewById(R.id.mCancel);
        mCancel.setOnClickListener(mOnClickListener);
        GridView mGridView = findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mBaseAdapter);
    }

    /**
     * Each known key, if present, is parsed with Gson into a ShareData and wrapped as an Item.
     * bean keeps the last WeChat entry parsed, so when both keys exist the timeline values decide
     * the app config and the picture; with neither key it stays a default ShareData. A
     * JSONException ends parsing and leaves whatever items were already added.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject(mData);
            Gson gson = new Gson();
            // Only the WeChat entries provide the app config and picture used below
            ShareData bean = new ShareData();
            if (jsonObject.has("weixin")) {
                bean = gson.fromJson(jsonObject.getString("weixin"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share2, "微信", bean));
            }
            if (jsonObject.has("timeline")) {
                bean = gson.fromJson(jsonObject.getString("timeline"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share1, "朋友圈", bean));
            }
            if (jsonObject.has("qzone")) {
                ShareData itemBean = gson.fromJson(jsonObject.getString("qzone"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share5, "QQ空间", itemBean));
            }
            if (jsonObject.has("qq")) {
                ShareData itemBean = gson.fromJson(jsonObject.getString("qq"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share4, "QQ", itemBean));
            }
            if (jsonObject.has("copy")) {
                ShareData itemBean = gson.fromJson(jsonObject.getString("copy"), ShareData.class);
                data.add(Item.newInstance(R.mipmap.share6, "复制链接", itemBean));
            }
            // Runs before UMShareAPI.get so the SDK sees the WeChat app id and key.
            PlatformConfig.setWeixin(bean.getAppid(), bean.getAppkey());
            UMShareAPI.get(this);

            RePlugin.preload("yyz");

            // The picture is cached under a name derived from its URL. On a hit the Uri list is
            // built at once; otherwise the download fills it asynchronously through
            // MyFileCallBack.
            String suggestedFilename = PackageUtils.getFileName(bean.getPic());
            File file = new File(FileUtils.APP_FOLDER_PATH + File.separator + suggestedFilename);
            if (!file.exists()) {
                OkHttpUtils.get()
                        .url(bean.getPic())
                        .tag("20082012")
                        .build()
                        .execute(new MyFileCallBack(suggestedFilename));
            } else {
                imageUris = getImageUri(file);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Copies the fields one by one; app id and key go through String.valueOf so ShareContent holds
     * them as strings.
     */
    private static ShareContent bean2ShareContent(ShareData bean) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = bean.getTitle();
        shareContent.url = bean.getUrl();
        shareContent.text = bean.getText();
        shareContent.image_url = bean.getPic();
        shareContent.app_id = String.valueOf(bean.getAppid());
        shareContent.app_key = String.valueOf(bean.getAppkey());
        return shareContent;
    }

    /**
     * Writes the downloaded picture into the same folder and under the same name that initData
     * checks, so later opens find it cached. Only a successful response updates imageUris.
     */
    private class MyFileCallBack extends FileCallBack {

        public MyFileCallBack(String fileName) {
            super(FileUtils.APP_FOLDER_PATH, fileName);
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void inProgress(float progress, long total, int id) {

        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onResponse(File response, int id) {
            imageUris = getImageUri(response);
        }

    }

    /**
     * ClickableSpan.onClick and View.OnClickListener.onClick share one signature, so the single
     * override here serves both and forwards to the wrapped listener.
     */
    private class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(ds.linkColor);
        }
    }

    /**
     * Builds the tips text with three spans placed by offsets from the start and end of
     * R.string.tips: red text from index 25 to end−21, a link opening a page in NewWindow over
     * end−21..end−15, and a mode-switch link over end−5..end−1. The string needs at least 46
     * chars, or the red span's start passes its end and setSpan throws, so editing the string
     * means rechecking these offsets.
     */
    private SpannableString getClickableSpan() {
        View.OnClickListener faqListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the spanned text on the view before opening the page.
                mTextView.setText(getClickableSpan());
                Intent intent = new Intent(mContext, NewWindow.class);
                intent.putExtra("url", "http://app.example/faq/3.html");
                startActivity(intent);
            }
        };

        View.OnClickListener switchModeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the spanned text on the view before acting, as the other link does.
                mTextView.setText(getClickableSpan());
                // The dialog only appears while local mode is off; once local mode is on, this
                // link offers no way back to SDK sharing.
                if (!localShare) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Sets the field for this activity and persists it, so the next
                            // onCreate reads true.
                            localShare = true;
                            PreferencesUtils.putBoolean(mContext, "localShare", true);
                            dialog.dismiss();
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setPositiveButton("确定", null).create();
                            alertDialog.setTitle("操作成功，快去试试吧");
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }).setPositiveButton("否", null).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("当您分享失败时，可切换分享模式。是否切换？");
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        };
        SpannableString spanableInfo = new SpannableString(getString(R.string.tips));
        int end = spanableInfo.length();
        spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 25, end - 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(faqListener), end - 21, end - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new Clickable(switchModeListener), end - 5, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Sends the stored shareContent to an explicit component with title, url, text and image_url
     * extras, using type 0 for WEIXIN and 1 for WEIXIN_CIRCLE. Any other media sends nothing. The
     * activity finishes in every case, also after a failed start, which only shows a toast.
     */
    private void wxLocalShare() {
        ToastUtils.showToast(this, "请稍候…");
        if (media == SHARE_MEDIA.WEIXIN) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.app.yyz1", "com.app.yyz1.MainActivity"));
            intent.putExtra("type", 0);
            intent.putExtra("title", shareContent.title);
            intent.putExtra("url", shareContent.url);
            intent.putExtra("text", shareContent.text);
            intent.putExtra("image_url", shareContent.image_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, "请先安装分享助手");
            }
        }
        if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.app.yyz1", "com.app.yyz1.MainActivity"));
            intent.putExtra("type", 1);
            intent.putExtra("title", shareContent.title);
            intent.putExtra("url", shareContent.url);
            intent.putExtra("text", shareContent.text);
            intent.putExtra("image_url", shareContent.image_url);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, "请先安装分享助手");
            }
        }
        ShareActivity.this.finish();
    }

    /**
     * Records the time and the target first, because both local mode and the retry in onResume
     * read them from the fields.
     */
    private void shareToWX(SHARE_MEDIA media, ShareContent shareContent) {

        ToastUtils.showToastCenter(mContext, R.string.wait_text);
        mShareTime = System.currentTimeMillis();
        this.media = media;

        if (localShare) {
            wxLocalShare();
        } else {
            // The picture is passed by its URL, not as the cached file or imageUris.
            UMImage umImage = new UMImage(mContext, shareContent.image_url);
            ShareAction shareAction = new ShareAction(mContext);
            shareAction.setPlatform(media);
            shareAction.withText(shareContent.text);
            shareAction.withTitle(shareContent.title);
            shareAction.withTargetUrl(shareContent.url);
            shareAction.withMedia(umImage);
            shareAction.setCallback(mUMShareListener);
            shareAction.share();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShareActivity.this.finish();
    }

    private ArrayList<Uri> getImageUri(File file) {
        Uri mUri = null;
        // From Android N on, the file is inserted into MediaStore and its content Uri is used
        // instead of a file Uri. If the insert throws FileNotFoundException or gives no Uri, mUri stays null and
        // the list holds that single null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                if (url != null) {
                    mUri = Uri.parse(url);
                }
            } catch (FileNotFoundException e) {
            }
        } else {
            mUri = Uri.fromFile(file);
        }
        return new ArrayList<>(Collections.singletonList(mUri));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields set before initData are needed by it and by initView: data receives the
        // Items, and mContext builds the dialogs and intents.
        setContentView(R.layout.activity_share);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(mContext);
        data = new ArrayList<>();
        mData = getIntent().getStringExtra("data");
        localShare = PreferencesUtils.getBoolean(mContext, "localShare", false);
        // finish does not end this method, so the else keeps initData and initView from running on
        // an empty extra.
        if (TextUtils.isEmpty(mData)) {
            ShareActivity.this.finish();
        } else {
            initData();
            initView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back within 2s of starting a WeChat share: retry through the local share app
        if (mShareTime != 0 && (System.currentTimeMillis() - mShareTime) < 2000) {
            wxLocalShare();
        }
    }

    /**
     * One grid cell holding the icon resource (also the dispatch key in mOnItemClickListener), the
     * label, and the content converted once when the cell is created.
     */
    static class Item {
        int resId;
        String text;
        ShareContent shareContent;

        private Item(int resId, String text, ShareContent shareContent) {
            this.resId = resId;
            this.text = text;
            this.shareContent = shareContent;
        }

        public static Item newInstance(int resId, String text, ShareData bean) {
            return new Item(resId, text, bean2ShareContent(bean));
        }

        public ShareContent getShareContent() {
            return shareContent;
        }
    }

}
