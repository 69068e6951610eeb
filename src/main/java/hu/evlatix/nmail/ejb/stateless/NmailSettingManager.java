package hu.evlatix.nmail.ejb.stateless;

import hu.evlatix.nmail.ejb.entity.NmailSetting;

public interface NmailSettingManager {
	
	/**
	 * @return a NmailSetting object, if there is a record in the table. Otherwise a NULL value.
	 */
	public NmailSetting getAvailableNmailSetting();
	
}
