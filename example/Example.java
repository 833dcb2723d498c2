/*
 * Demo driven by three arguments (folder, password, output directory): it wraps the folder's name
 * in a ComObject and reads it back under a differently cased key. It then writes a
 * password-protected archive of the folder, and a plain archive that it extracts into
 * outDir/extracted.
 */
import com.ht.common.ComObject;
import com.ht.common.ZipUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Usage: Example <folder> <password> <outDir> */
public class Example {
	public static void main(String[] args) {
		// Fewer than three arguments throws ArrayIndexOutOfBoundsException before anything is
		// written.
		String folder = args[0], password = args[1], outDir = args[2];
		new File(outDir).mkdirs();

		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("Name", new File(folder).getName());
		ComObject obj = new ComObject(map);
		// Stored as "Name" but read as "NAME"; ComObjectTest shows lookups ignore key case.
		System.out.println("name: " + obj.getValue("NAME"));

		String secret = outDir + "/secret.zip";
		ZipUtil.zip(folder, secret, password);
		System.out.println("AES zip: " + secret);

		String plain = outDir + "/plain.zip";
		ZipUtil.zipFiles(Arrays.asList(folder), plain);
		ZipUtil.unZipAndRar(plain, outDir + "/extracted");
		System.out.println("extracted: " + Arrays.toString(new File(outDir, "extracted").list()));
	}
}
