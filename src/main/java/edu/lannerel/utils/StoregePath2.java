/*
 * Stores a default save path and an SD card path in the private "Storage" preferences and finds
 * the storage roots the device offers. getPath builds a list of path and free-space maps from the
 * internal root, the SD card root and candidates that getSDCardAll collects from vold.fstab, a
 * fixed path list and environment variables into the shared String_Array. A removable card is
 * first sought in the output of the mount command; when that path is not on disk, the stored SD
 * path is treated as a document tree URI. createFolder, CopyFile and the copy helpers write
 * through DocumentFile or plain files and delete each source after a non-empty copy.
 */
package edu.lannerel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class StoregePath2 {

	/**
	 * Reassigned on each preference read or write from the context passed in, so it refers to the
	 * most recent caller's context and preferences.
	 */
	public static SharedPreferences sharedpreferences_Storage;
	public static Context mContext;

	/**
	 * Candidate storage paths; getSDCardAll and getStorageDirectories only append and nothing here
	 * clears it, so entries from earlier calls stay and repeat, and null values appear as the text
	 * "null" once concatenated in getPath, which drops them.
	 */
	public static ArrayList<String> String_Array = new ArrayList<String>();
	/**
	 * Rebuilt by each getPath call; each map holds a path under Key_Path and its free bytes as a
	 * decimal string under Key_Size.
	 */
	public static ArrayList<HashMap<String, String>> Path_Array;
	public static final String Key_Path = "Path";
	public static final String Key_Size = "Size";

	/**
	 * Keys inside the "Storage" preferences file; the getters return an empty string when a key is
	 * absent.
	 */
	public static final String Share_DefaultPath = "DefaultPath";
	public static final String Share_SDCardPath = "SDCardPath"; 
	public static final String PREFERENCES_Storage = "Storage";


	/**
	 * commit() writes synchronously, so a getDefaultPath call right after sees the new value.
	 */
	public static void setDefaultPath(Context ctx, String DefaultPath) {
		mContext = ctx;
		sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences_Storage.edit();
		editor.putString(Share_DefaultPath, DefaultPath);
		editor.commit();	
	}

	public static String getDefaultPath(Context ctx) {
		mContext = ctx;
		sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
		String DefaultPath = "";

		if(sharedpreferences_Storage.contains(Share_DefaultPath)){
			DefaultPath = sharedpreferences_Storage.getString(Share_DefaultPath,"");		
		}

		return DefaultPath;
	}

	public static void setSDCardPath(Context ctx, String SDCardPath) {
		mContext = ctx;
		sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences_Storage.edit();
		editor.putString(Share_SDCardPath, SDCardPath);
		editor.commit();	
	}

	public static String getSDCardPath(Context ctx) {
		mContext = ctx;
		sharedpreferences_Storage = mContext.getSharedPreferences(PREFERENCES_Storage, Context.MODE_PRIVATE);
		String SDCardPath = "";

		if(sharedpreferences_Storage.contains(Share_SDCardPath)){
			SDCardPath = sharedpreferences_Storage.getString(Share_SDCardPath,"");		
		}

		return SDCardPath;
	}

	public static boolean isSDCardSelected(Context ctx) {
		boolean SDCardSelected = false;
		String DefaultPath = "" + getDefaultPath(ctx);

		// The default counts as internal storage when it equals the internal root, is empty, or is
		// the text "null".
		if(DefaultPath.equals(URLString.getRootPathInternal(ctx)) || DefaultPath.equals("") || DefaultPath.toLowerCase().equals("null")){
			SDCardSelected = false;
		}
		else{
			if (new File(DefaultPath).exists() || (DefaultPath.startsWith("content://") && DocumentFile.fromTreeUri(ctx, Uri.parse(DefaultPath)).exists())) {
				SDCardSelected = true;
			} else {
				SDCardSelected = false;
			}
		}
		// Any default that fails these checks is overwritten with the internal root, so later
		// reads get a usable path.
		if(!SDCardSelected){
			setDefaultPath(ctx,URLString.getRootPathInternal(ctx));
		}
		// Called for its side effect of refreshing the stored SD card path; its result is ignored
		// here.
		isSDCardURI(ctx);
		return SDCardSelected;
	}

	/**
	 * Returns true when the mount-table path is not an existing file on disk, so the card has to
	 * be reached through a document tree URI; when it exists it is saved as the SD card path and
	 * false is returned. An empty mount result gives new File(""), which does not exist, so true.
	 */
	public static boolean isSDCardURI(Context ctx){
		boolean SDCardURI = false;
		String SDCard = "" + getExternalMounts();
		File SDFile = new File(SDCard);
		if (SDFile.exists()) {
			setSDCardPath(ctx,SDCard);
			SDCardURI = false;
		} else {
			SDCardURI = true;
		}
		return SDCardURI;
	}

	/**
	 * True when the mount-table path exists on disk, or, failing that, when the stored SD card
	 * path opens as an existing document tree; an empty mount-table result gives false without
	 * looking at the stored path.
	 */
	public static boolean isSdCardWritable(Context context) {
		boolean writable = false;
		mContext = context;
		String SDCardPath = "" + getExternalMounts();
		SDCardPath = SDCardPath==null?"":SDCardPath;
		SDCardPath = SDCardPath.equals("null")?"":SDCardPath;
		if(!SDCardPath.equals("")){
			File dummySDFolder = new File(SDCardPath);
			if (dummySDFolder.exists()) {
				writable = true;
			}
			else{
				SDCardPath = "" + getSDCardPath(context);
				SDCardPath = SDCardPath==null?"":SDCardPath;
				SDCardPath = SDCardPath.equals("null")?"":SDCardPath;
				if(!SDCardPath.equals("")){
					try {
						// Any exception while parsing or opening the stored value as a tree URI
						// counts as not writable.
						DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(""+SDCardPath));
						if (pickedDir.exists()) {
							writable = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						writable = false;
					}
				}
				else{
					writable = false;
				}
			}
		}
		else{
			writable = false;
		}
		Log.e("SDCard Writable", ""+writable);
		return writable;
	}

	/**
	 * Reads the whole output of the mount command and keeps the last mount point found on a
	 * read-write vold line with a FAT, NTFS or ext file system.
	 */
	public static String getExternalMounts() {
		String SD_Path = "";
		String proccess = "";
		try {
			Process mountProcess = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
			InputStream in = mountProcess.getInputStream();
			// 1 MiB read buffer; each chunk is appended as a string until the end of the stream.
			byte bo[] = new byte[1024 * 1024];
			int length = 0;
			while((length = in.read(bo)) != -1){
				proccess = proccess + new String(bo, 0, length);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			for (String line : proccess.split("\n")) {
				// Lines mentioning asec are skipped before the pattern test.
				if (!line.toLowerCase(Locale.US).contains("asec")) {
					if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
						// Example: for "/dev/block/vold/179:65 /mnt/media_rw/sdcard1 vfat rw" the
						// first token contains vold and is skipped, so "/mnt/media_rw/sdcard1" is
						// kept; any later matching line overwrites it.
						for (String part : line.split(" ")) {
							if (part.startsWith("/"))
								if (!part.toLowerCase(Locale.US).contains("vold"))
									SD_Path = part;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SD_Path = "";
		}
		SD_Path = SD_Path==null?"":SD_Path;
		SD_Path = SD_Path.equals("null")?"":SD_Path;
		// When nothing matched, two specific device identifiers on Lollipop and later get the
		// literal "SD-Card" instead of an empty string.
		if(SD_Path.equals("")){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				String Device_Model = "Device: "+Build.DEVICE+"   Model: "+Build.MODEL+" "+Build.MANUFACTURER;
				if(Device_Model.toLowerCase().contains("j7xelte") || Device_Model.toLowerCase().contains("sm-j710f")){
					SD_Path = "SD-Card";
				}
			}
		}	
		return SD_Path;
	}

	/**
	 * Returns the fstab mount point and, as a side effect, appends it, a fixed list of common
	 * mount paths, the primary external storage directory and the EXTERNAL_STORAGE and
	 * SECONDARY_STORAGE values to String_Array.
	 */
	public static String getSDCardAll(){
		String SD_Card_1 = null;
		try{
			String LINE_DELENATOR = "dev_mount";
			int MOUNTPOINT = 2;
			FileReader fstab = null;
			try {
				File  file = new File("/system/etc/vold.fstab");
				// Set to empty before opening, so a missing fstab file yields "" rather than null.
				SD_Card_1 = "";
				fstab = new FileReader(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}

			if(fstab != null){
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(fstab);
					String line;
					while ( (line = bufferedReader.readLine()) != null) {

						// Example: "dev_mount sdcard /mnt/sdcard auto" splits into fields whose
						// index 2 is "/mnt/sdcard"; scanning goes on only while that value equals
						// the primary storage path, so the first other mount point wins, or the
						// last one read if all match.
						if (line.startsWith(LINE_DELENATOR)) {
							String[] fields = line.split("\\s");
							SD_Card_1 = fields[MOUNTPOINT];

							// stop at the first mount point that is not the primary storage
							if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(SD_Card_1)) {
								break;
							}
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					try{
						if(fstab!=null) {
							fstab.close();
						}
					}catch (IOException e){
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						if(bufferedReader!=null) {
							bufferedReader.close();
						}
					}catch (IOException e){
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			try{
				String_Array.add(SD_Card_1);
				String_Array.add("/mnt/sdcard/ext_sd");
				String_Array.add("/mnt/external");
				String_Array.add("/mnt/extSdCard");
				String_Array.add("/mnt/extsdcard");
				String_Array.add("/mnt/sdcard");
				String_Array.add("/mnt/sdcard0");
				String_Array.add("/mnt/sdcard1");
				String_Array.add("/mnt/sdcard2");
				String_Array.add("/mnt/sdcard3");
				String_Array.add("/mnt/usbcard1");
				String_Array.add("/mnt/sdcard/external_sd");
				String_Array.add("/mnt/external_sd");
				String_Array.add("/mnt/media_rw/sdcard1");
				String_Array.add("/mnt/emmc");
				String_Array.add("/mnt/sdcard-ext");
				String_Array.add("/mnt/SDCARD0");
				String_Array.add("/removable/microsd");

				String_Array.add("/storage/external_SD");
				String_Array.add("/storage/ext_sd");
				String_Array.add("/storage/sdcard/ext_sd");
				String_Array.add("/storage/removable/sdcard1");
				String_Array.add("/storage/emulated/legacy");
				String_Array.add("/storage/external");
				String_Array.add("/storage/extSdCard");
				String_Array.add("/storage/extsdcard");
				String_Array.add("/storage/sdcard");
				String_Array.add("/storage/sdcard0");
				String_Array.add("/storage/sdcard1");
				String_Array.add("/storage/sdcard2");
				String_Array.add("/storage/sdcard3");
				String_Array.add("/storage/usbcard1");
				String_Array.add("/storage/sdcard/external_sd");
				String_Array.add("/storage/sdcard0/external_sdcard");

				String_Array.add("/data/sdext");
				String_Array.add("/data/sdext0");
				String_Array.add("/data/sdext1");
				String_Array.add("/data/sdext2");
				String_Array.add("/data/sdext3");
				String_Array.add("/data/sdext4");

				String SD_Card_0 = Environment.getExternalStorageDirectory().toString();
				// getenv returns null for unset variables; these nulls are added as they are and
				// filtered later in getPath.
				String SD_Card_2 = System.getenv("EXTERNAL_STORAGE");
				String SD_Card_3 = System.getenv("SECONDARY_STORAGE");

				String_Array.add(SD_Card_0);
				String_Array.add(SD_Card_2);
				String_Array.add(SD_Card_3);

				getStorageDirectories();

			}catch (Exception e){
				e.printStackTrace();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return SD_Card_1;
	}

	/**
	 * Derives storage roots from the EXTERNAL_STORAGE, EMULATED_STORAGE_TARGET and
	 * SECONDARY_STORAGE environment variables and appends them to String_Array.
	 */
	public static void getStorageDirectories() {
		try{
			ArrayList<String> list = new ArrayList<String>();
			Pattern DIR_SEPARATOR = Pattern.compile("/");

			String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
			String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
			String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

			// Without an emulated target, EXTERNAL_STORAGE is used, falling back to
			// "/storage/sdcard0" when it is empty.
			if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
				if (TextUtils.isEmpty(rawExternalStorage)) {
					list.add("/storage/sdcard0");
				} else {
					list.add(rawExternalStorage);
				}
			} else {
				String rawUserId = "";
				// On API 17 and later a numeric last segment of the primary storage path is taken
				// as the user id: "/storage/emulated/0" gives "0", so the entry becomes the target
				// plus "/0"; a non-numeric segment leaves the bare target.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					String[] folders = DIR_SEPARATOR.split(path);
					String lastFolder = folders[folders.length - 1];
					boolean isDigit = false;
					try {
						Integer.valueOf(lastFolder);
						isDigit = true;
					} catch (NumberFormatException ignored) {
					}
					rawUserId = isDigit ? lastFolder : "";
				}

				if (TextUtils.isEmpty(rawUserId)) {
					list.add(rawEmulatedStorageTarget);
				} else {
					list.add(rawEmulatedStorageTarget + File.separator + rawUserId);
				}
			}

			if (!TextUtils.isEmpty(rawSecondaryStorage)) {
				// SECONDARY_STORAGE may hold several roots joined by the path separator (":" on
				// Android); each is added separately.
				String rawSecondaryStorageSplit[] = rawSecondaryStorage.split(File.pathSeparator);
				Collections.addAll(list, rawSecondaryStorageSplit);
			}

			for (int i = 0; i < list.size(); i++) {
				String_Array.add(list.get(i));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Walks each segment of path below the tree URI stored as the default path, finding or
	 * creating one folder per segment, and returns the deepest folder reached; the default path
	 * must be a tree URI. Empty segments from leading or doubled slashes are skipped, so "/a//b"
	 * resolves a then b; if a step throws, root stays at the last folder resolved.
	 */
	public static DocumentFile createFolder(Context context,String path){
		Uri treeUri = Uri.parse(getDefaultPath(context));
		String[] FolderName = path.split("/");
		DocumentFile Documents;
		DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
		String NextPath = "";
		for(int i=0;i<FolderName.length;i++){
			String Split_Path = ""+FolderName[i];
			if(!Split_Path.equals("") && !Split_Path.equals("null")){
				if(i==0){
					NextPath = Split_Path;
				}
				else{
					NextPath = NextPath+"/"+Split_Path;
				}
				try {
					Documents = getFolderDocument(Split_Path, root);
					root = Documents;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return root;
	}


	/**
	 * Scans Parent's children for a directory with exactly that name and takes the first match;
	 * otherwise creates one, and createDirectory can return null when creation fails.
	 */
	public static DocumentFile getFolderDocument(String FolderName,DocumentFile Parent){
		DocumentFile[] Folder = Parent.listFiles();
		DocumentFile Select_Folder = null;
		for (DocumentFile file : Folder) {
			if (file.isDirectory() && FolderName.equals(file.getName())) {
				Select_Folder = file;
				break;
			}
		}
		if (null == Select_Folder) {
			Select_Folder = Parent.createDirectory(FolderName);
		}
		return Select_Folder;
	}


	/**
	 * Checks for MyText.txt through the filesystem path mapped from the default tree URI, and only
	 * when it is absent creates it through DocumentFile and writes a short text.
	 */
	public void createFile(Context context) {
		Uri treeUri = Uri.parse(getDefaultPath(context));
		String RootPath =""+FileUtil.getFullPathFromTreeUri(treeUri, context);
		File dummyFile = new File(RootPath+"/MyText.txt");
		try {
			if (!dummyFile.exists()) {
				try {
					DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
					DocumentFile file = root.createFile( "text/plain","MyText.txt");
					 
					try (OutputStream outputStream = context.getContentResolver().openOutputStream(file.getUri())) {
						String text = "A long time ago...";
						outputStream.write(text.getBytes());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * The file name is everything after the last slash, so "/a/b/clip.mp4" gives "clip.mp4"; a
	 * missing source does nothing. The new document gets the MIME type "application/encrypted" and
	 * copyFormUri moves the data into it.
	 */
	public static void CopyFile(Context context,String filePath ,DocumentFile MyCopyPath){
		String FileName = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length()) ;
		File Source = new File(filePath);
		if(Source.exists()){
			DocumentFile NewFile = MyCopyPath.createFile("application/encrypted", FileName);
			copyFormUri(context,Source,NewFile);
		}
	}


	/**
	 * Copies src into the document in 1 MiB chunks and deletes src only when the destination
	 * reports a non-zero length, so an empty source is copied but kept. IO failures are rethrown
	 * unchecked, before src is deleted.
	 */
	public static void copyFormUri(Context context,File src,DocumentFile dst){
		try (InputStream in = new FileInputStream(src);
			 OutputStream out = context.getContentResolver().openOutputStream(dst.getUri())) {
			byte[] buf = new byte[1024*1024];
			int len;
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			if (dst.length()>0){
				src.delete();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The caller learns that the copy failed
			throw new RuntimeException(e);
		}
	}


	/**
	 * Moves src to the filesystem path dst after creating dst's parent folders. The parent is dst
	 * up to its last slash: "/x/y/z.mp4" gives "/x/y"; with no slash the substring throws, is
	 * caught, and the parent stays empty.
	 */
	public static void copyFormFile(Context context,File src,String dst){
		Log.e("Current Copy Path:", "="+src.getAbsolutePath());
		Log.e("New Copy Path:", "="+dst);
		try {
			InputStream in = new FileInputStream(src);
			String FilePath = "";
			try{
				FilePath = dst.substring(0, dst.lastIndexOf("/"));
			}catch (Exception e){
				e.printStackTrace();
			}
			File mFile = new File(FilePath);

			//create the parent directory if it is missing
			if(!mFile.exists()){
				mFile.mkdirs();
			}

			OutputStream out = new FileOutputStream(dst); 

			byte[] buf = new byte[1024*1024];
			int len;
			while((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			File NewFile = new File(dst);
			// The source is removed only once a non-empty copy exists.
			if (NewFile.length()>0){ 
				src.delete();     	           
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The caller learns that the copy failed
			throw new RuntimeException(e);
		}
	}


	public void getFileList(Context context){
		Uri treeUri = Uri.parse(getDefaultPath(context));
		DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
		DocumentFile[] documents = root.listFiles();
		for (DocumentFile file : documents) {
		}
	}


	/**
	 * Lists storage roots with their free space: the internal root first, then the SD card root,
	 * then each getSDCardAll candidate that exists, has more than 100 free bytes and is not
	 * contained in a path already listed.
	 */
	public static ArrayList<HashMap<String, String>> getPath(Context ctx) {

		String Internal_Storage = URLString.getRootPathInternal(ctx);
		String SDCard_Storage = "" + getSDCardPath(ctx);
		String External_Storage = SDCard_Storage;


		// isSDCardURI is true when the mount-table path is absent, and then the stored value is
		// read as a tree URI and mapped to a filesystem path; the call also overwrites the stored
		// SD card path when the mount-table path exists.
		if(!SDCard_Storage.equals("") && !SDCard_Storage.equals("null") && isSDCardURI(ctx)){
			Uri ExternalUri = Uri.parse(""+SDCard_Storage);
			External_Storage = FileUtil.getFullPathFromTreeUri(ExternalUri,ctx);
		}


		Path_Array = new ArrayList<HashMap<String, String>>();
		File internalFolder = new File(Internal_Storage);
		File externalFolder = new File(External_Storage);



		// Makes the Videos and hidden .Videos folders under ConceptSchool on both roots; a false
		// result from mkdirs is not checked.
		try{
			File CopyFolder = new File(URLString.getRootPathInternal(ctx)+"/ConceptSchool/Videos");
			if(!CopyFolder.exists()){
				CopyFolder.mkdirs();
			}

			File HideFolder = new File(URLString.getRootPathInternal(ctx)+"/ConceptSchool/.Videos");
			if(!HideFolder.exists()){
				HideFolder.mkdirs();
			}


			File ExCopyFolder = new File(External_Storage+"/ConceptSchool/Videos");
			if(!ExCopyFolder.exists()){
				ExCopyFolder.mkdirs();
			}


			File ExHideFolder = new File(External_Storage+"/ConceptSchool/.Videos");
			if(!ExHideFolder.exists()){
				ExHideFolder.mkdirs();
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		if(internalFolder.exists()){
			long dummySize = internalFolder.getFreeSpace();
			String dummyPath = internalFolder.getAbsolutePath();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(Key_Path, dummyPath);
			map.put(Key_Size, dummySize+"");
			Path_Array.add(map);
		}

		if(externalFolder.exists()){
			long dummySize = externalFolder.getFreeSpace();
			String dummyPath = externalFolder.getAbsolutePath();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(Key_Path, dummyPath);
			map.put(Key_Size, dummySize+"");
			Path_Array.add(map);			
		}


		// Refills String_Array with candidates; as it keeps earlier entries, repeated calls bring
		// repeats, which the containment check below drops.
		getSDCardAll();

		for(int i=0;i<String_Array.size();i++){
			String FilePath = "";
			try{
				FilePath = ""+String_Array.get(i);
			} catch (Exception e){
				e.printStackTrace();
			}
			FilePath = FilePath==null?"":FilePath;

			if(!FilePath.equals("") && !FilePath.toLowerCase().equals("null")){
				File StorageFolder = new File(FilePath);
				long StorageSize = 0;

				try{
					StorageSize = StorageFolder.getFreeSpace();
				}catch (Exception e){
					StorageSize = 0;
					e.printStackTrace();
				}

				// Example: with "/storage/emulated/0" already listed, candidate
				// "/storage/emulated" is skipped as a substring of it, while "/storage/sdcard1" is
				// added.
				if(StorageFolder.exists() && StorageSize>100){
					boolean isNewPath = true;
					String dummyPath = StorageFolder.getAbsolutePath();

					for(int j=0;j<Path_Array.size();j++){
						String ArrayPath = "" + Path_Array.get(j).get(Key_Path);
						if(ArrayPath.contains(dummyPath)){
							isNewPath = false;
							break;
						}
					}

					if(isNewPath){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(Key_Path, dummyPath);
						map.put(Key_Size, StorageSize+"");
						Path_Array.add(map);
					}
				}
			}
		}

		return Path_Array;
	}


}
