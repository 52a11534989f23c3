// Stand-in for Umeng's MobclickAgent (an analytics service). The served jars do not run here:
// com.umeng.umsdk:analytics:8.0.0 with common:9.8.9 fails with NoSuchMethodError
// (UMGlobalContext.getInstance()), and with common:2.0.0 the JVM rejects the classes (VerifyError,
// no stack map frames). It sends nothing: it records the pages now open, by name, in
// openPages (started by onPageStart, taken out by onPageEnd), for code and tests to read.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Pages started and not yet ended, in start order. */
    public static final List<String> openPages = new ArrayList<String>();

    private MobclickAgent() {
    }

    public static synchronized void onPageStart(String viewName) {
        openPages.add(viewName);
    }

    public static synchronized void onPageEnd(String viewName) {
        openPages.remove(viewName);
    }
}
