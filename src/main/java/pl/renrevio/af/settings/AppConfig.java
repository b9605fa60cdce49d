/*
 * Loads optional app settings from an XML properties stream into instance fields. Each field keeps
 * its default unless its key is present in the stream. read should run before the getters, which
 * only return whatever the last read left.
 */
package pl.renrevio.af.settings;

import java.io.InputStream;
import java.util.Properties;

import pl.renrevio.af.log.Logger;

public class AppConfig {

	public final static int LOG_NONE = 5;
	public final static int LOG_NORMAL = 6;
	public final static int LOG_DEBUG = 7;

	private static final String AddressServer_KEY = "AddressServer";
	private static final String log_level_KEY = "log_level";
	private static final String alive_timeout_KEY = "alive_timeout";
	/**
	 * Starts at LOG_NONE and changes only when log_level matches one of the three recognised
	 * words.
	 */
	private int logLevel = LOG_NONE;
	private String serverAddress = "";
	/**
	 * Used as-is when alive_timeout is absent or its value fails to parse.
	 */
	private long aliveTimeout = 5000;

	/**
	 * Keys are applied in order, so if a later step throws (for example a non-numeric
	 * alive_timeout), values set earlier in this call stay in place. The exception is logged, not
	 * rethrown.
	 */
	public void read(InputStream inputStream) {
		Logger.info("Read App config");
		try{
			Properties prop = new Properties();
			prop.loadFromXML(inputStream);
			if(prop.containsKey(AppConfig.AddressServer_KEY)) {
				Logger.info("prop.containsKey(AppConfig.AddressServer_KEY)==true");
				serverAddress =  prop.getProperty(AppConfig.AddressServer_KEY);
				Logger.info("serverAddress=" + serverAddress);
			}
			if(prop.containsKey(AppConfig.log_level_KEY)){
				// containsKey was true, so loglev is non-null here.
				String loglev = prop.getProperty(AppConfig.log_level_KEY);
				
				if(loglev.equalsIgnoreCase("normal")){
					logLevel = AppConfig.LOG_NORMAL;
				} else if (loglev.equalsIgnoreCase("debug")) {
					logLevel = AppConfig.LOG_DEBUG;
				} else if (loglev.equalsIgnoreCase("none")) {
					logLevel = AppConfig.LOG_NONE;
				}				
			}
			if(prop.containsKey(AppConfig.alive_timeout_KEY)){
				aliveTimeout = Long.parseLong( prop.getProperty(AppConfig.alive_timeout_KEY) );
			}			
		} catch (Exception ex) {
			Logger.exception(ex);
		}
	}
	
	public String getServerAddress() {
		return serverAddress;
	}

	public int getLogLevel() {
		return logLevel;
	}
	
	public long getAliveTimeout() {
		return aliveTimeout;
	}

}
