/*
 * Holds the offers-wall title bar settings behind a process-wide singleton that forwards every
 * getter and setter to a class found at runtime. Each public method first calls loadDelegate,
 * which builds the class name from PrefixResolver.resolve(context) plus
 * ApiNames.browserClassSuffix() and creates one instance through its Context constructor. The
 * method then looks up the delegate method named by an ApiNames accessor and invokes it. Every
 * Throwable is swallowed, so callers see only fallback values: 0, null or false from getters, and
 * a silent no-op from setters. Getter results are converted from their toString form rather than
 * cast.
 */
package awty.enr.pweu.os;

import android.content.Context;

import java.lang.reflect.Constructor;

import app.storage.ApiNames;
import app.storage.ContextHolder;
import app.storage.PrefixResolver;

/**
 * 此类显示积分墙界面中标题相关的属性设置
 *
 */

public class OffersBrowserConfig extends ContextHolder {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully
     * constructed object visible to threads that skip the synchronized block.
     */
    private static volatile OffersBrowserConfig instance = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private OffersBrowserConfig(Context context) {
        super(context);
    }

    // Delegate class loaded by name at runtime and its cached instance; every
    // method below forwards to it through reflection.
    private Class delegateClass = null;
    private Object delegate = null;

    /**
     * Sets each field lazily and keeps it once set; a failure leaves the field null, so the next
     * call tries again. If the class cannot be loaded, delegateClass stays null and the caller's
     * getMethod call throws NullPointerException, which the caller's own catch turns into its
     * fallback.
     */
    private void loadDelegate() {
        try {
            if (delegateClass == null) {
                delegateClass = getClass().getClassLoader().loadClass(PrefixResolver.resolve(context) + ApiNames.browserClassSuffix());
            }
            if (delegate == null) {
                Constructor declaredConstructor = delegateClass.getDeclaredConstructor(Context.class);
                // Lets the delegate's constructor be called even when it is not public.
                declaredConstructor.setAccessible(true);
                delegate = declaredConstructor.newInstance(context);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Only the Context from the first call is kept; later callers get the same instance whatever
     * Context they pass.
     */
    public static OffersBrowserConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (OffersBrowserConfig.class) {
                if (instance == null) {
                    instance = new OffersBrowserConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取标题栏背景色，失败时返回0
     */
    public int getBrowserTitleBackgroundColor() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.browserTitleBackgroundColorGetter()
            ).invoke(delegate);
            // Parsed from the string form, so an Integer or a numeric String both work; a
            // non-numeric result throws NumberFormatException and the method returns 0.
            if (obj != null) return Integer.parseInt(obj.toString());
        } catch (Throwable throwable) {
        }
        return 0;
    }

    /**
     * 获取标题栏文字内容
     */
    public String getBrowserTitleText() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.browserTitleTextGetter()
            ).invoke(delegate);
            // Any non-null result is turned into text with toString; a null result or a failure
            // returns null.
            if (obj != null) return obj.toString();
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 获取Logo的可见性，失败时返回false
     */
    public boolean isLogoVisibility() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.logoVisibilityGetter()
            ).invoke(delegate);
            // Boolean.parseBoolean gives true only for the text "true" in any letter case, so
            // every other result reads as false.
            if (obj != null) return Boolean.parseBoolean(obj.toString());
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 获取积分显示的是否可见
     */
    public boolean isPointsLayoutVisbility() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.pointsLayoutVisibilityGetter()
            ).invoke(delegate);
            if (obj != null) return Boolean.parseBoolean(obj.toString());
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 设置标题背景色
     *
     * @param backgroundColor 颜色值
     */
    public void setBrowserTitleBackgroundColor(int backgroundColor) {
        try {
            loadDelegate();
            // The parameter type must match the delegate's declaration exactly: getMethod looks up
            // int.class and would not find a method declared with Integer.
            delegateClass.getMethod(ApiNames.browserTitleBackgroundColorSetter(), int.class)
                .invoke(delegate, backgroundColor);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置积分墙顶部标题栏的内容
     */
    public void setBrowserTitleText(String titleText) {
        try {
            loadDelegate();
            delegateClass.getMethod(ApiNames.browserTitleTextSetter(), String.class)
                .invoke(delegate, titleText);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置Logo可见性
     *
     * @param isVisible 为true则可见，isVisible为false则不可见
     */
    public void setLogoVisibility(boolean isVisible) {
        try {
            loadDelegate();
            delegateClass.getMethod(ApiNames.logoVisibilitySetter(), boolean.class)
                .invoke(delegate, isVisible);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置积分显示的可见性
     */
    public void setPointsLayoutVisibility(boolean isVisible) {
        try {
            loadDelegate();
            delegateClass.getMethod(ApiNames.pointsLayoutVisibilitySetter(), boolean.class)
                .invoke(delegate, isVisible);
        } catch (Throwable throwable) {
        }
    }
}
