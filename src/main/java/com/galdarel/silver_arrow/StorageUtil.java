/*
 * Resolves app and device storage paths as strings and runs small file-system queries on string
 * paths. The path getters read the Context stored by Init, so Init must run before any of them;
 * Init itself logs each storage root and its free space. The two OBB path slots are plain storage,
 * written by SetExt1OBBPath and read by GetExt1OBBPath. In the cases they check, the file helpers
 * report failure through false, 0 or null.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtil
{
	static final String TAG = "StorageUtil";

	static Context	m_hContext		= null;

	static String	m_strPathOBB0	= null;
	static String	m_strPathOBB1	= null;

	//--------------------------------------------------------------------------
	public static void Init(final Context hContext )
	{
		m_hContext = hContext;

		LOG.i( TAG, "internal   path = [" + GetIntPath()  + "]" );
		LOG.i( TAG, "external 1 path = [" + GetExt1Path() + "]" );
		LOG.i( TAG, "external 2 path = [" + GetExt2Path() + "]" );

        // Free bytes are divided by 1024 twice with integer division. For example, 1,572,864,000
        // bytes logs as 1500 MB, and anything under 1 MB logs as 0.
        LOG.i( TAG, "internal   free = " + ( DirGetFree( GetIntPath()  ) / 1024 ) / 1024 + " MB" );
        LOG.i( TAG, "external 1 free = " + ( DirGetFree( GetExt1Path() ) / 1024 ) / 1024 + " MB" );
        LOG.i( TAG, "external 2 free = " + ( DirGetFree( GetExt2Path() ) / 1024 ) / 1024 + " MB" );

	}

	//--------------------------------------------------------------------------
	public static String GetIntPath()
	{
		Context	hContext	= m_hContext;
		File	pDir		= null;
		String	strPath		= null;

		pDir = hContext.getFilesDir();
		strPath = pDir.getPath();
		return strPath;
	}

	//--------------------------------------------------------------------------
	public static String GetExt1Path()
	{
		Context	hContext	= m_hContext;
		File	pDir		= null;
		String	strPath		= null;

		//取得に失敗した場合はnullを返す
		try
		{
			// getExternalFilesDir can return null when external storage is unavailable; the
			// exception that getPath then throws is caught below and turned into a null result.
			pDir = hContext.getExternalFilesDir( null );
			strPath = pDir.getPath();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return null;
		}

		return strPath;
	}

	//--------------------------------------------------------------------------
	public static String GetExt1RootPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}

	//--------------------------------------------------------------------------
	public static String GetExt1OBBPath_Src( boolean isOBBPath, String strFileName )
	{
		StringBuilder	strbuf		= new StringBuilder();
		Context			hContext	= m_hContext;
		File			pDir		= null;

		// isOBBPath chooses between the app's external files directory and its OBB directory. The
		// name is appended after a slash, so strFileName "a.obb" gives that directory + "/a.obb".
		if( isOBBPath == false )
		{
			strbuf.append( GetExt1Path() );
		}
		else
		{
			pDir = hContext.getObbDir();
			strbuf.append( pDir.getPath() );
		}

		strbuf.append( "/" + strFileName );

		return strbuf.toString();
	}

	//--------------------------------------------------------------------------
	public static String GetExt1OBBPath( int isPatch )
	{
		// Any nonzero isPatch selects the patch slot m_strPathOBB1, and zero selects the main
		// slot; both stay null until set.
		if( isPatch != 0 )
		{
			return m_strPathOBB1;
		}
		else
		{
			return m_strPathOBB0;
		}
	}

	//--------------------------------------------------------------------------
	public static void SetExt1OBBPath( int isPatch, String strPath )
	{
		if( isPatch != 0 )
		{
			m_strPathOBB1 = strPath;
		}
		else
		{
			m_strPathOBB0 = strPath;
		}
	}

	//--------------------------------------------------------------------------
	public static String GetExt2Path()
	{
		String strPath = null;

		//
		// 環境変数で総当たりする(最悪文字列を出力できればよし)
		//
		//外部SDカードパスが取れるはず
		strPath = System.getenv( "EXTERNAL_ALT_STORAGE" );
		if( strPath != null )
		{
			return strPath;
		}
		//内部&外部SDカードパスが取れるはず
		strPath = System.getenv( "EXTERNAL_STORAGE2" );
		if( strPath != null )
		{
			return strPath;
		}

		//内部&外部SDカードパスが取れるはず
		strPath = System.getenv( "EXTERNAL_STORAGE" );
		if( strPath == null )
		{
	        strPath = Environment.getExternalStorageDirectory().getPath();
		}
	    // If an "ext_sd" subfolder exists under the chosen path, that subfolder is returned. For
	    // example, with EXTERNAL_STORAGE unset and "<primary>/ext_sd" present, the result is that
	    // subfolder; otherwise the base path comes back unchanged.
	    File dir = new File( strPath + "/ext_sd" );
	    if( dir.exists() == true )
	    {
			strPath = dir.getPath();
	    }

	    return strPath;

	}

    //--------------------------------------------------------------------------
    public static String getCacheDir()
    {
        Context	hContext	= m_hContext;
        File	pDir		= null;
        String	strPath		= null;

        pDir = hContext.getCacheDir();
        strPath = pDir.getPath();
        return strPath;
    }

    //--------------------------------------------------------------------------
    public static String GetUserPicturesPath()
    {
        return Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).getPath();
    }

	//--------------------------------------------------------------------------
	public static boolean IsDir( String pPath )
	{
		File file;

		try
		{
			file = new File( pPath );
			// isDirectory gives false for a missing path; the catch also turns exceptions, such as
			// a null path rejected by the File constructor, into false.
			return file.isDirectory();
		}
		catch( Exception e )
		{
			return false;
		}
	}

	//--------------------------------------------------------------------------
	public static boolean DirCreate( String pPath )
	{
		File file = new File( pPath );

		// Any existing entry counts as success, whether it is a file or a directory.
		if( file.exists() == true )
		{
			return true;
		}

		// mkdir creates only the last path component, so the parent directory must already exist.
		if( file.mkdir() == false )
		{
			return false;
		}

		if( file.exists() == false )
		{
			return false;
		}

		return true;
	}

	//--------------------------------------------------------------------------
	public static long DirGetFree( String pPath )
	{
		long lSize = 0;

		try
		{
			StatFs stat = new StatFs( pPath );
			long lBlockSize = stat.getBlockSize();

			// Free space is block size times available blocks, multiplied as long. For example,
			// 4096 × 250,000 gives 1,024,000,000 bytes.
			lSize = lBlockSize * stat.getAvailableBlocks();
		}
		catch( IllegalArgumentException e )
		{
			// StatFs throws IllegalArgumentException for a path it can't stat, so such a path
			// reports 0 free bytes.
			e.printStackTrace();
			lSize = 0;
		}

		return lSize;
	}

	//--------------------------------------------------------------------------
	public static int FileEnumCount( String pPath )
	{
		File[] files = new File( pPath ).listFiles();

		// A path that is missing or not a directory has no entries.
		if( files == null )
		{
			return 0;
		}

		// The count includes subdirectories.
		return files.length;
	}

	//--------------------------------------------------------------------------
	public static String FileEnum( String pPath, int iIndex )
	{
		// iIndex must be in 0..FileEnumCount(pPath)-1. Directories, and a path that is missing or
		// not a directory, yield null, so callers must accept null entries.
		File[] files = new File( pPath ).listFiles();

		if( files == null )
		{
			return null;
		}

		// Each call lists the directory again, so an index matches FileEnumCount only while the
		// directory is unchanged, and an index out of range throws ArrayIndexOutOfBoundsException.
		File file = files[ iIndex ];

		if( file.isDirectory() == true )
		{//Dir
			return null;
		}

		return file.getName();
	}

	//--------------------------------------------------------------------------
	public static long FileGetSize( String pPath )
	{
		// File.length returns 0 for a missing path, so a missing file and an empty file look the
		// same.
		return (new File( pPath )).length();
	}

	//--------------------------------------------------------------------------
	public static boolean FileDelete( String pPath )
	{
		boolean	isExist	= false;
		File	file	= new File( pPath );

		if( file.exists() == false )
		{
			return true;
		}

		// The return value of delete is ignored; success is judged by whether the entry still
		// exists afterwards.
		file.delete();

		isExist = file.exists();

		return !isExist;
	}

}
