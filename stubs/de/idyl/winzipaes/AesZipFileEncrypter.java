/*
 * Stand-in for de.idyl.winzipaes.AesZipFileEncrypter, with the members ZipUtil calls. The release
 * that ZipUtil is written for (with setEncoding) is not served, and the served 1.0.x ones write
 * entry names as ISO-8859-1 only. The WinZip AES-256 work is handed on to zip4j.
 */
package de.idyl.winzipaes;

import de.idyl.winzipaes.impl.AESEncrypter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class AesZipFileEncrypter {

	private final ZipFile zipFile;

	/** Creates destPath anew as an archive with no entries; the encrypter is zip4j's own. */
	public AesZipFileEncrypter(String destPath, AESEncrypter encrypter) throws IOException {
		new ZipOutputStream(new FileOutputStream(destPath)).close();
		zipFile = new ZipFile(destPath);
	}

	/** Entry names are written in this encoding. */
	public void setEncoding(String encoding) {
		zipFile.setCharset(Charset.forName(encoding));
	}

	/** Writes the file's bytes under pathForEntry, encrypted with WinZip AES-256 and the password. */
	public void add(File file, String pathForEntry, String password) throws IOException {
		ZipParameters parameters = new ZipParameters();
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.AES);
		parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
		parameters.setFileNameInZip(pathForEntry);
		zipFile.setPassword(password.toCharArray());
		zipFile.addFile(file, parameters);
	}

	public void close() throws IOException {
		zipFile.close();
	}
}
