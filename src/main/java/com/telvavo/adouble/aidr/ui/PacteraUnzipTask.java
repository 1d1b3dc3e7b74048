package com.telvavo.adouble.aidr.ui;

import com.telvavo.adouble.aidr.common.ServerConfig;
import com.telvavo.adouble.aidr.utils.ZipExtractor;

/**
 * PacteraUnzipTask
 * 欢迎页解压 pactera.zip 资源包
 */
class PacteraUnzipTask implements Runnable {
    final WelcomeActivity activity;

    PacteraUnzipTask(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    /**
     * Any exception from the extraction is only printed; the zip is taken from under
     * ServerConfig.contentDirectory.
     */
    @Override
    public void run() {
        try {
            ZipExtractor.extract(ServerConfig.contentDirectory + "pactera.zip", ServerConfig.unzipDirectory, "pactera.zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
