/*
 * Loads one AdMob native ad and shows it full-screen over the activity, with a countdown that ends
 * by revealing a close button. load() requests the ad through an AdLoader and keeps it in nativeAd
 * along with its ResponseInfo. show() attaches the paid-event listener and builds the container
 * once. renderAd() then binds the ad assets, sizes the media from the aspect ratio, the screen
 * orientation and the remote style, and starts the countdown. The ready, loading, clicked and
 * countdownClicked flags are shared between the loader callbacks, the UI and hide(), which tears
 * the view down and clears them, so each show needs a successful load since the last hide.
 */
package com.ey.sdk.ad.admob;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.BaseUtils;
import com.ey.sdk.base.model.NativeStyle;
import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.json.JSONObject;

public class AdmobNativeAd extends IBBaseAd {

    /**
     * Set only by a successful load and cleared by hide() or a failed load; the is...Source checks
     * dereference it.
     */
    private NativeAd nativeAd;
    /**
     * Built lazily by loadCloseStyle() during each render from the remote style string; null until
     * the first render.
     */
    private NativeStyle style;

    /**
     * Whichever countdown label renderAd picked; startCountdown() rewrites it each second.
     */
    private TextView timeText;

    /**
     * Close button chosen for the current layout; it stays invisible until the countdown ends,
     * then calls hide() on click.
     */
    private View closeView;

    /**
     * One object reused across calls; getAdInfo() overwrites the same keys each time.
     */
    private JSONObject adInfo = null;
    /**
     * Seconds left before the close button appears; renderAd resets it to at least 3.
     */
    private int countdown = 5;
    /**
     * Kept as a field so the deferred layout check in renderAd reads the dp offset chosen for this
     * render; both orientation branches replace the initial value before it is read.
     */
    private int mediaOffset = 160;

    /**
     * Cleared at the start of each load and on failure; feeds getAdInfo() and the revenue report.
     */
    private ResponseInfo responseInfo;

    /**
     * From init's time_style_flag: moves an AdMob countdown into the top bar.
     */
    private boolean timeStyleFlag = false;
    /**
     * From init's native_new_style: selects the newer ad layout for Meta or AdMob sources.
     */
    private boolean newStyle = false;
    /**
     * Set on the first click of the shown ad; limits onAdClick to once and makes onResume close
     * the ad when the user comes back.
     */
    private boolean clicked = false;
    /**
     * Set when the AdMob countdown label is tapped; only read by getAdInfo().
     */
    private boolean countdownClicked = false;

