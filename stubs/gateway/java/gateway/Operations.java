// Local stand-in of the app's back end, for runs and tests: the operations the app sends by
// serviceName (signed query or STS form POST) and by ServiceName (multipart upload). Users, tasks,
// recording scripts and version info come from the data files in resources/gateway (a release
// published as storageDir/versions.json replaces the shipped version info); sessions,
// STS credentials and changed flags live in memory; uploads, RSA key pairs and records are
// written under storageDir.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Operations {

    static final String OK = "0000";
    /** No known UUID: the app shows "上传失败，请重新登录". */
    static final String SESSION_UNKNOWN = "1001";
    static final String BAD_SIGNATURE = "1002";
    static final String BAD_REQUEST = "1003";
    static final String LOGIN_FAILED = "1004";
    /** The video object's size does not fit fileSize: the app deletes its encrypted copy. */
    static final String SIZE_MISMATCH = "1005";
    /** The object has not arrived: the app shows resMsg and keeps its file. */
    static final String NOT_ARRIVED = "1006";
    static final String CONTENT_INVALID = "1007";
    /** Person-count or document snapshot refused: resMsg is shown during recording. */
    static final String SNAPSHOT_REFUSED = "4007";
    /** No reference photo of the agent: the app goes to the ID-photo screen. */
    static final String NO_REFERENCE_FACE = "4012";

    /**
     * Operations that need a UUID from getUUID (or the token of a login). The others are sent
     * before the app has one: at start (versionInfo, getAliyunBucket), by the re-login itself
     * (login, getUUID), on the onboarding screens right after the web login (agreePrivacyClause,
     * agentAudioSampling, audioSave, and the STS call behind their OSS upload), and by
     * TabActivity.onCreate (addPushInfo, jpushUserInfo).
     */
    static final Set<String> NEEDS_SESSION = new HashSet<String>(Arrays.asList(
            "speechInfo", "afterRecord", "validatePersonNum", "documentCommit", "customerResponse",
            "audioScaSampling", "upFileValidate", "publicKey", "uploadVideoSuccess"));

    private static final double MIN_VOICE_SAMPLE_SECONDS = 3.0;
    private static final double MIN_SECTION_AUDIO_SECONDS = 1.0;
    private static final long STS_LIFETIME_MS = 60 * 60 * 1000L;

    private final Gateway gateway;
    private final File storage;
    private final OssStore oss;

    private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, JSONObject> tasks = new ConcurrentHashMap<String, JSONObject>();
    private final JSONObject scripts;
    private final JSONObject versions;

    /** UUID (or login token) to the deviceId or user it was issued for. */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** STS access key id to {secret, token, expiresAt}. */
    private final Map<String, JSONObject> stsCredentials = new ConcurrentHashMap<String, JSONObject>();
    /** Voice samples (OSS keys) per user that passed agentAudioSampling. */
    private final Map<String, Set<String>> passedVoiceSamples = new ConcurrentHashMap<String, Set<String>>();

    Operations(Gateway gateway, File storage, OssStore oss) throws IOException {
        this.gateway = gateway;
        this.storage = storage;
        this.oss = oss;
        for (Object user : JSON.parseArray(resource("users.json"))) {
            JSONObject u = (JSONObject) user;
            users.put(u.getString("userCode"), u);
        }
        for (Object task : JSON.parseArray(resource("tasks.json"))) {
            JSONObject t = (JSONObject) task;
            tasks.put(t.getString("taskId"), t);
        }
        scripts = JSON.parseObject(resource("scripts.json"));
        versions = JSON.parseObject(resource("versions.json"));
    }

    private static String resource(String name) throws IOException {
        InputStream in = Operations.class.getResourceAsStream("/gateway/" + name);
        if (in == null) {
            throw new IOException("data file not on the class path: gateway/" + name);
        }
        try {
            return new String(Gateway.readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    static JSONObject reply(String resCode, String resMsg, Object bean) {
        JSONObject reply = new JSONObject(true);
        reply.put("resCode", resCode);
        reply.put("resMsg", resMsg);
        reply.put("bean", bean == null ? "" : bean);
        return reply;
    }

    // ------------------------------------------------------------------ envelope operations

    synchronized JSONObject dispatch(JSONObject envelope) throws IOException {
        String op = envelope.getString("serviceName");
        Object raw = envelope.get("servicePara");
        JSONObject p = raw instanceof JSONObject ? (JSONObject) raw
                : raw instanceof String && !((String) raw).isEmpty() ? JSON.parseObject((String) raw)
                : new JSONObject();
        if (NEEDS_SESSION.contains(op)) {
            String uuid = envelope.getString("UUID");
            if (uuid == null || !sessions.containsKey(uuid)) {
                return reply(SESSION_UNKNOWN, "会话已失效，请重新登录", "");
            }
        }
        if ("versionInfo".equals(op)) return versionInfo(p);
        if ("getAliyunBucket".equals(op)) return getAliyunBucket();
        if ("getAliyunSts".equals(op)) return getAliyunSts();
        if ("getUUID".equals(op)) return getUuid(p);
        if ("login".equals(op)) return login(p);
        if ("addPushInfo".equals(op)) return addPushInfo(p);
        if ("jpushUserInfo".equals(op)) return jpushUserInfo(p);
        if ("agreePrivacyClause".equals(op)) return agreePrivacyClause(p);
        if ("agentAudioSampling".equals(op)) return agentAudioSampling(p);
        if ("audioSave".equals(op)) return audioSave(p);
        if ("speechInfo".equals(op)) return speechInfo(p);
        if ("afterRecord".equals(op)) return afterRecord(p);
        if ("validatePersonNum".equals(op) || "documentCommit".equals(op)) return snapshot(op, p);
        if ("customerResponse".equals(op)) return record(op, p, "已记录");
        if ("audioScaSampling".equals(op)) return audioScaSampling(p);
        if ("upFileValidate".equals(op)) return upFileValidate(p);
        if ("publicKey".equals(op)) return publicKey(p);
        if ("uploadVideoSuccess".equals(op)) return uploadVideoSuccess(p);
        return reply(BAD_REQUEST, "未知服务: " + op, "");
    }

    /**
     * isUpdate "1" when versions.json has a newer APK than appVersion, else "2" when it has a
     * newer web-content zip than zipVersion, else "0". The download URLs point at /files/. The
     * version info is storageDir/versions.json when a release has been published there, else the
     * shipped one.
     */
    private JSONObject versionInfo(JSONObject p) throws IOException {
        File published = new File(storage, "versions.json");
        JSONObject versions = published.isFile()
                ? JSON.parseObject(new String(Files.readAllBytes(published.toPath()), "UTF-8"))
                : this.versions;
        JSONObject apk = versions.getJSONObject("apk");
        JSONObject zip = versions.getJSONObject("zip");
        String isUpdate = "0";
        JSONObject latest = apk;
        if (compareVersions(apk.getString("version"), p.getString("appVersion")) > 0) {
            isUpdate = "1";
        } else if (compareVersions(zip.getString("version"), p.getString("zipVersion")) > 0) {
            isUpdate = "2";
            latest = zip;
        }
        JSONObject update = new JSONObject(true);
        update.put("appVersion", apk.getString("version"));
        update.put("zipVersion", zip.getString("version"));
        update.put("downloadUrl", "0".equals(isUpdate) ? "" : gateway.origin() + Gateway.FILES_PATH + latest.getString("file"));
        update.put("updateType", apk.getString("updateType"));
        update.put("txt", latest.getString("txt"));
        JSONObject bean = new JSONObject(true);
        bean.put("isUpdate", isUpdate);
        bean.put("versionUpdate", update);
        return reply(OK, "成功", bean);
    }

    /** "VER:1.00.03" and "1.00.03" compare equal; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        int[] x = versionNumbers(a);
        int[] y = versionNumbers(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? x[i] : 0;
            int yi = i < y.length ? y[i] : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    private static int[] versionNumbers(String version) {
        List<Integer> numbers = new ArrayList<Integer>();
        if (version != null) {
            Matcher m = Pattern.compile("\\d+").matcher(version.substring(version.lastIndexOf(':') + 1));
            while (m.find()) {
                numbers.add(Integer.parseInt(m.group()));
            }
        }
        int[] result = new int[numbers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }

    private JSONObject getAliyunBucket() {
        JSONObject bean = new JSONObject(true);
        bean.put("bucketName", OssStore.BUCKET);
        bean.put("endpoint", gateway.origin());
        return reply(OK, "成功", bean);
    }

    private JSONObject getAliyunSts() {
        String accessKeyId = "STS." + OssStore.newId(12);
        long expiresAt = System.currentTimeMillis() + STS_LIFETIME_MS;
        JSONObject stored = new JSONObject();
        stored.put("secret", OssStore.newId(20));
        stored.put("token", OssStore.newId(32));
        stored.put("expiresAt", expiresAt);
        stsCredentials.put(accessKeyId, stored);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject bean = new JSONObject(true);
        bean.put("accessKeyId", accessKeyId);
        bean.put("accessKeySecret", stored.getString("secret"));
        bean.put("securityToken", stored.getString("token"));
        bean.put("expiration", iso.format(new Date(expiresAt)));
        return reply(OK, "成功", bean);
    }

    /**
     * Null when the Authorization header names an access key from getAliyunSts that has not
     * expired and the security token is the one issued with it; else the OSS error code. The
     * signature itself is not checked.
     */
    String ossCredentialError(String authorization, String securityToken) {
        String accessKeyId = null;
        if (authorization != null && authorization.startsWith("OSS ") && authorization.lastIndexOf(':') > 4) {
            accessKeyId = authorization.substring(4, authorization.lastIndexOf(':')).trim();
        } else if (authorization != null && authorization.contains("Credential=")) {
            String rest = authorization.substring(authorization.indexOf("Credential=") + 11);
            accessKeyId = rest.substring(0, Math.max(rest.indexOf('/'), 0));
        }
        JSONObject stored = accessKeyId == null ? null : stsCredentials.get(accessKeyId);
        if (stored == null) {
            return "InvalidAccessKeyId";
        }
        if (stored.getLongValue("expiresAt") < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        if (!stored.getString("token").equals(securityToken)) {
            return "InvalidSecurityToken";
        }
        return null;
    }

    private JSONObject getUuid(JSONObject p) {
        String uuid = OssStore.newId(16);
        String deviceId = p.getString("deviceId");
        sessions.put(uuid, deviceId == null ? "" : deviceId);
        return reply(OK, "成功", uuid);
    }

    /** Checks userCode and password; the bean is the user (LoginBean fields) with a new token. */
    private JSONObject login(JSONObject p) {
        JSONObject user = users.get(String.valueOf(p.getString("userCode")));
        if (user == null || !user.getString("password").equals(p.getString("password"))) {
            return reply(LOGIN_FAILED, "用户名或密码错误", "");
        }
        String token = OssStore.newId(16);
        sessions.put(token, "login:" + user.getString("userCode"));
        JSONObject bean = userView(user);
        bean.put("token", token);
        return reply(OK, "登录成功", bean);
    }

    private JSONObject userView(JSONObject user) {
        JSONObject view = JSON.parseObject(user.toJSONString());
        view.remove("password");
        String userCode = user.getString("userCode");
        if (referencePhoto(userCode).isFile()) {
            view.put("photoURL", gateway.origin() + Gateway.FILES_PATH + "reference/" + userCode + ".jpg");
        }
        JSONArray own = new JSONArray();
        for (JSONObject task : tasks.values()) {
            if (userCode.equals(task.getString("userCode"))) {
                own.add(task);
            }
        }
        view.put("taskInfoSet", own);
        for (String list : new String[]{"auditTaskSet", "deviceInfoSet", "samplingTaskSet", "userMessagesSet", "userRoleSet"}) {
            if (!view.containsKey(list)) {
                view.put(list, new JSONArray());
            }
        }
        return view;
    }

    private JSONObject addPushInfo(JSONObject p) throws IOException {
        return record("addPushInfo", p, "成功");
    }

    private JSONObject jpushUserInfo(JSONObject p) throws IOException {
        String userCode = p.getString("userCode");
        if (userCode == null || !users.containsKey(userCode)) {
            return reply(BAD_REQUEST, "用户不存在", "");
        }
        return record("jpushUserInfo", p, "成功");
    }

    private JSONObject agreePrivacyClause(JSONObject p) {
        JSONObject user = users.get(String.valueOf(p.getString("userCode")));
        if (user == null) {
            return reply(BAD_REQUEST, "用户不存在", "");
        }
        user.getJSONObject("judgeCondition").put("isAgreeSecretRule", "1");
        return reply(OK, "已同意隐私条款", "");
    }

    /** The voice sample must be a WAV in the OSS store of at least MIN_VOICE_SAMPLE_SECONDS. */
    private JSONObject agentAudioSampling(JSONObject p) {
        String userCode = String.valueOf(p.getString("userCode"));
        if (!users.containsKey(userCode)) {
            return reply(BAD_REQUEST, "用户不存在", "");
        }
        File object = oss.object(p.getString("url"));
        if (object == null) {
            return reply(NOT_ARRIVED, "声纹文件未收到，请重新上传", "");
        }
        Wav wav = Wav.read(object);
        String conclusion;
        String text;
        if (wav.problem != null) {
            conclusion = "0";
            text = wav.problem;
        } else if (wav.seconds < MIN_VOICE_SAMPLE_SECONDS) {
            conclusion = "0";
            text = String.format(Locale.US, "录音时长 %.1f 秒，不足 %.0f 秒", wav.seconds, MIN_VOICE_SAMPLE_SECONDS);
        } else {
            conclusion = "1";
            text = String.format(Locale.US, "录音有效，时长 %.1f 秒", wav.seconds);
            Set<String> passed = passedVoiceSamples.get(userCode);
            if (passed == null) {
                passed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                passedVoiceSamples.put(userCode, passed);
            }
            passed.add(p.getString("url"));
        }
        JSONObject bean = new JSONObject(true);
        bean.put("text", text);
        bean.put("conclusion", conclusion);
        return reply(OK, "成功", bean);
    }

    /** Saves a sample that passed agentAudioSampling as the user's voiceprint. */
    private JSONObject audioSave(JSONObject p) throws IOException {
        String userCode = String.valueOf(p.getString("userCode"));
        JSONObject user = users.get(userCode);
        if (user == null) {
            return reply(BAD_REQUEST, "用户不存在", "");
        }
        Set<String> passed = passedVoiceSamples.get(userCode);
        if (passed == null || !passed.contains(p.getString("url"))) {
            return reply(CONTENT_INVALID, "声纹未通过校验，请重新录制", "");
        }
        user.getJSONObject("judgeCondition").put("isSavedVoice", "1");
        return record("audioSave", p, "声纹已保存");
    }

    /**
     * The script of the task (by the id the app sends, its oldTaskId). stepNoCheck "[1, 3]" keeps
     * those 1-based steps; autoSpeak "N" turns every step's broadcast off.
     */
    private JSONObject speechInfo(JSONObject p) {
        JSONArray script = scripts.getJSONArray(String.valueOf(p.getString("taskId")));
        if (script == null) {
            return reply(BAD_REQUEST, "未找到任务话术", "");
        }
        JSONArray steps = JSON.parseArray(script.toJSONString());
        String stepNoCheck = p.getString("stepNoCheck");
        if (stepNoCheck != null && !stepNoCheck.trim().isEmpty()) {
            JSONArray chosen = new JSONArray();
            Matcher m = Pattern.compile("\\d+").matcher(stepNoCheck);
            while (m.find()) {
                int index = Integer.parseInt(m.group());
                if (index < 1 || index > steps.size()) {
                    return reply(BAD_REQUEST, "补录环节不存在: " + index, "");
                }
                chosen.add(steps.get(index - 1));
            }
            steps = chosen;
        }
        if ("N".equals(p.getString("autoSpeak"))) {
            for (Object step : steps) {
                ((JSONObject) step).put("isBroadcast", "N");
            }
        }
        return reply(OK, "成功", steps);
    }

    /** Stage timings; each stageName must be a step of the task's script. */
    private JSONObject afterRecord(JSONObject p) throws IOException {
        JSONArray script = scripts.getJSONArray(String.valueOf(p.getString("taskId")));
        if (script == null) {
            return reply(BAD_REQUEST, "未找到任务话术", "");
        }
        Set<String> names = new HashSet<String>();
        for (Object step : script) {
            names.add(((JSONObject) step).getString("stepsName"));
        }
        JSONArray timeList = p.getJSONArray("timeList");
        if (timeList != null) {
            for (Object stage : timeList) {
                String name = ((JSONObject) stage).getString("stageName");
                if (!names.contains(name)) {
                    return reply(BAD_REQUEST, "环节不在话术中: " + name, "");
                }
            }
        }
        return record("afterRecord", p, "成功");
    }

    /**
     * validatePersonNum and documentCommit: the snapshot must be in the OSS store and decode as an
     * image. The people in it are not counted, but a person-count picture of one flat colour (a
     * covered or dark lens) shows nobody and is refused.
     */
    private JSONObject snapshot(String op, JSONObject p) throws IOException {
        JSONObject task = tasks.get(String.valueOf(p.getString("taskId")));
        if (task == null) {
            return reply(BAD_REQUEST, "任务不存在", "");
        }
        File object = oss.object(p.getString("url"));
        if (object == null) {
            return reply(SNAPSHOT_REFUSED, "未收到拍摄的照片，请重新拍摄", "");
        }
        byte[] picture = Files.readAllBytes(object.toPath());
        if (!isImage(picture)) {
            return reply(SNAPSHOT_REFUSED, "照片无法识别，请重新拍摄", "");
        }
        if ("validatePersonNum".equals(op) && isBlank(picture)) {
            return reply(SNAPSHOT_REFUSED, "画面中未见人员，同框人数有误", "");
        }
        JSONObject entry = new JSONObject(p);
        if ("validatePersonNum".equals(op)) {
            entry.put("expectedPersonNum", task.getIntValue("personNum"));
        }
        return record(op, entry, "成功");
    }

    /** A section's recording: a WAV in the OSS store of at least MIN_SECTION_AUDIO_SECONDS. */
    private JSONObject audioScaSampling(JSONObject p) throws IOException {
        File object = oss.object(p.getString("audioPath"));
        if (object == null) {
            return reply(NOT_ARRIVED, "录音文件未收到", "");
        }
        Wav wav = Wav.read(object);
        if (wav.problem != null) {
            return reply(CONTENT_INVALID, wav.problem, "");
        }
        if (wav.seconds < MIN_SECTION_AUDIO_SECONDS) {
            return reply(CONTENT_INVALID, String.format(Locale.US, "录音时长 %.1f 秒，过短", wav.seconds), "");
        }
        JSONObject entry = new JSONObject(p);
        entry.put("seconds", wav.seconds);
        return record("audioScaSampling", entry, "成功");
    }

    /** The task exists, the application number is the task's, the path is yyyyMMdd/<taskId>/<name>.mp4. */
    private JSONObject upFileValidate(JSONObject p) {
        String taskId = String.valueOf(p.getString("taskId"));
        JSONObject task = tasks.get(taskId);
        if (task == null) {
            return reply(BAD_REQUEST, "任务不存在", "");
        }
        if (!task.getString("applicationNo").equals(p.getString("applicationNo"))) {
            return reply(BAD_REQUEST, "投保单号与任务不符", "");
        }
        String path = String.valueOf(p.getString("storagePath"));
        if (!path.matches("\\d{8}/" + Pattern.quote(taskId) + "/[^/]+\\.mp4")) {
            return reply(BAD_REQUEST, "存储路径不符合规则: " + path, "");
        }
        return reply(OK, "校验通过", "");
    }

    private JSONObject publicKey(JSONObject p) throws IOException {
        String taskId = String.valueOf(p.getString("taskId"));
        if (!tasks.containsKey(taskId)) {
            return reply(BAD_REQUEST, "任务不存在", "");
        }
        return reply(OK, "成功", Base64.getEncoder().encodeToString(keyPair(taskId).getPublic().getEncoded()));
    }

    /**
     * Checks the encrypted video in the OSS store against what the app reports: it is there, its
     * size fits fileSize (size of the plain file), and the RSA-wrapped AES key opens its first
     * block to an MP4 header.
     */
    private JSONObject uploadVideoSuccess(JSONObject p) throws IOException {
        String taskId = String.valueOf(p.getString("taskId"));
        if (!tasks.containsKey(taskId)) {
            return reply(BAD_REQUEST, "任务不存在", "");
        }
        File object = oss.object(p.getString("storagePath"));
        if (object == null) {
            return reply(NOT_ARRIVED, "视频文件尚未上传完成，请重新上传", "");
        }
        Long plainSize = parseFileSize(p.getString("fileSize"));
        if (plainSize == null) {
            return reply(BAD_REQUEST, "fileSize 无法识别: " + p.getString("fileSize"), "");
        }
        if (!sizeFits(object.length(), plainSize, p.getString("fileSize"))) {
            return reply(SIZE_MISMATCH, "视频大小不一致", "");
        }
        String problem = firstBlockProblem(object, taskId, p.getString("secretKey"));
        if (problem != null) {
            return reply(CONTENT_INVALID, problem, "");
        }
        JSONObject entry = new JSONObject(p);
        entry.put("objectSize", object.length());
        return record("uploadVideoSuccess", entry, "上传成功");
    }

    /** "12.34MB" to bytes (rounded as shown); null when it is not such a text. */
    static Long parseFileSize(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile("^\\s*(\\d*[.,]?\\d+)\\s*(B|KB|MB|GB)\\s*$", Pattern.CASE_INSENSITIVE).matcher(text);
        if (!m.matches()) {
            return null;
        }
        return Math.round(Double.parseDouble(m.group(1).replace(',', '.')) * unit(m.group(2)));
    }

    private static long unit(String name) {
        String u = name.toUpperCase();
        return "GB".equals(u) ? 1L << 30 : "MB".equals(u) ? 1L << 20 : "KB".equals(u) ? 1L << 10 : 1L;
    }

    /**
     * The app encrypts the first 512-byte block (to 528 bytes; a shorter file to the next multiple
     * of 16) and copies the rest as it is, so the object holds n + 16 bytes for a plain file of
     * n >= 512 bytes (n + 1 to n + 16 below); fileSize is n with two decimals.
     */
    static boolean sizeFits(long objectSize, long shownPlainSize, String fileSize) {
        if (objectSize == 0) {
            return shownPlainSize == 0;
        }
        Matcher m = Pattern.compile("(B|KB|MB|GB)\\s*$", Pattern.CASE_INSENSITIVE).matcher(fileSize);
        double halfStep = m.find() ? unit(m.group(1)) * 0.005 : 0.5;
        long highest = objectSize - 1;
        long lowest = objectSize - 16;
        return shownPlainSize + halfStep >= lowest && shownPlainSize - halfStep <= highest;
    }

    private String firstBlockProblem(File object, String taskId, String secretKey) throws IOException {
        if (secretKey == null || secretKey.isEmpty()) {
            return "缺少 secretKey";
        }
        File privateFile = new File(storage, "keys/" + taskId + ".private");
        if (!privateFile.isFile()) {
            return "此任务未发放公钥";
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath())));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            String hexKey = new String(rsa.doFinal(Base64.getMimeDecoder().decode(secretKey)), "UTF-8");
            byte[] aesKey = new byte[hexKey.length() / 2];
            for (int i = 0; i < aesKey.length; i++) {
                aesKey[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] first = new byte[528];
            RandomAccessFile in = new RandomAccessFile(object, "r");
            try {
                in.readFully(first);
            } finally {
                in.close();
            }
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = aes.doFinal(first);
            if (plain.length < 8 || !"ftyp".equals(new String(plain, 4, 4, "ISO-8859-1"))) {
                return "视频解密后不是 MP4 文件";
            }
            return null;
        } catch (Exception e) {
            return "视频密钥校验失败: " + e.getClass().getSimpleName();
        }
    }

    /** One RSA-2048 pair per task, kept under storageDir/keys. */
    private KeyPair keyPair(String taskId) throws IOException {
        File dir = new File(storage, "keys");
        File privateFile = new File(dir, taskId + ".private");
        File publicFile = new File(dir, taskId + ".public");
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            if (privateFile.isFile() && publicFile.isFile()) {
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile.toPath())));
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath())));
                return new KeyPair(publicKey, privateKey);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            dir.mkdirs();
            Files.write(privateFile.toPath(), pair.getPrivate().getEncoded());
            Files.write(publicFile.toPath(), pair.getPublic().getEncoded());
            return pair;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ------------------------------------------------------------------ multipart uploads

    synchronized JSONObject fileUpload(Map<String, Multipart.Part> parts) throws IOException {
        Multipart.Part service = parts.get("ServiceName");
        Multipart.Part file = parts.get("file");
        if (service == null || file == null) {
            return reply(BAD_REQUEST, "缺少 ServiceName 或 file", "");
        }
        String op = service.text();
        if (!isImage(file.data)) {
            return reply(CONTENT_INVALID, "图片无法识别", "");
        }
        if ("identityVerification".equals(op)) {
            return identityVerification(parts, file);
        }
        String userCode = text(parts, "userCode");
        JSONObject user = users.get(userCode);
        if (user == null || !("agentIdentityVerification".equals(op) || "agentIdentityVerificationCommit".equals(op))) {
            return reply(BAD_REQUEST, user == null ? "用户不存在" : "未知服务: " + op, "");
        }
        save(new File(storage, "uploads/" + op + "/" + safe(userCode)), file);
        JSONObject judge = user.getJSONObject("judgeCondition");
        if ("agentIdentityVerificationCommit".equals(op)) {
            // The photo becomes the agent's reference; the account is "in review" (3) until a
            // liveness check succeeds against it.
            File reference = referencePhoto(userCode);
            reference.getParentFile().mkdirs();
            Files.write(reference.toPath(), file.data);
            judge.put("isFaceValidate", "3");
            return reply(OK, "照片已提交", "");
        }
        // Liveness image: passes when a reference photo is on file. Faces are not compared.
        if (referencePhoto(userCode).isFile() || "1".equals(judge.getString("isFaceValidate"))) {
            judge.put("isFaceValidate", "1");
            return reply(OK, "人脸校验通过", "");
        }
        judge.put("isFaceValidate", "2");
        return reply(NO_REFERENCE_FACE, "未查询到代理人照片，请先拍照", "");
    }

    /** Photo of the agent (0), applicant (1) or insured (2) for a task. */
    private JSONObject identityVerification(Map<String, Multipart.Part> parts, Multipart.Part file) throws IOException {
        String taskId = text(parts, "taskId");
        String personType = text(parts, "personType");
        if (taskId.isEmpty() || !Arrays.asList("0", "1", "2").contains(personType)) {
            return reply(BAD_REQUEST, "缺少 taskId 或 personType", "");
        }
        File saved = save(new File(storage, "uploads/identityVerification/" + safe(taskId) + "/" + personType), file);
        JSONObject entry = new JSONObject(true);
        for (String field : new String[]{"taskId", "serno", "personType", "documentType", "samplingType"}) {
            entry.put(field, text(parts, field));
        }
        entry.put("file", saved.getPath());
        return record("identityVerification", entry, "成功");
    }

    /** Every pixel's brightness within a few steps of the others: a picture of nothing. */
    private static boolean isBlank(byte[] data) throws IOException {
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        int lowest = 255;
        int highest = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int brightness = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                lowest = Math.min(lowest, brightness);
                highest = Math.max(highest, brightness);
            }
        }
        return highest - lowest < 16;
    }

    /** Decodes as PNG, JPEG, GIF or BMP. */
    private static boolean isImage(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static String text(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part part = parts.get(name);
        return part == null ? "" : part.text();
    }

    // ------------------------------------------------------------------ storage

    private File referencePhoto(String userCode) {
        return new File(storage, "files/reference/" + safe(userCode) + ".jpg");
    }

    /** A file under storageDir/files for the /files/ path, or null if the path leaves it. */
    File servedFile(String relative) {
        for (String segment : relative.split("/")) {
            if (segment.isEmpty() || segment.equals("..") || segment.equals(".")) {
                return null;
            }
        }
        return new File(storage, "files/" + relative);
    }

    private static File save(File dir, Multipart.Part file) throws IOException {
        dir.mkdirs();
        String name = file.filename == null ? "upload" : file.filename;
        File target = new File(dir, System.currentTimeMillis() + "-" + safe(name));
        Files.write(target.toPath(), file.data);
        return target;
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Appends the entry to storageDir/records/<op>.jsonl and answers success. */
    private JSONObject record(String op, JSONObject entry, String message) throws IOException {
        File dir = new File(storage, "records");
        dir.mkdirs();
        JSONObject line = new JSONObject(true);
        line.put("time", System.currentTimeMillis());
        line.putAll(entry);
        OutputStream out = new FileOutputStream(new File(dir, op + ".jsonl"), true);
        try {
            out.write((line.toJSONString() + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return reply(OK, message, "");
    }

    /** The parts of a WAV file that the checks need. */
    static final class Wav {
        String problem;
        double seconds;

        static Wav read(File file) {
            Wav wav = new Wav();
            try {
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    byte[] header = new byte[12];
                    if (in.length() < 12) {
                        wav.problem = "不是 WAV 文件";
                        return wav;
                    }
                    in.readFully(header);
                    if (!"RIFF".equals(new String(header, 0, 4, "ISO-8859-1"))
                            || !"WAVE".equals(new String(header, 8, 4, "ISO-8859-1"))) {
                        wav.problem = "不是 WAV 文件";
                        return wav;
                    }
                    long byteRate = 0;
                    byte[] chunk = new byte[8];
                    while (in.getFilePointer() + 8 <= in.length()) {
                        in.readFully(chunk);
                        String id = new String(chunk, 0, 4, "ISO-8859-1");
                        long size = littleEndian(chunk, 4, 4);
                        if ("fmt ".equals(id)) {
                            if (size < 16) {
                                wav.problem = "WAV 格式信息不完整";
                                return wav;
                            }
                            byte[] fmt = new byte[16];
                            in.readFully(fmt);
                            byteRate = littleEndian(fmt, 8, 4);
                            in.seek(in.getFilePointer() + size - 16 + (size & 1));
                        } else if ("data".equals(id)) {
                            if (byteRate <= 0) {
                                wav.problem = "WAV 缺少格式信息";
                                return wav;
                            }
                            // A recorder that never rewrote the header leaves 0 or too large a size.
                            long available = in.length() - in.getFilePointer();
                            long data = size == 0 || size > available ? available : size;
                            wav.seconds = data / (double) byteRate;
                            return wav;
                        } else {
                            in.seek(in.getFilePointer() + size + (size & 1));
                        }
                    }
                    wav.problem = "WAV 中没有音频数据";
                    return wav;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                wav.problem = "WAV 无法读取";
                return wav;
            }
        }

        private static long littleEndian(byte[] b, int off, int len) {
            long v = 0;
            for (int i = len - 1; i >= 0; i--) {
                v = (v << 8) | (b[off + i] & 0xff);
            }
            return v;
        }
    }
}
