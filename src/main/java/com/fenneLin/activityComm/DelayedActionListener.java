/*
 * Toggle callback of the publish input tool; each toggle starts voice input from the publish page,
 * passing 200 along with it.
 */
package com.fenneLin.activityComm;

final class DelayedActionListener implements com.fenneLin.views.BookBarInputToolToggleCallback {
    final BookBarBookSharePublish publish;
    
    DelayedActionListener(BookBarBookSharePublish publish) {
        this.publish = publish;
    }
    
    @Override
    public void onToggle() {
        com.fenneLin.speech.FilePicker.startVoiceInput(publish, 200);
    }
}
