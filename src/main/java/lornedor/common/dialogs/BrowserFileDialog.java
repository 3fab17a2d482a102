/*
 * Builds an Android AlertDialog for browsing the directories under a root path and picking a file,
 * filtered by extension and shown with icons taken from a caller-supplied map. createDialog trims
 * the root, stores it and the callback in static fields, and wraps a FileSelectView list in the
 * dialog. The list turns each directory listing into maps with the keys name, display, path and
 * img, which its adapter renders with rows built in code. A click either reports a file through
 * OnSelectedFile or moves to another directory and calls OnChangeDirectory. Selection and
 * directory state sit in static fields shared by all instances; OnInitParams resets the selection
 * and mOnlyDir, and the OK button hands the state to OnConfirmBtnClick.
 */
package lornedor.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lornedor.common.util.Util;

public class BrowserFileDialog extends BaseFileDialog {
	public static final String TAG = "BrowserFileDialog";
	public static String tag = "BrowserFileDialog";
	public static final String color_orange = "#ffbb33";
	public static final String color_black1 = "#0f0f0f";
	
	public static int dialogid;
	public static String mRootPath;
	/**
	 * Directory the list is showing. It is set to mRootPath when a FileSelectView is built and
	 * updated on every navigating click; OK passes it to OnConfirmBtnClick.
	 */
	public static String mCurrentDir;
	public static FileDialogCallback mCallback = null;

	private static DialogInterface.OnClickListener ClickCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * When true, refreshFileList lists directories only. createDialog resets it through
	 * OnInitParams just before the first listing, so setting it afterwards applies from the next
	 * refresh on.
	 */
	public static boolean mOnlyDir = false;

	private Dialog mDialog;

