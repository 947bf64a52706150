package jp.co.branorel.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * ファイル操作ユーティリティ
 */
public class DngFileUtil {
	
	/**
	 * ファイルの内容を文字列で取得する
	 *
	 * @param path 読み込むファイル
	 * @return ファイルの内容
	 * @throws IOException
	 */
	public String getFileContents(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}
	
	/**
	 * ファイルをコピーする
	 *
	 * @param from コピー元ファイル
	 * @param to コピー先ファイル
	 * @throws IOException
	 */
	public void fileCopy(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath());
	}
	
	/**
	 * ファイルを同じ名前でフォルダへ移動する（同名のファイルは置き換える）
	 *
	 * @param from 移動するファイル
	 * @param toDir 移動先フォルダ
	 * @throws IOException
	 */
	public void moveFile(String from, String toDir) throws IOException {
		File f = new File(from);
		Files.move(f.toPath(), new File(toDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
	
	/**
	 * ファイル、またはフォルダを中身ごと削除する
	 *
	 * @param path 削除するファイルまたはフォルダ
	 * @throws IOException
	 */
	public void delete(String path) throws IOException {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child.getPath());
			}
		}
		Files.delete(new File(path).toPath());
	}

}
