/*
 * Builds non-cancelable alert dialogs with one or two buttons. Every button uses the same
 * listener, which dismisses the dialog and then runs its Runnable when one was given, so a null
 * action just closes it.
 */
package com.torridor.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs whose buttons run the given actions.
 */
public class DialogUtils {

    public static void showDialog(Context context, String message) {
        showDialog(context, message, null);
    }

    /**
     * With setCancelable(false), Back and taps outside do nothing; the only way out is a button.
     */
    public static void showDialog(Context context, String message, final Runnable ok) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", listener(ok)).show();
    }

    /** first runs on Yes, second on No. */
    public static void showDialog(Context context, String message, Runnable first, Runnable second) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", listener(first)).setNegativeButton("No", listener(second)).show();
    }

    /**
     * Same layout as the Yes/No form, but the arguments are in the other order: ok, the last
     * argument, runs on Yes and cancel on Cancel.
     */
    public static void showDialogWithCustomBTN(Context context, String message, Runnable cancel, Runnable ok) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("Yes", listener(ok)).setNegativeButton("Cancel", listener(cancel)).show();
    }

    private static DialogInterface.OnClickListener listener(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A null action means the button only closes the dialog, as in the one-argument
                // showDialog.
                if (action != null) {
                    action.run();
                }
            }
        };
    }
}
