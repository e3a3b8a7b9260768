/*
 * Reports whether the device has a usable connection and what kind, by asking ConnectivityManager
 * for the active network: API 23 and later read its NetworkCapabilities transports, and older
 * releases fall back to NetworkInfo. It also turns an error from an Rx stream into a short toast
 * chosen by the exception's class. One shared instance is created lazily and keeps no state, so
 * the methods can be called in any order. Both query methods return their "no network" answer as
 * soon as the context, the system service, the active network or its capabilities is missing.
 */
package com.velrilio.android.demo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.velrilio.android.demo.network.exception.NoNetworkException;
import com.belrabex.app.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络状态管理工具类
 */
public class NetworkManager {

    /**
     * volatile makes the double-checked locking in getInstance safe, so another thread cannot see
     * a reference to an object that is not fully built yet.
     */
    private static volatile NetworkManager instance;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查网络是否可用
     *
     * @param context 上下文
     * @return true=网络可用，false=网络不可用
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        // getActiveNetwork exists only from API 23 (M). Older releases use the deprecated
        // getActiveNetworkInfo path in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            // Only the transport is tested, not whether the network has validated internet access,
            // so a joined Wi-Fi network with no route out still returns true. A network whose only
            // transport is some other kind, such as Bluetooth, returns false.
            return capabilities != null && (
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            );
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // On older releases any connected type counts, including types that the capabilities
            // branch above would reject.
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * 获取网络类型
     *
     * @param context 上下文
     * @return 网络类型：WIFI、CELLULAR、NO_NETWORK
     */
    public NetworkType getNetworkType(Context context) {
        if (context == null) {
            return NetworkType.NO_NETWORK;
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return NetworkType.NO_NETWORK;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return NetworkType.NO_NETWORK;
            }

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) {
                return NetworkType.NO_NETWORK;
            }

            // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular is classed
            // as WIFI.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkType.WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.CELLULAR;
            }
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return NetworkType.NO_NETWORK;
            }

            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.CELLULAR;
            }
        }

        // This is reached for a connected network that is neither Wi-Fi nor cellular. Ethernet is
        // an example: isNetworkAvailable accepts it, but here it comes back as NO_NETWORK.
        return NetworkType.NO_NETWORK;
    }

    /**
     * 处理 Rx 网络错误
     *
     * @param context 上下文
     * @param throwable 异常对象
     */
    public void handleRxError(Context context, Throwable throwable) {
        // With a null context or a null throwable nothing is printed and no toast is shown.
        if (context == null || throwable == null) {
            return;
        }

        // 打印异常堆栈
        throwable.printStackTrace();

        // 根据异常类型显示不同提示
        if (throwable instanceof NoNetworkException) {
            showToast(context, R.string.error_no_network);
        } else if (throwable instanceof SocketTimeoutException) {
            showToast(context, R.string.error_network_timeout);
        } else if (throwable instanceof UnknownHostException) {
            showToast(context, R.string.error_network_dns);
        } else if (throwable instanceof ConnectException) {
            showToast(context, R.string.error_network_connection);
        } else {
            // The four classes above don't inherit from one another, so the order of the checks
            // doesn't change the result. Any other throwable ends here, including other
            // IOExceptions and wrapped exceptions whose cause is one of the four.
            showToast(context, R.string.error_network_unknown);
        }
    }

    /**
     * 显示 Toast（内部方法）
     */
    private void showToast(Context context, int messageRes) {
        // Toast needs a thread with a Looper, normally the main thread, so handleRxError should be
        // called after the stream has moved to the main scheduler.
        if (context != null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络类型枚举
     */
    public enum NetworkType {
        WIFI,           // Wi-Fi 网络
        CELLULAR,       // 移动数据网络
        NO_NETWORK      // 无网络
    }
}
