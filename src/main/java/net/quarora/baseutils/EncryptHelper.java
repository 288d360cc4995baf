package net.quarora.baseutils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存密码的加解密（AES），密钥由应用包名生成；失败时返回 null
 */
public class EncryptHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public EncryptHelper(Context context) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] k = new byte[16];
        byte[] v = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        System.arraycopy(digest, 16, v, 0, 16);
        key = new SecretKeySpec(k, "AES");
        iv = new IvParameterSpec(v);
    }

    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(c.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
