package com.fenneLin.baidupcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.misc.BaiduBackupManager;
import com.fenneLin.util.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Cloud backup: books and the settings archive go up to the cloud stand-in and come back down. */
@RunWith(RobolectricTestRunner.class)
public class FileSynHelperTest {
	@Before
	public void signIn() {
		// Started before every test and stopped in @After, so a failing test still shuts it down.
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppPaths.init();
		// what the sign-in page hands back for a cloud account
		Bundle token = new Bundle();
		token.putString("access_token", "token");
		token.putString("expires_in", "3600");
		// The token and a uid are put straight into the client's session. The isLogin assert makes
		// every test start signed in.
		BaiduPCS pcs = BaiduPCS.getInstance(MyApplication.getInstance());
		pcs.getOauthClient().getSession().readFromBundle(token);
		pcs.setBaiduUid(1);
		assertTrue(FileSynHelper.getInstance().isLogin(MyApplication.getInstance()));
	}

	@After
	public void stop() {
		StubServer.stop();
	}

	/**
	 * Same polling as elsewhere: up to 200 rounds of 25 ms, with the main looper drained each
	 * round.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Writes size bytes cycling 'a' to 'z'; for example, 30 bytes give a-z and then "abcd". Parent
	 * folders are created and an existing file is overwritten.
	 */
	private static byte[] book(File file, int size) throws Exception {
		byte[] text = new byte[size];
		for (int i = 0; i < size; i++)
			text[i] = (byte) ('a' + i % 26);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text);
		}
		return text;
	}

	@Test
	public void aBookBackedUpListsInTheCloudAndRestores() throws Exception {
		final FileSynHelper helper = FileSynHelper.getInstance();
		File file = new File(AppPaths.storageRoot, "books/云端.txt");
		// more than two blocks of 100 KB, so the upload merges its blocks
		byte[] text = book(file, 250 * 1024);
		Map<String, Object> shelfBook = new HashMap<String, Object>();
		shelfBook.put("file_fullname", file.getAbsolutePath());
		final Book upload = BookManager.createUploadBookFromMap(shelfBook, null);
		helper.uploadBooks(true, upload);
		// A new task counts as the queued one because equality ignores the task type unless
		// isCompareType is set. The upload is done once no equal task remains.
		waitFor(() -> helper.isContainTast(new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, upload)) == false);

		helper.getYunBooks(BookManager.DEFAULT_UPLOAD_DIR, true);
		waitFor(() -> helper.allYunBookList.size() == 1);
		FileSynHelper.BookSynTask listed = helper.getTaskInPosition(0);
		assertEquals("云端.txt", listed.book.getFullName());
		assertEquals(text.length, listed.book.getFilesize());

		// The local copy is deleted so that its reappearing signals the download finished.
		File restored = new File(listed.book.getLocalFullPath());
		restored.delete();
		assertTrue(helper.download(listed));
		waitFor(() -> restored.exists());
		assertArrayEquals(text, Files.readAllBytes(restored.toPath()));
		// A finished download no longer sits in the task list.
		assertFalse(helper.isContainTast(listed));
	}

	@Test
	public void theSettingsArchiveBacksUpAndComesBackForARestore() throws Exception {
		File archive = new File(AppPaths.storageRoot, ".iBook_tmp123/backup/config.zip");
		byte[] settings = book(archive, 4096);
		BaiduBackupManager.getInstance().uploadBackup(MyApplication.getInstance(), archive.getAbsolutePath());
		// backupOf rebuilds a Book equal to the queued backup upload, with the same local path and
		// REMOTE_PATH.
		waitFor(() -> !FileSynHelper.getInstance().isContainTast(new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, backupOf(archive))));

		// -1 means no answer yet, and 1 is success. An array lets the lambda write the result.
		final int[] result = { -1 };
		// The backup is restored under another name, so the check cannot pass by reading the
		// uploaded archive.
		final File restored = new File(AppPaths.storageRoot, ".iBook_tmp123/backup/confignet.zip");
		BaiduBackupManager.getInstance().setCallback(r -> result[0] = r);
		BaiduBackupManager.getInstance().downloadBackup(MyApplication.getInstance(), restored.getAbsolutePath());
		waitFor(() -> result[0] != -1);
		assertEquals(1, result[0]);
		assertArrayEquals(settings, Files.readAllBytes(restored.toPath()));
	}

	private static Book backupOf(File archive) {
		Book book = new Book();
		book.localFullPath = archive.getAbsolutePath();
		book.remoteFullPath = BaiduBackupManager.REMOTE_PATH;
		return book;
	}

	@Test
	public void fileInfoAnswersTheAskedPathWithItsEntryOrNothing() throws Exception {
		FileSynHelper helper = FileSynHelper.getInstance();
		File file = new File(AppPaths.storageRoot, "books/已有.txt");
		book(file, 1000);
		Map<String, Object> shelfBook = new HashMap<String, Object>();
		shelfBook.put("file_fullname", file.getAbsolutePath());
		final Book upload = BookManager.createUploadBookFromMap(shelfBook, null);
		helper.uploadBooks(true, upload);
		waitFor(() -> !helper.isContainTast(new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, upload)));

		final Map<String, List<PCSFile>> answers = new HashMap<String, List<PCSFile>>();
		// Only the file-info answer is recorded; every other callback stays a no-op.
		helper.addDelegate(new Answers() {
			@Override
			public void onGetFileInfoFinish(String path, List<PCSFile> files) {
				answers.put(path, files);
			}
		});
		String missing = BookManager.DEFAULT_UPLOAD_DIR + "没有.txt";
		helper.getFileInfo(upload.getRemoteFullPath());
		helper.getFileInfo(missing);
		// Answers are keyed by the asked path. containsKey tells a null answer for the missing
		// file apart from no answer at all.
		waitFor(() -> answers.size() == 2);
		assertEquals(1000, answers.get(upload.getRemoteFullPath()).get(0).getSize());
		assertTrue(answers.containsKey(missing));
		assertEquals(null, answers.get(missing));
	}

	@Test
	public void theListSortsFoldersFirstThenBySizeEitherWay() {
		FileSynHelper helper = FileSynHelper.getInstance();
		// The helper is a shared instance, so its list is cleared before the rows are set.
		helper.allYunBookList.clear();
		helper.allYunBookList.add(task("b.txt", 300, false));
		helper.allYunBookList.add(task("dir", 0, true));
		helper.allYunBookList.add(task("a.txt", 100, false));
		// Under both calls the folder leads. After it, the first call puts the larger file (300)
		// first and the second puts the smaller (100) first.
		helper.sortYunBookList(1, 0, false);
		assertEquals("dir", helper.getTaskInPosition(0).book.getFullName());
		assertEquals("b.txt", helper.getTaskInPosition(1).book.getFullName());
		helper.sortYunBookList(1, 1, true);
		assertEquals("dir", helper.getTaskInPosition(0).book.getFullName());
		assertEquals("a.txt", helper.getTaskInPosition(1).book.getFullName());
	}

	/**
	 * A download task whose remote path lies under /apps/ibook/books/.
	 */
	private static FileSynHelper.BookSynTask task(String name, long size, boolean dir) {
		Book book = new Book();
		book.remoteFullPath = "/apps/ibook/books/" + name;
		book.filesize = size;
		book.dir = dir;
		return new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK, book);
	}

	@Test
	public void anUploadAndADownloadOfOneBookAreTwoTasksOnlyWhenTheTypeCounts() {
		Book book = task("a.txt", 1, false).book;
		book.localFullPath = "/sdcard/a.txt";
		FileSynHelper.BookSynTask up = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK, book);
		FileSynHelper.BookSynTask down = new FileSynHelper.BookSynTask(FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK, book);
		// With isCompareType off, an upload and a download of one book are equal.
		assertEquals(up, down);
		up.isCompareType = true;
		// The flag on one side is enough: both directions compare unequal, though down's own flag
		// is still off.
		assertFalse(up.equals(down));
		assertFalse(down.equals(up));
	}

	/** Hears nothing but what a test overrides. */
	private static class Answers implements FileSynHelper.FileSynDelegate {
		public void onGetYunBooksFinish(boolean success) {}
		public void onGetUserStorageInfo(long total, long used) {}
		public void onMakeDirFinish(boolean success, Object result) {}
		public void onDeleteFinish() {}
		public void onGetFileInfoFinish(String path, List<PCSFile> files) {}
		public void onSearchFilesFinish(boolean success, List<FileSynHelper.BookSynTask> books) {}
		public void onUpdateProgress(FileSynHelper.BookSynTask task) {}
		public void onSynFilish(FileSynHelper.BookSynTask task) {}
		public void onSynFail(FileSynHelper.BookSynTask task) {}
		public void onCancel() {}
	}
}
