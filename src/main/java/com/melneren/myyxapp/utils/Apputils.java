/*
 * Static helpers shared by the app's screens: checks on numeric EditText input, time stamps and
 * relative times, decimal arithmetic done on strings, building and sizing views, opening
 * activities, saving search history, saving bitmaps to the gallery, and checks on device state.
 * There are no instance fields; the class holds only static strings and stateless static methods.
 * The village function menu ties several methods together by label text. addVillageFunction builds
 * the menu list, refreshFunctionOpenState copies each village's switches into the entries' canDeal
 * flags, and goVillageFunction sends a tapped label to a user or manager screen. The money and
 * distance formatters share multiplyOrDivide, and getNetTimeC relies on dateToStamp.
 */
package com.melneren.myyxapp.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.hyphenate.chat.EMClient;
import com.melneren.myyxapp.MyApp;
import com.melneren.myyxapp.R;
import com.melneren.myyxapp.entity.AllActivityBean;
import com.melneren.myyxapp.entity.EventBusNotifyReLogin;
import com.melneren.myyxapp.entity.HelpBean;
import com.melneren.myyxapp.entity.HomeServicePageDataBean;
import com.melneren.myyxapp.entity.MyIdentyBean;
import com.melneren.myyxapp.entity.RecoverTipBean;
import com.melneren.myyxapp.entity.UserInfoBean;
import com.melneren.myyxapp.entity.VillageDetailsBean;
import com.melneren.myyxapp.uimanager.property.guestviets.ManagerGuestViestActivity;
import com.melneren.myyxapp.uimanager.property.hostjoin.HostManagerActivity;
import com.melneren.myyxapp.uimanager.property.managerlogincode.VillageCodeManagerActivity;
import com.melneren.myyxapp.uimanager.property.notify.HomeManagerVillageNotifyActivity;
import com.melneren.myyxapp.uimanager.property.openfunction.VillageFunctionOpenActivity;
import com.melneren.myyxapp.uimanager.property.police.PoliceManagerActivity;
import com.melneren.myyxapp.uimanager.property.report.ManagerReportActivity;
import com.melneren.myyxapp.uimanager.property.safe.ManageSafeActivity;
import com.melneren.myyxapp.uimanager.property.villagefix.ManagerVillageFixActivity;
import com.melneren.myyxapp.uimanager.property.villagemessagemanager.VillageMessageManagerActivity;
import com.melneren.myyxapp.uiuser.my.chat.SingleChatActivity;
import com.melneren.myyxapp.uiuser.other.MyPropertyActivity;
import com.melneren.myyxapp.uiuser.village.missthing.MissThingActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.guestvisit.GuestVisitActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.notify.HomeUserVillageNotifyActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.report.ReportActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagefix.VillageFixActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagemessage.VillageMessageActivity;
import com.melneren.myyxapp.uiuser.village.villagefunction.villagesafe.VillageSafeActivity;
import com.melneren.myyxapp.utils.stack.AppManager;
import com.melneren.myyxapp.view.VerticalSwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class Apputils {
    public static String APP_SHAREDPREFERENCES_NAME = "youngershop";//所有sp的共同key,对应一个sp文件
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SIZE_SMALL = 3;
    public static final String KF_PHONE = "10000000000";
    public static final String COMPANY_EMAIL = "contact@mail.example";

    public static final String SUGGEST_BEAN = "suggest_bean";

    /**
     * Comma-separated copy of the seven labels that addVillageFunction always adds. Unlike the
     * constants around it, this field is not final, so any code can reassign it.
     */
    public static String ALL_MANAGER_FUNCTION_TAG = "小区通知,物业报修,小区建议,投诉举报,客人到访,呼叫保安,小区民警";
    public static final String TEST_GOODS_URL = "https://img1.baidu.com/it/u=2735277513,2884667823&fm=253&fmt=auto&app=138&f=JPEG?w=543&h=500";
    public static final String TEST_BANNER_URL = "https://img-blog.csdnimg.cn/cc287d5f5b924061bae3bd2d76925cc0.png";
    public static final String VILLAGENAME = "villageName";
    /**
     * Identity codes are kept as strings, so callers must compare them with equals rather than as
     * ints. The values do not follow the order of the names: the manager-master code is "2" and
     * the plain manager code is "6".
     */
    public static final String IDEN_RECOVER = "1";
    public static final String IDEN_RECOVER_GRABGE = "3";
    public static final String IDEN_VILLAGE_MANAGER_MAST = "2";
    public static final String IDEN_VILLAGE_MANAGER = "6";
    public static final String IDEN_DOOR_SUGGEST = "5";
    public static final String IDEN_HOME_SERVICE = "7";
    public static final String IDEN_DESTORY_CARD = "8";
    /**
     * Holds the same key text as VILLAGENAME, so a bundle value written under either constant is
     * read back under the other.
     */
    public static final String VILLAGE_NAME = "villageName";
    public static final String ROLE_CODE = "roleCode";

    /**
     * VILLAGEID, ROOMNO and VILLAGENAME are the bundle keys that goVillageFunction fills before
     * opening a function screen. The target screens must read the values back with these same
     * keys.
     */
    public static final String VILLAGEID = "villageId";
    public static final String ROOMNO = "roomNo";


    /**
     * Every member is static, so an instance carries no state.
     */
    public Apputils() {
    }

    /**
     * Builds the function menu as key/label pairs. The labels must match the strings tested in
     * goVillageFunction and refreshFunctionOpenState exactly, because both of those methods find
     * entries by label, not by key.
     */
    public static List<MyIdentyBean.MenusBean> addVillageFunction(boolean isUser) {
        List<MyIdentyBean.MenusBean> list = new ArrayList<>();
        list.add(new MyIdentyBean.MenusBean("app:notification", "小区通知"));
        list.add(new MyIdentyBean.MenusBean("app:repair", "物业报修"));
        list.add(new MyIdentyBean.MenusBean("app:advice", "小区建议"));
        list.add(new MyIdentyBean.MenusBean("app:plaint", "投诉举报"));
        list.add(new MyIdentyBean.MenusBean("app:visitor", "客人到访"));
        list.add(new MyIdentyBean.MenusBean("app:guard_call", "呼叫保安"));
        list.add(new MyIdentyBean.MenusBean("app:police", "小区民警"));
        // The manager side (isUser false) gets two extra entries, for nine items in all instead of
        // seven.
        if (!isUser) {
            list.add(new MyIdentyBean.MenusBean("app:settle_manage", "入驻管理"));
            list.add(new MyIdentyBean.MenusBean("app:settle", "房主入驻"));
        }
        return list;
    }

    /**
     * //只保留一个. 并且.前整数不超过poin,.后最多两位小数,不匹配的指令
     */
    public static void dealZtNumHasError(String s, EditText etWeight, String temp, String msg, int poin) {
        //第一个不准为 .
        if (s.startsWith(".")) {
            // Runs on a text change. s is the new text, temp is the text to restore and poin is
            // the largest allowed integer part. Every rejection follows the same three steps: put
            // temp back, toast, and move the cursor to the end, because setText otherwise leaves
            // the cursor at the start. A leading dot is rejected before any other check.
            etWeight.setText(temp);
            ToastUtils.showShort(msg);
            etWeight.setSelection(etWeight.getText().toString().length());
            return;
        }

        // countStr counts the dots here. Exactly one dot goes on to the range and fraction checks;
        // two or more dots are rejected outright.
        if (s.contains(".")) { //包含小数点
            int num = countStr(s, ".");
            if (num == 1) {//一个小数点
                if (s.startsWith(".")) {//第一个不权为.号
                    etWeight.setText(temp);
                    ToastUtils.showShort(msg);
                    etWeight.setSelection(etWeight.getText().toString().length());
                } else {
                    // split drops a trailing empty part, so "12." gives ["12"]. That text passes,
                    // and the user can still type the fraction.
                    String[] s1 = s.split("\\.");
                    // This branch compares the integer part's value against poin, while the branch
                    // without a dot compares only the digit count. Example with poin 999: "1000.5"
                    // fails because 1000 > 999. An integer part too large for an int makes
                    // parseInt throw NumberFormatException, which is not caught here.
                    if (Integer.parseInt(s1[0]) > poin) {
                        etWeight.setText(temp);
                        ToastUtils.showShort("亲,最多输入" + String.valueOf(poin).length() + "位的整数哦~");
                        etWeight.setSelection(etWeight.getText().toString().length());
                    } else {
                        // Example: "12.345" splits into ["12","345"]. The fraction has 3
                        // characters, which is more than 2, so the text is reverted.
                        if (s1.length == 2) {
                            if (s1[1].length() > 2) {//只保留小数点后两位有效
                                etWeight.setText(temp);
                                ToastUtils.showShort("亲,最多输入两位有效小数哦~");
                                etWeight.setSelection(etWeight.getText().toString().length());
                            }
                        }
                    }
                }
            } else if (num >= 2) {//大于两个小数点需删除
                etWeight.setText(temp);
                ToastUtils.showShort(msg);
                etWeight.setSelection(etWeight.getText().toString().length());
            }
        } else {//不包含小数点
            // A leading zero is allowed only as "0" alone or as "0." followed by digits. Without a
            // dot, "05" has length 2 and its second character is not a dot, so it is reverted.
            if (s.startsWith("0")) {
                if (s.length() >= 2 && !s.substring(1).startsWith(".")) {//0开头后面必须是小数点
                    etWeight.setText(temp);
                    ToastUtils.showShort(msg);
                    etWeight.setSelection(etWeight.getText().toString().length());
                }
            } else {
                // The digit limit is the length of poin written out. With poin 999, "1000" has 4
                // digits, more than 3, so it is reverted, and the toast reports 3 digits.
                if (s.length() > String.valueOf(poin).length()) {//不能超过poin的位数
                    etWeight.setText(temp);
                    ToastUtils.showShort("亲,最多输入" + String.valueOf(poin).length() + "位的整数哦~");
                    etWeight.setSelection(etWeight.getText().toString().length());
                }
            }
        }
    }

    /**
     * //只保留一个. 并且.前整数不超过poin,.后最多一位小数,不匹配的指令
     */
    public static void dealZtNumHasErrorOneDoll(String s, EditText etWeight, String temp, String msg, int poin) {
        //第一个不准为 .
        if (s.startsWith(".")) {
            // Same flow as dealZtNumHasError. The only differences are that the fraction may have
            // one digit at most and the toast text for that case.
            etWeight.setText(temp);
            ToastUtils.showShort(msg);
            etWeight.setSelection(etWeight.getText().toString().length());
            return;
        }

        if (s.contains(".")) { //包含小数点
            int num = countStr(s, ".");
            if (num == 1) {//一个小数点
                if (s.startsWith(".")) {//第一个不权为.号
                    etWeight.setText(temp);
                    ToastUtils.showShort(msg);
                    etWeight.setSelection(etWeight.getText().toString().length());
                } else {
                    String[] s1 = s.split("\\.");
                    if (Integer.parseInt(s1[0]) > poin) {
                        etWeight.setText(temp);
                        ToastUtils.showShort("亲,最多输入" + String.valueOf(poin).length() + "位的整数哦~");
                        etWeight.setSelection(etWeight.getText().toString().length());
                    } else {
                        if (s1.length == 2) {
                            // Example: "3.25" splits into ["3","25"]. The fraction has 2 digits,
                            // more than 1, so temp is restored.
                            if (s1[1].length() > 1) {//只保留小数点后一位有效
                                etWeight.setText(temp);
                                ToastUtils.showShort("亲,最多输入一位有效小数哦~");
                                etWeight.setSelection(etWeight.getText().toString().length());
                            }
                        }
                    }
                }
            } else if (num >= 2) {//大于两个小数点需删除
                etWeight.setText(temp);
                ToastUtils.showShort(msg);
                etWeight.setSelection(etWeight.getText().toString().length());
            }
        } else {//不包含小数点
            if (s.startsWith("0")) {
                if (s.length() >= 2 && !s.substring(1).startsWith(".")) {//0开头后面必须是小数点
                    etWeight.setText(temp);
                    ToastUtils.showShort(msg);
                    etWeight.setSelection(etWeight.getText().toString().length());
                }
            } else {
                if (s.length() > String.valueOf(poin).length()) {
                    etWeight.setText(temp);
                    ToastUtils.showShort("亲,最多输入" + String.valueOf(poin).length() + "位的整数哦~");
                    etWeight.setSelection(etWeight.getText().toString().length());
                }
            }
        }
    }

    /**
     * 输出source中的counter字符串的长度
     *
     * @param source:原字符串，要在里面找出counter中的数量。
     * @param counter：计数工具
     **/
    public static int countStr(String source, String counter) {
        // Returns the number of characters removed, not the number of matches. countStr("1.2.3",
        // ".") gives 5 - 3 = 2, but a two-character counter found twice gives 4.
        String temp = source.replace(counter, "");
        return (source.length() - temp.length());
    }

    public static void callPhone(final Activity context, final String mPhone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so the
        // call-phone permission is not needed.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + mPhone));
        context.startActivity(intent);
    }

    public static String getNetTimeC() {
        // The current instant is formatted as wall-clock text in GMT+08. dateToStamp then parses
        // that text back using the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZoneSelf = TimeZone.getTimeZone("GMT+08");
        sdf.setTimeZone(timeZoneSelf);
        String netSystemTime = sdf.format(new Date());
        try {
            return Apputils.dateToStamp(netSystemTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returned only if dateToStamp fails to parse the text it was given.
        return "";
    }

    /**
     * 将时间转换为时间戳
     */
    public static String dateToStamp(String time) throws ParseException {
        // The format has no time zone of its own, so the text is read as local time in the
        // device's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(time);
        String value = String.valueOf(date.getTime());
        // getTime is in milliseconds; a 13-digit value keeps its first 10 digits, which is whole
        // seconds (the last three digits are cut, not rounded). A value of any other length is
        // returned unchanged, still in milliseconds.
        if (value.length() == 13) {
            value = value.substring(0, 10);
        }
        return value;
    }

    public static String setWebVIewImage(String content) {
        // Wraps an HTML fragment in a page with a device-width viewport and no user zoom. The CSS
        // caps images and tables at 100% width so wide content scales down instead of scrolling
        // sideways.
        String style = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style><style>table{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        return style + content + "</body></html>";
    }

    public static void setFunctionHeight(GridView gv, int dataSize) {
        // Only a LinearLayout parent is handled; any other parent leaves the height unchanged. The
        // height is written into the params object that getLayoutParams returns, which changes it
        // in place.
        if (gv.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv.getLayoutParams();
            int itemHeight = DensityUtil.dip2px(gv.getContext(), 90);
            // The grid is laid out as 4 columns with rows 90dp tall, and a partly filled last row
            // counts as a full row. Example: 9 items gives 9 / 4 + 1 = 3 rows, so 270dp.
            if (dataSize % 4 == 0) {
                params.height = itemHeight * (dataSize / 4);
            } else {
                params.height = itemHeight * (dataSize / 4 + 1);
            }
        }
    }

    public static List<String> getTestStringList() {
        // Returns a new mutable list on each call, so a caller can change it without affecting
        // later calls.
        List<String> list = new ArrayList<>();
        list.add("江宁区");
        list.add("高新区");
        list.add("万北区");

        return list;
    }

    public static List<String> getTestRecoverList() {
        // Fixed sample categories, built fresh on every call.
        List<String> list = new ArrayList<>();
        list.add("塑料");
        list.add("旧衣服");
        list.add("金属");
        list.add("书籍");
        list.add("包装盒");

        return list;
    }

    public static void startPhotoCode(Activity context,int code){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        context.startActivityForResult(intent,code);
    }

    public static void lineManager() {
        // Shows a toast only; it opens no contact screen.
        ToastUtils.showShort("联系管理员");
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the keyboard for that window is hidden even if the
        // field does not have focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //createText
    public static TextView creatTextview(Context context, String txt, float padding, int textsize, int textcolor, int resource) {
        TextView textView = new TextView(context);
        textView.setText(txt);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        // Padding is given in dp and turned into pixels, on the left and right only.
        textView.setPadding(DensityUtil.dip2px(context, padding), 0, DensityUtil.dip2px(context, padding), 0);
        // The size unit is dp rather than sp, so the text does not scale with the system font-size
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textcolor);
        // -1 is the marker for no background resource, and the view's default background is kept.
        if (resource != -1) {
            textView.setBackgroundResource(resource);
        }
        return textView;
    }

    /**
     * Same as the overload above, except that the caller chooses the line count and the gravity,
     * and the background is a Drawable. A null background leaves the default.
     */
    public static TextView creatTextview(Context context, String txt, float padding, int textsize, int textcolor, Drawable background, int maxline, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(txt);
        textView.setMaxLines(maxline);
        textView.setGravity(gravity);
        textView.setPadding(DensityUtil.dip2px(context, padding), 0, DensityUtil.dip2px(context, padding), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textcolor);
        if (background != null) {
            textView.setBackground(background);
        }
        return textView;
    }

    /**
     * Adds top padding, converted from dp. Bottom padding stays 0.
     */
    public static TextView creatTextview(Context context, String txt, float padding, float paddingTop, int textsize, int textcolor, Drawable background, int maxline, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(txt);
        textView.setMaxLines(maxline);
        textView.setGravity(gravity);
        textView.setPadding(DensityUtil.dip2px(context, padding), DensityUtil.dip2px(context, paddingTop), DensityUtil.dip2px(context, padding), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textcolor);
        if (background != null) {
            textView.setBackground(background);
        }
        return textView;
    }

    /**
     * Text is centred vertically only, so it sits at the left edge instead of the middle.
     */
    public static TextView creatTextviewLeft(Activity context, String txt, float padding, int textsize, int textcolor, int resource) {
        TextView textView = new TextView(context);
        textView.setText(txt);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
        textView.setPadding(DensityUtil.dip2px(context, padding), 0, DensityUtil.dip2px(context, padding), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textcolor);
        if (resource != -1) {
            textView.setBackgroundResource(resource);
        }
        return textView;
    }


    /**
     * 格式：0 , Android版本号，appVersion，经度，纬度
     */
    public static String getAppHeader(Context ctx) {
        // Example result: "0,<release>,<versionName>,<lo>,<la>". The values are joined as they
        // are, so a comma inside any of them would shift the fields that follow.
        String s = "0," + Build.VERSION.RELEASE + ",";//IOS/Android
        s = s + getAppVersionName(ctx) + ",";
        s = s + LocationService.getInstance().getLo() + ",";
        s = s + LocationService.getInstance().getLa();
        return s;
    }

    public static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // Looks up the package by a fixed name rather than ctx.getPackageName(). If that
            // package is not found, the exception is printed and "" is returned.
            PackageInfo packInfo = packageManager.getPackageInfo("com.melneren.myyxapp", 0);
            versionName = packInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isPhone(String num) {
        // The null and length checks come first so that matches is never called on null.
        if (num == null || num.equals("") || num.length() != 11) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1. It checks only the format, not whether the
        // number is real.
        String regex = "^(1)\\d{10}$";
        return num.matches(regex);
    }

    public static void toastApiError(String errorMsg) {
        // Any message containing the login prompt text posts a sticky re-login event. Being
        // sticky, the event is also delivered to subscribers that register later. The message is
        // still shown as a toast afterwards.
        if (!isEmpty(errorMsg) && errorMsg.contains("请登录")) {
            EventBus.getDefault().postSticky(new EventBusNotifyReLogin(1));
        }
        // An empty or null message is swapped for a generic network-error text, so the toast is
        // never blank.
        if (errorMsg == null || errorMsg.equals("")) {
            errorMsg = "网络异常，请重试";
        }
        ToastUtils.showShort(errorMsg);
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as non-empty here, unlike TextUtils.isEmpty after
        // trimming.
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

    //货币格式
    public static String changeChinese(String money) {
        String[] chineseNumber = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // A unit is picked by counting positions from the right. Index 0 means no unit, and index
        // 12 is the largest, so the input may have at most 13 characters.
        String[] chineseUnit = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万亿"};
        String result = "";
        char[] array = money.toCharArray();
        int length = array.length;

        for (int i = 0; i < length; i++) {
            // Each character must be a digit. Any other character gives an index outside
            // chineseNumber and throws.
            int n = array[i] - '0';
            if (n != 0) {
                // Zero digits are skipped and no numeral for zero is written. Example: "105" has
                // length 3, so '1' becomes 一百, '0' is skipped and '5' becomes 五, giving "一百五".
                result += chineseNumber[n - 1] + chineseUnit[length - i - 1];
            }
        }
        return result;
    }

    public static String getHtmlTex(String text, String surplus) {
        if (surplus == null || surplus.equals("")) {
            return text;
        } else {
            // replaceAll reads surplus as a regular expression, so regex metacharacters in it
            // change what is matched. Every match is wrapped in a green font tag.
            return text.replaceAll(surplus, "<font color='#8CC63F'>" + surplus + "</font>");
        }
    }

    public static String getHtmlTexReply(String text) {
        // Wraps the whole text in a grey font tag.
        return "<font color='#b2b2b2'>" + text + "</font>";
    }

    public static void changeAct(Bundle bundle, Activity context, Class<?> target) {
        Intent intent = new Intent();
        // A null bundle is allowed; the intent is then sent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, target);
        context.startActivity(intent);
    }

    public static void changeAct(Activity context, Class<?> target) {
        Intent intent = new Intent();
        intent.setClass(context, target);
        context.startActivity(intent);
    }


    /*
     * 用户端功能未开启时返回功能名,否则跳转到对应页面并返回空串
     * */
    public static String goVillageFunction(Activity context, String menuLabel, boolean isVip, int id, String name, String villageName, VillageDetailsBean.OptionsBean.SwitcherBean item) {

        // Only the VIP (user) side checks the village's switches. A disabled function returns its
        // name so the caller can report it. Non-VIP callers skip every check and go straight to
        // navigation.
        if (isVip) {
            if (menuLabel.equals("小区通知")) {
                // For notifications the returned name is a short form, not the full menu label.
                if (!item.notify) {
                    return "通知";
                }
            } else if (menuLabel.equals("物业报修")) {
                if (!item.repair) {
                    return "物业报修";
                }
            } else if (menuLabel.equals("投诉举报")) {
                if (!item.plaint) {
                    return "投诉举报";
                }
            } else if (menuLabel.equals("小区建议")) {
                if (!item.advice) {
                    return "小区建议";
                }
            } else if (menuLabel.equals("小区民警")) {
                if (!item.police) {
                    return "小区民警";
                }
            } else if (menuLabel.equals("客人到访")) {
                if (!item.visitor) {
                    return "客人到访";
                }
            } else if (menuLabel.equals("呼叫保安")) {
                if (!item.guard) {
                    return "呼叫保安";
                }
            }

        }

        // Every screen opened below gets the same three values: the village id as a string, the
        // room number and the village name.
        Bundle bundle = new Bundle();
        bundle.putString(VILLAGEID, String.valueOf(id));
        bundle.putString(ROOMNO, name);
        bundle.putString(VILLAGENAME, villageName);
        // This label only shows a "not yet available" toast and opens nothing.
        if (menuLabel.equals("物业缴费")) {
            ToastUtils.showShort("该功能尚未开通");
            return "";
        } else if (menuLabel.equals("失物招领")) {
            changeAct(bundle, context, MissThingActivity.class);
            return "";
        } else if (menuLabel.equals("小区通知")) {
            // isVip picks the resident screen and false picks the manager screen. The three labels
            // that follow pair their screens the same way.
            changeAct(bundle, context, isVip ? HomeUserVillageNotifyActivity.class : HomeManagerVillageNotifyActivity.class);
            return "";
        } else if (menuLabel.equals("物业报修")) {
            changeAct(bundle, context, isVip ? VillageFixActivity.class : ManagerVillageFixActivity.class);
            return "";
        } else if (menuLabel.equals("投诉举报")) {
            changeAct(bundle, context, isVip ? ReportActivity.class : ManagerReportActivity.class);
            return "";
        } else if (menuLabel.equals("小区建议")) {
            changeAct(bundle, context, isVip ? VillageMessageActivity.class : VillageMessageManagerActivity.class);
            return "";
        } else if (menuLabel.equals("小区民警")) {
            // The police screen exists only on the manager side; a VIP caller gets "" and nothing
            // opens.
            if (!isVip) {
                changeAct(bundle, context, PoliceManagerActivity.class);
            }
            return "";
        } else if (menuLabel.equals("客人到访")) {
            changeAct(bundle, context, isVip ? GuestVisitActivity.class : ManagerGuestViestActivity.class);
            return "";
        } else if (menuLabel.equals("呼叫保安")) {
            changeAct(bundle, context, isVip ? VillageSafeActivity.class : ManageSafeActivity.class);
            return "";
        } else if (menuLabel.equals("我的物业")) {
            changeAct(bundle, context, MyPropertyActivity.class);
            return "";
        } else if (menuLabel.equals("物业缴费")) {
            return "";
        } else if (menuLabel.equals("房主入驻")) {
            // There is no return in this branch, so after the toast control reaches the final
            // return "".
            ToastUtils.showShort("该功能尚未开通");
        } else if (menuLabel.equals("入驻管理")) {
            // The two labels below, like this one, open manager-only screens; a VIP caller gets ""
            // and nothing opens.
            if (!isVip) {
                changeAct(bundle, context, HostManagerActivity.class);
            }
            return "";
        } else if (menuLabel.equals("账号管理")) {
            if (!isVip) {
                changeAct(bundle, context, VillageCodeManagerActivity.class);
            }
            return "";
        } else if (menuLabel.equals("小区功能")) {
            if (!isVip) {
                changeAct(bundle, context, VillageFunctionOpenActivity.class);
            }
            return "";
        }
        // An unknown label also returns "" and opens nothing, so callers cannot tell it apart from
        // a successful navigation.
        return "";
    }


    /**
     * 删除文件夹下的所有文件
     *
     * @param file
     */
    public static void deleteDirWihtFile(File file) {
        // Anything that is not an existing directory is ignored, including a plain file.
        if (file == null || !file.exists() || !file.isDirectory()) return;
        // Goes depth first: files are deleted, subdirectories recurse, and then the directory
        // itself is deleted once it is empty. The boolean results of delete are ignored.
        for (File file1 : file.listFiles()) {
            if (file1.isFile()) {
                file1.delete();
            } else if (file1.isDirectory()) {
                deleteDirWihtFile(file1); // 递规的方式删除文件夹
            }
        }
        file.delete();// 删除目录本身
        // Runs after each directory is removed, including every nested one, so a deep tree calls
        // it several times.
        PhotoUtils.TakePic.refreshUrl();
    }

    public static int getNum(String... data) {
        // Counts arguments that are neither null nor "". Example: getNum("a", "", null) returns 1.
        int num = 0;
        for (int i = 0; i < data.length; i++) {
            if (!isEmpty(data[i])) {
                num++;
            }
        }
        return num;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read from the WindowManager.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 显示键盘
     */
    public static void showSoftInputFromWindow(Activity activity, final EditText editText) {
        // The field is made focusable and given focus first, because showSoftInput opens a
        // keyboard only for the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The window's soft input mode is set as well, so the keyboard is requested even if
        // showSoftInput runs before the window has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public static String getNiceName(String username) {
        // Null or empty names are replaced with a placeholder text.
        if (isEmpty(username)) {
            return "未知用户";
        } else {
            return username;
        }
    }

    /*
     * 保存之前保存的搜索记录
     * */
    public static void saveSearchVillagrHis(Activity context, String hispoi) {
        // History is kept as one "&"-joined string, newest first, under a fixed preference key.
        String history = SpSaveUtil.getString(context, "villiage_his", "");
        // An empty history splits to [""], and "a&" splits to ["a"] because split drops trailing
        // empty parts.
        String[] datas = history.split("&");
        boolean has = false;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i].equals(hispoi)) {
                has = true;
            }
        }
        // A repeat is moved to the front: every other entry is kept in order and the repeat is put
        // before them. Example: "b&a&" with "a" becomes "a&b&".
        if (has) {
            StringBuilder rest = new StringBuilder();
            for (int i = 0; i < datas.length; i++) {
                if (!datas[i].equals(hispoi)) {
                    rest.append(datas[i] + "&");
                }
            }
            SpSaveUtil.putString(context, "villiage_his", (hispoi + "&" + rest.toString()));
        } else {
            String hiss = "";
            // A new entry is put in front of the current history. Once there are 15 or more
            // entries, only the first 14 are kept, so the list holds at most 15 entries.
            if (datas.length < 15) {
                hiss = history;
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < datas.length; i++) {
                    if (i < 14) {
                        sb.append(datas[i] + "&");
                    } else {
                        break;
                    }
                }
                hiss = sb.toString();
            }
            SpSaveUtil.putString(context, "villiage_his", hispoi + "&" + hiss);
        }
    }

    public static void saveHomeServiceSearchHis(Context context, String search) {
        String history = SpSaveUtil.getString(context, "homeservice_his", "");
        // Same newest-first, "&"-joined, 15-entry format as saveSearchVillagrHis, stored under its
        // own key.
        String[] datas = history.split("&");
        boolean has = false;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i].equals(search)) {
                has = true;
            }
        }
        if (has) {
            StringBuilder rest = new StringBuilder();
            for (int i = 0; i < datas.length; i++) {
                if (!datas[i].equals(search)) {
                    rest.append(datas[i] + "&");
                }
            }
            SpSaveUtil.putString(context, "homeservice_his", (search + "&" + rest.toString()));

        } else {
            String hiss = "";
            if (datas.length < 15) {
                hiss = history;

            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < datas.length; i++) {
                    if (i < 14) {
                        sb.append(datas[i] + "&");
                    } else {
                        break;
                    }
                }
                hiss = sb.toString();
            }
            SpSaveUtil.putString(context, "homeservice_his", search + "&" + hiss);
        }
    }

    public static void startChat(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", id);
        // The chat screen is opened from the activity AppManager reports as current, with the peer
        // id under "user_id".
        Apputils.changeAct(bundle, AppManager.getAppManager().currentActivity(), SingleChatActivity.class);
    }

    public static String dealTime(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Only the date part of the instant is kept, formatted in the default time zone. The time
        // of day is always set to 01:00:00.
        String data = dateFormat.format(timeInMillis);
        return data + " 01:00:00";
    }

    public static String formatTimeUnit(int i) {
        // Values below 10 get a leading "0", so 7 becomes "07". Negative values also fall in this
        // case.
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public static boolean isValidDate(String str, String formatter) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.CHINA);
        try {
            // Non-lenient parsing rejects values out of range, such as month 13. parse(String)
            // reads from the start of the text and may ignore trailing characters. A null string
            // fails and returns false, but an invalid pattern throws in the constructor, before
            // the try.
            format.setLenient(false);
            format.parse(str);
        } catch (Exception e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public static void setRecoverTip(List<RecoverTipBean.DutiesBean> dutiesBeans, TextView tvContent) {
        String tip1 = "";
        String tip2 = "";
        String tip3 = "";
        int num = 0;
        // Only the first duty whose type code is 2 is used, and it always becomes item 1. Its time
        // ranges are joined with commas.
        for (int i = 0; i < dutiesBeans.size(); i++) {
            if (dutiesBeans.get(i).type.code == 2) {
                num = 1;
                tip1 = num + ".小区内分拣人员上门回收时间段为：";
                for (int j = 0; j < dutiesBeans.get(i).times.size(); j++) {
                    tip1 = tip1 + dutiesBeans.get(i).times.get(j).startTime + "-" + dutiesBeans.get(i).times.get(j).endTime + ",";
                }

                // Removes the final comma. If the times list is empty, this cuts the last
                // character of the heading instead.
                tip1 = tip1.substring(0, tip1.length() - 1);
                tip1 = tip1 + "\n";
                break;
            }
        }

        // Only the first duty with type code 1 is used. It is numbered after the first item, or as
        // 1 when no code-2 duty was found.
        for (int i = 0; i < dutiesBeans.size(); i++) {
            if (dutiesBeans.get(i).type.code == 1) {
                num++;

                tip2 = num + ".小区内步行回收分拣点回收时间段为：";
                for (int j = 0; j < dutiesBeans.get(i).times.size(); j++) {
                    tip2 = tip2 + dutiesBeans.get(i).times.get(j).startTime + "-" + dutiesBeans.get(i).times.get(j).endTime + ",";
                }
                tip2 = tip2.substring(0, tip2.length() - 1);
                tip2 = tip2 + "\n";
                break;
            }
        }
        // The closing line always comes last. Its number is one more than the items before it, so
        // it is "1." when neither duty type is present.
        num++;
        tip3 = num + ".步行回收会获取更多绿能";
        tvContent.setText(tip1 + tip2 + tip3);
    }

    //是否为0
    public static boolean isZero(String s) {
        // Matches three exact texts only, so "00" and "0.000" are not zero. A null s throws.
        boolean isZero = s.equals("0") || s.equals("0.0") || s.equals("0.00");
        return isZero;
    }

    //截图
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The children's heights are added up, so the bitmap covers the whole scrollable
            // content, not just the visible part. The view must already be laid out, because a
            // width or height of 0 makes createBitmap throw.
            h += scrollView.getChildAt(i).getHeight();
        }

        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.RGB_565);
        // RGB_565 has no alpha channel and uses 2 bytes per pixel. Drawing the ScrollView into
        // this canvas renders its content from the top.
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);

        return bitmap;
    }

    public static void saveBitmapInXc(Activity activity, Bitmap bitmap) {
        // From API 30 up, the image is saved through MediaStore; older versions write a file
        // directly into the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android 11系统保存方式
            saveImageToGallery2(activity, bitmap);
        } else {
            saveBitmap(activity, bitmap);
        }
    }

    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        String bitName = Environment.getExternalStorageDirectory().toString();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(date);
        // The file name is the current local time to the second, so two saves in the same second
        // write to the same file.
        File file = new File(bitName, format + ".JPEG");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // Without this scan request the gallery may not list the new file. Any exception
            // before it shows the failure toast instead.
            activity.sendBroadcast(intent);//这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！
            ToastUtils.showShort("图片保存成功");
        } catch (Exception e) {
            ToastUtils.showShort("图片保存失败");
        }

    }

    public static void saveImageToGallery2(Context context, Bitmap bmp) {
        // 首先保存图片
        Long currentTime = System.currentTimeMillis();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // A PNG name built from the save time, down to the second.
        String fileName = String.format("winetalk_%s.png", sf.format(new Date(currentTime)));
        ContentValues values = new ContentValues();
        // The relative path puts the image in a subfolder of the shared Pictures directory.
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        // The expiry is one day ahead, so if the app stops before finishing, the pending entry can
        // be removed by the system rather than staying behind.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (currentTime + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 1 keeps other apps from seeing the entry while its bytes are still being
        // written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        // insert creates the row and returns the URI that the bytes are then streamed to.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // First, write the actual data for our screenshot
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // compress returns false instead of throwing when it fails, so the failure is
                // turned into an IOException to reach the clean-up branch.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
            }

            // Everything went well above, publish it!
            values.clear();
            // Clearing the pending flag and the expiry publishes the image; this update must come
            // after the stream has been closed.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            ToastUtils.showShort("图片保存成功");
        } catch (IOException e) {
            // Don't leave an orphan entry in the MediaStore
            resolver.delete(uri, null, null);
            // The half-made row has been deleted just above, so a failed save leaves no empty
            // entry in the gallery.
            ToastUtils.showShort("图片保存失败");
        }
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // If the WindowManager is null, the metrics keep their default of 0 and the method returns
        // 0.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }


    public static void refreshFunctionOpenState(VillageDetailsBean.OptionsBean.SwitcherBean itemX, List<MyIdentyBean.MenusBean> currentMenuList) {
        // Changes the given entries in place by matching label text. Labels without a switch, such
        // as the two manager-only entries, keep their current canDeal.
        for (int i = 0; i < currentMenuList.size(); i++) {
            if (currentMenuList.get(i).label.equals("小区通知")) {
                currentMenuList.get(i).canDeal = itemX.notify;
            } else if (currentMenuList.get(i).label.equals("物业报修")) {
                currentMenuList.get(i).canDeal = itemX.repair;
            } else if (currentMenuList.get(i).label.equals("小区建议")) {
                currentMenuList.get(i).canDeal = itemX.advice;
            } else if (currentMenuList.get(i).label.equals("投诉举报")) {
                currentMenuList.get(i).canDeal = itemX.plaint;
            } else if (currentMenuList.get(i).label.equals("客人到访")) {
                currentMenuList.get(i).canDeal = itemX.visitor;
            } else if (currentMenuList.get(i).label.equals("呼叫保安")) {
                currentMenuList.get(i).canDeal = itemX.guard;
            } else if (currentMenuList.get(i).label.equals("小区民警")) {
                currentMenuList.get(i).canDeal = itemX.police;
            }
        }
    }

    public static List<HelpBean> getHelpBean() {
        List<HelpBean> helpBeans = new ArrayList<>();
        // Fixed help topics, each a title and body text, built fresh on every call.
        HelpBean item1 = new HelpBean("上门回收服务", "小苑平台首页的上门回收功能主要服务于小区内和小区周边用户和商家，当用户绑定的服务地址附近无回收服务站则不能享受上门回收功能。");
        HelpBean item2 = new HelpBean("线上服务", "小苑平台所提供的三方服务商分为平台自营和合作商家。原则上合作商家不允许将线上服务订单扭转到线下去交易，平台也会与商家制定合约去限制此类行为。目的平台能监控到商家提供给用户的每笔订单，确保流程合规无误与保质保量。");
        HelpBean item3 = new HelpBean("账号注销", "平台已注册用户如不想继续使用本产品所提供的服务，可在“设置”-“账号注销”中先仔细阅读注销规则后，方可注销。原则上当用户注销后，便不能再使用原手机号登录。");
        helpBeans.add(item1);
        helpBeans.add(item2);
        helpBeans.add(item3);
        return helpBeans;
    }

    public static void fzContent(Activity activity, String content) {
        // The toast is shown before the copy, so it appears whatever setText then does.
        ToastUtils.showShort("复制成功");
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }

    public static String getVillageNameAppend(List<UserInfoBean.SettlesBean> settles) {
        String state = "";
        // Joins every village name with commas. Example: names A and B give "A,B"; an empty list
        // gives "".
        for (int i = 0; i < settles.size(); i++) {
            state = state + settles.get(i).villageName + ",";
        }
        if (!Apputils.isEmpty(state) && state.endsWith(",")) {
            state = state.substring(0, state.length() - 1);
        }
        return state;
    }

    public static String getVillageNameCurrent(List<UserInfoBean.SettlesBean> settles, boolean isName) {
        String state = "";
        for (int i = 0; i < settles.size(); i++) {
            // Uses the first entry marked as default. isName picks the village name; otherwise the
            // role label is used. If no entry is the default, the result is "".
            if (settles.get(i).isDefault) {
                state = isName ? settles.get(i).villageName : settles.get(i).role.label;
                break;
            }
        }
        return state;
    }

    public static String getVillageIdCurrent(List<UserInfoBean.SettlesBean> settles) {
        String state = "";
        for (int i = 0; i < settles.size(); i++) {
            // Same lookup as getVillageNameCurrent, returning the id, or "" when no entry is the
            // default.
            if (settles.get(i).isDefault) {
                state = settles.get(i).villageId;
                break;
            }
        }
        return state;
    }

    public static boolean isNetConnection(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null and the method returns false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            // Only mobile and Wi-Fi count as connected; any other active type returns false.
            if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public static RelativeLayout.LayoutParams getUserInfoActBottomLp() {
        // Full width, 54dp high, with the dp value converted using the application context.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(MyApp.getInstance(), 54));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // alignWithParent makes any anchor rule fall back to the parent when the anchor view is
        // missing.
        layoutParams.alignWithParent = true;
        return layoutParams;
    }

    /**
     * 判断是否滑动到了底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The list is at the bottom once the visible height plus the scroll offset reaches the
        // total range. Example: extent 800 + offset 1200 >= range 2000 is true. A null view gives
        // false.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    public static void setChatNum(TextView tvNum) {
        // Reads the unread total across all conversations from the chat SDK's chat manager.
        int num = EMClient.getInstance().chatManager().getUnreadMessageCount();
        // The shown count is capped at 99, and a count of 0 hides the badge entirely.
        if (num > 99) {
            num = 99;
        }
        tvNum.setText(String.valueOf(num));
        tvNum.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
    }

    public static void setVillageSelectAddressAppend(TextView tvAddress, String name, String code) {
        // Names longer than 6 characters are cut to 6 and get "...". The code follows a full-width
        // colon.
        if (name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        tvAddress.setText(name + "：" + code);
    }

    public static String timeHasPass(String s) {
        if (Apputils.isEmpty(s)) return "";

        // The text is parsed in the device's default time zone at minute precision. Empty input
        // returns "" before parsing.
        SimpleDateFormat smdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date();

        try {
            String suffix = "";
            Date selected = smdf.parse(s);
            // The elapsed time is now minus the parsed time, so a future time gives a negative
            // value.
            String result = getTimeStart((now.getTime()) - selected.getTime());
            if (!Apputils.isEmpty(result)) {
                suffix = " (" + result + ")";
            }
            // An empty relative text gives no suffix; otherwise the result is wrapped as "
            // (text)".
            return suffix;
        } catch (ParseException e) {
        }
        return "";
    }

    public static String getTimeStart(long l) {
        try {
            // Integer division truncates at every step. Under one minute, and any negative value,
            // gives the "just now" text. Example: 3,000,000 ms is 50 minutes, so "50分钟前".
            if (l / 1000 / 60 < 1)
                return "刚刚";
            if (l / 1000 / 60 < 60)
                return l / 1000 / 60 + "分钟前";
            if (l / 1000 / 60 / 60 < 24)
                return l / 1000 / 60 / 60 + "小时前";
            // Months are counted as 31 days, and 12 or more such months gives a fixed "long ago"
            // text.
            if (l / 1000 / 60 / 60 / 24 < 31)
                return l / 1000 / 60 / 60 / 24 + "天前";
            if (l / 1000 / 60 / 60 / 24 / 31 < 12)
                return l / 1000 / 60 / 60 / 24 / 31 + "月前";
            return "很久之前";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName ：应用包名
     * @return
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // On Android 11 and above, getInstalledPackages returns only the packages this app may
            // see under its manifest's package visibility rules. A package outside those rules
            // reports false even if it is installed.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public static double multiplyOrDivide(String percent, String point, boolean isDouble) {
        double result;
        // Both values are parsed from strings so the arithmetic is done in decimal. A non-numeric
        // string throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(percent);
        BigDecimal bigDecimal2 = new BigDecimal(point);
        if (isDouble) {
            // The product goes through floatValue before being widened to double, so it carries
            // only float precision.
            result = bigDecimal.multiply(bigDecimal2).floatValue();
        } else {
            // Division rounds half-up to 3 places. Example: "1234.5" / "1000" is 1.2345, which
            // becomes 1.235. A divisor of "0" throws ArithmeticException.
            result = bigDecimal.divide(bigDecimal2, 3, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return result;
    }

    public static String multiplyOrDivideString(String percent, String point, boolean isDouble) {
        BigDecimal bigDecimal = new BigDecimal(percent);
        BigDecimal bigDecimal2 = new BigDecimal(point);
        String result;
        if (isDouble) {
            // Same arithmetic as multiplyOrDivide, with the result made into text by string
            // concatenation. Example: "50" / "100" gives "0.5".
            result = bigDecimal.multiply(bigDecimal2).floatValue() + "";
        } else {
            result = bigDecimal.divide(bigDecimal2, 3, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        }
        return result;
    }

    public static String multiplyOrDivideBackString(String percent, String point, boolean isDouble) {
        String result = "0.00";
        DecimalFormat df = new DecimalFormat("#.00");
        BigDecimal bigDecimal = new BigDecimal(percent);
        BigDecimal bigDecimal2 = new BigDecimal(point);
        if (isDouble) {
            // The product is rounded half-up to one decimal place before being made into text.
            result = bigDecimal.multiply(bigDecimal2).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "";
        } else {
            // The quotient is rounded twice: first to 3 places, then to 1. Example: "2" / "3"
            // gives 0.667, then 0.7, so "0.7".
            result = bigDecimal.divide(bigDecimal2, 3, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "";
        }
        return result;
    }

    public static void mapPermissAggree(Context context, boolean b) {
        // Passes the user's privacy consent to the AMap location SDK.
        AMapLocationClient.updatePrivacyAgree(context, b);
    }

    public static void mapPermissAggreePop(Context context, boolean a, boolean b) {
        // Tells the AMap location SDK whether the privacy notice was shown (a) and whether it
        // included the policy (b).
        AMapLocationClient.updatePrivacyShow(context, a, b);
    }

    public static List<AllActivityBean.AdsBean> changeDataFormat(List<HomeServicePageDataBean.AdsBean> data) {
        List<AllActivityBean.AdsBean> adsBeans = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Each ad's id, name, content, link and pics are passed into a new AllActivityBean ad
            // in the same order.
            AllActivityBean.AdsBean adsBean = new AllActivityBean.AdsBean(data.get(i).id, data.get(i).name, data.get(i).content, data.get(i).link, data.get(i).pics);
            adsBeans.add(adsBean);
        }
        return adsBeans;
    }

    public static List<AllActivityBean.AdsBean> changeDataFormatHomeService(List<String> list) {
        List<AllActivityBean.AdsBean> adsBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<String> pics = new ArrayList<>();
            pics.add(list.get(i));
            // Each URL becomes an ad holding a single picture, with every text field set to "".
            AllActivityBean.AdsBean adsBean = new AllActivityBean.AdsBean("", "", "", "", pics);
            adsBeans.add(adsBean);
        }
        return adsBeans;
    }

    public static List<AllActivityBean.AdsBean> changeDataFormatJfGoods(String cover, List<String> pics) {
        List<AllActivityBean.AdsBean> adsBeans = new ArrayList<>();

        List<String> coverList = new ArrayList<>();
        coverList.add(cover);
        // The cover always comes first, so the result has pics.size() + 1 entries.
        AllActivityBean.AdsBean first = new AllActivityBean.AdsBean("", "", "", "", coverList);
        adsBeans.add(first);

        for (int i = 0; i < pics.size(); i++) {
            List<String> item = new ArrayList<>();
            item.add(pics.get(i));
            AllActivityBean.AdsBean adsBean = new AllActivityBean.AdsBean("", "", "", "", item);
            adsBeans.add(adsBean);
        }
        return adsBeans;
    }

    public static String setKm(double distance) {
        // Divides by 1000 to 3 places, then formats with 2 decimals. Example: 2500 gives 2.5 and
        // then "2.50". String.format uses the default locale, so the decimal separator can differ.
        double result = multiplyOrDivide(distance + "", "1000", false);
        return String.format("%.2f", result);
    }

    public static String getServiceMoney(double a, double b, String type) {
        // A null unit suffix becomes "" so it does not print as "null".
        type = type == null ? "" : type;

        // Both amounts are divided by 100. Both zero gives the ask-offline text; one zero shows
        // the other value alone; otherwise a range is shown. Example: a = 1500, b = 0 gives "￥
        // 15.0".
        if (a == 0 || b == 0) {
            if (a == 0 && b == 0) {
                return "￥ " + "线下询价";
            } else if (a != 0) {
                return "￥ " + multiplyOrDivide(a + "", "100", false) + type;
            } else {
                return "￥ " + multiplyOrDivide(b + "", "100", false) + type;
            }
        } else {
            return "￥ " + multiplyOrDivide(a + "", "100", false) + " - " + multiplyOrDivide(b + "", "100", false) + type;
        }
    }

    public static int StringToInt(String str) {
        // Empty or null input returns 0 without parsing.
        if (isEmpty(str)) return 0;

        if (str.contains(".")) {
            // The fractional part is dropped without rounding, so "12.9" gives 12 and "-3.5" gives
            // -3. ".5" splits to ["", "5"], and parseInt("") throws.
            String[] strs = str.split("\\.");
            return Integer.parseInt(strs[0]);
        } else {
            return Integer.parseInt(str);
        }
    }

    public static String[] getImgPicsArr(String coverImg, String str2) {
        List<String> impPics = new ArrayList<>();
        if (!isEmpty(coverImg)) {
            impPics.add(coverImg);
        }
        if (!isEmpty(str2)) {
            impPics.add(str2);
        }
        // With both inputs empty, null is returned rather than an empty array. Otherwise the cover
        // comes first.
        String pics[] = null;
        // 将集合数据到存入数组中
        if (impPics.size() > 0) {
            pics = new String[impPics.size()];
            for (int i = 0; i < impPics.size(); i++) {
                pics[i] = impPics.get(i);
            }
        }
        return pics;
    }

    public static boolean isHomeServiceManager(List<MyIdentyBean.MenusBean> list) {
        boolean has = false;
        for (int i = 0; i < list.size(); i++) {
            // True as soon as any menu has the key "hd_manage"; an empty list gives false.
            if (list.get(i).key.equals("hd_manage")) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     *
     * @param s
     * @return
     */
    public static String subZeroAndDot(String s) {
        // Only text with a dot after position 0 is trimmed, so "100" keeps its zeros and ".50" is
        // left unchanged.
        if (s.indexOf(".") > 0) {
            // The pattern is anchored at the end, so the lazy quantifier still removes every
            // trailing zero. "12.500" becomes "12.5", and "12.000" becomes "12." and then "12".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static boolean isLocationServiceEnabled(Activity activity) {
        try {
            int locationMode = 0;
            String locationProviders;
            //判断定位服务是否开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // From KitKat on, location counts as enabled when the location mode is
                    // anything but off; a missing setting gives false.
                    locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                            Settings.Secure.LOCATION_MODE);
                    return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Before KitKat, a non-empty list of allowed providers means location is on.
                locationProviders = Settings.Secure.getString(activity.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                return (!TextUtils.isEmpty(locationProviders));
            }
        } catch (Exception e) {
            // Any other failure while reading the settings is reported as disabled.
            return false;
        }
    }

    /**
     * 打开定位设置
     */
    public static void openLocation(Context context) {
        Intent intent = new Intent();
        // Opens the system's location source settings screen.
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static void setMarginBottom(VerticalSwipeRefreshLayout srlRefresh, boolean isTop) {
    }

    public static int getFlBg(int postion, int size) {
        // Position 0 wins over the last-position check, so a list of size 1 gets the top
        // background. Example: with size 3, positions 0, 1 and 2 give top, centre and bottom.
        if (postion == 0) {
            return R.mipmap.img_item_fl_top;
        } else if (postion == size - 1) {
            return R.mipmap.img_item_fl_bottom;
        } else {
            return R.mipmap.img_item_fl_center;
        }
    }

    public static String getTabTitle(int index) {
        // Indexes 0, 1 and 2 and the special value -1 each have a title; any other index gives "".
        if (index == 0) {
            return "首页";
        } else if (index == 1) {
            return "积分商城";
        } else if (index == -1) {
            return "周边";
        } else if (index == 2) {
            return "我的";
        } else {
            return "";
        }
    }
}
