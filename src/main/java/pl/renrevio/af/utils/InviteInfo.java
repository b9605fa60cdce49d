/*
 * Holds the fields for one invitation. The shortened login is fetched from the Controller
 * singleton at construction time.
 */
package pl.renrevio.af.utils;

import pl.renrevio.af.controller.Controller;

public class InviteInfo {
	public String login;
	public String shortLogin;
	public String tableName;
	
	public InviteInfo(String login, String tableName) {
		this.login = login;
		// Controller.getInstance() must be usable whenever an InviteInfo is built.
		this.shortLogin = Controller.getInstance().getShortLogin(login);
		this.tableName = tableName;
	}
	

}
