/*
 * Carries the resMsg text from a 4007 commit reply onto the UI thread and passes it to
 * showPersonCountError.
 */
package com.telvavo.adouble.aidr.ui;

class ShowMessageTask implements Runnable {
    final RecordVideoDocumentCommitCallback owner;
    final String message;

    ShowMessageTask(RecordVideoDocumentCommitCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        this.owner.activity.showPersonCountError(this.message);
    }
}
