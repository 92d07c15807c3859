/*
 * Alert dialog titled LOG that shows the given request log buffer as its message.
 */
package com.tm.datamanager.webservicesmanager;

import android.app.AlertDialog;
import android.content.Context;

public class LogDialog extends AlertDialog {

    public LogDialog(Context context, StringBuilder bufferLog) {
        super(context);
        setTitle("LOG");
        setMessage(bufferLog);
    }
}
