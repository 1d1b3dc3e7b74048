/*
 * Extracts every file of a zip archive into a target directory on a background thread while a
 * progress dialog shows byte counts. extractAll first sums the entries' uncompressed sizes and
 * publishes it as a two-value update that sets the dialog's maximum; afterwards each chunk written
 * through ProgressFileOutputStream adds to the shared bytesWritten and publishes a single-value
 * update. IOExceptions during extraction or copying set failed, and onPostExecute then skips the
 * ready callback, which otherwise goes to a context implementing ContextReadyCallback.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.telvavo.adouble.aidr.callback.ContextReadyCallback;
import com.telvavo.adouble.aidr.common.CustomDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractTask extends AsyncTask<Void, Integer, Long> {

    private File zipFile;
    private File targetDir;
    private boolean overwrite;

    private CustomDialog progressDialog;
    private Context context;
    /**
     * Cumulative across all entries; it is not reset per file.
     */
    private int bytesWritten = 0;
    private Enumeration<ZipEntry> entries;
    /**
     * Set on the background thread by extractAll or copyStream on any I/O error.
     */
    private boolean failed;

    public ZipExtractTask(String zipName, String targetDirPath, String filename, Context ctx, boolean overwriteExisting) {
        super();
        // The archive is expected inside the target directory; paths are concatenated directly, so
        // targetDirPath should end with a separator.
        this.zipFile = new File(targetDirPath + zipName);
        this.targetDir = new File(targetDirPath);
        if(!targetDir.exists()) targetDir.mkdirs();
        // Without a context no dialog is created and progress updates are ignored.
        if (ctx != null) {
            progressDialog = new CustomDialog(ctx, true, 1);
            progressDialog.setCancelable(false);
        } else
            progressDialog = null;
        this.context = ctx;
        this.overwrite = overwriteExisting;
    }




    @Override
    protected void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.setTitle("\u63d0\u793a");
            progressDialog.setMessage("\u6b63\u5728\u521d\u59cb\u5316,\u8bf7\u7a0d\u540e...");
            progressDialog.show();
            progressDialog.setOutsideTouchCancelable(false);
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
        }
    }


    @Override
    protected Long doInBackground(Void... params) {
        return extractAll();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(progressDialog == null) return;
        // Two values mark the initial call carrying the total; one value carries the running byte
        // count.
        if(values.length > 1) {
            int maxValue = values[1].intValue();
            progressDialog.setMaxProgress(maxValue);
        }
        else {
            progressDialog.updateProgress(values[0]);
        }
    }


    @Override
    protected void onPostExecute(Long result) {
        if(progressDialog != null)
            progressDialog.dismiss();
        // A cancelled or failed run dismisses the dialog without notifying the context.
        if(isCancelled() || failed) return;
        if(context instanceof ContextReadyCallback)
            ((ContextReadyCallback) context).onReady(context);
    }




    private long extractAll() {
        long byteCount = 0;
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            long totalZipSize = totalSize(zf);
            // The total is cast to int for the dialog's maximum.
            publishProgress(0, (int) totalZipSize);
            // Process each entry
            entries = (Enumeration<ZipEntry>) zf.entries();
            while (entries.hasMoreElements()) {
                // grab a zip file entry
                ZipEntry zipEntry = entries.nextElement();
                if(zipEntry.isDirectory()) continue;
                File file = new File(targetDir, zipEntry.getName());
                // skip entries that would land outside the target directory
                if(!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) continue;
                if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
                if(file.exists() && context != null) {
                    if(overwrite) {

                    }
                }
                OutputStream fos = new ProgressFileOutputStream(file);
                // copyStream closes the stream it wraps, so fos is already closed by the time the
                // next line runs.
                byteCount += copyStream(zf.getInputStream(zipEntry), fos);
                fos.close();
            }
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        }
        finally {
            if(zf != null) try { zf.close(); } catch (IOException e) {e.printStackTrace();}
        }
        return byteCount;
    }


    private long copyStream(final InputStream in, final OutputStream out) {
        int byteCount = 0;
        final int BUFFER_SIZE = 8192;
        final byte[] buf = new byte[BUFFER_SIZE];
        final BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);
        final BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE);
        try {
            int len;
            // Buffered writes reach ProgressFileOutputStream in chunks of up to 8192 bytes, so
            // progress advances per flushed chunk rather than per read.
            while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                bos.write(buf, 0, len);
                byteCount += len;
            }
            bos.flush();
        } catch (IOException e) {
            failed = true;
            e.printStackTrace();
        } finally {
            try { bos.close(); } catch (IOException e) { e.printStackTrace(); }
            try { bis.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return  byteCount;
    }


    private long totalSize(ZipFile zf) {
        long totalSize = 0;
        Enumeration<? extends ZipEntry> entries = zf.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            // Entries of unknown size report -1 and are left out of the total, so progress can
            // pass the maximum.
            if(zipEntry.getSize() >= 0) totalSize += zipEntry.getSize();
        }
        return totalSize;
    }



    private final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            bytesWritten += byteCount;
            publishProgress(bytesWritten);
        }
    }

}
