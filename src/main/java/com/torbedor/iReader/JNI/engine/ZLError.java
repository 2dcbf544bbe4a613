/*
 * Carries an error from the engine: a code, two int parameters and a string. Code values are named
 * from 600 to 613.
 */
package com.torbedor.iReader.JNI.engine;

public class ZLError {
	public final static int ENGINE_ERROR_BOOK_NOT_OPEN = 600;
	public final static int ENGINE_ERROR_CHAPTER_NEED_DOWNLOAD = 601;
	public final static int ENGINE_ERROR_CHAPTER_LATEST = 602;
	public final static int ENGINE_ERROR_CHAPTER_BAD = 603;
	public final static int ENGINE_ERROR_LAST_PAGE_ALREADY = 604;
	public final static int ENGINE_ERROR_FIRST_PAGE_ALREADY = 605;
	public final static int ENGINE_ERROR_BOOK_NEED_DOWNLOAD = 606;
	public final static int ENGINE_ERROR_TOKEN_NEED_DOWNLOAD = 607;
	public final static int ENGINE_ERROR_INVALID_SERVER_TIME = 608;
	public final static int ENGINE_ERROR_TOKEN_EXPIRE = 609;
	public final static int ENGINE_ERROR_PUBRES_NEED_DOWNLOAD = 610;
	public final static int ENGINE_ERROR_TTS_REACH_FEE_HTML = 611;
	public final static int ENGINE_ERROR_CREATE_PARSER = 612;
	public final static int ENGINE_ERROR_CATALOG_NEED = 613;

	public int param1;
	public int param2;
	public String paramStr;
	public int code;

	/**
	 * Formats all four fields. For example, code 604 with both params 0 and a null string gives
	 * code:604,param1:0,param2:0,paramStr:null.
	 */
	public String toString() {
		return String
		 .format("code:%d,param1:%d,param2:%d,paramStr:%s", code, param1, param2, paramStr);
	}
}
