// Stand-in for xUtils' ViewUtils. xUtils binds fields and click handlers marked with its injection
// annotations; this app marks none (it looks its views up with findViewById), so inject has
// nothing to bind.
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object handler, View view) {
    }
}
