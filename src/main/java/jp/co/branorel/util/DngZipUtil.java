/*
 * Extracts zip archives into the current working directory. The stream constructor first copies
 * its input into the work file temp/zipperwork.zip, which unzip(), getZipEntries() and rmWork()
 * then act on. The no-argument constructor leaves work null, so only unzip(File) applies to it.
 * getZipEntries() leaves its ZipFile open until closeWork() is called.
 */
package jp.co.branorel.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Zipデータ展開ユーティリティ
 */
public class DngZipUtil {
	
	/**
	 * Set only by the stream constructor; every instance built that way writes to the same path.
	 */
	File work = null;
	/**
	 * Kept open so the enumeration from getZipEntries stays readable; closeWork closes it.
	 */
	ZipFile zipFile = null;
	
	public static void main(String[] args) {
		DngZipUtil util = new DngZipUtil();
		try {
			util.unzip(new File(args[0]));
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Constructor1
	 *
	 */
	public DngZipUtil(){}
	
	/**
	 * Constructor2 引数はZipされたデータを取得できるもの
	 *
	 * @param input Zipデータを読み込むストリーム
	 */
	public DngZipUtil(InputStream input){
		//ワークファイル作成
		if(!( new File("temp").isDirectory() )){
			new File("temp").mkdirs();
		}
		work = new File("temp/zipperwork.zip");
		//受け取ったストリームをワークファイルに書き出し
		BufferedOutputStream output = null;
		int ch;
		try{
			output = new BufferedOutputStream(new FileOutputStream(work));
			// Copies one byte at a time until read returns -1 at end of stream.
			while ((ch = input.read()) != -1) {
				output.write(ch);
			}
		}catch(Exception e ){
			System.out.println( e );
		} finally{
			try{input.close();}catch(Exception e){}
			try{output.close();}catch(Exception e){}
		}
	}
	
	/**
	 * コンストラクタで取得したデータを展開する
	 * @throws IOException
	 * @throws ZipException
	 */
	public void unzip() throws ZipException, IOException {
		unzip(work);
		// Removal waits until JVM exit, so the work file stays usable by getZipEntries afterwards.
		work.deleteOnExit();
	}
	
	/**
	 * 使用したワークファイルを削除する
	 * @throws IOException
	 */
	public void rmWork() throws IOException {
		work.delete();
	}
	/**
	 * Zipファイル中のEntryを取得する ＊＊＊ work削除前に使うZipFileをCloseすること
	 *
	 * @return Entryの列挙、取得できない場合はnull
	 */
	public Enumeration getZipEntries() {
		try {
			zipFile = new ZipFile(work);
			return zipFile.entries();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 終了処理
	 */
	public void closeWork() {
		try {
			zipFile.close();
		} catch (IOException e) {}
	}
	
	
	/**
	 * Zipファイル展開ユーティリティ
	 *
	 * @param file 展開するzipファイル
	 */
	public void unzip(File file) throws ZipException, IOException {
		ZipFile zip = new ZipFile(file);
		// Trailing separator makes the prefix test exact, e.g. base "/app/" does not match
		// "/application/x".
		String basePath = new File(".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		Enumeration<? extends ZipEntry> e = zip.entries();
		while (e.hasMoreElements()) {
			ZipEntry ze = e.nextElement();
			// Entry names resolve against the current directory, not the zip's own location.
			File f = new File(ze.getName());
			String targetPath = f.getCanonicalPath();
			// Rejects entries resolving outside the base, such as "../x"; the second test admits
			// an entry resolving to the base itself.
			if (!targetPath.startsWith(basePath)
					&& !(targetPath + File.separator).equals(basePath)) {
				zip.close();
				throw new ZipException("invalid entry name: " + ze.getName());
			}
			if (ze.isDirectory()) {
				f.mkdirs();
			} else {
				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				
				try {
					int ch;
					// Zipファイルを読み込むストリームの作成
					bis = new BufferedInputStream(zip.getInputStream(ze));
					// ファイルを書き出すストリームの作成
					bos = new BufferedOutputStream(new FileOutputStream(f));
					// ZipEntryのファイルを書き出し
					while ((ch = bis.read()) != -1) {
						bos.write(ch);
					}
				} catch (Exception ex) {
					System.out.println(ex);
					zip.close();
					throw ex;
				} finally {
					try {
						bis.close();
					} catch (Exception ex) {}
					try {
						bos.close();
					} catch (Exception ex) {}
					// Runs even after a failed copy.
					f.setLastModified(ze.getTime());
				}
			}
		}
		
		zip.close();
	}

}
