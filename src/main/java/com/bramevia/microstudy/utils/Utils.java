/*
 * Static helpers, plus two instance methods, getFolderSize and arrangeContentStyle.
 * checkNewVersion queries the update endpoint through OkHttpUtil and unwraps the reply itself in
 * the callback's parse step, off the main thread. On the main thread onVersionResult then compares
 * the server's version_code with the installed one and shows a dialog or a toast. The other
 * methods stand alone: MD5 hex, recursive folder size and deletion, byte-size formatting, PNG
 * compression, dp and sp conversion, and a styled SpannableString.
 */
package com.bramevia.microstudy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.VersionEntity;
import com.bramevia.microstudy.service.CourseService;
import com.bramevia.microstudy.service.okhttp.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 常用工具：版本检查、缓存大小与清理、MD5、尺寸换算、文字样式
 */
public class Utils {

    /**
     * 向服务器查询最新版本，比当前版本新时弹框提示更新
     *
     * @param showLatest true 为用户手动检查：已是最新版本或检查失败时也给出提示
     */
    public static void checkNewVersion(final Context context, final boolean showLatest) {
        // Same path as CourseService.checkVersion; it needs no token, so it also works before login.
        String url = new CourseService(context).getRequestUrl("api/app_update");
        // The only query parameter; buildGet appends it to the URL as type=android.
        Map<String, String> params = new HashMap<>();
        params.put("type", "android");
        // Passing VersionEntity fixes T, but parse is overridden, so ResultCallback's own Gson
        // step is never used here.
        OkHttpUtil.getAsyn(url, new OkHttpUtil.ResultCallback<VersionEntity>() {
            @Override
            protected VersionEntity parse(String body) throws Exception {
                // Reply: {code, msg, data:{version_code, version_name, url, describe}}
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                // A nonzero code becomes an IOException carrying the server's msg; thrown inside
                // parse, it reaches onError and is treated like a network failure.
                if (reply.get("code").getAsInt() != 0) {
                    throw new IOException(reply.get("msg").getAsString());
                }
                // Only the data object is mapped to VersionEntity; the code/msg envelope is
                // dropped.
                return new Gson().fromJson(reply.get("data"), VersionEntity.class);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Null marks failure for onVersionResult; the exception itself is not shown to the
                // user.
                onVersionResult(context, null, showLatest);
            }

            @Override
            public void onResponse(VersionEntity response) {
                onVersionResult(context, response, showLatest);
            }
        }, params);
    }

    /**
     * 服务器的版本号大于当前版本号时弹框；用户确定后用浏览器下载安装包
     */
    private static void onVersionResult(Context context, VersionEntity version, boolean showLatest) {
        // The screen may have closed while the request was running.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (version == null) {
            if (showLatest) CommonApp.showToast(context, R.string.version_check_failed);
            return;
        }
        // Strict greater-than, so equal codes count as up to date; if package info can't be read
        // the current code is 0, and any positive server code opens the dialog.
        if (version.getVersion_code() > getCurrentVersionCode(context)) {
            showUpdateDialog(context, version);
        } else if (showLatest) {
            CommonApp.showToast(context, R.string.version_latest);
        }
    }

    private static void showUpdateDialog(final Context context, final VersionEntity version) {
        // The title formats version_update_title with the version name; the Later button has a
        // null listener, so it only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.version_update_title, version.getVersion_name()))
                .setNegativeButton(R.string.version_update_later, null);
        if (!TextUtils.isEmpty(version.getDescribe())) {
            builder.setMessage(version.getDescribe());
        }
        // Without a download URL the dialog offers no update button, only Later.
        if (!TextUtils.isEmpty(version.getUrl())) {
            builder.setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl()));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the link, so the URL itself is shown in a toast.
                        CommonApp.showToast(context, version.getUrl());
                    }
                }
            });
        }
        builder.show();
    }

    private static int getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for unknown, which any positive server version_code exceeds.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 当前安装的版本名称
     */
    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string rather than null, so the result can be displayed directly.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 are enough, since only versionCode and versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 字符串(UTF-8)的MD5，32位小写十六进制
     */
    public static String encodeByMD5(String text) {
        try {
            // MD5 always yields 16 bytes, so the result is always 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first; masking with 0xF drops sign extension, so byte -1 becomes
                // "ff" instead of a negative digit.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件夹（含子文件夹）中所有文件的字节数；传入文件时为该文件的大小
     */
    public long getFolderSize(File file) {
        // listFiles returns null for a plain file or an unlistable directory, which ends the
        // recursion with that file's length.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            // Directories add no bytes of their own, only the files inside them.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 字节数显示为 B、KB、MB、GB，保留两位小数，例如 1536 为 "1.50KB"
     */
    public static String formatCalculateResult(long size) {
        // Below 1024 the exact count is shown without decimals, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat format = new DecimalFormat("0.00");
        // Units step by 1024: 5,242,880 bytes is 5120 KB, which is not below 1024, then 5 MB,
        // printed "5.00MB".
        double value = size / 1024.0;
        if (value < 1024) {
            return format.format(value) + "KB";
        }
        value /= 1024;
        if (value < 1024) {
            return format.format(value) + "MB";
        }
        // Anything of 1024 MB or more is shown in GB; there is no larger unit.
        return format.format(value / 1024) + "GB";
    }

    /**
     * 删除文件夹中的所有内容
     *
     * @param deleteSelf 是否连同文件夹本身一起删除
     */
    public static void deleteFolder(File dir, boolean deleteSelf) {
        // A null result from listFiles (not a directory or unreadable) leaves nothing inside to
        // delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    // Subfolders are emptied before being removed, because File.delete does not
                    // remove a non-empty directory.
                    deleteFolder(child, true);
                } else {
                    // The result of delete is not checked; the loop goes on to the next entry
                    // either way.
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            // Runs after the contents are gone, so the directory is empty when it is removed.
            dir.delete();
        }
    }

    /**
     * 图片压缩为PNG字节（用作微信分享的缩略图）
     *
     * @param needRecycle 压缩后是否回收bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compress has finished reading it; bmp must not be drawn or used
            // afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Rounds to nearest like ImageLoaderUtil.dip2px: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow the system text size
        // setting while dp sizes do not.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * text中[start, end)的文字设为指定颜色、字号(px)与字体样式(Typeface.NORMAL/BOLD...)
     */
    public SpannableString arrangeContentStyle(String text, int start, int end, int color, int textSize, int style) {
        SpannableString content = new SpannableString(text);
        // All three spans share the range; start and end must lie within text with start <= end,
        // or setSpan throws; EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge unstyled.
        content.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan(int) takes pixels; pass dp2px or sp2px output for scaled sizes.
        content.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }
}