    /**
     * Fills adInfo with the plugin name, revenue and ad unit, plus the mediation source fields
     * once an ad has loaded, and returns it as a JSON string.
     */
    @Override
    public String getAdInfo() {
        try {
            if (null == adInfo) {
                adInfo = new JSONObject();
            }
            adInfo.putOpt("ad_plug_name", "admob");
            adInfo.putOpt("ad_revenue", revenue);
            adInfo.putOpt("ad_idea", adPosId);
            // Reported as "1" once the countdown text was tapped on the ad being shown. hide()
            // resets the flag.
            adInfo.putOpt("ad_countdown_click", countdownClicked ? "1" : "0");
            // If getLoadedAdapterResponseInfo() returns null, the call throws into the catch; the
            // keys already put stay in place and the string is still returned.
            if (responseInfo != null) {
                adInfo.putOpt("ad_channel", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                adInfo.putOpt("ad_channel_idea_pos", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceId());
                adInfo.putOpt("ad_display_name", responseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInfo.toString();
    }

    /**
     * Posts the teardown to the UI thread. Only the first run after a show finds mContainer set,
     * so a close click and an onResume hide that both fire still produce one onAdClose.
     */
    @Override
    public void hide() {

        mActivity.runOnUiThread(() -> {
            if (null != mContainer) {
                // Clearing ready lets the next load pass its ready guard, and the next ad's
                // revenue starts at zero.
                revenue = 0.0;
                ready = false;
                // Destroy ad resource
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = null;
                // Setting mContainer to null below also ends startCountdown's chain at its next
                // tick.
                mContainer.removeAllViews();
                AdUtils.destroySelf(mContainer);
                mContainer = null;
                if (null != targetListener) {
                    targetListener.onAdClose();
                }
                // Reset so that onResume does not close the next ad, that ad's first click is
                // reported again and its countdown click is its own.
                clicked = false;
                countdownClicked = false;
            }
        });
    }

    /**
     * Only keys present in the config change the flags; a missing key keeps the current value.
     */
    @Override
    public void init(Context activity, JSONObject adInitConfig) {
        if (adInitConfig.has("time_style_flag")) {
            timeStyleFlag = adInitConfig.optBoolean("time_style_flag");
        }
        if (adInitConfig.has("native_new_style")) {
            newStyle = adInitConfig.optBoolean("native_new_style");
        }
    }

    /**
     * Ignores the call while a request is in flight or while a loaded ad has not yet been hidden;
     * otherwise records the ad unit and starts one native request. The result arrives
     * asynchronously: the native-ad callback sets ready and stores the ad, and onAdFailedToLoad
     * clears the state; each one then reports to targetListener.
     */
    @Override
    public void load(String adPosId) {

        if (loading) {
            Log.w("NativeAd is already loading. ignored");
            return;
        }

        if (ready) {
            Log.w("NativeAd is already loaded. ignored");
            return;
        }
        this.adPosId = adPosId;
        Log.d("NativeAd load begin. admob posId:" + this.adPosId);
        loading = true;
        ready = false;
        responseInfo = null;

        // AdChoices icon is placed in the top-left corner of the ad.
        AdLoader adLoader = new AdLoader.Builder(mActivity, adPosId).forNativeAd(ad -> {
            Log.i("native load platform ============================= " + ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName());
            loading = false;
            ready = true;
            nativeAd = ad;
            responseInfo = ad.getResponseInfo();
            if (null != targetListener) {
                targetListener.onAdReady();
            }
        }).withAdListener(new AdListener() {
            // onAdClick goes out only for the first click; clicked stays true until hide().
            @Override
            public void onAdClicked() {
                if (null != targetListener && !clicked) {
                    targetListener.onAdClick();
                }
                clicked = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                ready = false;
                responseInfo = null;
                nativeAd = null;
                if (null != targetListener) {
                    targetListener.onAdFailed("Native ad is load fail msg :" + loadAdError.getMessage());
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that covers the screen.
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Parses the remote string "delay;size;position;adSize". For example, "5;0;0;1" gives a 5 s
     * delay, size 0 (20 dp close and timer), the close button on the left and adSize 1. Any other
     * part count falls back to delay 3, size 1, right position and adSize 0. A part that is not a
     * number throws NumberFormatException, which renderAd's catch turns into hide().
     */
    public void loadCloseStyle() {
        if (null == style) {
            style = new NativeStyle();
        }
        String nativeAdStyle = SDKManager.getInstance().getAdNativeInterStyle();
        Log.d("NativeAd style =========================== " + nativeAdStyle);
        String[] nativeArr = nativeAdStyle.split(";");
        if (nativeArr.length == 4) {
            style.setDelayTime(Integer.parseInt(nativeArr[0]));
            style.setSize(Integer.parseInt(nativeArr[1]));
            style.setPosition(Integer.parseInt(nativeArr[2]));
            style.setAdSize(Integer.parseInt(nativeArr[3]));
        } else {
            style.setDelayTime(3);
            style.setPosition(1);
            style.setSize(1);
            style.setAdSize(0);
        }
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Returning to the activity after the user clicked the ad closes it.
     */
    @Override
    public void onResume() {
        if (clicked) {
            hide();
        }
    }

    /**
     * Does nothing without a loaded ad; otherwise registers revenue reporting, creates the
     * full-view container once and renders the ad.
     */
    @Override
    public void show() {

        Log.d("NativeAd begin ==================== show");

        if (nativeAd != null) {
            nativeAd.setOnPaidEventListener(value -> {
                // Micros converted to currency units: 12500 micros gives 0.0125.
                revenue = value.getValueMicros() / 1000000.0;
                if (null != targetListener) {
                    AdmobRevenue adRevenue = new AdmobRevenue();
                    adRevenue.setAdUnitId(adPosId);
                    adRevenue.setResponseInfo(responseInfo);
                    targetListener.onAdRevenue(value, adRevenue);
                }
                Log.i("NativeAd revenue ============================= value:" + String.format("%.10f", revenue) + " code:" + value.getCurrencyCode());
            });

            if (mContainer == null) {
                mContainer = AdUtils.generateFullViewContainer(mActivity);
                mContainer.setBackgroundResource(R.drawable.half_ad_bg);
                // Clickable, so taps on the backdrop are consumed by the container instead of
                // reaching views behind it.
                mContainer.setClickable(true);
            }
            renderAd(nativeAd);
        }
    }

    /**
     * Case-insensitive substring match on the mediation source name; false when either response
     * object is missing. It needs nativeAd to be non-null, so it is only called during renderAd.
     */
    private boolean isPangleSource() {
        return nativeAd.getResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName().toLowerCase().contains("pangle");
    }

    /**
     * Each tick decrements countdown and reschedules itself one second later. Starting from 5 it
     * shows 4, 3, 2, 1, and on the fifth tick it swaps the label for the close button, so the
     * close button appears countdown seconds after rendering. The chain stops once hide() has set
     * mContainer to null.
     */
    private void startCountdown() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mContainer != null) {
                if (countdown > 1) {
                    countdown--;
                    timeText.setText(String.format("%s", countdown));
                    startCountdown();
                } else {
                    Log.d("NativeAd ======================== close time out");
                    timeText.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    /**
     * Builds the ad view, binds the assets, sizes the media, assembles the container, reports
     * onAdShow and starts the countdown. Any exception along the way is printed and ends in
     * hide(), so a failed render closes the ad and reports onAdClose.
     */
    private void renderAd(NativeAd nativeAd) {
        try {
            LayoutInflater mInflater = LayoutInflater.from(mActivity);
            NativeAdView adView;
            if (isMetaOrAdmobSource() && newStyle) {
                adView = (NativeAdView) mInflater.inflate(R.layout.native_ad_standard_new, null);
            } else {
                adView = (NativeAdView) mInflater.inflate(R.layout.native_ad_standard, null);
            }

            // Media view
            MediaView mediaView = adView.findViewById(R.id.native_ad_media);
            MediaContent mediaContent = nativeAd.getMediaContent();
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaView.setMediaContent(mediaContent);
            adView.setMediaView(mediaView);

            // App icon
            NativeAd.Image appIcon = nativeAd.getIcon();
            ImageView mIcon = adView.findViewById(R.id.native_ad_icon);
            // An asset view is registered with adView only when its asset exists; a missing
            // asset's view is hidden instead.
            if (null != appIcon && null != appIcon.getDrawable()) {
                mIcon.setVisibility(View.VISIBLE);
                mIcon.setImageDrawable(appIcon.getDrawable());
                adView.setIconView(mIcon);
            } else {
                mIcon.setVisibility(View.GONE);
                Log.d("NativeAd icon =========================== miss");
            }

            // App title
            TextView mTitle = adView.findViewById(R.id.native_ad_title);
            if (null != nativeAd.getHeadline()) {
                mTitle.setText(nativeAd.getHeadline());
                adView.setHeadlineView(mTitle);
            } else {
                mTitle.setVisibility(View.INVISIBLE);
                Log.d("NativeAd title =========================== miss");
            }

            // App summary
            TextView mSummary = adView.findViewById(R.id.native_ad_body);
            // The body view is null-checked, unlike title and action, so a layout without it is
            // tolerated.
            if (null != mSummary) {
                if (!TextUtils.isEmpty(nativeAd.getBody())) {
                    mSummary.setText(nativeAd.getBody());
                    adView.setBodyView(mSummary);
                } else {
                    mSummary.setVisibility(View.INVISIBLE);
                    Log.d("NativeAd body =========================== miss");
                }
            }

            // App call to action
            TextView mAction = adView.findViewById(R.id.native_ad_action);
            if (null != nativeAd.getCallToAction()) {
                mAction.setText(nativeAd.getCallToAction());
                adView.setCallToActionView(mAction);
            } else {
                mAction.setVisibility(View.INVISIBLE);
                Log.d("NativeAd action =========================== miss");
            }

            // App rating
            RatingBar mRatingBar = adView.findViewById(R.id.native_ad_rating);
            if (null != mRatingBar) {
                // A missing or zero rating shows five stars, but the bar is then not registered as
                // the rating asset.
                if (null != nativeAd.getStarRating() && nativeAd.getStarRating().floatValue() > 0) {
                    mRatingBar.setRating(nativeAd.getStarRating().floatValue());
                    adView.setStarRatingView(mRatingBar);
                } else {
                    mRatingBar.setRating(5.0f);
                }
            }

            // Fall back to 16:9 when the media reports no aspect ratio in landscape or for Meta
            float aspectRatio = mediaContent.getAspectRatio();
            if (aspectRatio == 0.0f && (BaseUtils.isLandscape(mActivity) || isMetaSource())) {
                aspectRatio = 16.0F / 9;
            }
            // Close position
            loadCloseStyle();
            // Portrait Meta/AdMob ads without video use a fixed ratio when a larger ad size is configured
            if (!BaseUtils.isLandscape(mActivity) && isMetaOrAdmobSource() && style.getAdSize() > 0 && (!mediaContent.getVideoController().hasVideoContent())) {
                aspectRatio = 0.5F;
            }

            Log.i("NativeAd media aspectRatio ===================================== source:" + mediaContent.getAspectRatio() + ", now:" + aspectRatio);

            // Meta and AdMob ads get a top bar stacked above the ad. Other sources get an overlay
            // drawn over the ad, where the close side follows the style position (0 for left,
            // anything else for right).
            View topView = mInflater.inflate(isMetaOrAdmobSource() ? R.layout.native_ad_top : R.layout.native_ad_inside, null);
            if (isMetaOrAdmobSource()) {
                closeView = topView.findViewById(R.id.native_ad_close);
            } else {
                View closeLeft = topView.findViewById(R.id.native_ad_close_left);
                View closeRight = topView.findViewById(R.id.native_ad_close);
                if (style.getPosition() == 0) {
                    closeView = closeLeft;
                    closeRight.setVisibility(View.GONE);
                } else {
                    closeView = closeRight;
                    closeLeft.setVisibility(View.GONE);
                }
            }

            // Close button size is 15 dp for Pangle when the SDK flag is on, otherwise 20 dp for
            // style size 0, otherwise the layout's own size.
            if (isPangleSource() && SDKManager.getInstance().getPangleActionFlag()) {
                ViewGroup.LayoutParams lp = closeView.getLayoutParams();
                lp.width = BaseUtils.dp2px(mActivity, 15);
                lp.height = BaseUtils.dp2px(mActivity, 15);
                closeView.setLayoutParams(lp);
            } else if (style.getSize() == 0) {
                ViewGroup.LayoutParams lp = closeView.getLayoutParams();
                lp.width = BaseUtils.dp2px(mActivity, 20);
                lp.height = BaseUtils.dp2px(mActivity, 20);
                closeView.setLayoutParams(lp);
            }
            // Invisible rather than gone, so the button keeps its place until the countdown
            // reveals it.
            closeView.setVisibility(View.INVISIBLE);
            closeView.setOnClickListener(v -> hide());
            // Floor of 3 seconds: a delay of 1 still counts 3, and a delay of 5 counts 5.
            countdown = Math.max(style.getDelayTime(), 3);
            timeText = adView.findViewById(R.id.native_dis_time);
            // With time_style_flag, an AdMob ad shows its countdown in the top bar instead of
            // inside the ad view.
            if (isAdmobSource() && timeStyleFlag) {
                timeText = topView.findViewById(R.id.ad_native_dis_time);
            } else {
                timeText = adView.findViewById(R.id.native_dis_time);
            }
            timeText.setText(String.format("%s", countdown));
            timeText.setVisibility(View.VISIBLE);

            if (style.getSize() == 0) {
                ViewGroup.LayoutParams lp = timeText.getLayoutParams();
                lp.width = BaseUtils.dp2px(mActivity, 20);
                lp.height = BaseUtils.dp2px(mActivity, 20);
                timeText.setLayoutParams(lp);
            }
            // Tapping the countdown only records countdownClicked for getAdInfo and does not close
            // the ad; only AdMob sources get this listener.
            if (isAdmobSource()) {
                timeText.setOnClickListener(v -> {
                    Log.d("NativeAd ================================== time click");
                    countdownClicked = true;
                });
            }
            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            // Stays -1 in portrait, where it is unused; in landscape it sets both the media width
            // and the container width.
            int maxWith = -1;
            // Landscape: media height fills the screen less the bars, and width follows the ratio
            // but is at least 60% of the screen. For example, 1080 px tall with a 184 px offset
            // gives 896 px height; at 16:9 that is 1592 px wide, above 0.6 × 2400 = 1440, so 1592
            // is used.
            if (BaseUtils.isLandscape(mActivity)) {
                mediaOffset = isMetaOrAdmobSource() ? (style.getSize() == 0 ? 82 : 87) : 60;
                int maxHeight = dm.heightPixels - BaseUtils.dp2px(mActivity, mediaOffset + 10);
                maxWith = (int) Math.max(maxHeight * aspectRatio, dm.widthPixels * 0.6F);
                Log.i("NativeAd media size ===================================== width:" + maxWith + ", height:" + maxHeight);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mediaView.getLayoutParams();
                lp.height = maxHeight;
                lp.width = maxWith;
                mediaView.setLayoutParams(lp);
            } else {
                // Portrait: media is full width with height = width / ratio, so 1080 px at 16:9
                // gives 607 px. If that plus the bars exceeds the screen, the height is cut to the
                // screen less the offset, with 20 dp more taken off for AdMob.
                mediaOffset = isMetaOrAdmobSource() ? (style.getSize() == 0 ? 152 : 157) : 130;
                if (aspectRatio > 0) {
                    int maxHeight = (int) (dm.widthPixels * 1.0F / aspectRatio);
                    int mHeight = maxHeight + BaseUtils.dp2px(mActivity, mediaOffset);
                    if (mHeight > dm.heightPixels) {
                        maxHeight = dm.heightPixels - BaseUtils.dp2px(mActivity, mediaOffset + (isAdmobSource() ? 20 : 0));
                    }
                    Log.i("NativeAd media size ===================================== ratio height:" + mHeight + ", max height:" + dm.heightPixels + ", media height:" + maxHeight);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mediaView.getLayoutParams();
                    lp.height = maxHeight;
                    mediaView.setLayoutParams(lp);
                } else {
                    // Ratio unknown: wait for the first layout, unregister so this runs only once,
                    // then after 100 ms read the measured height and clamp it the same way.
                    mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            new Handler().postDelayed(() -> {
                                int mHeight = mediaView.getHeight() + BaseUtils.dp2px(mActivity, mediaOffset);
                                Log.i("NativeAd media real size ===================================== height:" + mHeight + ", max height:" + dm.heightPixels);
                                if (mHeight > dm.heightPixels) {
                                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mediaView.getLayoutParams();
                                    lp.height = dm.heightPixels - BaseUtils.dp2px(mActivity, mediaOffset + (isAdmobSource() ? 20 : 0));
                                    mediaView.setLayoutParams(lp);
                                }
                            }, 100);
                        }
                    });
                }
            }

            // Called after every asset view is registered, so the SDK sees the full set.
            adView.setNativeAd(nativeAd);
            mContainer.removeAllViews();
            // Container
            if (isMetaOrAdmobSource()) {
                if (isMetaSource()) {
                    topView.setBackgroundColor(Color.parseColor("#000000"));
                }
                LinearLayout mNativeLayout = new LinearLayout(mActivity);
                mNativeLayout.setOrientation(LinearLayout.VERTICAL);
                mNativeLayout.addView(topView);
                mNativeLayout.addView(adView);
                if (BaseUtils.isLandscape(mActivity)) {
                    // Landscape content is centered at the media width, with the screen height
                    // less 10 dp.
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(maxWith, (dm.heightPixels - BaseUtils.dp2px(mActivity, 10)));
                    mLayoutParams.gravity = Gravity.CENTER;
                    mContainer.addView(mNativeLayout, mLayoutParams);
                } else {
                    mContainer.addView(mNativeLayout);
                }
            } else {
                FrameLayout mNativeLayout = new FrameLayout(mActivity);
                mNativeLayout.addView(adView);
                mNativeLayout.addView(topView);
                if (BaseUtils.isLandscape(mActivity)) {
                    FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(maxWith, (dm.heightPixels - BaseUtils.dp2px(mActivity, 10)));
                    mLayoutParams.gravity = Gravity.CENTER;
                    mContainer.addView(mNativeLayout, mLayoutParams);
                } else {
                    mContainer.addView(mNativeLayout);
                }
            }

            if (null != targetListener) {
                targetListener.onAdShow();
            }

            // The video lifecycle callbacks only log.
            VideoController vc = mediaContent.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        Log.d("NativeAd video =========================== end");
                    }

                    @Override
                    public void onVideoPause() {
                        Log.d("NativeAd video =========================== pause");
                    }

                    @Override
                    public void onVideoPlay() {
                        Log.d("NativeAd video =========================== play");
                    }

                    @Override
                    public void onVideoStart() {
                        Log.d("NativeAd video =========================== start");
                    }
                });
            }
            // Starts last, once the views it updates are attached.
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
            hide();
        }
    }

    private boolean isMetaSource() {
        return nativeAd.getResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName().toLowerCase().contains("meta");
    }

    private boolean isAdmobSource() {
        return nativeAd.getResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo() != null &&
                nativeAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName().toLowerCase().contains("admob");
    }

    private boolean isMetaOrAdmobSource() {
        return isMetaSource() || isAdmobSource();
    }
}
