/*
 * Draws a circular placeholder avatar from a display name and launches the system image cropper
 * for a custom avatar. makeDefaultAvatar strips punctuation and picks a fill colour through
 * getDefaultAvatarColor. It then draws either one character or a bundled logo, with an optional
 * red badge. getDefaultAvatar feeds it the current user name. doCrop stores the output path in the
 * static CUSTOM_AVATAR_FILEPATH before starting the crop activity for result.
 */
package com.ixrenix.quarora.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 在用户头像（UserAvater）未设置的情况下，该工具类基于用户姓名生成默认头像
 */
public class AvatarUtil {
    /**
     * Seven fill colours chosen by a character code modulo 7 in getDefaultAvatarColor; avatar_7
     * and avatar_8 are not in the rotation.
     */
    private static final List<Integer> colorList = new ArrayList<Integer>() {{
        add(R.color.avatar_0);
        add(R.color.avatar_1);
        add(R.color.avatar_2);
        add(R.color.avatar_3);
        add(R.color.avatar_4);
        add(R.color.avatar_5);
        add(R.color.avatar_6);
    }};
    /**
     * Reassigned by every doCrop call with non-null arguments, even when no cropper is found.
     */
    public static String CUSTOM_AVATAR_FILEPATH;//用户选中的自定义头像 更新后的头像

    /**
     * 根据所给的姓名字符串，返回默认头像
     * refresh 是否在右上角显示小圆点
     *
     * @param name 姓名，中文姓名应使用中文姓名
     * @return 一个以图形呈现的头像
     */
    public static Drawable makeDefaultAvatar(String name, boolean isOnline, boolean refresh) {
        // Removes Unicode punctuation and the listed ASCII and full-width symbols; letters and
        // spaces stay.
        String nameIgnoreSpecialStr = name.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]", "");
        float density = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        // The avatar is 40 scaled-density units square and every coordinate below uses the same
        // units, so the radius-20 circle fills it.
        Bitmap bitmap = Bitmap.createBitmap((int) (40 * density), (int) (40 * density), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(AppContext.getContext().getResources().getColor(android.R.color.transparent));
        canvas.drawRect(0, 0, 40 * density, 40 * density, paint);

        // Offline users, and names that are empty after stripping, get the fixed avatar_7 colour.
        if (StringUtil.isNotBlank(nameIgnoreSpecialStr) && isOnline) {
            paint.setColor(AppContext.getContext().getResources().getColor(getDefaultAvatarColor(nameIgnoreSpecialStr)));
        } else {
            paint.setColor(AppContext.getContext().getResources().getColor(R.color.avatar_7));
        }
        paint.setStyle(Paint.Style.FILL);

        //根据dpi换算的圆半径
        canvas.drawCircle((int) (20 * density), (int) (20 * density), 20 * density, paint);

        // Byte count differs from char count only when some character takes more than one byte in
        // the default charset, i.e. the name is not plain ASCII; such names get a character,
        // others the logo.
        if (StringUtil.isNotBlank(nameIgnoreSpecialStr) && nameIgnoreSpecialStr.getBytes().length != nameIgnoreSpecialStr.length()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(25 * density);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Rect bounds = new Rect();
            char lastName = 0;
            // Scans from the end for the last CJK character. If none is found, the loop leaves
            // lastName at the first character, so a name like "é" draws that letter.
            for (int i = nameIgnoreSpecialStr.length() - 1; i >= 0; --i) {
                lastName = nameIgnoreSpecialStr.charAt(i);
                if (String.valueOf(lastName).matches("[\\u4E00-\\u9FA5]+"))
                    break;
            }
            String values = String.valueOf(lastName);
            paint.getTextBounds(values, 0, values.length(), bounds);
            float textSize = paint.measureText(values);
            int x = canvas.getWidth() / 2 - (int) (textSize / 2);
            // Shifts the baseline by half of ascent plus descent so the glyph is centred
            // vertically.
            int y = (int) (canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2));
            canvas.drawText(values, x, y, paint);
        } else {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.default_logo_content);
            float left = (canvas.getWidth() - defaultBitmap.getWidth()) / 2;
            float top = (canvas.getHeight() - defaultBitmap.getHeight()) / 2;
            canvas.drawBitmap(defaultBitmap, left, top, null);
        }
        //refresh 为 true 时在右上角画个小圆点
        if (refresh) {
            paint.setColor(AppContext.getContext().getResources().getColor(R.color.red));
            // Badge centre (35, 5) with radius 5 touches the top and right edges of the 40-unit
            // square.
            canvas.drawCircle(35 * density, 5 * density, 5 * density, paint);
        }
        BitmapDrawable clipJustified = new BitmapDrawable(AppContext.getContext().getResources(), bitmap);
        return clipJustified;
    }

    public static Drawable getDefaultAvatar(boolean isOnline, boolean refresh) {
        String defaultAvatar = UserProxy.getUserName();
        // A stored name of "-1" counts as no name, which yields the avatar_7 circle with the logo.
        if (defaultAvatar.equals("-1")) {
            defaultAvatar = "";
        }
        return makeDefaultAvatar(defaultAvatar, isOnline, refresh);

    }

    /**
     * 获取所给姓名的默认头像底色ID
     * 取姓名中最后一个汉字的拼音首字母决定颜色，没有汉字时返回 avatar_8
     *
     * @param name 姓名
     * @return 所给姓名的默认头像底色ID
     */
    private static int getDefaultAvatarColor(String name) {
        // Holds the avatar_8 resource id when the name has no CJK character; otherwise it briefly
        // holds a character code, not a resource id.
        int namechar = R.color.avatar_8;
        for (int i = name.length() - 1; i >= 0; --i) {
            char lastChar = name.charAt(i);
            if (String.valueOf(lastChar).matches("[\\u4E00-\\u9FA5]+")) {
                namechar = StringUtil.chineseToSpell(String.valueOf(lastChar)).charAt(0);
                break;
            }
        }
        if (namechar != R.color.avatar_8)
            namechar = colorList.get(namechar % 7);
        return namechar;
    }

    public static void doCrop(Uri uri, Activity context) {

        if (context != null && uri != null) {
            float density = context.getResources().getDisplayMetrics().scaledDensity;
            int x = (int) (40 * density);
            //用户选择了图片，执行更新操作
            CUSTOM_AVATAR_FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/avatar/" + UserProxy.getEAccount() + "_avatar.png";
            File saveFile = new File(CUSTOM_AVATAR_FILEPATH);
            if (!saveFile.exists()) {
                try {
                    saveFile.getParentFile().mkdirs();
                    saveFile.createNewFile();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            //图片裁剪
            int size = x;//裁剪后的图片尺寸
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            // With no activity for the crop action, only a toast is shown and nothing is started.
            if (list.size() == 0) {
                Toast toast = Toast.makeText(context, "未发现图片裁剪程序,无法执行更新程序", Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {
                intent.setData(uri);
                // Requests a square 1:1 output of 40 scaled-density units per side, written into
                // saveFile.
                intent.putExtra("outputX", size);
                intent.putExtra("outputY", size);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
                // Pins a copy of the intent to the first matching activity; the result returns
                // through the caller's onActivityResult with request code CROP_AVATAR.
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                context.startActivityForResult(i, LogicConsts.CROP_AVATAR);
            }
        }
    }
}
