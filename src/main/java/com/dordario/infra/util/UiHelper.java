/*
 * Shows a short-duration toast with the given text on the given context.
 */
package com.dordario.infra.util;

import android.content.Context;
import android.widget.Toast;

public class UiHelper {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
