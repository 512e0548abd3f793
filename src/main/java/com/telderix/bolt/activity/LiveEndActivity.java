/*
 * Shows an end-of-broadcast summary: host avatar, nickname and viewer count, all taken from intent
 * extras. It also offers back, share and delete. Share and delete build a LiveActionRequest
 * against the first base URL in R.array.live_api. Each is signed with the MD5 of a fixed prefix,
 * the stream id and the current time, and that same time is sent as t. Share reads "videoUrl" from
 * the reply and opens the share sheet with it appended to the "findershare" router's remote_file.
 */
package com.telderix.bolt.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telderix.ares.biz.widget.share.Share;
import com.telderix.ares.biz.widget.share.bean.ShareInfo;
import com.telderix.ares.router.bean.Router;
import com.telderix.ares.router.manager.RouterManager;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.request.LiveActionRequest;
import com.telderix.bolt.domain.request.LiveCommonResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MD5Util;
import com.telderix.bolt.util.GlideCircleTransform;
import com.telderix.bolt.util.L;

import java.util.HashMap;

public class LiveEndActivity extends BaseActivity {

    @BindView(R.id.img_head)
    ImageView mImgHead;

    @BindView(R.id.tv_name)
    TextView mTvName;

    @BindView(R.id.tv_watch_num)
    TextView mTvWatchCount;

    /**
     * These defaults last only until init. getStringExtra yields null for any absent extra, so
     * these fields can end up null.
     */
    private String headUrl = "";
    private String nickName = "";
    private String mStreamId = "";
    private String mTitle = "";
    /**
     * Viewer count shown in the summary; 0 when the "online" extra is absent.
     */
    private int mOnline = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        headUrl = getIntent().getStringExtra("headUrl");
        nickName = getIntent().getStringExtra("nickName");
        mStreamId = getIntent().getStringExtra("streamId");
        mTitle = getIntent().getStringExtra("title");
        mOnline = getIntent().getIntExtra("online", 0);

        // The avatar uses avatar_default both while loading and on failure, so a null or bad
        // headUrl still shows a picture. It is cropped through GlideCircleTransform, given 1 and
        // white.
        Glide.with(this)
                .load(headUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .crossFade()
                .transform(new GlideCircleTransform(this, 1, mContext.getResources().getColor(R.color.white)))
                .into(mImgHead);
        mTvName.setText(nickName);
        // Fills the live_watch_count format with the count as text; for example, online 25 inserts
        // "25".
        mTvWatchCount.setText(String.format(getString(R.string.live_watch_count), String.valueOf(mOnline)));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @OnClick({R.id.layout_share, R.id.layout_back, R.id.layout_delete})
    @Override
    public void onClick(View view) {
        // Back only closes the screen; share and delete each start a network request.
        switch (view.getId()) {
            case R.id.layout_share:
                requestLiveTelecastInfo();
                break;

            case R.id.layout_back:
                finish();
                break;

            case R.id.layout_delete:
                requestDeleteVideo();
                break;

        }
    }

    /**
     * If live_api has no entries, nothing is sent and nothing is shown.
     */
    private void requestDeleteVideo() {
        String arrays[] = getResources().getStringArray(R.array.live_api);
        if (arrays.length > 0) {

            String url = arrays[0] + "api/deleteVideo";
            LiveActionRequest requestBody = new LiveActionRequest();
            // One timestamp feeds both t and the signed string. For example, stream "abc" at time
            // 1234 is signed as md5Hex(prefix + "abc" + "1234").
            long time = System.currentTimeMillis();
            requestBody.setT(time);
            requestBody.setStreamId(mStreamId);
            requestBody.setSign(MD5Util.md5Hex("LIVE_SIGN_SECRET_PLACEHOLDER" + getStreamId() + String.valueOf(time)));

            showLoadingDialog();
            GsonRequest request = new GsonRequest(url,
                    requestBody, BaseResponse.class, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    dismissLoadingDialog();
                    // Only success gives user feedback; a non-positive status is logged without a
                    // toast.
                    if (response.getStatus() > 0) {
                        Toast.makeText(CustomApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        L.e("request login user info extra failed, reason: " + response.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors only close the dialog and log, leaving the user without a
                    // message.
                    dismissLoadingDialog();
                    // 超时 或者 其它网络异常
                    L.e(error.toString());
                }
            });

            startRequest(request, true);
        }
    }

    private void requestLiveTelecastInfo() {
        // Follows the same URL and signing steps as requestDeleteVideo but shows no loading
        // dialog.
        String arrays[] = getResources().getStringArray(R.array.live_api);
        if (arrays.length > 0) {

            String url = arrays[0] + "api/getLiveTelecast";
            LiveActionRequest requestBody = new LiveActionRequest();
            long time = System.currentTimeMillis();
            requestBody.setT(time);
            requestBody.setStreamId(getStreamId());
            requestBody.setSign(MD5Util.md5Hex("LIVE_SIGN_SECRET_PLACEHOLDER" + getStreamId() + String.valueOf(time)));

            GsonRequest request = new GsonRequest(url,
                    requestBody, LiveCommonResponse.class, new Response.Listener<LiveCommonResponse>() {
                @Override
                public void onResponse(LiveCommonResponse response) {
                    // A positive status with a data map passes its "videoUrl" entry to startShare.
                    // A missing entry becomes null, which startShare reports as a failed address.
                    if (response.getStatus() > 0) {
                        HashMap data = response.getData();
                        if (data != null) {
                            String webPlayUrl = (String) data.get("videoUrl");
                            startShare(webPlayUrl);
                        }
                    } else {
                        L.e("request login user info extra failed, reason: " + response.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // 超时 或者 其它网络异常
                    L.e(error.toString());
                }
            });

            startRequest(request, true);
        }
    }

    /**
     * Needs a non-empty video path and a registered "findershare" router. A missing path gives a
     * toast, and a missing router only logs and returns.
     */
    private void startShare(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(CustomApplication.getInstance(), "获取直播地址失败", Toast.LENGTH_SHORT).show();
        } else {
            Router findShareRouter = RouterManager.getInstance().getRouter("findershare");
            if (findShareRouter == null) {
                L.e("==> get findershare address failed:  router is null");
                return;
            }

            // The share sheet requires a listener; this one ignores which share type was picked.
            Share.OnShareItemClickListener listener = new Share.OnShareItemClickListener() {
                @Override
                public void onClick(String shareType) {

                }
            };

            ShareInfo info = new ShareInfo();
            info.setImage(headUrl);
            // The share link is the router's remote_file with the video path appended as-is.
            info.setUrl(findShareRouter.getRemote_file() + url);
            info.setTitle(mTitle);
            info.setContent(AppConfig.getUserName() + "正在千米商家社区直播，快来和Ta一起互动吧。");
            // The share details are passed to Share.show as a JSON string built by Gson.
            Share.show(mContext, new Gson().toJson(info), listener);
        }
    }

    /**
     * Falls back to the intent extra when the field is empty, so signing can still find an id if
     * mStreamId was cleared.
     */
    private String getStreamId() {
        return TextUtils.isEmpty(mStreamId) ? getIntent().getStringExtra("streamId") : mStreamId;
    }

}
