/*
 * Exposes offers-wall operations through a singleton that forwards calls by reflection to a class
 * loaded at runtime. These cover the custom user id, the server-callback flag, opening the wall as
 * an activity, an Intent or a dialog, and app launch and exit hooks. The delegate class name is
 * PrefixResolver.resolve(context) plus ApiNames.managerClassSuffix(), and its single instance is
 * built with its Context constructor. Listener overloads run SdkInitializer.initialize, register
 * the listener in ActivityListenerHub or OffersWallDialogListenerHub, and hand the delegate only
 * listener.hashCode(). onAppExit clears both hubs, and every failure is swallowed into null, false
 * or no action.
 */
package awty.enr.pweu.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import awty.enr.pweu.SdkInitializer;
import awty.enr.pweu.listener.ActivityListenerHub;
import awty.enr.pweu.listener.Interface_ActivityListener;
import awty.enr.pweu.listener.OffersWallDialogListener;
import awty.enr.pweu.listener.OffersWallDialogListenerHub;

import java.lang.reflect.Constructor;

import app.storage.ApiNames;
import app.storage.ContextHolder;
import app.storage.PrefixResolver;

/**
 * 这个类为积分墙获取以及与积分相关的内容，包括设置自定义用户ID，设置是否使用服务器回调，
 * 展示积分墙界面及对话框等。<br>
 *
 */
public class OffersManager extends ContextHolder {
    /**
     * Published through double-checked locking in getInstance; volatile makes the constructed
     * object visible to threads that skip the lock.
     */
    private static volatile OffersManager instance = null;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private OffersManager(Context context) {
        super(context);
    }

    // Delegate class loaded by name at runtime and its cached instance; every
    // method below forwards to it through reflection.
    private Class delegateClass = null;
    private Object delegate = null;

