package pl.renrevio.af.log;

import android.util.Log;

public class Logger {
	
	/**
	 * Stack frames skipped to reach the caller: getStackTrace itself, getTrace, the level method
	 * and its overloads sit above the caller, so callers that add wrapper layers pass a positive
	 * deepness.
	 */
	private static final int DEEPNESS = 5;
	private static final String TAG = "MEGA";
	private static final Object lock = new Object();
	private static LEVEL level = LEVEL.NONE;
	/**
	 * Nothing is ever written while this stays false, whatever level is set; no shown code changes
	 * it.
	 */
	private static boolean debug = false;
	
	
	/**
	 * NONE silences everything; INFO passes info, error and exception; only DEBUG also passes
	 * debug and trace.
	 */
	public enum LEVEL {
		INFO,
		DEBUG,
		NONE;		
	}
	
	public static void setLevel(LEVEL lev){
		synchronized(lock) {
			level = lev;
		}
	}
	
	public static void info(String message) {
		info(TAG, message, 0);
	}
	
	public static void info(String message, int deepness) {
		info(TAG, message, deepness);
	}
	
	public static void info(String tag, String message, int deepness) {
		synchronized(lock) {
			if(level == LEVEL.NONE) {
				return;
			}
		}
		
		// The level is read under the lock but the write to Log happens outside it, so a
		// concurrent setLevel may apply only from the next call.
		if(debug) 
			Log.i(tag, "["+ getTrace(DEEPNESS+deepness) + "] " + message);
	}
	
	public static void error(String message) {
		error(TAG, message, 0);
	}
	
	public static void error(String message, int deepness) {
		error(TAG, message, deepness);
	}
	
	public static void error(String tag, String message, int deepness) {
		synchronized(lock) {
			if(level == LEVEL.NONE) {
				return;
			}
		}
		
		if(debug) 
			Log.e(tag, "["+ getTrace(DEEPNESS+deepness) + "] " + message);
	}
	
	public static void exception(Throwable thr) {
		exception(TAG, thr, 0);
	}
	
	public static void exception(Throwable thr, int deepness) {
		exception(TAG, thr, deepness);
	}
	
	public static void exception(String tag, Throwable thr, int deepness) {
		synchronized(lock) {
			if(level == LEVEL.NONE) {
				return;
			}
		}
		
		if(debug) 
			Log.d(tag, "["+ getTrace(DEEPNESS+deepness) + "] ", thr);
	}

	public static void debug(String message) {
		debug(TAG, message, 0);
	}
	
	public static void debug(String message, int deepness) {
		debug(TAG, message, deepness);
	}

	public static void debug(String tag, String message, int deepness) {
		synchronized(lock) {
			if(level != LEVEL.DEBUG) {
				return;
			}
		}
	
		if(debug) 
			Log.d(tag, "["+ getTrace(DEEPNESS+deepness) + "] " + message);
	}
	
	public static void trace() {
		trace(0);
	}
	
	public static void trace(int deepness) {
		synchronized(lock) {
			if(level != LEVEL.DEBUG) {
				return;
			}
		}
		
		if(debug) {
			Log.i(TAG, getTrace(DEEPNESS+deepness));
        }
	}
	
    /**
     * Returns an empty string when the stack is shorter than level, so a too-large deepness yields
     * a bare "[] " prefix instead of failing.
     */
    private static String getTrace(int level){
        String traceInfo = "";
    	final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length>level) {
        	StackTraceElement ste = stackTraceElements[level];
            traceInfo += '(';
            traceInfo += ste.getFileName();
            traceInfo += ':';
            traceInfo += ste.getLineNumber();
            traceInfo += ')';
            traceInfo += ' ';
            // Keeps the leading dot, e.g. "pl.renrevio.caf.MainActivity" gives ".MainActivity";
            // a class with no package gives the whole name.
            traceInfo += ste.getClassName().substring(ste.getClassName().lastIndexOf("."));
            traceInfo += " : ";
            traceInfo += ste.getMethodName();
        }
        return traceInfo;
    }
}
