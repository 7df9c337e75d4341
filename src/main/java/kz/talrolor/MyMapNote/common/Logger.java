/*
 * Wraps android.util.Log with one method per level, tagging each line with the caller's class name
 * and prefixing the method name. errLog also prints the stack trace and shows the error in a long
 * toast through Common.showMessageLong. If a logging call itself throws, myErrLog reports that
 * failure under Logger's own tag instead.
 */
package kz.talrolor.MyMapNote.common;

import android.util.Log;

public class Logger
{
	private Common m_Common = null;
	private final String CLASS_NAME = Logger.class.getSimpleName();

	/**
	 * Starts every error toast shown by errLog and myErrLog.
	 */
	private final String ERROR_MSG_HEADER = "######## Critical Error !! ########\n\n";
	
	// ===================================================================================================
	// コンストラクタ
	// ===================================================================================================
	public Logger(Common common)
	{
		m_Common = common;
	}

	// ===================================================================================================
	// DebugLog
	// ===================================================================================================
	public void debugLog(String ClassName, String MethodName, String msg)
	{
		try
		{
			// Message format is method, a colon, then the text, e.g. "onCreate:" when the text is
			// empty.
			Log.d(ClassName, MethodName + ":" + msg);
		}
		catch (Exception e)
		{
			myErrLog(e,"DebugLog");
		}
	}

	// ===================================================================================================
	// InfoLog
	// ===================================================================================================
	public void infoLog(String ClassName, String MethodName, String msg)
	{
		try
		{
			Log.i(ClassName, MethodName+":"+msg);
		}
		catch (Exception e)
		{
			myErrLog(e,"InfoLog");
		}
	}

	// ===================================================================================================
	// WarnLog
	// ===================================================================================================
	public void warnLog(String ClassName, String MethodName, String msg)
	{
		try
		{
			Log.w(ClassName, MethodName+":"+msg);
		}
		catch (Exception e)
		{
			myErrLog(e,"WarnLog");
		}
	}

	// ===================================================================================================
	// ErrorLog
	// ===================================================================================================
	public void errLog(Exception err, String ClassName, String MethodName)
	{
		try
		{
			Log.e(ClassName, MethodName+":"+err.toString());
			err.printStackTrace();
			// The toast lists class, method and err.toString() on separate lines, and it needs
			// m_Common to hold a usable Context.
			m_Common.showMessageLong(ERROR_MSG_HEADER
					+ "CLASS:" + ClassName + "\n"
					+ "METHOD:" + MethodName + "\n"
					+ "DETAIL:"+ err.toString());
		}
		catch (Exception e)
		{
			myErrLog(e,"ErrLog");
		}
	}

	// ===================================================================================================
	// myErrLog
	// ===================================================================================================
	private void myErrLog(Exception e, String MethodName)
	{
		// Not wrapped in try, so an exception here, for example from the toast, reaches the caller
		// of the logging method.
		m_Common.showMessageLong(ERROR_MSG_HEADER+ e.toString());
		Log.e(CLASS_NAME, MethodName + ":" + e.toString());
		e.printStackTrace();
	}
}
