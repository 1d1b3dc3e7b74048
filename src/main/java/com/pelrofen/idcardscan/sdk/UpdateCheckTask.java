/*
 * Runs newSDK.checkForUpdates on the thread that executes it, printing and swallowing any
 * exception it throws.
 */
package com.pelrofen.idcardscan.sdk;

final class UpdateCheckTask implements Runnable {

    private newSDK sdk;

    UpdateCheckTask(newSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        try {
        	this.sdk.checkForUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
