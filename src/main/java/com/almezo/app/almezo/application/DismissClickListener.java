/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, through one
 * shared instance built when the class loads.
 */
package com.almezo.app.almezo.application;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener 
{
    @Override
    public final void onClick(DialogInterface dialog, int which) 
    {
        dialog.dismiss();
    }
    
    public static final DismissClickListener instance;
    static 
    {
        DismissClickListener listener = new DismissClickListener();
        instance = listener;
    }
}
