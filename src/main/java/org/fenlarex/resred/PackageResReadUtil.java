/*
 * Lists classpath resources inside a folder whose names end with a suffix, across every classpath
 * root that has that folder. Jar roots are read by scanning the jar's entries; other roots are
 * walked as directories by AddFiles, which builds paths in the same folder-relative form. A
 * TreeSet holds the results, so a path found in two roots appears once and output is sorted. On an
 * I/O or URI error, the error goes to Console.Error and the paths gathered so far are returned.
 */
package org.fenlarex.resred;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.fenlarex.DB.ctrl.Console;

/**
 * 读取classpath下（目录及jar包中）的资源
 */
public class PackageResReadUtil {

	/**
	 * 获取folder下所有以suffix结尾的资源路径，如 sqlmapper/user/a.sql
	 */
	public static Set<String> GetResList(String folder, String suffix) {
		Set<String> reslist = new TreeSet<String>();
		try {
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
						String name = entries.nextElement().getName();
						// Jar entry names are full paths, so the folder-plus-slash prefix keeps
						// entries in the folder and its subfolders and drops the rest of the jar.
						if (name.startsWith(folder + "/") && name.endsWith(suffix)) {
							reslist.add(name);
						}
					}
				} else {
					// Starting the path at folder gives directory results the same shape as jar
					// entries, e.g. sqlmapper/user/a.sql.
					AddFiles(new File(url.toURI()), folder, suffix, reslist);
				}
			}
		} catch (IOException | URISyntaxException e) {
			Console.Error(e);
		}
		return reslist;
	}

	private static void AddFiles(File dir, String path, String suffix, Set<String> reslist) {
		File[] files = dir.listFiles();
		// listFiles gives null for a non-directory or an unreadable one, and then nothing is
		// added.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Each level appends its directory name, so nested files keep their full relative
				// path.
				AddFiles(file, path + "/" + file.getName(), suffix, reslist);
			} else if (file.getName().endsWith(suffix)) {
				reslist.add(path + "/" + file.getName());
			}
		}
	}
}
