/*
 * Stand-in for de.idyl.winzipaes.impl.AESEncrypterBC, the Bouncy Castle encrypter that ZipUtil
 * creates. The winzipaes release that ZipUtil is written for is not served; the AES work is done
 * by zip4j in AesZipFileEncrypter, so this class carries no logic.
 */
package de.idyl.winzipaes.impl;

public class AESEncrypterBC implements AESEncrypter {
}
