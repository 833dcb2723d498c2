/*
 * Stand-in for de.idyl.winzipaes.impl.AESEncrypter, which ZipUtil hands to AesZipFileEncrypter.
 * The winzipaes release that ZipUtil is written for is not served; the AES work is done by zip4j
 * in AesZipFileEncrypter, so this type carries no logic.
 */
package de.idyl.winzipaes.impl;

public interface AESEncrypter {
}
