package com.telvavo.adouble.aidr.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.InitiateMultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ListPartsRequest;
import com.alibaba.sdk.android.oss.model.ListPartsResult;
import com.alibaba.sdk.android.oss.model.PartETag;
import com.alibaba.sdk.android.oss.model.PartSummary;
import com.alibaba.sdk.android.oss.model.UploadPartRequest;
import com.alibaba.sdk.android.oss.model.UploadPartResult;
import com.telvavo.adouble.aidr.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One multipart upload that can be paused. The OSS calls are synchronous, so initUpload and upload
 * run on the caller's thread (AsyncUploadRunnable); pause() may come from any thread.
 */
public class AsyncMultiPartUpload {

    private final OSS oss;
    final MultiPartUploadRequest request;
    private final OSSCompletedCallback<MultiPartUploadRequest, CompleteUploadResult> completedCallback;

    /**
     * Bytes of the parts already finished, and the length of the whole file. ProgressCallbackWrapper
     * reads both from the SDK's network thread.
     */
    volatile long uploadedBytes = 0;
    volatile long totalBytes = 0;

    private volatile boolean paused = false;
    private volatile boolean complete = false;

    public AsyncMultiPartUpload(OSS oss, MultiPartUploadRequest request,
                                OSSCompletedCallback<MultiPartUploadRequest, CompleteUploadResult> completedCallback) {
        this.oss = oss;
        this.request = request;
        this.completedCallback = completedCallback;
    }

    /**
     * The part being sent is finished; no further part is started and the upload is not completed.
     * The upload id stays stored, so a later upload of the same file goes on from there.
     */
    public void pause() {
        paused = true;
    }

    boolean isComplete() {
        return complete;
    }

    /**
     * 初始化分片上传，返回 uploadId
     */
    String initUpload() throws ClientException, ServiceException {
        InitiateMultipartUploadRequest init = new InitiateMultipartUploadRequest(request.getBucketName(),
                request.getObjectKey());
        return oss.initMultipartUpload(init).getUploadId();
    }

    /**
     * Sends every part the server does not have yet under uploadId, then completes the upload and
     * reports through the completed callback. A pause returns without reporting anything.
     */
    void upload(String uploadId) {
        String bucketName = request.getBucketName();
        String objectKey = request.getObjectKey();
        int partSize = request.getPartSize();

        RandomAccessFile file = null;
        try {
            totalBytes = new File(request.getLocalFile()).length();
            int partCount = (int) ((totalBytes + partSize - 1) / partSize);

            // Parts already on the server from an earlier, paused run of the same upload id.
            Map<Integer, PartSummary> uploadedParts = listParts(uploadId);

            file = new RandomAccessFile(request.getLocalFile(), "r");
            List<PartETag> partETags = new ArrayList<PartETag>();
            uploadedBytes = 0;
            for (int partNumber = 1; partNumber <= partCount; partNumber++) {
                long offset = (long) (partNumber - 1) * partSize;
                int size = (int) Math.min(partSize, totalBytes - offset);

                PartSummary summary = uploadedParts.get(partNumber);
                if (summary != null) {
                    partETags.add(new PartETag(partNumber, summary.getETag()));
                    uploadedBytes += size;
                    continue;
                }
                if (paused) {
                    LogUtils.debug("AsyncMultiPartUpload", "Paused before part " + partNumber);
                    return;
                }

                byte[] content = new byte[size];
                file.seek(offset);
                file.readFully(content);

                UploadPartRequest uploadPart = new UploadPartRequest(bucketName, objectKey, uploadId, partNumber);
                uploadPart.setPartContent(content);
                uploadPart.setProgressCallback(new ProgressCallbackWrapper(this, request.getProgressCallback()));
                UploadPartResult result = oss.uploadPart(uploadPart);
                partETags.add(new PartETag(partNumber, result.getETag()));
                uploadedBytes += size;
                LogUtils.debug("AsyncMultiPartUpload", "Part " + partNumber + "/" + partCount + " uploaded");
            }
            if (paused) {
                LogUtils.debug("AsyncMultiPartUpload", "Paused before complete");
                return;
            }

            CompleteMultipartUploadRequest completeRequest = new CompleteMultipartUploadRequest(bucketName, objectKey,
                    uploadId, partETags);
            CompleteMultipartUploadResult completeResult = oss.completeMultipartUpload(completeRequest);
            complete = true;
            completedCallback.onSuccess(request, new CompleteUploadResult(completeResult));
        } catch (IOException e) {
            notifyFailure(new ClientException(e), null);
        } catch (ClientException e) {
            notifyFailure(e, null);
        } catch (ServiceException e) {
            notifyFailure(null, e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void notifyFailure(ClientException clientException, ServiceException serviceException) {
        completedCallback.onFailure(request, clientException, serviceException);
    }

    /**
     * The parts stored under uploadId, by part number; ListParts answers page by page.
     */
    private Map<Integer, PartSummary> listParts(String uploadId) throws ClientException, ServiceException {
        Map<Integer, PartSummary> parts = new HashMap<Integer, PartSummary>();
        ListPartsRequest listParts = new ListPartsRequest(request.getBucketName(), request.getObjectKey(), uploadId);
        while (true) {
            ListPartsResult result = oss.listParts(listParts);
            if (result.getParts() != null) {
                for (PartSummary part : result.getParts()) {
                    parts.put(part.getPartNumber(), part);
                }
            }
            if (!result.isTruncated()) {
                return parts;
            }
            listParts.setPartNumberMarker(result.getNextPartNumberMarker());
        }
    }
}
