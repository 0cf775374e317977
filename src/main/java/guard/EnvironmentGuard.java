package guard;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class EnvironmentGuard {
    // 进程里装入了钩子框架（Xposed、Substrate、Frida）时不允许运行
    public static final String[] HOOK_MARKS = {"XposedBridge", "libsubstrate", "frida-agent", "frida-gadget"};
    public static final String APK_NAME = "com.fenvevan.buyanshufa";

    public static boolean checked;
    public static boolean blocked;
    public static boolean restricted;

    public static boolean isBlocked() {
        if (!checked) {
            runChecks();
        }
        return blocked;
    }

    // 本应用的 apk 不是从 /data/app/ 装入的（多开、虚拟空间）时限制使用
    public static boolean isRestricted() {
        if (!checked) {
            runChecks();
        }
        return restricted;
    }

    // 调试器连在应用上时按调试模式处理
    public static boolean isApkInDebugMode() {
        return android.os.Debug.isDebuggerConnected();
    }

    public static void runChecks() {
        boolean hooked = false;
        boolean foreignApk = false;
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            hooked = true;
        } catch (Throwable notFound) {
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int pathStart = line.indexOf('/');
                if (pathStart < 0) {
                    continue;
                }
                String path = line.substring(pathStart);
                for (String mark : HOOK_MARKS) {
                    if (path.contains(mark)) {
                        hooked = true;
                    }
                }
                if (path.endsWith(".apk") && path.contains(APK_NAME) && !path.startsWith("/data/app/")) {
                    foreignApk = true;
                }
            }
        } catch (IOException unreadable) {
        }
        blocked = hooked;
        restricted = foreignApk;
        checked = true;
    }
}
