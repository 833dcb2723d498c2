/*
 * Runs ZipUtil against real files in a JUnit temporary folder and reopens the results with zip4j
 * to check entry names, password protection and content. Helpers write and read UTF-8 text and
 * list sorted entry names. It covers zipping a folder or a list with an AES password, plain
 * zipping of a list, unzipping zip and rar input, and inputs that must be ignored.
 */
package com.ht.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so names like "out" never clash
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		// Creates parent folders so nested names such as "sub/h.txt" can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/**
	 * Sorting makes assertions independent of the order entries were stored in.
	 */
	private List<String> names(ZipFile zip) throws Exception {
		List<String> ls = new ArrayList<String>();
		for (FileHeader fh : zip.getFileHeaders()) {
			ls.add(fh.getFileName());
		}
		Collections.sort(ls);
		return ls;
	}

	@Test
	public void zipsAFolderWithAPassword() throws Exception {
		File folder = tmp.newFolder("docs");
		write(folder, "a.txt", "alpha");
		// A non-ASCII name checks that entry names survive encoding and extraction.
		write(folder, "\u00e4\u4e2d.txt", "beta");
		// A .zip file inside the folder must be left out, as the assertion on the entry names
		// shows.
		write(folder, "x.zip", "skip");
		String dest = new File(tmp.getRoot(), "out.zip").getPath();
		ZipUtil.zip(folder.getPath(), dest, "secret");
		ZipFile zip = new ZipFile(dest, "secret".toCharArray());
		// Folder zipping prefixes every entry with the folder's own name, here "docs/".
		assertEquals(Arrays.asList("docs/a.txt", "docs/\u00e4\u4e2d.txt"), names(zip));
		File out = tmp.newFolder("out");
		zip.extractAll(out.getPath());
		assertEquals("beta", read(new File(out, "docs/\u00e4\u4e2d.txt")));
		// Any exception passes; only a successful extraction with the wrong password fails the
		// test.
		try {
			new ZipFile(dest, "wrong".toCharArray()).extractAll(tmp.newFolder("bad").getPath());
			fail("wrong password read");
		} catch (Exception expected) {
		}
	}

	/** A file f.txt and a folder d holding sub/h.txt. */
	private List<String> fileAndFolder() throws Exception {
		File f = write(tmp.getRoot(), "f.txt", "f");
		File folder = tmp.newFolder("d");
		write(folder, "sub/h.txt", "deep");
		return Arrays.asList(f.getPath(), folder.getPath());
	}

	@Test
	public void zipsAListAtTheRoot() throws Exception {
		String dest = new File(tmp.getRoot(), "list.zip").getPath();
		// Listed items keep their own names at the archive root, so the folder's file becomes
		// "d/sub/h.txt".
		ZipUtil.zip(fileAndFolder(), dest, "pw");
		assertEquals(Arrays.asList("d/sub/h.txt", "f.txt"), names(new ZipFile(dest, "pw".toCharArray())));
		// An empty list still has to produce a valid archive with no entries, openable without a
		// password.
		ZipUtil.zip(new ArrayList<String>(), dest, "pw");
		assertTrue(new ZipFile(dest).getFileHeaders().isEmpty());
	}

	@Test
	public void zipFilesThenUnzipIntoANewFolder() throws Exception {
		File locked = write(tmp.getRoot(), "locked.txt", "x");
		// Together with the missing path, this checks that unusable inputs are skipped rather than
		// aborting the archive.
		locked.setReadable(false);
		List<String> ls = new ArrayList<String>(Arrays.asList(new File(tmp.getRoot(), "missing").getPath(), locked.getPath()));
		ls.addAll(fileAndFolder());
		String dest = new File(tmp.getRoot(), "plain.zip").getPath();
		ZipUtil.zipFiles(ls, dest);
		List<String> got = names(new ZipFile(dest));
		got.remove("locked.txt"); // root reads it anyway
		// Unlike zip, zipFiles stores a folder's contents without the folder name: "sub/h.txt",
		// not "d/sub/h.txt".
		assertEquals(Arrays.asList("f.txt", "sub/h.txt"), got);
		// "new/out" does not exist yet, so unzip must create the nested folders itself.
		File out = new File(tmp.getRoot(), "new/out");
		ZipUtil.unzip(dest, out.getPath());
		assertEquals("f", read(new File(out, "f.txt")));
		assertEquals("deep", read(new File(out, "sub/h.txt")));
	}

	@Test
	public void unzipsFoldersAndSkipsEntriesOutside() throws Exception {
		// The upper-case extension checks that the archive type is recognised regardless of case.
		File src = new File(tmp.getRoot(), "in.ZIP");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(src));
		// Dotted folder names must not be mistaken for file extensions, and "../evil.txt" must not
		// be written above the target folder.
		for (String name : new String[] { "v1.2/", "v1.2/a.txt", "com.example/", "com.example/Makefile", "../evil.txt" }) {
			zos.putNextEntry(new ZipEntry(name));
			// Each entry holds its own name as content, so the reads below confirm which entry
			// landed where.
			zos.write(name.getBytes("UTF-8"));
			zos.closeEntry();
		}
		zos.close();
		File out = tmp.newFolder("out");
		ZipUtil.unZipAndRar(src.getPath(), out.getPath());
		assertTrue(new File(out, "v1.2").isDirectory());
		assertEquals("v1.2/a.txt", read(new File(out, "v1.2/a.txt")));
		assertEquals("com.example/Makefile", read(new File(out, "com.example/Makefile")));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void unrarsAndSkipsEntriesOutside() throws Exception {
		// Reads the rar from the test classpath; it must yield docs/a.txt and b.txt, and nothing
		// may appear at evil.txt in the temporary root.
		File rar = new File(getClass().getResource("/sample.rar").toURI());
		File out = tmp.newFolder("out");
		ZipUtil.unZipAndRar(rar.getPath(), out.getPath());
		assertEquals("hello rar", read(new File(out, "docs/a.txt")));
		assertEquals("second file", read(new File(out, "b.txt")));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void unZipAndRarIgnoresEmptyAndOtherNames() throws Exception {
		File out = tmp.newFolder("out");
		File other = write(tmp.getRoot(), "a.7z", "x");
		// null, the empty string, any case of "null" (the values Common.IsNull treats as empty)
		// and a .7z path must all leave the output folder empty.
		for (String name : new String[] { null, "", "NULL", other.getPath() }) {
			ZipUtil.unZipAndRar(name, out.getPath());
		}
		assertEquals(0, out.list().length);
	}
}
