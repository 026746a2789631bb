// Replacement of Matisse (no registry serves it): reads the file paths that SmartMediaPicker's album result
// (request code 23) carries.
package com.zhihu.matisse;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    /** the chosen files, as paths readable by the app; put in the result by SmartMediaPicker */
    public static final String EXTRA_RESULT_PATHS = "com.zhihu.matisse.RESULT_PATHS";

    private Matisse() {
    }

    /** The chosen paths (an ArrayList), or an empty list. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
        return paths != null ? paths : new ArrayList<String>();
    }
}
