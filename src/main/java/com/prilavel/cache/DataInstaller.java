/*
 * Locates or creates the app's data folder on storage and unpacks a bundled zip archive into a
 * given folder. installArchive copies the asset to disk, unzips it there, then deletes the copy.
 */
package com.prilavel.cache;

import android.content.Context;
import android.os.Environment;

import com.prilavel.download2.ZipExtractor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataInstaller {

	private Context context;
	
	public DataInstaller(Context context)
	{
		this.context = context;
	}
	/*
	 * find or create the Kimiya_Data folder and its Sound, Tarjomeh and Tafsir subfolders
	 */
	public static String prepareDataDirectory()	{		
		
		String mainPath = null;
		AppState.app.utils.getExternalStoragePath(); 
		
		File obb = new File("/");
		String[] obbfList = obb.list();
		
		// The search tries the root first, then each entry under "/", then one level below each of
		// those. The first hit wins, and the outer loop stops once mainPath is set.
		File mainf = new File("/"+"Kimiya_Data");
		if (mainf.exists())		{
			mainPath = "/";
		} else {
			for (int i = 0; mainPath == null && obbfList != null && i < obbfList.length; i++) {
				String path = "/" + obbfList[i] + "/";
				File checkf = new File(path + "Kimiya_Data");
				if(checkf.exists()){
					mainPath = path;
					break;
				}
				File mdir = new File(path);
				String[] fList = mdir.list();
				for (int w = 0; fList != null && w < fList.length; w++) {
					String chPath = path + fList[w] + "/Kimiya_Data";
					File ch = new File(chPath);
					if(ch.exists()){
						mainPath = path + fList[w] + "/";
						break;
					}
				}
			}
			// External storage is the fallback only when no existing folder was found and the
			// storage is mounted.
			if (mainPath == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				mainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		String dataPath = mainPath+"Kimiya_Data";
		File mainf2 = new File(dataPath);
		// mkdir does nothing for folders that already exist, so repeated calls keep their content.
		mainf2.mkdir();
		String st = dataPath+"/Sound/";
		File sndf = new File(st);
		sndf.mkdir();
		st = dataPath+"/Tarjomeh/";
		File trjf = new File(st); 
		trjf.mkdir();
		st = dataPath+"/Tafsir/";
		File tafsf = new File(st);
		tafsf.mkdir();
		return dataPath;
	}
	
	private boolean copyArchiveFromAssets(String path)	{
		boolean result = false;
		String fileName = "shahidi.zip";
		// path is joined to the file name directly, so it must end with a separator.
		File mfile = new File(path+fileName);
		try	(InputStream is = context.getAssets().open(fileName);
				OutputStream fOut = new FileOutputStream(mfile))	{
			byte[] buffer = new byte[500 * 1024];
			boolean downloadEnd = false;
			
			while ( !downloadEnd )	{
				int c = is.read(buffer); 
				if ( c != -1 )
					fOut.write(buffer, 0, c);
				else
					downloadEnd = true;
			}
			fOut.flush();
			fOut.close();
			is.close();
			
			// Any failure while opening, reading or writing leaves result false, which makes
			// installArchive skip the unzip.
			result = true;
			
		}	catch(Exception e)	{}
		
		return result;
	}
	
	public final void installArchive( String path ) {
		boolean copied = copyArchiveFromAssets( path );
				
		ZipExtractor ze = new ZipExtractor();
		if ( copied )
			ze.unzip(path, "shahidi.zip");
		File tmpFile = new File( path+"shahidi.zip" );
		tmpFile.delete();
	}
}
