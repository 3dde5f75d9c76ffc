/*
 * Rasterises one line of text into an array of ARGB pixels that callers read after the call.
 * SetStyle stores the font size, and Render measures the string, draws it into a temporary bitmap
 * and copies the bitmap's pixels into m_pRAW. GetBuffer, GetW and GetH then return that array and
 * its size. The results live in static fields that each Render replaces, so callers must read them
 * before the next Render.
 */
package com.galdarel.silver_arrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class FontToRAW
{
	static final String TAG = "FontToRAW";

	static Context	m_hContext		= null;

	/**
	 * Text size in pixels passed to Paint.setTextSize; it stays 0 until SetStyle is called.
	 */
	static int		m_iFontSize		= 0;

	static int[]	m_pRAW			= null;
	static int		m_iImageW		= 0;
	static int		m_iImageH		= 0;

	static final int PADDING_LEFT		= 0;

	//--------------------------------------------------------------------------
	public static void Init( final Context hContext )
	{
		m_hContext = hContext;
	}

	//--------------------------------------------------------------------------
	public static void SetStyle( int iFontSize )
	{
		m_iFontSize = iFontSize;
	}

	//--------------------------------------------------------------------------
	public static void Render( String str )
	{
		Paint textPaint;
		Paint.FontMetrics fontMetrics;

		//描画用ペイント
		textPaint = new Paint();
		textPaint.setAntiAlias( true );

		//文字のサイズを設定
		textPaint.setTextSize( m_iFontSize );

		//フォント情報を取得
		fontMetrics = textPaint.getFontMetrics();

		//セットしたテキストの幅
		m_iImageW = GetTextW( textPaint, str );

		//フォント情報から高さを取得
		m_iImageH = GetTextH( fontMetrics );

		//テキストを表示させるビットマップ
		Bitmap canvasBitmap = Bitmap.createBitmap( m_iImageW, m_iImageH, Bitmap.Config.ARGB_8888 );

		//canvasBitmapを背景にするcanvas
		Canvas canvas = new Canvas( canvasBitmap );

		//文字の書き始める位置をセット
		canvas.drawText( str, PADDING_LEFT, Math.abs( fontMetrics.ascent ), textPaint );

		//バッファ取得
		m_pRAW = new int[ m_iImageW * m_iImageH ];
		// Row-major copy with stride m_iImageW, so pixel (x, y) lands at index y * m_iImageW + x.
		canvasBitmap.getPixels( m_pRAW, 0, m_iImageW, 0, 0, m_iImageW, m_iImageH );

		//ビットマップは用無し
		canvasBitmap.recycle();

	}

	//--------------------------------------------------------------------------
	public static int[] GetBuffer()
	{
		return m_pRAW;
	}

	//--------------------------------------------------------------------------
	public static int GetW()
	{
		return m_iImageW;
	}

	//--------------------------------------------------------------------------
	public static int GetH()
	{
		return m_iImageH;
	}

	//--------------------------------------------------------------------------
	private static int GetTextW( Paint textPaint, String text )
	{
		int iWidth = 0;
		iWidth += PADDING_LEFT;
		// The measured width is rounded up so a partial last pixel still fits; str must measure at
		// least one pixel wide, because createBitmap needs a width above zero.
		iWidth += (int)Math.ceil( textPaint.measureText( text ) );
		return iWidth;
	}
	//--------------------------------------------------------------------------
	private static int GetTextH( Paint.FontMetrics fontMetrics )
	{
		// Height is |ascent| plus twice |descent|, rounded up. For example, ascent -28.5 and
		// descent 7.5 give 28.5 + 15 = 43.5, stored as 44. Render draws the baseline at |ascent|,
		// so glyph tops start at row 0.
		return (int)Math.ceil( Math.abs( fontMetrics.ascent ) + Math.abs( fontMetrics.descent ) + Math.abs( fontMetrics.descent ) );
	}

}
