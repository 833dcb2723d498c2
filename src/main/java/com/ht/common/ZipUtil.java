/*
 * Builds and extracts archives on disk. The two zip methods write an AES-encrypted zip through the
 * winzipaes library, walking files and folders with doZip and skipping .zip and .rar files.
 * zipFiles writes a plain zip with java.util.zip and hands folders to getFiles. unrar and unzip
 * extract into a destination folder, checking each target with isInsideDir and skipping entries
 * that resolve outside it; unZipAndRar picks between them by suffix. Errors are printed, not
 * thrown, so callers get no failure signal.
 */
package com.ht.common;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	
	/**
	 * zip压缩
	 * @param srcFile压缩文件或文件夹地址
	 * @param destPath压缩文件存放地址
	 */
	public static void zip(String srcFile,String destPath,String passwd){
		// Every entry is encrypted with the same password, and the archive's encoding is set to
		// UTF-8 before any entry is added.
		AESEncrypter encrypter=new AESEncrypterBC();
		AesZipFileEncrypter zipFileEncrypter=null;
		try {
			// The encrypter is closed in finally whether adding the entries succeeded or failed
			// partway.
			zipFileEncrypter=new AesZipFileEncrypter(destPath, encrypter);
			zipFileEncrypter.setEncoding("utf8");
			File sFile=new File(srcFile);
			// The entry path starts empty, so a source folder "docs" holding "a.txt" gives
			// "docs/a.txt".
			doZip(sFile,zipFileEncrypter,"",passwd);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(zipFileEncrypter!=null){
					zipFileEncrypter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
  	}
	
	
	/**
	 * zip压缩
	 * @param srcZipFile列表
	 * @param destPath压缩文件存放地址
	 */
	@SuppressWarnings("rawtypes")
	public static void zip(List<String> filels,String destPath,String passwd){
		AESEncrypter encrypter=new AESEncrypterBC();
		AesZipFileEncrypter zipFileEncrypter=null;
		try {
			zipFileEncrypter=new AesZipFileEncrypter(destPath, encrypter);
			zipFileEncrypter.setEncoding("utf8");
			// A null or empty list still creates and closes an archive at destPath with no
			// entries.
			if(filels!=null && filels.size()>0){
				Iterator it=filels.iterator();
				while(it.hasNext()){
					String srcFile=(String)it.next();
					File sFile=new File(srcFile);
					// Each list item starts at the archive root, so a folder appears under its own
					// name.
					doZip(sFile,zipFileEncrypter,"",passwd);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(zipFileEncrypter!=null){
					zipFileEncrypter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * zip压缩
	 * @param file为压缩文件或文件夹
	 * @param AesZipFileEncrypter
	 * @param pathForEntry为层级位置(例如 test/)
	 * @throws IOException
	 */
	private static void doZip(File file, AesZipFileEncrypter encrypter,String pathForEntry,String passwd) throws IOException{
		if(!file.isDirectory()){
			// The suffix check covers only the four spellings listed, so a name ending in .Zip is
			// still added.
			if(!file.getName().endsWith(".rar") && !file.getName().endsWith(".zip") && !file.getName().endsWith(".RAR")
					&& !file.getName().endsWith(".ZIP")){
				pathForEntry+=file.getName();
				encrypter.add(file, pathForEntry, passwd);
			}
		}else{
			// The folder name plus "/" is appended before recursing, so nesting is kept, as in
			// docs/sub/b.txt.
			pathForEntry+=(file.getName()+"/");
			// An unreadable folder lists null and adds nothing.
			for(File subFile:Objects.requireNonNullElse(file.listFiles(),new File[0])){
				doZip(subFile,encrypter,pathForEntry,passwd);
			}
		}
	}
	
	
	/**
	 * rar解压
	 * @param sourceRar为rar文件
	 * @param destDir为解压存放地址
	 */
	public static void unrar(String sourceRar,String destDir){
		Archive archive = null;
		FileOutputStream fos=null;
		try{
			//保持一致
			destDir=destDir+"/";
	        archive = new Archive(new File(sourceRar));
	        FileHeader fh = archive.nextFileHeader();
	        while (fh != null) {
	        	//文件
	            if (!fh.isDirectory()) {
	                //1 根据不同的操作系统拿到相应的 destDirName 和 destFileName
	                String compressFileName = fh.getFileNameString().trim();
	                String destFileName="";
	                String destDirName = "";
	                //非windows系统
	                if (File.separator.equals("/")) {
	                	destFileName=destDir+compressFileName.replaceAll("\\\\","/");
	                	destDirName = destFileName.substring(0, destFileName.lastIndexOf("/"));
	                //windows系统
	                } else {
	                	destFileName=destDir+compressFileName.replaceAll("/","\\\\");
	                	destDirName = destFileName.substring(0, destFileName.lastIndexOf("\\"));
	                }
	                // Entries whose canonical path leaves destDir, such as ../x.txt, are skipped.
	                // The header must be advanced before continue, or the loop would see the same
	                // header again.
	                if (!isInsideDir(destDir, new File(destFileName))) {
	                	fh = archive.nextFileHeader();
	                	continue;
	                }
	                //2创建文件夹
	                File dir = new File(destDirName);
	                if (!dir.exists() || !dir.isDirectory()) {
	                    dir.mkdirs();
	                }
	                //3解压缩文件
	                fos = new FileOutputStream(new File(destFileName));
	                archive.extractFile(fh, fos);
	                // fos is closed and cleared after each file, so the finally block closes only
	                // a stream that a failure left open.
	                fos.close();
	                fos=null;
	            } 
	            fh = archive.nextFileHeader();
	        }
	        archive.close();
	        archive=null;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fos!=null){
				try{
			        fos.close();
			        fos=null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(archive!=null){
				try{
					archive.close();
					archive=null;
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}	
	}
	
	/**
	 * zip解压Java
	 * @param srcZipFile为zip文件
	 * @param destDir为解压存放地址
	 */
	public static void unzip(String srcZipFile,String destDir){
		ZipInputStream zis = null;
		BufferedOutputStream bos=null;
		try{
			BufferedInputStream bis=new BufferedInputStream(new FileInputStream(srcZipFile));
			// Entry names are decoded as GBK rather than the UTF-8 default of ZipInputStream.
			zis = new ZipInputStream(bis,Charset.forName("GBK"));
			ZipEntry entry = null;
			byte[] rb=new byte[BUFFER_SIZE];
			while((entry=zis.getNextEntry())!=null){
				String entryName=entry.getName();
				try {
					File dir=new File(destDir+"/"+entryName);
					// A skipped entry is simply passed over, because getNextEntry moves past its
					// data.
					if(!isInsideDir(destDir+"/", dir)){
						continue;
					}
					// A folder entry, whose name ends in "/", is created as a folder, "v1.2" and
					// "com.example" too. Every other entry is a file, with or without a dot, and
					// is written after its parent folders are made.
					dir.getParentFile().mkdirs();
					//如果是文件夹
					if(entry.isDirectory()){
						//如果不存在文件夹那么创建
						if(!dir.exists()){
							dir.mkdirs();
							// A newly made folder has no data to copy, so the loop goes on to the
							// next entry.
							continue;
						}
					}else{
						//不是文件夹 创建文件
						dir.createNewFile();
					}
					int  len=0;
					// read returns -1 at the end of the current entry, not at the end of the whole
					// zip, so this loop copies one entry.
					String fileLoadAddr=destDir+File.separator+entryName;
					bos= new BufferedOutputStream(new FileOutputStream(fileLoadAddr));
					while((len=zis.read(rb, 0, BUFFER_SIZE))!=-1){
						bos.write(rb, 0, len);
					}
					bos.flush();
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			bis.close();
		}catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				zis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." and symbolic links. A separator is added
	 * to base so that out2/x does not count as inside out. Base /data/out with file
	 * /data/out/../etc/x gives /data/etc/x, which fails.
	 */
	private static boolean isInsideDir(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * 解压
	 * @param sourceRar为rar/zip文件
	 * @param destDir为解压存放地址
	 */
	public static void unZipAndRar(String sourceRar,String destDir){
		// A null path, an empty one or the text "null" does nothing. Matching uses the last three
		// letters in any case, and other suffixes are ignored.
		if(sourceRar!=null && !"".equals(sourceRar) && !"null".equalsIgnoreCase(sourceRar)){
			//RAR
			if(sourceRar.endsWith("rar") || sourceRar.endsWith("RAR") || sourceRar.toLowerCase().endsWith("rar")){
				unrar(sourceRar,destDir);
			}else if(sourceRar.endsWith("zip") || sourceRar.endsWith("ZIP") || sourceRar.toLowerCase().endsWith("zip")){
				unzip(sourceRar,destDir);
			}
		}
	}
	
	public static void zipFiles(List<String> srcfilels,String zipfilepath){
		
		// One buffer of 1048576 bytes (1 MiB) is shared with getFiles for all copying.
		byte[] buf=new byte[1048576];
		try{
			File zipfile=new File(zipfilepath);
			ZipOutputStream out=new ZipOutputStream(new FileOutputStream(zipfile));
			for(int i=0;i<srcfilels.size();i++){
				 File srcfile=new File(srcfilels.get(i));
				 // Plain files go at the root under their own name, and anything else is handed to
				 // getFiles as a folder.
				 if(srcfile.isFile()){
					 FileInputStream in=null;
					 try{
						 in=new FileInputStream(srcfile);
						 out.putNextEntry(new ZipEntry(srcfile.getName()));
						 int len;
						 while((len=in.read(buf))>0){
							 out.write(buf,0,len);
						 }
					 }catch(Exception e){
					 }finally{
						 // closeEntry runs in finally, so a read failure still ends the entry
						 // before the next one starts.
						 out.closeEntry();
						 if(in!=null){
							 in.close();
						 }
					 }
				 }else{
					 getFiles(srcfile.getPath(),buf,out);
				 } 
			}
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Recurses through the folder, adding each file to out and returning the paths of all files
	 * found, in listing order.
	 */
	public static List<String> getFiles(String folder,byte[] buf,ZipOutputStream out){
		
		List<String> ls=new ArrayList<String>();
		File fr=new File(folder);
		// A missing or unreadable folder lists null and adds nothing.
		File[] folders=Objects.requireNonNullElse(fr.listFiles(),new File[0]);
		for(File file:folders){
			if(file.isDirectory()){
				ls.addAll(getFiles(file.getPath(),buf,out));
			}else{
				ls.add(file.getPath());
				
				 try {
					// Entries take only the immediate folder name, so deeper levels are flattened.
					// For example, "a/b/c.txt" is stored as "b/c.txt".
					out.putNextEntry(new ZipEntry(fr.getName()+"/"+file.getName()));
					FileInputStream in=new FileInputStream(file);
					int len;
					while((len=in.read(buf))>0){
						out.write(buf, 0, len);
					}
					out.closeEntry();
					in.close();
					
				} catch (Exception e) {
				
				}
			}
		}
		return ls;
	}
	

	
	/**
	 * Sample run that zips one file into an archive on drive D.
	 */
	public static void main(String[] args){
		
	List<String> ls=new ArrayList<String>();
	ls.add("D:\\0a22ea92-5e57-44d4-ad4c-76b8f19b07e30.jsvl");
	zipFiles(ls,"D:\\test2.zip");
		
	}
	
	
	
	
	/**
	 * 默认的缓冲区大小
	 */
	private static final int BUFFER_SIZE = 2048;

	

}
