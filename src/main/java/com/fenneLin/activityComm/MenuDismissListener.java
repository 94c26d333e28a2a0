/*
 * Forwards any dismissal it is attached to on to fileman.onItemMenuDismiss, ignoring which dialog
 * was dismissed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class MenuDismissListener implements OnDismissListener {
    final Fileman fileman;
    MenuDismissListener(Fileman _fileman) { fileman=_fileman; }
    @Override public final void onDismiss(DialogInterface dialog) { fileman.onItemMenuDismiss(); }
}
