/*
 * Holds a player's login with a shortened display form and flags for blacklisting and invitation.
 */
package pl.renrevio.af.utils;

public class PlayerInfo {
	public String login;
	public String shortLogin;
	public boolean isBlacklisted;
	public boolean invited;
	
	public PlayerInfo(String login, boolean isBlacklisted) {
		this.login = login;
		setShortLogin();
		this.isBlacklisted = isBlacklisted;
		invited = false;
	}
	
	/**
	 * Requires a non-null, non-empty login. For 4 to 12 chars it drops the last three ("abcdef"
	 * becomes "abc..."). Above 12 it keeps nine ("abcdefghijklm" becomes "abcdefghi..."), and
	 * below 4 it keeps one.
	 */
	public void setShortLogin() {
		if(login.length()>12) {
			shortLogin = login.substring(0,9) + "...";
		} else if(login.length()<4){
			shortLogin = login.substring(0,1) + "...";
		} else {
			shortLogin = login.substring(0,login.length()-3) + "...";
		}
	}
	
}