	/**
	 * mSelectPath and mSelectName are static and are reset by OnInitParams. They are null if
	 * nothing was clicked.
	 */
	private DialogInterface.OnClickListener ClickOKListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			OnConfirmBtnClick(mCurrentDir, mSelectPath, mSelectName);
		}
	};

	public static String mSelectPath = null;
	public static String mSelectName = null;
	
	private static final String sOnErrorMsg = "No rights to access!";
	/**
	 * These strings double as markers. sParent is the name of the go-up row, and sParent, sFolder
	 * and sEmpty are also imagemap keys for the go-up row, for directories and for the fallback
	 * icon.
	 */
	public static final String sRoot = "/";
	public static final String sParent = "..";
	public static final String sFolder = ".";
	public static final String sEmpty = "";

	public BrowserFileDialog() {
		OnInitParams();
	}

	@Override
	public void OnInitParams() {
		mOnlyDir = false;
		mSelectPath = null;
		mSelectName = null;
	}
	
	/**
	 * ListView that serves as its own click listener. The instance field path holds the directory
	 * being listed, and the static mCurrentDir mirrors it.
	 */
	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

		/**
		 * Position and view of the orange-highlighted row; -1 and null mean no row is highlighted.
		 */
		private int mLastPosition = -1;
		private View mLastView = null;
		private BrowserFileDialog mBrowser = null;
		/**
		 * Field initialisers run inside the constructor, so this picks up the root that
		 * createDialog has already trimmed.
		 */
		private String path = mRootPath;
		private List<Map<String, Object>> list = null;
		private BrowserFileViewAdapter mViewAdapter = null;
		/**
		 * Lower-cased filter matched as ".ext;" substrings, for example ".jpg;.png;".
		 */
		private String suffix = null;
		private Map<String,Integer> imagemap = null;

		/**
		 * Builds one row in code: a horizontal layout with a 32dp icon, then a column holding the
		 * name (18sp, white, bold) and the path (14sp, grey, indented 10dp).
		 */
		static class FileViewHolder{
			View layout;
			ImageView icon;
			TextView name;
			TextView path;
			private Context mContext;
            public Context getContext() {
                return mContext;
            }
            private FileViewHolder(Context context){
            	mContext = context;
            	

            	int id_fvlayout = Util.generateViewId();
            	int id_fvicon = Util.generateViewId();
            	int id_fvname = Util.generateViewId();
            	int id_fvpath = Util.generateViewId();

        		LinearLayout fvlayout = new LinearLayout(getContext());
        		fvlayout.setId(id_fvlayout);
        		LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		fvlayout.setLayoutParams(margins);
        		fvlayout.setOrientation(LinearLayout.HORIZONTAL);
        		int paddingpx = dip2px(getContext(), 4f);
				fvlayout.setPadding(paddingpx, paddingpx, paddingpx, paddingpx);

				// Orange only in the selected or focused state. No other state matches an entry,
				// so the row background draws nothing then.
				StateListDrawable drawable = new StateListDrawable();
				ColorDrawable clr0 = new ColorDrawable();
				clr0.setColor(Color.parseColor(color_orange));
				ColorDrawable clr1 = new ColorDrawable();
				clr1.setColor(Color.parseColor(color_orange));
				drawable.addState(new int[]{android.R.attr.state_selected}, clr0);
				drawable.addState(new int[]{android.R.attr.state_focused}, clr1);
				fvlayout.setBackground(drawable);

        		int wh = dip2px(getContext(), 32f);
        		int whi = dip2px(getContext(), 32f);
        		int padding = dip2px(getContext(), 4f);
        		margins = new LinearLayout.LayoutParams(wh, whi);
				margins.topMargin = padding; 
				margins.bottomMargin = padding;
				margins.leftMargin = padding;
				margins.rightMargin = padding;
				ImageView fvicon = new ImageView(getContext());
				fvicon.setId(id_fvicon);
				fvicon.setLayoutParams(margins);
				fvlayout.addView(fvicon, margins);
	
				LinearLayout flay = new LinearLayout(getContext());
				flay.setOrientation(LinearLayout.VERTICAL);
				margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    		flay.setLayoutParams(margins);
				fvlayout.addView(flay, margins);
				
	    		margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView fvname = new TextView(getContext());
				fvname.setId(id_fvname);
				fvname.setTextSize(18f);
				fvname.setTextColor(Color.parseColor("#FFFFFF"));
				fvname.getPaint().setFakeBoldText(true);
				fvname.setLayoutParams(margins);
				flay.addView(fvname, margins);
				
				int pad = dip2px(getContext(), 10f);
				
				margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView fvpath = new TextView(getContext());
				fvpath.setId(id_fvpath);
				fvpath.setPadding(pad, 0, 0, 0);
				fvpath.setTextSize(14f);
				fvpath.setTextColor(Color.parseColor("#ffa0a0a0"));
				fvpath.getPaint().setFakeBoldText(true);
				fvpath.setLayoutParams(margins);
				flay.addView(fvpath, margins);
      		
				layout = fvlayout;
				icon = fvicon;
				name = fvname;
				path = fvpath;
            }
		}

		/**
		 * Reads the outer list directly, so refreshFileList must refill that same list object and
		 * then call notifyDataSetChanged.
		 */
		public class BrowserFileViewAdapter extends BaseAdapter {
			private Context mContext;
			public BrowserFileViewAdapter(Context context){
				mContext = context;
			}
            public Context getContext() {
                return mContext;
            }
			@Override
			public int getCount() {
				return list!=null?list.size():0;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Placeholders shown if a list entry is null. An icon id of 0 is passed when the
				// entry has no "img".
				final String  strpath = "(NULL)";
				String path = strpath;
				String name = strpath;
				int id = 0; 

				FileViewHolder fileViewHolder = null;
				Map<String, Object> item = list.get(position);
				if(item != null ){
					path = (String) list.get(position).get("path");
					name = (String) list.get(position).get("display");
					id = (list.get(position).get("img") != null ? (Integer) list.get(position).get("img") : 0);
				}
				// A new row is wrapped in a FrameLayout and keeps its holder as the tag. Recycled
				// rows get their holder back from the tag and are only rebound.
				if (convertView == null) {
					fileViewHolder = new FileViewHolder(getContext());
					FrameLayout frameLayout = new FrameLayout(getContext());
					frameLayout.setLayoutParams(new  AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					frameLayout.addView((LinearLayout)fileViewHolder.layout);
					fileViewHolder.name.setSelected(true);
					convertView = (View) frameLayout;
					convertView.setTag(fileViewHolder);					
				}else{
					fileViewHolder = (FileViewHolder)convertView.getTag();
				}
				fileViewHolder.name.setText(name);
				fileViewHolder.path.setText(path);
				fileViewHolder.icon.setImageResource(id);
				return convertView;
			}

		}
		
		/**
		 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 4dp becomes
		 * 8.5 and then 8; at density 1.5, 32dp becomes 48.5 and then 48.
		 */
		public static int dip2px(Context context, float dpValue) {  
			final float scale = context.getResources().getDisplayMetrics().density;  
			return (int) (dpValue * scale + 0.5f);  
		}  
		
		public static int px2dip(Context context, float pxValue) {  
			final float scale = context.getResources().getDisplayMetrics().density;   
			return (int) (pxValue / scale + 0.5f);  
		}  

		/**
		 * Restores the same state-list background the rows start with, replacing the flat orange
		 * set by onItemClick and onScrollChanged.
		 */
		public void setListItemDefaultDraw(View item) {
			if (item != null) {
				StateListDrawable drawable = new StateListDrawable();
				ColorDrawable clr0 = new ColorDrawable();
				clr0.setColor(Color.parseColor(color_orange));
				ColorDrawable clr1 = new ColorDrawable();
				clr1.setColor(Color.parseColor(color_orange));
				drawable.addState(new int[]{android.R.attr.state_selected}, clr0);
				drawable.addState(new int[]{android.R.attr.state_focused}, clr1);
				item.setBackground(drawable);
			}
		}

		/**
		 * A null filter becomes "", which accepts every file. The constructor lists the root right
		 * away, so mRootPath must already be set.
		 */
		public FileSelectView(Context context,  BrowserFileDialog browserDialog, String suffix, Map<String,Integer> map) {
			super(context);
			imagemap = map;
			this.suffix = suffix != null ? suffix.toLowerCase() : "";
			mBrowser = browserDialog;
			mViewAdapter = new BrowserFileViewAdapter(getContext());
			setCacheColorHint(Color.TRANSPARENT);
			setAdapter(mViewAdapter);
			setOnItemClickListener(this);
			
			mCurrentDir = mRootPath; 
			refreshFileList();
		}

		/**
		 * Text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", "name." gives
		 * "", and "README" gives "".
		 */
		private static String getSuffix(String filename) {  
	        if(filename.lastIndexOf('.') < 0) {
	            return sEmpty;
	        }
	        int pos = filename.lastIndexOf('.') + 1;
	        String ext = filename.substring(pos);  
	        return ext;  
	    } 
		
		/**
		 * Looks up the exact key first, then the "" entry as a default icon, otherwise 0.
		 */
		private int getImageId(String key){
		  int ret = 0;
		  if (imagemap == null){
			  ret = 0;
		  }else if (imagemap.containsKey(key) == true){
			  ret = imagemap.get(key);
		  }else if (imagemap.containsKey(sEmpty) == true){
			  ret = imagemap.get(sEmpty);
		  } else {
			  ret = 0;
		  }
		  return ret;
		}

		/**
		 * Relists path into list. It returns the raw entry count, filtered entries included, or -1
		 * after a toast when listFiles gives null; in that case the old list stays on screen. Row
		 * order is root row, parent row, directories, then files, each group in listFiles order.
		 */
		private int refreshFileList() {
			File[] fileArray = null;

			mLastView = null;
			mLastPosition = -1;
			// Attached children may still carry the flat orange highlight, so their default
			// background is restored, since the highlight state was just cleared.
			for (int i = 0; i < getChildCount(); i++) {
				// 获取ListView对应的子节点
				View itemView = getChildAt(i);
				setListItemDefaultDraw(itemView);
			}
			
			try {  
				fileArray = new File(path).listFiles();
			} catch (Exception ex) {
				
			}

			// 如果不能访问文件，显示错误
			if (fileArray == null) {
				Toast.makeText(getContext(), sOnErrorMsg, Toast.LENGTH_SHORT).show();
				return -1;
			}
			if (list != null) {
				// 清除已有的列表数据
				list.clear();
			} else {
				//列表初始化
				list = new ArrayList<Map<String, Object>>(fileArray.length);
			}
			
			ArrayList<Map<String, Object>> listdir = new ArrayList<Map<String, Object>>();
			ArrayList<Map<String, Object>> listfile = new ArrayList<Map<String, Object>>();
			

			// Below the root, a root row is added, plus a parent row unless the parent is the
			// root. With root "/sdcard", "/sdcard/Music" gets only the root row;
			// "/sdcard/Music/Rock" gets both, and the parent row points to "/sdcard/Music".
			if (!path.equals(mRootPath)) {
				Map<String, Object> tmp_map = new HashMap<String, Object>();
				tmp_map.put("name", mRootPath);
				tmp_map.put("display", "根目录");
				tmp_map.put("path", mRootPath);
				tmp_map.put("img", getImageId(mRootPath));
				list.add(tmp_map);
				
				String parent = new File(path).getParent();
				// 如果不是根目录，添加“返回上一层”项
				if (!parent.equals(mRootPath)) {
					tmp_map = new HashMap<String, Object>();
					tmp_map.put("name", sParent);
					tmp_map.put("display", "返回上一层");
					tmp_map.put("path", parent);
					tmp_map.put("img", getImageId(sParent));
					list.add(tmp_map);
				}
			}
		
			for (File file : fileArray) {
				// Directories are shown only if they can be listed, so unreadable folders are
				// hidden. mOnlyDir does not affect directories.
				if (file.isDirectory() && file.listFiles() != null) {
					// 将所有文件添加到 ArrayList 中
					Map<String, Object> tmp_map = new HashMap<String, Object>();
					tmp_map.put("name", file.getName());
					tmp_map.put("display", file.getName());
					tmp_map.put("path", file.getPath());
					tmp_map.put("img", getImageId(sFolder));
					listdir.add(tmp_map);
				} else if(!mOnlyDir && file.isFile()){
					String strext = getSuffix(file.getName()).toLowerCase();
					// A file passes if the filter is empty, if it is exactly ".*;", or if ".ext;"
					// occurs in it. With ".jpg;.png;", "Photo.PNG" gives "png" and matches; a file
					// with no extension passes only through the first two cases.
					if(suffix == null || suffix.length() == 0 
							|| (suffix.length() == 3 && suffix.indexOf(".*;") >= 0) 
							||(strext.length() > 0 && suffix.indexOf("." + strext + ";") >= 0) ){
						// 将所有文件添加到 ArrayList 中
						Map<String, Object> tmp_map = new HashMap<String, Object>();
						tmp_map.put("name", file.getName());
						tmp_map.put("display", file.getName());
						tmp_map.put("path", file.getPath());
						tmp_map.put("img", getImageId(strext));
						listfile.add(tmp_map);
					}
				}
			}
			
			list.addAll(listdir);
			list.addAll(listfile);
			mViewAdapter.notifyDataSetChanged();
			return fileArray.length;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (mLastView != null) {
				if (mLastPosition >= getFirstVisiblePosition() && mLastPosition <= getLastVisiblePosition()) {
					View itemview = getChildAt(mLastPosition - getFirstVisiblePosition());
					if (itemview != null){
						itemview.setBackgroundColor(Color.parseColor(BrowserFileDialog.color_orange));
					}
					mLastView = itemview;
				} else {
					setListItemDefaultDraw(mLastView);
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d(BrowserFileDialog.TAG, "onItemClick: mLastPosition = " + mLastPosition);
			if(mLastPosition >= 0 && mLastPosition < parent.getCount()) {
				Log.d(BrowserFileDialog.TAG, "onItemClick: mLastPosition in range");
				if(mLastPosition >= parent.getFirstVisiblePosition() && mLastPosition <= parent.getLastVisiblePosition()) {
					Log.d(BrowserFileDialog.TAG, "onItemClick: mLastPosition in viewgroup");
					View Lastview = parent.getChildAt(mLastPosition - parent.getFirstVisiblePosition());
					if(Lastview != null) {
						Log.d(BrowserFileDialog.TAG, "onItemClick: set last view color");
						setListItemDefaultDraw(Lastview);
					}
				}
			}
			Log.d(BrowserFileDialog.TAG, "onItemClick: set current view color");
			view.setBackgroundColor(Color.parseColor(BrowserFileDialog.color_orange));
			mLastPosition = position;
			mLastView = view;
			String path = (String) list.get(position).get("path");
			String name = (String) list.get(position).get("name"); 
			// The two navigation rows are told apart by name: the root row's name equals
			// mRootPath, and the parent row's name is "..".
			if (!name.equals(mRootPath)&&!name.equals(sParent)) {
				File file = new File(path);
				if (file.isFile()) {
					mSelectPath = path;
					mSelectName = name;
					mBrowser.OnSelectedFile(mBrowser.mDialog, mSelectPath);
					return;
				} else if (file.isDirectory()){
					// If the path is now neither a file nor a directory, nothing is assigned and
					// the same directory is simply relisted below.
					mCurrentDir = mSelectPath = this.path = path;
					mSelectName = name;
				}
			}else{
				if (name.equals(mRootPath)) {
					this.path = mRootPath;
					mCurrentDir = mRootPath;
				} else {
					this.path = path;
					mCurrentDir = path;
				}
			}
			// Relisting clears mLastPosition and mLastView, so after navigating no row is
			// highlighted.
			refreshFileList();
			mBrowser.OnChangeDirectory(mBrowser.mDialog, mCurrentDir);
		}
	}

	public Dialog createDialog(int id, Context context,String title, FileDialogCallback callback, String filter, Map<String,Integer> imagemap){
		// Uses "/" as the root.
		return this.createDialog(id, context, title, sRoot, callback, filter, imagemap);
	}
	
	/**
	 * Order matters. OnInitParams clears the earlier selection, and the root and callback are
	 * stored before FileSelectView is built, because its constructor lists the root at once.
	 */
	public Dialog createDialog(int id, Context context,String title, String rootpath, FileDialogCallback callback, String filter, Map<String,Integer> imagemap) {
		OnInitParams();
		dialogid = id;
		mRootPath = rootpath;
		// keep a bare "/" so the file system root stays listable
		if(mRootPath.length() > 1 && (mRootPath.endsWith(sRoot)||mRootPath.endsWith("\\"))){
			mRootPath = mRootPath.substring(0, mRootPath.length() - 1);
		}
		mCallback = callback;
		View view = new FileSelectView(context, this, filter, imagemap);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.yes, ClickOKListener);
		builder.setNegativeButton(android.R.string.cancel, ClickCancelListener);
		Dialog dialog = builder.create();
		// Stored so FileSelectView can pass this dialog to OnSelectedFile and OnChangeDirectory.
		mDialog = dialog;
		dialog.setTitle(title);
		
		// OnCreateDialog runs only when the dialog is shown, not when it is built.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				OnCreateDialog(mDialog);
			}
		});
		return mDialog;
	}
}
