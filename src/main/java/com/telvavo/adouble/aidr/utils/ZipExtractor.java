/*
 * Extracts a zip archive synchronously by streaming through its entries, creating directories and
 * writing each file under destPath, and prints each entry name to standard output. Errors
 * propagate to the caller.
 */
package com.telvavo.adouble.aidr.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    public static void extract(String zippath, String destPath, String zipName) throws Exception {
        ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(zippath));
        ZipEntry zipEntry = null;

        System.out.println("start");
        while ((zipEntry = zipinputstream.getNextEntry()) != null) {
            // for each entry to be extracted
            String entryName = zipEntry.getName();
            System.out.println(entryName);
            int n;
            FileOutputStream fileoutputstream;
            File file;

            if (zipEntry.isDirectory()) {
                // Drops the trailing slash of a directory entry name, so "img/" becomes "img".
                entryName = entryName.substring(0, entryName.length() - 1);
                // Only for one particular archive name are directory entries recreated under
                // destPath; for any other name only destPath itself is created.
                if (zipName.equals("pactera.zip"))
                    file = new File(destPath + File.separator + entryName);
                else
                    file = new File(destPath);

                file.mkdirs();
                continue;
            } else {

                file = new File(destPath + File.separator + entryName);

                // skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(new File(destPath).getCanonicalPath() + File.separator))
                    continue;

                // Parent folders are created here as well, so files still nest correctly when
                // directory entries were not recreated.
                file.getParentFile().mkdirs();
                file.createNewFile();

                fileoutputstream = new FileOutputStream(file);

                byte[] buf = new byte[1024];

                // Reads until the end of the current entry, not of the whole archive.
                while ((n = zipinputstream.read(buf)) != -1) {

                    fileoutputstream.write(buf, 0, n);

                    fileoutputstream.flush();

                }
                fileoutputstream.close();
            }
        }
        zipinputstream.close();

    }



}
