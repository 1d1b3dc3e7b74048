/*
 * Groups separate helpers: deleting one file, parsing a year-month-day text, reading a file into
 * memory, computing an age in whole years, and hybrid file encryption. encryptFile takes an AES
 * key, such as one from generateAesKey, and encrypts the data through encryptAes and CryptoUtils.
 * It then returns that key RSA-encrypted through RsaUtils.
 */
package com.telvavo.adouble.aidr.utils;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;

public class FileUtils {

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        boolean flag = false;
        // Returns true only when an existing regular file is deleted; directories and missing
        // paths give false.
        if (file.exists() && file.isFile()) {
            if (file.delete()){
                System.out.println("删除单个文件" + filePath + "成功！");
                flag = true;
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
            }
        }else {
            System.out.println("删除单个文件失败：" + filePath + "不存在！");
        }
        return flag;
    }

    public static Date parseDate(String str) throws Exception {
        // parse(String) must match from the start but ignores trailing text; a mismatch throws
        // ParseException.
        SimpleDateFormat format  = new SimpleDateFormat("yyyy年MM月dd");
        Date date = format.parse(str);
        return date;
    }

    public static byte[] readFileBytes(String filePath)
            throws IOException{
        File file = new File(filePath);
        if (!file.exists()){
            throw new FileNotFoundException(filePath);
        }
        // The buffer is presized to the file length, and data is read 1024 bytes at a time until
        // read returns -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while (-1!=(len=in.read(buffer,0,bufferSize))){
                bos.write(buffer,0,len);
            }
            return bos.toByteArray();
        }catch (IOException e){
            throw e;
        }finally {
            if (in!=null){
                try {
                    in.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            bos.close();
        }
    }

    public static int getAge(Date birthDate) throws Exception{
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDate)){
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOftheMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDate);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOftheMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and takes one off if this year's birthday has not come
        // yet. With a difference of 30, the same month, birth day 20 and today 10, the age is 29.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth){
            if (monthNow == monthBirth){
                if (dayOftheMonthNow < dayOftheMonthBirth)
                    age--;
            } else {
                age--;
            }
        }
        return age;
    }

    public static byte[] generateAesKey(){
        try {
            // Returns null when the key algorithm is unavailable.
            byte[] aesKey = CryptoUtils.generateKey();
            return aesKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptFile(String filePath, String encFilePath, String strPublicKey, byte[] aesKey) {
        try {
            File decFile = new File(filePath);
            File encFile = new File(encFilePath);

            if(encFile.exists()) {
                encFile.delete();
            }

            FileInputStream in = new FileInputStream(decFile);
            decFile.createNewFile();

            FileOutputStream out = new FileOutputStream(encFilePath);
            byte[] buffer = new byte[512];

            int encryptedChunks = 0;
            int len;
            byte[] newBuffer;

            // Only the first read of up to 512 bytes is AES-encrypted, and len switches to the
            // ciphertext length. Later chunks are copied unchanged, so the output is the first
            // chunk's ciphertext followed by the rest of the input as is.
            while ((len = in.read(buffer)) != -1) {
                newBuffer = buffer;
                if(encryptedChunks == 0) {
                    // Arrays.copyOf trims the buffer to len, so a file shorter than 512 bytes
                    // encrypts only its real bytes. If encryptAes returns null, reading its length
                    // throws, and encryptFile returns null.
                    newBuffer = encryptAes(Arrays.copyOf(buffer, len), aesKey);
                    len = newBuffer.length;
                    encryptedChunks++;
                }
                out.write(newBuffer, 0, len);
            }

            out.close();
            in.close();

            byte[] publicKey = Base64.decode(strPublicKey, Base64.DEFAULT);
            System.out.println("公钥：\n" + Base64.encodeToString(publicKey, Base64.DEFAULT));

            // 使用公钥加密数据
            String hexAesKey = new String(Hex.encodeHex(aesKey));

            byte[] encryptedData = RsaUtils.encryptWithPublicKey(hexAesKey.getBytes(), publicKey);
            String strEncryptedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);

            System.out.println("===========乙方使用公钥对数据进行加密==============");
            System.out.println("加密后的数据：" + strEncryptedData);

            // Base64.DEFAULT inserts line breaks; stripping them makes the returned value a single
            // line.
            strEncryptedData = strEncryptedData.replaceAll("\n", "");
            System.out.println("加密后的数据：" + strEncryptedData);
            return strEncryptedData;
        } catch (Exception e) {
            System.out.println(String.valueOf(e.getMessage()));
            return null;
        }
    }

    // 使用AES加密数据
    private static byte[] encryptAes(byte[] data, byte[] key) {
        try {
            byte[] encAesData = CryptoUtils.encrypt(data, key);
            System.out.println(data + " AES 加密: " + new String(Hex.encodeHex(encAesData)));
            return encAesData;
        } catch (Exception e) {
            System.out.println("testAES: " + e.getMessage());
            return null;
        }
    }

}
