package com.fenneLin.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.fenneLin.filebrowser.FileUtils;
import com.free.xsw.reader.R;

/**
 * Zip archives, as ZipExtractor handles RAR ones: listing, extracting (all entries, or those
 * named by the filter), packing files, and copying files. Names not marked UTF-8 are read as GBK.
 */
public final class ZipUtils {

	private static final Charset NAMES = Charset.forName("GBK");
	private static ArrayList<String> filter = null;

	/** Only the entries so named are extracted; null extracts all. */
	public static void setFilter(ArrayList<String> names) {
		filter = names;
	}

	/** The number of entries, or of the filter's names when a filter is set. */
	public static int countEntries(String zipPath) throws IOException {
		if (filter != null)
			return filter.size();
		try (ZipFile zip = new ZipFile(new File(zipPath), NAMES)) {
			return zip.size();
		}
	}

	/** One map per entry, as ZipExtractor.listEntries gives them; null when the file is no zip. */
	public static List<Map<String, Object>> listEntries(File file) {
		try (ZipFile zip = new ZipFile(file, NAMES)) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Map<String, Object> map = new HashMap<String, Object>();
				String name = entry.isDirectory() ? entry.getName().substring(0, entry.getName().length() - 1) : entry.getName();
				name = name.replace("\\", File.separator);
				map.put("name", name);
				map.put("isdir", entry.isDirectory());
				if (entry.isDirectory()) {
					map.put("image", R.drawable.folder);
					map.put("rawinfo", 0);
				} else {
					map.put("image", R.drawable.file + FileUtils.getFileType(name));
					map.put("info", FileUtils.formatFileSize(entry.getSize()));
					map.put("rawinfo", entry.getSize());
				}
				map.put("time", entry.getTime());
				list.add(map);
				BackgroundTask.reportProgress();
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Extracts the filtered entries into destPath, stopping when the running task is cancelled. */
	public static void extractZip(String zipPath, String destPath) throws IOException {
		extract(new File(zipPath), new File(destPath), filter, true);
	}

	/** Extracts the filtered entries into the folder that holds the archive. */
	public static void extractInPlace(String zipPath) throws IOException {
		File file = new File(zipPath);
		extract(file, file.getParentFile(), filter, true);
	}

	/** Extracts every entry into destDir. */
	public static void unzip(File zipFile, File destDir) throws IOException {
		extract(zipFile, destDir, null, false);
	}

	public static void unzip(String zipPath, String destPath) throws IOException {
		unzip(new File(zipPath), new File(destPath));
	}

	/** Extracts every entry of the zip that in holds into destPath, and closes in. */
	public static void unzipStream(InputStream in, String destPath) throws IOException {
		File destDir = new File(destPath);
		String base = destDir.getCanonicalPath() + File.separator;
		try (ZipInputStream zin = new ZipInputStream(in, NAMES)) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName().replace("\\", File.separator));
				if (!out.getCanonicalPath().startsWith(base))
					continue;
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						copy(zin, os);
					}
				}
			}
		}
	}

	/**
	 * Extracts the one entry entryName (a leading '/' aside) of the zip at zipPath into destDir and
	 * answers its text, or null when the zip has no such entry.
	 */
	public static String extractEntryText(String zipPath, String destDir, String entryName) throws IOException {
		return extractEntryTextFromStream(new FileInputStream(zipPath), destDir, entryName);
	}

	/** The same for the zip that in holds; in is closed. */
	public static String extractEntryTextFromStream(InputStream in, String destDir, String entryName) throws IOException {
		String wanted = entryName.startsWith("/") ? entryName.substring(1) : entryName;
		try (ZipInputStream zin = new ZipInputStream(in, NAMES)) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory() || !entry.getName().replace('\\', '/').equals(wanted))
					continue;
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				copy(zin, text);
				File out = new File(destDir, wanted);
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					text.writeTo(os);
				}
				return text.toString("UTF-8").trim();
			}
			return null;
		}
	}

	private static void extract(File zipFile, File destDir, List<String> names, boolean asTask) throws IOException {
		String base = destDir.getCanonicalPath() + File.separator;
		try (ZipFile zip = new ZipFile(zipFile, NAMES)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements() && !(asTask && BackgroundTask.isCancelled())) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName().replace("\\", File.separator);
				if (names != null && !names.contains(entry.isDirectory() ? name.substring(0, name.length() - 1) : name))
					continue;
				File out = new File(destDir, name);
				// an entry may not leave the destination folder
				if (!out.getCanonicalPath().startsWith(base))
					continue;
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
						copy(in, os);
					}
				}
				if (asTask)
					BackgroundTask.reportProgress();
			}
		}
	}

	/**
	 * Packs files into one zip, each named by its path below the first file's folder; a folder
	 * becomes an entry of its own and its contents go in only as they are listed. target is the
	 * zip's path, or a folder that gets "first name.zip".
	 */
	public static void zipFiles(List<File> files, String target) throws IOException {
		if (files.isEmpty())
			return;
		File first = files.get(0);
		String base = first.getAbsoluteFile().getParent();
		base = base == null ? "" : base + File.separator;
		File zipFile = new File(target);
		if (!target.toLowerCase().endsWith(".zip"))
			zipFile = new File(zipFile, PathUtils.stripExtension(first.getName()) + ".zip");
		zipFile.getAbsoluteFile().getParentFile().mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (File f : files) {
				String path = f.getAbsolutePath();
				String name = path.startsWith(base) ? path.substring(base.length()) : f.getName();
				if (f.isDirectory()) {
					zos.putNextEntry(new ZipEntry(name + "/"));
				} else {
					zos.putNextEntry(new ZipEntry(name));
					try (InputStream in = new FileInputStream(f)) {
						copy(in, zos);
					}
				}
				zos.closeEntry();
			}
		}
	}

	/** Copies the files, and folders with all they hold, into the folder target. */
	public static void copyFiles(ArrayList<File> files, String target) throws IOException {
		File dir = new File(target);
		dir.mkdirs();
		for (File f : files)
			copyInto(f, dir);
	}

	private static void copyInto(File f, File dir) throws IOException {
		File out = new File(dir, f.getName());
		if (f.isDirectory()) {
			out.mkdirs();
			File[] children = f.listFiles();
			if (children != null)
				for (File c : children)
					copyInto(c, out);
		} else {
			try (InputStream in = new FileInputStream(f); OutputStream os = new FileOutputStream(out)) {
				copy(in, os);
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
