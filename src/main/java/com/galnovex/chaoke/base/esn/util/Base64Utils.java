/*
 * Converts between bytes, strings, files and Base64 text. Encoding and decoding are delegated to
 * Base64, and file I/O runs in 1024-byte chunks. The string helpers use UTF-8 in both directions,
 * so encodeStr and decodeToStr round-trip. encodeUid adds a DesEncrypt step before Base64 and
 * URL-encodes the result.
 */
package com.galnovex.chaoke.base.esn.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class Base64Utils
{

	private static final int CACHE_SIZE = 1024;

	public static byte[] decode( String base64Code ) throws Exception
	{
		return Base64.decode( base64Code );
	}

	public static String encode( byte[] bytes ) throws Exception
	{
		return new String( Base64.encode( bytes ) );
	}

	public static String encodeStr( String str ) throws Exception
	{
		return encode( str.getBytes( "utf-8" ) );
	}

	public static String decodeToStr( String base64Code ) throws Exception
	{
		return new String( decode( base64Code ), "utf-8" );
	}

	public static String encodeFile( String filepath ) throws Exception
	{
		return encode( fileToByte( filepath ) );
	}

	public static void decodeToFile( String filepath, String base64Code ) throws Exception
	{
		byteArrayToFile( decode( base64Code ), filepath );
	}

	/**
	 * A path that does not exist returns an empty array instead of throwing. Errors while reading
	 * are printed, not thrown.
	 */
	public static byte[] fileToByte( String filepath ) throws Exception
	{
		byte[] data = new byte[0];
		File file = new File( filepath );
		if ( file.exists() )
		{
			FileInputStream in = null;
			ByteArrayOutputStream out = null;
			try
			{
				in = new FileInputStream( file );
				out = new ByteArrayOutputStream( 2048 );
				byte[] cache = new byte[CACHE_SIZE];
				int nRead = 0;
				while ( ( nRead = in.read( cache ) ) != -1 )
				{
					out.write( cache, 0, nRead );
					out.flush();
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if ( out != null )
					{
						out.close();
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}

				try
				{
					if ( in != null )
					{
						in.close();
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
			// 读取中途出错时返回已读到的部分
			if ( out != null )
			{
				data = out.toByteArray();
			}
		}
		return data;
	}

	/**
	 * Creates missing parent directories first. Write errors are printed and rethrown, and the
	 * finally block still closes both streams.
	 */
	public static void byteArrayToFile( byte[] data, String filepath ) throws Exception
	{
		InputStream in = new ByteArrayInputStream( data );
		File file = new File( filepath );
		if ( file.getParentFile() != null && !file.getParentFile().exists() )
		{
			file.getParentFile().mkdirs();
		}
		// createNewFile returns false when the file already exists; the FileOutputStream below
		// then overwrites it.
		file.createNewFile();
		OutputStream out = new FileOutputStream( file );
		try
		{
			byte[] cache = new byte[CACHE_SIZE];
			int nRead = 0;
			while ( ( nRead = in.read( cache ) ) != -1 )
			{
				out.write( cache, 0, nRead );
				out.flush();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				out.close();
				in.close();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * DES 加密后 Base64 编码再 URL 编码，失败时返回原值
	 */
	public static String encodeUid(String uid) {
		// Starting from the input means any failure returns uid unchanged. A null uid throws on
		// getBytes; the outer catch absorbs that, so null is returned.
		String reulst = uid;
		try {
			byte[] bytes = uid.getBytes("utf-8");
			try {
				byte[] encrypt = DesEncrypt.getInstance().encode(bytes);
				reulst = URLEncoder.encode(new BASE64Encoder().encode(encrypt), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return reulst;
	}
}
