// Stand-in for the RePlugin framework's RePlugin (stubs/): no plug-ins are installed here.
package com.qihoo360.replugin;

public class RePlugin {

    public static boolean preload(String pluginName) {
        // Always false, unlike RePlugin, which reports whether the preload succeeded.
        return false;
    }
}
