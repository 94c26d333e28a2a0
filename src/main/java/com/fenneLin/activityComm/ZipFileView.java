/*
 * Lets the user browse a zip or rar archive as a folder tree and extract entries from it. onCreate
 * picks the archive type from the extension and starts a background task that reads every entry
 * into allEntries. When that task finishes, refreshList groups the entries under currentDir into
 * rows. Tapping a folder saves the scroll position and narrows currentDir, goBack restores both,
 * and tapping a file extracts only that entry to a temporary folder and opens it. The confirm
 * button sets a filter of the listed entries and asks for a destination, and the extraction then
 * runs through the same callback, keyed by the 'type' value of the parameter map.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.ZipExtractor;
import com.fenneLin.util.ZipUtils;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ZipFileView extends BaseActivity
implements View.OnClickListener, View.OnTouchListener, com.fenneLin.util.TaskCallback {
   private ImageView backButton;
   private ImageView confirmButton;
   private GestureDetector gestureDetector;
   private ListView listView;
   /**
    * Empty at the archive root; otherwise an entry-name prefix ending in '/', for example 'a/b/'.
    */
   String currentDir = "";//当前要显示的路径名
   private String filePath;
   private String lastPath = null;
   /**
    * Each row is a map with 'name' (the full entry path) and 'image'. Folder rows made here also
    * have 'isdir' and 'rawinfo'. Below the root, index 0 is the back row.
    */
   List<Map<String, Object>> displayItems = null;//当前要显示的条目
   /**
    * Set once in onCreate and read by every load, filter and extract call to choose between
    * ZipUtils and ZipExtractor.
    */
   int archiveType; //记录压缩文件的类型，zip还是rar
   /**
    * Flat list of every archive entry, filled by the background load. It stays null if loading
    * throws, and refreshList then does nothing.
    */
   private List<Map<String, Object>> allEntries = null;
   /**
    * Pushed when openItem enters a folder and popped on each goBack.
    */
   Stack<Integer> dirPositions = new Stack<Integer>();//记录进入每一层文件夹时listview滑动到的位置
   /**
    * Raised only after an extraction finishes without an exception.
    */
   private int extractCount = 0; //解压的文件个数

   private void refreshList(int position) {//刷新list
      // Nothing can be listed until the background load has produced the entries.
      if (allEntries == null)
         return;
      // The list view is set up on the first refresh after loading, which is also when the confirm
      // button becomes visible; later calls skip this block.
      if (listView == null) {
         confirmButton.setVisibility(View.VISIBLE);
         listView = (ListView) findViewById(R.id.zipfilelist);
         listView.setSelector(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.listitem_background, 0));
         listView.setDivider(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.horizontal_line, 0));
         listView.setLongClickable(true);
         listView.setOnTouchListener(this);
         listView.setOnItemClickListener(new ZipItemClickListener(this));
         listView.setOnItemLongClickListener(new ZipItemLongClickListener(this));
      }
      // The same list object is refilled in place, because the adapter is created once with it and
      // afterwards is only notified of changes.
      if (displayItems != null) {
         displayItems.clear();
         displayItems.addAll(listCurrentDirItems());
      } else
         displayItems = listCurrentDirItems();

      // This inserted row moves every entry's position down by one below the root.
      if (!isAtRoot()) {//第一项用来返回上一层
         Map<String, Object> item = new HashMap<String, Object>();
         item.put("image", R.drawable.zipdirback);
         item.put("name", this.getString(R.string.backtoparent));
         displayItems.add(0, item);
      }
      BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
      if (adapter != null)
         adapter.notifyDataSetChanged();
      else {
         ZipEntryAdapter entryAdapter = new ZipEntryAdapter(this, this, displayItems);
         ItemListAdapter listadapter = new ItemListAdapter(entryAdapter,
               R.layout.directory_listitem);
         listView.setAdapter(listadapter);
      }
      // The row to scroll to: 0 after loading or entering a folder, the saved value after going
      // back.
      listView.setSelection(position);
   }

   //点击条目：文件夹则进入，文件则解压到临时目录后打开
   static void openItem(ZipFileView view, int position) {
      // Folder rows are recognised by their icon, not by 'isdir'. name is the full entry path, for
      // example 'a/b' for a folder listed under currentDir 'a/'.
      String name = (String) view.displayItems.get(position).get("name");
      if (((Integer) view.displayItems.get(position).get("image")).intValue() == R.drawable.dir_default_icon) {
         // Looks for a separator after the current prefix. For 'a/b' with currentDir 'a/' none is
         // found, so currentDir becomes 'a/b/'. If one is found, currentDir is cut just after it.
         int nextpos = name.indexOf(File.separatorChar, view.currentDir.length());
         if (nextpos == -1) {
            view.currentDir = name + "/";
         } else {
            nextpos++;
            view.currentDir = name.substring(0, nextpos);
         }
         view.showPath(view.currentDir);
         // The tapped row is saved so goBack can scroll back near it.
         view.dirPositions.add(Integer.valueOf(position));
         view.refreshList(0);
      } else if (FileUtils.isNovelFile(name)) {
         // Novel files and other files go through the same extraction. They differ only in
         // 'filesupport', which onTaskFinished uses to choose between the in-app reader and an
         // external app.
         ArrayList<String> files = new ArrayList<String>(1);
         files.add(name);
         // The filter is set to just this entry before the extraction task starts.
         if (view.archiveType == 0)
            ZipUtils.setFilter(files);
         else if (view.archiveType == 1)
            ZipExtractor.setFilter(files);
         // The target is a fixed temporary folder on external storage when AppPaths reports it
         // available, otherwise an app-private directory. The leading slash is stripped because
         // getDir takes a plain name.
         String unzipPath = AppPaths.getInstance().sdcardAvailable
               ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/def_unzip/"
               : MyApplication.getInstance()
                     .getDir("/.iBook_tmp123".substring(1), Context.MODE_PRIVATE).getAbsolutePath() + "/def_unzip/";
         Map<String, Object> params = new HashMap<String, Object>();
         // Type 1 selects extraction in doInBackground. 'tip' false makes onTaskFinished open the
         // file instead of only reporting the outcome.
         params.put("type", 1);
         params.put("path", unzipPath);
         params.put("tip", false);
         params.put("filesupport", true);
         params.put("filename", name);
         new BackgroundTask(view, "正在解压...", 2, view, 0).startTask(params);
      } else {
         ArrayList<String> files = new ArrayList<String>(1);
         files.add(name);
         if (view.archiveType == 0)
            ZipUtils.setFilter(files);
         else if (view.archiveType == 1)
            ZipExtractor.setFilter(files);
         String unzipPath = AppPaths.getInstance().sdcardAvailable
               ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iBook_tmp123/def_unzip/"
               : MyApplication.getInstance()
                     .getDir("/.iBook_tmp123".substring(1), Context.MODE_PRIVATE).getAbsolutePath() + "/def_unzip/";
         Map<String, Object> params = new HashMap<String, Object>();
         params.put("type", 1);
         params.put("path", unzipPath);
         params.put("tip", false);
         params.put("filesupport", false);
         params.put("filename", name);
         new BackgroundTask(view, "正在解压...", 2, view, 0).startTask(params);
      }
   }

   /**
    * Gives other classes in the package access to collectChildPaths.
    */
   static void collectChildPathsOf(ZipFileView view, List<String> container, String parentPath) {
      view.collectChildPaths(container, parentPath);
   }

   private void showPath(String path) {
      TextView showpath = (TextView) findViewById(R.id.extractentry_path);
      showpath.setText((path.length() > 0) ? path : "/");
   }

   /**
    * Appends to container every entry whose name starts with parentPath, including an entry equal
    * to it. Entries already in container are not checked for.
    */
   private void collectChildPaths(List<String> container, String parentPath) {
      for (Map<String, Object> entry : allEntries) {
         String path = entry.get("name").toString();
         if (path.startsWith(parentPath)) {
            container.add(path);
         }
      }
   }

   //返回上一层，并恢复进入时的滑动位置
   static void goBack(ZipFileView view) {
      int position = 0;
      // parts[0] becomes the new currentDir; a null result returns to the root.
      String[] parts = PathUtils.splitPath(view.currentDir);
      if (parts != null) {
         view.currentDir = parts[0];
      } else {
         view.currentDir = "";
      }
      view.showPath(view.currentDir);
      if (!view.dirPositions.isEmpty()) {
         position = view.dirPositions.pop().intValue();
         // The saved row is moved up by two, so the folder just left shows as the third row. For
         // example, a folder entered from row 7 brings the list back to row 5; rows 0 and 1 are
         // used as they are.
         if (position >= 2) {
            position -= 2;
         }
      }
      view.refreshList(position);
   }

   static void showItemMenu(ZipFileView view, int position) {
      // Menu labels come from a string-array resource, and ZipItemMenuListener receives the row
      // position to act on.
      AlertDialog dialog = new AlertDialog.Builder(view).setTitle(R.string.app_title)
            .setItems(R.array.zipfile_popup_dialog_items, new ZipItemMenuListener(view, position)).create();
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * A null path calls extractInPlace; any other path extracts to that folder. In both cases the
    * entry count is checked first. Any exception, including one from that check, is printed and
    * reported as false.
    */
   private boolean extractFile(String path) {
      boolean ret = false;
      try {
         if (path == null) {
            if (archiveType == 0) {
               BackgroundTask.verifyEntries(ZipUtils.countEntries(filePath));
               ZipUtils.extractInPlace(filePath);
            } else if (archiveType == 1) {
               BackgroundTask.verifyEntries(ZipExtractor.countEntries(filePath));
               ZipExtractor.extractInPlace(filePath);
            }
         } else {
            if (archiveType == 0) {
               BackgroundTask.verifyEntries(ZipUtils.countEntries(filePath));
               ZipUtils.extractZip(filePath, path);
            } else if (archiveType == 1) {
               BackgroundTask.verifyEntries(ZipExtractor.countEntries(filePath));
               ZipExtractor.extractZip(filePath, path);
            }
         }
         // Reached only if neither the count check nor the extraction threw.
         extractCount++;
         ret = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return ret;
   }

   /**
    * Groups allEntries into one level under currentDir, in the order first seen. For currentDir ''
    * and entries 'a/b.txt', 'a/c/d.txt' and 'e.txt', the result is a new folder row 'a' followed
    * by the original 'e.txt' map.
    */
   private List<Map<String, Object>> listCurrentDirItems() {
      String pathStartWith = currentDir;
      List<String> names = new ArrayList<String>();
      List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
      for (Map<String, Object> entry : allEntries) {
         String path = entry.get("name").toString();
         if (path.startsWith(pathStartWith)) {
            int nextpos = path
                  .indexOf(File.separator, pathStartWith.length());
            if (nextpos == -1) {//文件
               // names stops a second row for the same file or folder. A folder is met once for
               // every entry beneath it, so most repeats are folders.
               if (!names.contains(path)) {
                  result.add(entry);
                  names.add(path);
               }
            } else {//文件夹
               String dirpath = path.substring(0, nextpos);
               if (!names.contains(dirpath)) {
                  // Folder rows are new maps, not archive entries. Their name has no trailing '/',
                  // which openItem and onClick add back.
                  Map<String, Object> item = new HashMap<String, Object>();
                  item.put("isdir", true);
                  item.put("image", R.drawable.dir_default_icon);
                  item.put("name", dirpath);
                  item.put("rawinfo", 0);
                  result.add(item);
                  names.add(dirpath);
               }
            }
         }
      }
      return result;
   }

   /**
    * True only for the empty prefix, so every folder level gets the back row.
    */
   final boolean isAtRoot() {
      return currentDir.length() <= 0;
   }

   @Override
   public final Object doInBackground(Object... params) {
      // BackgroundTask passes in the map given to startTask as params[0]. Its 'type' is 0 to load
      // the entry list and 1 to extract.
      Map<String, Object> param = (Map<String, Object>) params[0];
      Integer operation = (Integer) param.get("type");
      Map<String, Object> result = new HashMap<String, Object>();
      result.put("type", operation);
      // A failed load leaves allEntries null; onTaskFinished still calls refreshList, which then
      // lists nothing.
      if (operation == 0) {//获取条目列表
         try {
            if (archiveType == 0) {
               BackgroundTask.verifyEntries(ZipUtils.countEntries(filePath));
               allEntries = ZipUtils.listEntries(new File(filePath));
            } else if (archiveType == 1) {
               BackgroundTask.verifyEntries(ZipExtractor.countEntries(filePath));
               allEntries = ZipExtractor.listEntries(new File(filePath));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (operation == 1) {//解压文件
         String path = (String) param.get("path");
         boolean ret = extractFile(path);
         // The request map is copied into the result so onTaskFinished can read 'tip', 'path',
         // 'filename' and 'filesupport' without keeping state of its own.
         result.putAll(param);
         result.put("ret", ret);
      }
      return result;
   }

   @Override
   public final void applyTheme() {
      View view = findViewById(R.id.actionbar);
      view.setBackgroundDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.titlebar_bg));
      ((AlignedTextView) view.findViewById(R.id.title))
            .setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[0].iValue);
      backButton.setBackgroundDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_button_background, 0));
      backButton.setImageDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_back_button));
      confirmButton.setBackgroundDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_button_background, 0));
      confirmButton.setImageDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_confirm_button));
      this.getWindow().getDecorView().setBackgroundDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.activity_background));
      ((TextView) findViewById(R.id.thirdtip))
            .setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[2].iValue);
      ((TextView) findViewById(R.id.extractentry_path))
            .setTextColor(com.fenneLin.util.SkinManager.getInstance().colors[2].iValue);
   }

   @Override
   public final void onTaskFinished(Object result, boolean cancelled) {
      // A load result always refreshes the list, even when cancelled; extraction results are
      // ignored when cancelled.
      Map<String, Object> result2 = (Map<String, Object>) result;
      Integer operationType = (Integer) result2.get("type");
      if (operationType == 0) {
         refreshList(0);
      } else if (operationType == 1 && !cancelled) {
         Boolean asktip = (Boolean) result2.get("tip");
         Boolean ret = (Boolean) result2.get("ret");
         // 'tip' is true only for extractions started from onActivityResult, which only report
         // success ("解压成功") or failure ("解压失败").
         if (asktip) {
            if (ret) {
               Toast.makeText(this, "解压成功", Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(this, "解压失败", Toast.LENGTH_SHORT)
                     .show();
            }
         } else {
            Boolean filesupport = (Boolean) result2.get("filesupport");
            if (filesupport) {
               if (ret) {
                  String f1 = (String) result2.get("path");
                  String f2 = (String) result2.get("filename");
                  // Joins the extraction folder with the entry's full in-archive name.
                  String path = f1 + f2;
                  if (FileUtils.isNovelFile(path)) {
                     String ext = PathUtils.getExtension(path);
                     if (ext.equalsIgnoreCase("umd")) {
                        // A UMD file is opened by ContentsLoader, and only a return of 0 goes on.
                        // Its status then picks the text reader (1), the cartoon reader (2) or a
                        // toast saying the UMD format is not supported. Any nonzero return shows
                        // nothing.
                        if (ContentsLoader.getInstance().open(
                              path) == 0) {
                           int type = ContentsLoader
                                 .getInstance().status;
                           if (type == 1) {
                              Bundle bundle = new Bundle();
                              bundle.putString("filename", path);
                              TextReader.openReader(bundle);
                           } else if (type == 2) {
                              Bundle bundle = new Bundle();
                              bundle.putString(
                                    "default_intent_key", path);
                              ActivityStack
                                    .getInstance()
                                    .startTopActivityOfClass(
                                          ReaderOfUmdCartoon.class,
                                          bundle);
                           } else {
                              Toast.makeText(this, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
                           }
                        }
                     } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("filename", path);
                        TextReader.openReader(bundle);
                     }
                  }
               } else {
                  // The toast says the file may be damaged and could not be extracted.
                  Toast.makeText(this, "文件或被损坏,无法解压",
                        Toast.LENGTH_SHORT).show();
               }
            } else {
               if (ret) {
                  String f1 = (String) result2.get("path");
                  String f2 = (String) result2.get("filename");
                  // Unlike the novel branch, the file is looked up as the folder plus a separator
                  // plus pu.getFileName(), not the full entry name.
                  PathUtils pu = new PathUtils(f2);
                  if (FileUtils.openFile(f1 + File.separator
                        + pu.getFileName()) == false) {
                     // The toast says the file cannot be opened because no suitable application
                     // was found.
                     Toast.makeText(this, "无法打开：找不到合适的应用程序",
                           Toast.LENGTH_SHORT).show();
                  }
               } else {
                  Toast.makeText(this, "文件或被损坏,无法解压",
                        Toast.LENGTH_SHORT).show();
               }
            }
         }
      }
   }

   @Override
   public final void onTaskProgress(Object... params) {
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
      case 100: {
         if (resultCode == RESULT_OK) {
            String filename = data.getStringExtra("default_intent_key");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", 1);
            params.put("path", filename);
            params.put("tip", true);
            BackgroundTask task = new BackgroundTask(this,
                  "正在解压...", 2, this, 0);
            task.startTask(params);
         }
      }
      default:
         break;
      }
   }

   @Override
   public void onClick(View view) {
      // Builds the extraction filter from every row now listed, skipping the back row: files by
      // full name, and folders as 'name/' plus every archive entry under that prefix.
      if (view == confirmButton) {
         ArrayList<String> files = new ArrayList<String>();
         for (Map<String, Object> item : displayItems) {
            Integer image = (Integer) item.get("image");
            if (image == R.drawable.zipdirback)
               continue;
            Boolean isdir = (Boolean) item.get("isdir");
            if (isdir) {
               String name = item.get("name").toString() + "/";
               files.add(name);
               collectChildPaths(files, name);
            } else
               files.add(item.get("name").toString());
         }
         // If nothing was collected, the picker is not opened.
         if (files.size() > 0) {
            if (archiveType == 0)
               ZipUtils.setFilter(files);
            else if (archiveType == 1)
               ZipExtractor.setFilter(files);
            // Request code 100 ties the picker's result to onActivityResult.
            ActivityStack.getInstance().launchActivity(this,
                  FilePathSelect.class, 100, null);
         }
      } else if (view == backButton) {
         finish();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.zipfileview);
      AlignedTextView titleView = (AlignedTextView) findViewById(R.id.title);
      titleView.disableTags();
      titleView.setLayoutMode(2);
      Intent intent = getIntent();
      // When opened from a view intent, the archive path is the data URI's path; otherwise it must
      // be in the 'filename' extra.
      if (Intent.ACTION_VIEW.equals(intent.getAction())) {
         filePath = intent.getData().getPath();
      } else {
         Bundle bundle = getIntent().getExtras();
         filePath = bundle.getString("filename");
      }
      String ext = PathUtils.getExtension(filePath);
      StringBuffer sb = new StringBuffer();
      // Any other extension leaves the title empty and archiveType at its default of 0.
      if (ext.equalsIgnoreCase("zip")) {
         archiveType = 0;
         sb.append("ZIP解压");
      } else if (ext.equalsIgnoreCase("rar")) {
         archiveType = 1;
         sb.append("RAR解压");
      }
      titleView.setRichText(sb.toString());
      showPath(currentDir);
      // The buttons are looked up before applyTheme, which styles them.
      backButton = (ImageView) findViewById(R.id.back_btn);
      backButton.setOnClickListener(this);
      confirmButton = (ImageView) findViewById(R.id.confirm_btn);
      confirmButton.setOnClickListener(this);
      // Hidden until refreshList shows it once entries are loaded.
      confirmButton.setVisibility(View.INVISIBLE);
      applyTheme();
      // Touches on the list reach this detector through onTouch.
      gestureDetector = new GestureDetector(new ZipFlingListener(this));
      Map<String, Object> params = new HashMap<String, Object>();
      // Type 0 loads the entry list; rows appear when onTaskFinished calls refreshList.
      params.put("type", 0);
      BackgroundTask task = new BackgroundTask(this,
            "正在读取数据...", 2, this, 0);
      task.startTask(params);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // The first press of the menu key returns false without calling the base class, so the base
      // class handling does not run. Repeats and all other keys go to the base class.
      if ((keyCode == KeyEvent.KEYCODE_MENU)
            && (event.getRepeatCount() == 0)) {
         return false;
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return gestureDetector.onTouchEvent(event);
   }

}
