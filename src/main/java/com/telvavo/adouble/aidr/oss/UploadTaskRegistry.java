/*
 * Shared static map from file name to upload task; initTasks creates it only when absent and must
 * run before UploadService uses it.
 */
package com.telvavo.adouble.aidr.oss;

import java.util.HashMap;

public class UploadTaskRegistry {
    public static HashMap<String, AsyncMultiPartUpload> tasks;

    public static void initTasks() {
        if (tasks == null) {
            tasks = new HashMap<String, AsyncMultiPartUpload>();
        }
    }
}
