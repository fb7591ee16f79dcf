/*
 * Turns listen counts into short display strings, and loads a blurred background image for a view.
 * Both count formatters round through roundToOneDecimal and fill localised string resources, but
 * they differ. formatListenCount reads strings from the context it is given and splits at 1e8 and
 * 1e4. formatListenCountShort reads from KaolaApplication.appContext, splits at 1e4 and 1e3, and
 * caps the output at "99w+". setBlurBackground loads an image through UniversalView, blurs a
 * scaled copy on a KaolaTask worker, and sets the result as the view's background after the task
 * finishes.
 */
package com.pelvolio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.task.KaolaTask;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PlayCountFormatter {

    /**
     * 格式化听过次数 include billion and millinon
     */
    public static String formatListenCount(Context context,long listenNum) {
        // A null context returns the plain digits. If formatting throws before a value is
        // assigned, the empty string is returned.
        String newListenNum = "";
        if (context == null) {
            return String.valueOf(listenNum);
        }
        try {
            // Example: 250,000,000 / 1e8 = 2.5, which rounding leaves at 2.5, so "2.5" fills the
            // billion pattern.
            if (listenNum >= 100000000) {
                // 大于等于1亿，近似显示成xx.x亿，小数点第2位做四舍五入
                double num = listenNum / 100000000.0;
                // String.valueOf on the rounded double drops any locale grouping, but for results
                // of 1e7 and up it gives scientific notation.
                num = roundToOneDecimal(num);
                newListenNum = String.format(context.getString(R.string.billion),
                        String.valueOf(num));
            } else if (listenNum >= 10000) {
                // 大于等于1w，近似显示成xx.x万，小数点第2位做四舍五入
                double num = listenNum / 10000.0;
                num = roundToOneDecimal(num);
                // Example: 15,360 / 1e4 = 1.536, which rounds to 1.5, so "1.5" fills the millinon
                // pattern.
                newListenNum = String.format(context.getString(R.string.millinon),
                        String.valueOf(num));
            } else {
                // 小于1w，正常显示
                newListenNum = String.valueOf(listenNum);
            }
            // 如果有科学计数，截取前四位，比如：9568E
            if(newListenNum.contains("E")) {
                // Keeps the text before the last E, trims it to four characters and re-appends E.
                // For example, "1.2345E7" becomes "1.23E", and the exponent digits are dropped.
                newListenNum = newListenNum.substring(0,newListenNum.lastIndexOf("E"));
                // 如果长度大于四，截取前四为，
                if(newListenNum.length() > 4) {
                    newListenNum = newListenNum.substring(0,4);
                }
                newListenNum += "E";
            }
        } catch (NumberFormatException nfe) {
            LogConfig.error(PlayCountFormatter.class, "NumberFormatException:", nfe);
            nfe.printStackTrace();
        } catch (Exception e) {
            LogConfig.error(PlayCountFormatter.class, "Exception:", e);
            e.printStackTrace();
        }
        return newListenNum;
    }

    /**
     * 格式化听过次数 exclude billion and millinon
     */
    public static String formatListenCountShort(Context context, long listenNum) {
        Context appContext = KaolaApplication.appContext;
        String newListenNum = "";
        // The thresholds are strict. 999,990 itself still takes the ten-thousand branch: 99.999
        // rounds to 100.0. Only larger counts show "99w+".
        if (listenNum > 999990) {
            newListenNum = "99w+";
        } else if (listenNum > 10000) {
            // 大于1w，近似显示成xx.x万，小数点第2位做四舍五入
            double num = roundToOneDecimal(listenNum / 10000.0);
            // The rounded double itself is passed to String.format, so the resource's format
            // specifier decides how it prints. 15360 gives 1.5.
            newListenNum = String.format(appContext.getString(R.string.ten_thousand), num);
        }else if (listenNum > 1000) {
            // Counts from 1,001 to 10,000 land here. For example, 2,460 gives 2.46, which rounds
            // to 2.5, and 10,000 gives 10.0.
            double num = roundToOneDecimal(listenNum / 1000.0);
            newListenNum = String.format(appContext.getString(R.string.thousand), num);
        }else {
            // Counts of 1,000 and below, including zero and negative values, print as plain
            // digits.
            newListenNum = String.valueOf(listenNum);
        }
        return newListenNum;
    }

    /**
     * Formatting with "0.0" in Locale.US then parsing the text back rounds to one decimal, so
     * 1.536 gives 1.5. The input is always a finite count quotient, so the text always parses.
     */
    private static double roundToOneDecimal(double num) {
        // DecimalFormat rounds half-even by default, so an exact tie goes to the even digit. For
        // example, 12,500 / 1e4 = 1.25 gives 1.2, not 1.3.
        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(num));
    }

    /**
     * 判断锁屏状态是否激活 0:未激活 非0:激活
     */
    public static boolean isStateActive(int secure_locksreen_visible) {
        // Any non-zero value, including a negative one, counts as active.
        if (secure_locksreen_visible == 0) {
            return false;
        } else {
            return true;
        }
    }

    public static void setBlurBackground(String albumPicPath, final View blurView) {
        UniversalView universalView = new UniversalView(KaolaApplication.appContext);
        // The listener is registered before setUri and getBitmap start the load.
        universalView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onComplete(View view, final Bitmap headBugBitmap, String uri) {
                new KaolaTask() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // A null or recycled source, or any error while scaling or blurring,
                        // leaves the result null. In that case onPostExecute changes nothing.
                        Bitmap bitmap = null;
                        if (headBugBitmap != null && !headBugBitmap.isRecycled()) {
                            try {
                                // The source is first scaled to fit 100x100, so the blur runs on a
                                // small copy and not on the full image.
                                bitmap = net.qiujuer.genius.app.BlurKit.blurNatively(
                                        ScalingUtilities.createScaledBitmap(headBugBitmap, 100, 100, ScalingUtilities.ScalingLogic.FIT), 20, true);
                            } catch (OutOfMemoryError err) {
                                err.printStackTrace();
                                System.gc();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (o != null) {
                            // Goes through setViewBackground, which applies the drawable directly
                            // on the main thread and posts it from any other thread.
                            CompatUtils.setViewBackground(blurView, new BitmapDrawable(blurView.getResources(), ((Bitmap) o)));
                        }
                    }
                }.execute();
            }

            @Override
            public void onFailed() {

            }
        });
        universalView.setUri(albumPicPath);
        universalView.getBitmap();
    }
}
