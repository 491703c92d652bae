/*
 * Compares the installed app's signing certificate with an expected SHA-1 fingerprint given to the
 * constructor. check() builds the current fingerprint and returns false when it cannot be read.
 */
package com.selbetra.kejigs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名校验：比较应用签名证书的 SHA-1 指纹（冒号分隔的十六进制）与给定值
 */
public class SignCheck {
    private Context context;
    private String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    private String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed, and each byte becomes two uppercase hex digits
            // joined by colons, so bytes 0x0A, 0xFF give "0A:FF".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        // The expected value is trimmed and compared case-insensitively, so lowercase input with
        // spaces still matches.
        return cer != null && realCer != null && realCer.trim().equalsIgnoreCase(cer);
    }
}
