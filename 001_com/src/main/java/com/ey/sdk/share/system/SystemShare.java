/*
 * Opens the system share sheet from a JSON request. The request picks image or text sharing, the
 * image's source location, and the text and title to show. init supplies the Activity used for
 * file lookup and launching, plus an optional fixed target package and a link to append to the
 * text. init must run first, because shareMessage relies on activity. Any parsing or launch error
 * is printed and swallowed.
 */
package com.ey.sdk.share.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugins.share.IBShare;
import com.ey.sdk.share.system.base.AssetToFileUtil;

import java.io.File;

import org.json.JSONObject;

public class SystemShare extends IBShare {

    /**
     * When non-empty, this limits the share to that one app through setPackage.
     */
    public String sharePackage = "";
    /**
     * Appended to share_text when both are present, in the form chosen in shareMessage.
     */
    public String tenjinUrl = "";
    public Activity activity;

    @Override
    public void shareMessage(String data) {
        try {
            Log.d("share =============================== data:" + data);
            if(TextUtils.isEmpty(data)){
                return;
            }
            JSONObject body = new JSONObject(data);
            String shareType = body.optString("share_type");
            String sharePath = body.optString("share_path");
            if(TextUtils.isEmpty(shareType)){
                // A missing share_type falls back to image sharing, so text-only sharing needs an
                // explicit non-image type.
                shareType = "image";
            }
            String shareText = body.optString("share_text");
            String shareTitle = body.optString("share_title");
            String shareImage = body.optString("share_image");

            Intent intent = new Intent(Intent.ACTION_SEND);
            // Uses a contains match, so any type string that holds "image" counts as an image
            // share.
            if(shareType.contains("image")){
                intent.setType("image/*");
                File file = null;
                if(!TextUtils.isEmpty(shareImage)){
                    // Location keywords are checked in order: "assets" first copies the asset into
                    // the cache, then "files", then "cache" without "external", then "external".
                    // For example, "external_cache" reaches the last branch. A path that matches
                    // none leaves file null and cancels the share.
                    if(sharePath.contains("assets")){
                        file = AssetToFileUtil.copyAssetToCache(activity,shareImage);
                        if(file == null){
                            return;
                        }
                    }else if(sharePath.contains("files")){
                        file = new File(activity.getFilesDir(), shareImage);
                    }else if(sharePath.contains("cache") && !sharePath.contains("external")){
                        file = new File(activity.getCacheDir(), shareImage);
                    }else if(sharePath.contains("external")){
                        file = new File(activity.getExternalCacheDir(), shareImage);
                    }
                    if(file == null){
                        return;
                    }
                    // The file is shared through the URI that AssetToFileUtil builds, and the read
                    // grant lets the receiving app open it.
                    Uri uri = AssetToFileUtil.getFileUri(activity, file);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


            }else{
                intent.setType("text/plain");
            }

            if(!TextUtils.isEmpty(shareText)){
                if(TextUtils.isEmpty(tenjinUrl)){
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }else{
                    String textBind = shareText;
                    // The marker check ignores case. For example, text "Hi" with a matching link
                    // becomes "Hi. Download Url: <link>?site_id=<package name>", while any other
                    // link is joined as "Hi. <link>".
                    if(tenjinUrl.toLowerCase().contains("tenjin")){
                        textBind += ". Download Url: " + tenjinUrl + "?site_id="+ activity.getPackageName();
                    }else{
                        textBind += ". " + tenjinUrl;
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, textBind);
                }
            }else{
                // Without share text, a store link for this app's package is shared instead, and
                // the configured link is not used.
                String googlePlay = "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&referrer=utm_source%3Deasy%26utm_medium%3Dshare";

                intent.putExtra(Intent.EXTRA_TEXT, googlePlay);
            }
            if(!TextUtils.isEmpty(sharePackage)){
                intent.setPackage(sharePackage);
            }

            // The chooser shows shareTitle as its heading.
            activity.startActivity(Intent.createChooser(intent, shareTitle));
            Log.d("share =============================== send");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject info) {
        // The cast means the context must be an Activity; anything else makes init throw.
        this.activity = (Activity)context;

        if(info!=null && info.has("share_app_package")){
            sharePackage = info.optString("share_app_package");
        }
        if(info!=null && info.has("share_tenjin_url")){
            tenjinUrl = info.optString("share_tenjin_url");
        }
        Log.d("share =============================== init pkg:" + sharePackage + ", share url:" + tenjinUrl);
    }
}