    /**
     * Sets each field lazily and keeps it once set; after a failure the field stays null and the
     * next call retries. A null delegateClass makes the caller's getMethod throw
     * NullPointerException, which that caller's catch absorbs.
     */
    private void loadDelegate() {
        try {
            if (delegateClass == null) {
                delegateClass = getClass().getClassLoader().loadClass(PrefixResolver.resolve(context) + ApiNames.managerClassSuffix());
            }
            if (delegate == null) {
                Constructor declaredConstructor = delegateClass.getDeclaredConstructor(Context.class);
                declaredConstructor.setAccessible(true);
                delegate = declaredConstructor.newInstance(context);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Only the Context passed on the first call is kept; later arguments are ignored.
     */
    public static OffersManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OffersManager.class) {
                if (instance == null) {
                    instance = new OffersManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 检查积分墙广告的配置
     */
    public boolean checkOffersAdConfig() {
        // Calls AdConfigChecker directly with true as its second argument instead of going through
        // the reflected delegate, so it works even if the delegate cannot be loaded.
        return AdConfigChecker.check(context, true);
    }

    /**
     * 获取自定义用户ID
     */
    public String getCustomUserId() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.customUserIdGetter()
            ).invoke(delegate);
            // Any non-null result is returned as its toString text; a null result or a failure
            // gives null.
            if (obj != null) return obj.toString();
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 获取打开积分墙的Intent对象
     */
    public Intent getShowOffersWallIntent(int orientation) {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.showOffersWallIntentGetter(), int.class
            ).invoke(delegate, orientation);
            // Cast rather than converted, so a result that is not an Intent throws
            // ClassCastException and the method returns null.
            if (obj != null) return (Intent) obj;
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * 获取是否使用了服务器回调，失败时返回false
     */
    public boolean isUsingServerCallBack() {
        try {
            loadDelegate();
            Object obj = delegateClass.getMethod(
                ApiNames.usingServerCallBackGetter()
            ).invoke(delegate);
            // Boolean.parseBoolean yields true only for the text "true" in any case; any other
            // value reads as false.
            if (obj != null) return Boolean.parseBoolean(obj.toString());
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
    * app关闭时调用
     */
    public void onAppExit() {
        // The listener hubs are cleared after the delegate's exit call, even if loading or
        // invoking it fails.
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.appExitMethod()
            ).invoke(delegate);
        } catch (Throwable throwable) {
        } finally {
            // 清理监听器列表
            ActivityListenerHub.getInstance().clear();
            OffersWallDialogListenerHub.getInstance().clear();
        }
    }

    /**
     * app 启动时调用
     */
    public void onAppLaunch() {
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.appLaunchMethod()
            ).invoke(delegate);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置自定义用户ID
     *
     * @param userId 用户ID字符串
     */
    public void setCustomUserId(String userId) {
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.customUserIdSetter(), String.class
            ).invoke(delegate, userId);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 设置是否使用服务器回调
     *
     * @param isUsing 为true则使用服务器回调，为false则不使用服务器回调
     */
    public void setUsingServerCallBack(boolean isUsing) {
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.usingServerCallBackSetter(), boolean.class
            ).invoke(delegate, isUsing);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙界面
     */
    public void showOffersWall() {
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.showOffersWallMethod()
            ).invoke(delegate);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙界面
     *
     * @param listener 积分墙界面监听接口
     */
    public void showOffersWall(Interface_ActivityListener listener) {
        // A null listener makes this overload do nothing: no initialization, registration or
        // delegate call happens.
        if (listener != null) {
            try {
                // Initialization and registration run before the delegate is loaded, so the
                // listener is already in the hub when the delegate receives its hashCode.
                SdkInitializer.initialize(context);

                ActivityListenerHub.getInstance().register(listener);

                loadDelegate();

                // Same delegate method name as the no-argument showOffersWall; the int parameter
                // selects the overload and carries the listener's hashCode, the only link to the
                // registered listener.
                delegateClass.getMethod(
                    ApiNames.showOffersWallMethod(), int.class
                ).invoke(delegate, listener.hashCode());
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * 展示积分墙对话框，以默认大小展示
     *
     * @param activity 对话框类的上下文
     */
    public void showOffersWallDialog(Activity activity) {
        try {
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(), Activity.class
            ).invoke(delegate, activity);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙对话框，以自定义比例大小展示
     *
     * @param activity              对话框类的上下文
     * @param scaleOfScreenWidth    对话框大小占屏幕的宽度比例
     * @param scaleOfScreenHeight   对话框大小占屏幕的高度比例
     */
    public void showOffersWallDialog(Activity activity, double scaleOfScreenWidth, double scaleOfScreenHeight) {
        try {
            loadDelegate();
            // The class literals choose the delegate overload: double.class here for fractions of
            // the screen, int.class in the overload that takes width and height.
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(),
                Activity.class, double.class, double.class
            ).invoke(delegate, activity, scaleOfScreenWidth, scaleOfScreenHeight);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙对话框，以自定义比例大小展示
     *
     * @param activity              对话框类的上下文
     * @param scaleOfScreenWidth    对话框大小占屏幕的宽度比例
     * @param scaleOfScreenHeight   对话框大小占屏幕的高度比例
     * @param listener              积分墙对话框监听接口
     */
    public void showOffersWallDialog(Activity activity, double scaleOfScreenWidth, double scaleOfScreenHeight, OffersWallDialogListener listener) {
        try {
            SdkInitializer.initialize(context);

            // Registration comes before loadDelegate, so the listener stays in the hub even when
            // the delegate cannot be loaded; onAppExit clears it.
            OffersWallDialogListenerHub.getInstance().register(listener);
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(),
                Activity.class, double.class, double.class, int.class
            ).invoke(delegate, activity, scaleOfScreenWidth, scaleOfScreenHeight, listener.hashCode());
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙对话框，以自定义大小展示
     *
     * @param activity                   对话框类的上下文
     * @param dialogRelativeLayoutWidth  对话框宽度
     * @param dialogRelativeLayoutHeight 对话框高度
     */
    public void showOffersWallDialog(Activity activity, int dialogRelativeLayoutWidth, int dialogRelativeLayoutHeight) {
        try {
            loadDelegate();
            // int parameters here distinguish this overload from the scale overload, which uses
            // double.class.
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(),
                Activity.class, int.class, int.class
            ).invoke(delegate, activity, dialogRelativeLayoutWidth, dialogRelativeLayoutHeight);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙对话框，以自定义大小展示
     *
     * @param activity                   对话框类的上下文
     * @param dialogRelativeLayoutWidth  对话框宽度
     * @param dialogRelativeLayoutHeight 对话框高度
     * @param listener                   积分墙对话框监听接口
     */
    public void showOffersWallDialog(Activity activity, int dialogRelativeLayoutWidth, int dialogRelativeLayoutHeight, OffersWallDialogListener listener) {
        try {
            SdkInitializer.initialize(context);

            // Registered before the delegate call, as in the other listener overloads, so the
            // hashCode passed below already has a matching hub entry.
            OffersWallDialogListenerHub.getInstance().register(listener);
            loadDelegate();
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(),
                Activity.class, int.class, int.class, int.class
            ).invoke(delegate, activity, dialogRelativeLayoutWidth, dialogRelativeLayoutHeight, listener.hashCode());
        } catch (Throwable throwable) {
        }
    }

    /**
     * 展示积分墙对话框，以默认大小展示
     *
     * @param activity 对话框类的上下文
     * @param listener 积分墙对话框监听接口
     */
    public void showOffersWallDialog(Activity activity, OffersWallDialogListener listener) {
        try {
            SdkInitializer.initialize(context);

            OffersWallDialogListenerHub.getInstance().register(listener);
            loadDelegate();
            // The trailing int.class selects the default-size overload that carries the listener's
            // hashCode.
            delegateClass.getMethod(
                ApiNames.showOffersWallDialogMethod(),
                Activity.class, int.class
            ).invoke(delegate, activity, listener.hashCode());
        } catch (Throwable throwable) {
        }
    }
}
