package com.raldebex.hockey.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.raldebex.hockey.R;

public class UIUtil {

    /**
     * Information message display.
     * 
     * @param ctx  Context
     * @param str  Message string
     * @param onClick Callback on OK button
     */
    public static void showInfoMessage(Context ctx, String title, String str, DialogInterface.OnClickListener onClick) {
        // Not cancelable, so Back and outside taps do nothing and the close button is the only way
        // out. onClick therefore runs on every dismissal; if it is null the button just closes the
        // dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(str);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(ctx.getString(R.string.info_btn_close), onClick);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Error message display.
     * 
     * @param ctx  Context
     * @param str  Message string
     * @param onClick Callback on OK button
     */
    public static void showErrorMessage(Context ctx, String str, DialogInterface.OnClickListener onClick) {
        // Same as showInfoMessage but with a fixed error title. Being non-cancelable, the close
        // button, and so onClick, is the only exit.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder.setTitle(ctx.getString(R.string.error_message_title_error));
        alertDialogBuilder.setMessage(str);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(ctx.getString(R.string.error_btn_close), onClick);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    private UIUtil() {}
}
