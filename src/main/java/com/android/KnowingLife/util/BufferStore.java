/*
 * Saves a list to one file with ObjectOutputStream and loads it back with ObjectInputStream. write
 * keeps the first n items and overwrites the file; read returns that list or null. Errors are
 * printed and swallowed.
 */
package com.android.KnowingLife.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list cached in the file dir + name with Java serialization, so the elements must be
 * Serializable.
 */
public class BufferStore<T> {
	private String dir;
	private String name;

	public BufferStore(String dir, String name) {
		this.dir = dir;
		this.name = name;
	}

	/**
	 * 写缓存，最多保留前n项
	 */
	public void write(List<T> list, int n) {
		// The ArrayList copy is the type read casts back to; 50 items with n 20 write 20 items,
		// and a negative n makes subList throw before the try.
		ArrayList<T> data = new ArrayList<T>(list.subList(0, Math.min(n, list.size())));
		ObjectOutputStream out = null;
		try {
			new File(dir).mkdirs();
			// dir + name is plain concatenation, so dir needs its trailing separator.
			out = new ObjectOutputStream(new FileOutputStream(dir + name));
			out.writeObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读缓存，没有缓存或读取失败时返回null
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<T> read() {
		File file = new File(dir + name);
		if (!file.isFile())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (ArrayList<T>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
