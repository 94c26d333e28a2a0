/*
 * Action callback that dismisses the dialog of the ReaderDialog it was built with when the action
 * fires; the two-argument action does nothing.
 */
package com.fenneLin.misc;

import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.views.ActionCallback;

final class DialogCloseListener implements ActionCallback {
    final ReaderPromptManager outer;
    private final ReaderDialog host;

   DialogCloseListener(ReaderPromptManager manager, ReaderDialog host) {
      this.outer = manager;
      this.host = host;
   }

   @Override
   public final void onAction() {
      this.host.getDialog().dismiss();
   }

   @Override
   public final void onActionWithArgs(Object first, Object second) {
   }
}
